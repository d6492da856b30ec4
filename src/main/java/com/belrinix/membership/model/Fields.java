package com.belrinix.membership.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrinix.membership.PuttiMember;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One member form field as the API sends it (registration fields and profile). The value is a
 * string, or an array of strings for multi-select fields. setType works out the FieldType from the
 * type string and must run before getFieldType, valueAsString or selectedOptions are used.
 */
public class Fields implements Parcelable {

    public enum FieldType {
        TEXT,
        EMAIL,
        PASSWORD,
        DATE,
        SINGLE_SELECT,
        MULTI_SELECT,
        PROFILE_IMAGE,
        CHANGE_PASSWORD
    }

    private static final String TYPE_AVATAR = "avatar";
    private static final String TYPE_CHANGE_PASSWORD = "change_password";

    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("required")
    private boolean required;

    @SerializedName("is_editable")
    private Boolean isEditable;

    /**
     * Options of the select types; empty for the others.
     */
    @SerializedName("values")
    private List<String> values;

    @SerializedName("value")
    private JsonElement value;

    /**
     * Current choices of a MULTI_SELECT field, filled from the value by setType.
     */
    public transient List<String> selectedOptions;

    private transient FieldType fieldType;

    public Fields() {
    }

    /**
     * Row for the member's picture; the value is the image address.
     */
    public static Fields ProfileImageField(String url) {
        Fields field = new Fields();
        field.name = TYPE_AVATAR;
        field.label = "Profile image";
        field.type = TYPE_AVATAR;
        field.setValue(url);
        field.setType();
        return field;
    }

    /**
     * Row that opens the change-password screen; the value is the text the row shows.
     */
    public static Fields ProfileChangePasswordField() {
        Fields field = new Fields();
        field.name = TYPE_CHANGE_PASSWORD;
        field.label = "Change Password";
        field.type = TYPE_CHANGE_PASSWORD;
        field.setValue("Change Password");
        field.setType();
        return field;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    /**
     * Derives the FieldType from the type string ("single-select", "multi-select", "password",
     * "date", "avatar", "change_password"; a field named "email" is EMAIL; anything else TEXT). A
     * new member's empty email field takes the email entered at sign-in.
     */
    public void setType() {
        if (TYPE_AVATAR.equals(type)) {
            fieldType = FieldType.PROFILE_IMAGE;
        } else if (TYPE_CHANGE_PASSWORD.equals(type)) {
            fieldType = FieldType.CHANGE_PASSWORD;
        } else if ("single-select".equals(type)) {
            fieldType = FieldType.SINGLE_SELECT;
        } else if ("multi-select".equals(type)) {
            fieldType = FieldType.MULTI_SELECT;
        } else if ("password".equals(type)) {
            fieldType = FieldType.PASSWORD;
        } else if ("email".equals(name) || "email".equals(type)) {
            fieldType = FieldType.EMAIL;
        } else if ("date".equals(type)) {
            fieldType = FieldType.DATE;
        } else {
            fieldType = FieldType.TEXT;
        }

        if (fieldType == FieldType.MULTI_SELECT && selectedOptions == null) {
            selectedOptions = new ArrayList<>();
            if (value != null && value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray()) {
                    if (!element.isJsonNull()) {
                        selectedOptions.add(element.getAsString());
                    }
                }
            } else if (!getValue().isEmpty()) {
                selectedOptions.add(getValue());
            }
        }

        if (fieldType == FieldType.EMAIL && getValue().isEmpty() && !PuttiMember.isExists
                && !TextUtils.isEmpty(PuttiMember.memberEmail)) {
            setValue(PuttiMember.memberEmail);
        }
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * The value as text; "" when there is none. An array value is joined with ", ".
     */
    public String getValue() {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonArray()) {
            List<String> items = new ArrayList<>();
            for (JsonElement element : value.getAsJsonArray()) {
                items.add(element.getAsString());
            }
            return TextUtils.join(", ", items);
        }
        return value.getAsString();
    }

    public void setValue(String value) {
        this.value = value == null ? null : new JsonPrimitive(value);
    }

    /**
     * e.g. "Yes", or for a multi-select field "Tag1, Tag2".
     */
    public String valueAsString() {
        if (fieldType == FieldType.MULTI_SELECT) {
            return TextUtils.join(", ", selectedOptions);
        }
        return getValue();
    }

    public List<String> getValues() {
        return values == null ? Collections.<String>emptyList() : values;
    }

    /**
     * The chosen option of a single-select field as a list of one, or an empty list.
     */
    public List<String> getSelectItems() {
        List<String> items = new ArrayList<>();
        if (!getValue().isEmpty()) {
            items.add(getValue());
        }
        return items;
    }

    /**
     * The chosen options of a multi-select field.
     */
    public List<String> getSelectedItems() {
        return selectedOptions;
    }

    /**
     * Multi-select: adds the option, or removes it when already chosen. Other types: the option
     * becomes the value.
     */
    public void togleSelectedOption(String option) {
        if (fieldType == FieldType.MULTI_SELECT) {
            if (selectedOptions.contains(option)) {
                selectedOptions.remove(option);
            } else {
                selectedOptions.add(option);
            }
            JsonArray array = new JsonArray();
            for (String selected : selectedOptions) {
                array.add(new JsonPrimitive(selected));
            }
            value = array;
        } else {
            setValue(option);
        }
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Fields are editable unless the API says otherwise.
     */
    public boolean getIsEditable() {
        return isEditable == null || isEditable;
    }

    protected Fields(Parcel in) {
        name = in.readString();
        label = in.readString();
        type = in.readString();
        required = in.readByte() != 0;
        byte editable = in.readByte();
        isEditable = editable == -1 ? null : editable != 0;
        values = in.createStringArrayList();
        String json = in.readString();
        value = json == null ? null : new JsonParser().parse(json);
        selectedOptions = in.createStringArrayList();
        String typeName = in.readString();
        fieldType = typeName == null ? null : FieldType.valueOf(typeName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(type);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (isEditable == null ? -1 : isEditable ? 1 : 0));
        dest.writeStringList(values);
        dest.writeString(value == null ? null : value.toString());
        dest.writeStringList(selectedOptions);
        dest.writeString(fieldType == null ? null : fieldType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Fields> CREATOR = new Creator<Fields>() {
        @Override
        public Fields createFromParcel(Parcel in) {
            return new Fields(in);
        }

        @Override
        public Fields[] newArray(int size) {
            return new Fields[size];
        }
    };
}
