/*
 * Holds the ordered list of Fields for a member form, turns it into request parameters, validates
 * it, and can be passed between Android components as a Parcelable. getRequestParamString maps
 * each field name to its value. hasValidated and validateFromTopToBottom check required fields and
 * password length, and they record the failed check in the pswrdLength and missingField flags.
 * Those flags travel through the parcel together with the items.
 */
package com.belrinix.membership.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberFields implements Parcelable{

    public static final String VALIDATIONPASS = "MemberFieldsValidationPass";

    /**
     * Set true when a password shorter than 8 characters fails a check. validateFromTopToBottom
     * resets it first, but hasValidated never resets either flag.
     */
    public boolean pswrdLength = false;
    public boolean missingField = false;

    public MemberFields(ArrayList<Fields> items) {
        this.items = items;
    }

    /**
     * The reads must follow writeToParcel's order: items, then pswrdLength, then missingField.
     */
    protected MemberFields(Parcel in) {
        items = in.createTypedArrayList(Fields.CREATOR);
        pswrdLength = in.readByte() != 0;
        missingField = in.readByte() != 0;
    }

    public ArrayList<Fields> items;

    public Map<String, Object> getRequestParamString() {
        Map<String, Object> map = new HashMap<>();

        for (int i = 0; i < items.size(); i++) {
            final Fields field = items.get(i);
            // Fields whose type is "avatar" are left out of the map. If two fields share a name,
            // the later one overwrites the earlier one.
            if(!field.getType().equals("avatar")){
                if (field.getFieldType() == Fields.FieldType.MULTI_SELECT) {
                    map.put(field.getName(), field.getSelectedItems());
                } else {
                    map.put(field.getName(), field.getValue());
                }
            }
        }
        return map;
    }

    /**
     * Stops at the first failure. Every password field is length-checked whether or not it is
     * required; for example, a 7-character value fails. A required field passes if its getValues
     * list is non-empty, or otherwise if getValue is non-empty. Fields that are neither required
     * nor passwords are skipped.
     */
    public boolean hasValidated() {
        boolean result = true;
        for (int i = 0; i < items.size(); i++) {
            final Fields field = items.get(i);
            if (field.getFieldType() == Fields.FieldType.PASSWORD && field.getValue().length() < 8) {
                pswrdLength = true;
                result = false;
                break;
            } else {
                if (field.isRequired()) {
                    if (field.getValues() != null && field.getValues().size() > 0) {
                        if (field.getValues().size() > 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } else if (!field.getValue().isEmpty()) {
                        result = true;
                    } else {
                        result = false;
                    }
                    if (!result) {
                        missingField = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns VALIDATIONPASS, or the name of the first failing required field in list order.
     * Password length is checked only for required fields with a non-empty value, and missingField
     * is never set. For example, required fields [email "", password "abc"] return the email
     * field's name and leave pswrdLength false.
     */
    public String validateFromTopToBottom(){
        pswrdLength = false;

        String result = VALIDATIONPASS;

        for(Fields field : items){
            if(field.isRequired()){
                // A required field with a non-empty getValues list passes without its getValue
                // being examined.
                if (field.getValues() != null && field.getValues().size() > 0) {
                    continue;
                }

                if (field.getValue().isEmpty()) {
                    result = field.getName();
                    break;
                }else{
                    if(field.getFieldType() == Fields.FieldType.PASSWORD && field.getValue().length() < 8) {
                        pswrdLength = true;
                        result = field.getName();
                        break;
                    }
                }
            }
        }

        return result;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeTypedList(items);
        dest.writeByte(this.pswrdLength ? (byte) 1 : (byte) 0);
        dest.writeByte(this.missingField ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MemberFields> CREATOR = new Creator<MemberFields>() {
        @Override
        public MemberFields createFromParcel(Parcel in) {
            return new MemberFields(in);
        }

        @Override
        public MemberFields[] newArray(int size) {
            return new MemberFields[size];
        }
    };
}
