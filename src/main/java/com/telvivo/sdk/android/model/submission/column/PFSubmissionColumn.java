/*
 * Describes the metadata of one submission column from the column response, plus a values list of
 * cells that the JSON mapping does not fill. The type string is meant to match one of the
 * constants declared here. getValueStringForIndex turns one cell into text, and clone returns a
 * copy with its own values list.
 */
package com.telvivo.sdk.android.model.submission.column;

import com.google.api.client.util.Key;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PFSubmissionColumn implements Cloneable {

    @Key
    public long id;

    @Key("FormId")
    public long formID;

    @Key("PageId")
    public long pageID;

    @Key("QuestionId")
    public long questionID;

    @Key("ColumnName")
    public String name;

    @Key("ColumnType")
    public String type;

    @Key("ColumnOrder")
    public int order;

    public ArrayList<Object> values;

    public static final String SUBMISSION_COLUMN_TYPE_QUESTION = "question";

    public static final String SUBMISSION_COLUMN_TYPE_PROGRESS = "progress";

    public static final String SUBMISSION_COLUMN_TYPE_TITLE = "formtitle";

    public static final String SUBMISSION_COLUMN_TYPE_SUBMIT_BY = "submitter";

    public static final String SUBMISSION_COLUMN_TYPE_EDITED_BY = "editor";

    public static final String SUBMISSION_COLUMN_TYPE_NOTIFICATION = "notify";

    /**
     * Returns "" for a null list or an index outside 0..size-1, so index 2 of a two-element list
     * gives "".
     */
    public String getValueStringForIndex(int index) {
        String value = "";

        if (values == null || index < 0 || index >= values.size()) {
            return value;
        }

        Object valueObj = values.get(index);

        // A null cell, or one that is neither String nor BigDecimal such as a Boolean, fails both
        // checks and yields "".
        if (valueObj instanceof String) {
            value = (String) valueObj;
        }
        else if (valueObj instanceof BigDecimal) {
            // BigDecimal.toString may use exponent form, so a cell holding 1E+3 prints as "1E+3",
            // not "1000".
            value = valueObj.toString();
        }

        return value;
    }

    @Override
    public PFSubmissionColumn clone() throws CloneNotSupportedException {
        // super.clone copies every field, so values still points at the original list until it is
        // replaced below.
        PFSubmissionColumn returnVal = (PFSubmissionColumn) super.clone();

        if (this.values != null) {
            // The new list holds the same element objects, so only the list is separate, not the
            // cells.
            ArrayList<Object> valueAry = new ArrayList<>();

            for (Object obj : this.values) {
                valueAry.add(obj);
            }

            // give the clone its own list so changes don't reach the original
            returnVal.values = valueAry;
        }

        return returnVal;
    }
}
