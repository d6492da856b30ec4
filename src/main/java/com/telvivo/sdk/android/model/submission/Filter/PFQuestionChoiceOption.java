/*
 * One selectable choice of a question, with an id, a selected flag and a title read from the "val"
 * key; clone makes a shallow copy, or returns this same instance if cloning fails.
 */
package com.telvivo.sdk.android.model.submission.Filter;

import com.google.api.client.util.Key;

public class PFQuestionChoiceOption implements Cloneable {
    public int id;
    public boolean isSelected;

    @Key("val")
    public String title;

    @Override
    public PFQuestionChoiceOption clone() {
        PFQuestionChoiceOption     option    =   null;
        try{
            option   =  (PFQuestionChoiceOption)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
            option   =  this;
        }
        return option;
    }
}
