/*
 * Pairs one form category with its forms; the list starts empty rather than null.
 */
package com.telvivo.sdk.android.model;

import java.util.ArrayList;

public class PFWrappedCategoryForm {
    public PFFormCategory category;
    public ArrayList<PFForm> forms = new ArrayList<>();
}
