/*
 * Groups questions under a "Page N" title and orders the groups by that title.
 */
package com.telvivo.sdk.android.model.question;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class PFWrappedFormQuestion implements Comparable<PFWrappedFormQuestion> {
    public PFWrappedFormQuestion(int pageId) {
        super();
        this.title = "Page " + pageId;
        this.questions = new ArrayList<>();
    }

    public String title;
    public ArrayList<PFQuestion> questions;

    @Override
    public int compareTo(@NonNull PFWrappedFormQuestion another) {
        // Comparing length first puts "Page 9" before "Page 10" for non-negative ids, and equal
        // lengths fall back to string order, so "Page 12" comes before "Page 20".
        int byLength = this.title.length() - another.title.length();
        return byLength != 0 ? byLength : this.title.compareTo(another.title);
    }
}
