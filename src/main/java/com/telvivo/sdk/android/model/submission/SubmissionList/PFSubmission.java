/*
 * Holds one submission row parsed from a server response through the Google HTTP client's @Key
 * field mapping, where several JSON names differ from the field names, such as "new" for isUnread.
 * Raw cell data arrives as nested lists in columnsValuesArray, while wrappedColumns and selected
 * have no @Key and so are not read from the JSON.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import android.text.TextUtils;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.submission.column.PFSubmissionColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class PFSubmission {

    @Key
    public String editLink;

    @Key
    public String viewAnswersLinkFull;

    @Key
    public String viewPDFLink;

    @Key
    public boolean isPermitted;

    @Key
    public HashMap <String,Object> editLinkData;

    @Key
    public int id;

    @Key("SubmissionTitle")
    public String submissionTitle;

    @Key("FormsId")
    public String formID;

    @Key (value = "new")
    public boolean isUnread;

    @Key("FirstName")
    public String firstName;

    @Key("LastName")
    public String lastName;

    @Key("columns")
    public ArrayList<ArrayList<Object>> columnsValuesArray;

    @Key("Version")
    public int version;

    @Key("create_date")
    public int createDate;

    public ArrayList<PFSubmissionColumn> wrappedColumns;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean pSelected) {
        this.selected = pSelected;
    }

    public PFSubmission() {
        //empty constructor
    }

    /**
     * Joins whichever names are non-null with one space: "Ann" and null gives "Ann", both null
     * gives "", and an empty first name with "Lee" gives " Lee".
     */
    public String getUserName() {
        ArrayList <String> nameAry = new ArrayList<>();

        if (firstName != null) {
            nameAry.add(firstName);
        }

        if (lastName != null) {
            nameAry.add(lastName);
        }

        return TextUtils.join(" ", nameAry);
    }
}
