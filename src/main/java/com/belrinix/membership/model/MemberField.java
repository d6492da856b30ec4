/*
 * Builds one form field from a Gson JSON object sent by the API and then holds the user's edits to
 * it. The constructor reads name, label, required and type, picks a FieldType, loads the choices
 * for select types and any value already stored. Later, setValue or togleSelectedOption change the
 * value, and valueAsString or getSelectedOptionsJson read it back. Multi-select fields keep their
 * value in selectedOptions, and every other type keeps it in enteredValue. For a new member, the
 * email field can be prefilled from static state on PuttiMember.
 */
package com.belrinix.membership.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.belrinix.membership.PuttiMember;

import java.util.ArrayList;

public class MemberField {

  public enum FieldType {
    EMAIL,
    TEXT,
    PASSWORD,
    SINGLE_SELECT,
    MULTI_SELECT,
    DATE
  }

  public static final String DATE_FORMAT = "yyyy-MM-dd";

  /**
   * Machine safe name for this field e.g. firstname
   */
  public String name;
  /**
   * Human readable label for this field e.g. First Name
   */
  public String label;
  public Boolean isRequired;
  public FieldType type;

  /**
   * Used for every type except FieldType.MULTI_SELECT
   */
  public String enteredValue;

  /**
   * Only used for FieldType.MULTI_SELECT
   */
  public ArrayList<String> selectedOptions;

  /**
   * Only used for FieldType.MULTI_SELECT and FieldType.SINGLE_SELECT
   */
  public ArrayList<String> options = new ArrayList<String>();

  public Boolean showRequiredIndicator = false;

  public MemberField(JsonObject apiResponse) {
    this.name = apiResponse.get("name").getAsString();
    this.label =  apiResponse.get("label").getAsString();
    this.isRequired = apiResponse.get("required").getAsBoolean();
    enteredValue = "";

    // Determine the field type
    String fieldType = apiResponse.get("type").getAsString();
    // The order of these checks decides the type. A field whose name is "email" becomes EMAIL only
    // when its type string is not single-select, multi-select or password. Such a field becomes
    // EMAIL even if its type is "date". The type strings are matched exactly and are
    // case-sensitive.
    if (fieldType.equals("single-select")) {
      this.type = FieldType.SINGLE_SELECT;
    } else if (fieldType.equals("multi-select")) {
      this.type = FieldType.MULTI_SELECT;
    } else if (fieldType.equals("password")) {
      this.type = FieldType.PASSWORD;
    } else if (name.equals("email")) {
      this.type = FieldType.EMAIL;
    } else if (fieldType.equals("date")) {
      this.type = FieldType.DATE;
    } else {
      this.type = FieldType.TEXT;
    }

    if (type == FieldType.SINGLE_SELECT || type == FieldType.MULTI_SELECT) {
      // The choices come from the "values" array, while the current selection comes from "value".
      JsonArray jsonArr = apiResponse.get("values").getAsJsonArray();
      for (int i = 0; i<jsonArr.size(); i++ ) {
        options.add(jsonArr.get(i).getAsString());
      }

      if (type == FieldType.SINGLE_SELECT) {
        if (hasNotNull(apiResponse, "value")) {
          this.enteredValue = apiResponse.get("value").getAsString();
        }
      } else {
        // selectedOptions is created only on this branch, so it is non-null only for MULTI_SELECT
        // fields.
        this.selectedOptions = new ArrayList<>();
        if (hasNotNull(apiResponse, "value")) {
          JsonArray selectedJsonArr = apiResponse.get("value").getAsJsonArray();
          for (int i = 0; i < selectedJsonArr.size(); i++) {
            selectedOptions.add(selectedJsonArr.get(i).getAsString());
          }
        }
      }
    } else {

      if (hasNotNull(apiResponse, "value")) {
        this.enteredValue = apiResponse.get("value").getAsString();
      }

      // Prefill the email of a new member
		 if (type == FieldType.EMAIL && enteredValue.isEmpty() && !PuttiMember.isExists) {
			 if (!TextUtils.isEmpty(PuttiMember.memberEmail)) {
				 this.enteredValue = PuttiMember.memberEmail;
			 }
		 }
    }
  }

  /**
   * A key that is present but holds JSON null counts the same as a missing key.
   */
  public boolean hasNotNull(JsonObject json, String field){
     return json.has(field) && !json.get(field).isJsonNull();
  }

  public boolean hasOptions() {
    return options.size() > 0;
  }

  public void setValue(String userEnteredValue) {
    this.enteredValue = userEnteredValue;
  }

  /**
   * Returns the value of this field as a string.
   * e.g. "Yes", or if multi-select e.g. "Tag1, Tag2"
   */
  public String valueAsString() {
    String result = "";
    if (this.type == FieldType.MULTI_SELECT) {
      // The separator goes before every item except the first, so there is no trailing comma. An
      // empty selection gives "".
      for (int i = 0; i < this.selectedOptions.size(); i++) {
        if (i > 0) {
          result += ", ";
        }
        result += this.selectedOptions.get(i);
      }
    } else {
      result = this.enteredValue;
    }
    return result;
  }

  /**
   * For multi-select, this flips membership: toggling "Tag1" on [Tag1, Tag2] leaves [Tag2]. For
   * any other type, it just replaces enteredValue, so calling it again never clears the value.
   */
  public void togleSelectedOption(String strSelected) {
    if (this.type == FieldType.MULTI_SELECT) {

      // An option is added only when it is absent, so this method never creates duplicates, and
      // remove takes out the one copy.
      if (this.selectedOptions.contains(strSelected)) {
        this.selectedOptions.remove(strSelected);
      } else {
        this.selectedOptions.add(strSelected);
      }
    } else {
      this.enteredValue = strSelected;
    }
  }

  // Only applicable when the field is multi-select

  /**
   * The currently selected values in a json array. If no values selected, empty array
   */
  public JsonElement getSelectedOptionsJson() {
    // A new array is built on every call, in the same order as selectedOptions.
    JsonArray jsonOptions = new JsonArray();
    for (String s : this.selectedOptions) {
      JsonPrimitive json = new JsonPrimitive(s);
      jsonOptions.add(json);
    }
    return jsonOptions;
  }
}
