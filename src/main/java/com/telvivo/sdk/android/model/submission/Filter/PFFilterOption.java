/*
 * Holds the conditions of a submission filter and converts them between Gson JSON, the Android
 * Parcel format and PFAnswer objects. Gson fills the fields, but answers arrive as a raw Object in
 * answersObj, either a list or a map of objects. That raw value is turned into a PFAnswer list
 * once, on first use of getAnswers. toJSONStr writes the options back under the same key names
 * Gson reads. The parcel methods write and read the fields in one fixed order.
 */
package com.telvivo.sdk.android.model.submission.Filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.api.client.util.Key;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PFFilterOption implements Parcelable, Cloneable {


    public PFFilterOption() {
    }

    @Key
    public boolean isFromInbox;

    // Parameter - form
    // The form id
    @SerializedName("form")
    public String formID;


    // PFForm title
    @Key
    public String formName;

    @Key
    public String title;

    
    // Parameter - Start Date
    @Key
    public String start;

    // Parameter - End Date
    @Key
    public String end;

    // Parameter - user
    @Key
    public String user;

    // The order, default value is `Latest First`.
    @Key
    public String order;


    // Parameter - answers
    // The answers are used to filter.
    @Key
    @SerializedName("answers")
    public Object answersObj;

    // Completeness condition, default value is `Any`.
    @Key
    public String completeness;

    // Operator joining the answer conditions, default value is `And`.
    @Key
    public String answerOperator;

    // The reference, default value is `0`.
    @Key
    public String reference;


    /**
     * Clears every text condition to "" and reference to "0", each of which isEmptyFilter counts
     * as default; formID and isFromInbox are left as they were, so the chosen form survives a
     * reset.
     */
    public void reset(){
        this.title = "";
        this.user = "";
        this.order = "";
        this.start = "";

        this.end = "";
        this.completeness = "";
        this.answerOperator = "";
        this.reference = "0";

        this.formName = "";
        // An empty list rather than null means initAnswersIfNeed will not run again, so any raw
        // answersObj left over is ignored from now on.
        this.answersArray = new ArrayList<PFAnswer>();
    }



    /**
     * Null until getAnswers, setAnswers, reset or the parcel constructor fills it; once it is
     * non-null, answersObj is no longer read.
     */
    private ArrayList<PFAnswer>  answersArray;
    public ArrayList<PFAnswer> getAnswers(){
        this.initAnswersIfNeed();

        return this.answersArray;
    }

    /**
     * Passing null also drops answersObj, so the next getAnswers builds an empty list instead of
     * parsing the old raw answers again.
     */
    public void setAnswers(ArrayList<PFAnswer> answers){
        answersArray = answers;
        if(answers == null){
            this.answersObj = null;
        }
    }

    // Converts the raw deserialized answers (a list or a map of objects) into PFAnswer instances.
    private void initAnswersIfNeed(){
        // Runs only while answersArray is null, so the raw answers are converted at most once.
        if(this.answersArray == null){
            Gson gson = new Gson();
            this.answersArray = new ArrayList<PFAnswer>();
            // For a field typed Object, Gson stores a JSON array as a List, so the value is
            // re-serialized to a tree and each element is read as an object.
            if(this.answersObj instanceof List){
                JsonArray ary = gson.toJsonTree(this.answersObj).getAsJsonArray();

                for(int i=0 ;i<ary.size(); i++){
                    JsonObject o = (JsonObject) ary.get(i);
                    PFAnswer answer = PFAnswer.answerFromJsonObject(o);
                    this.answersArray.add(answer);
                }
            }
            else if(this.answersObj instanceof LinkedTreeMap ){
                // Map form, as in the sample "answers = {0 = {...}}": the values are taken in the
                // map's order and the keys are dropped.
                JsonObject object = gson.toJsonTree(this.answersObj).getAsJsonObject();
                for(Map.Entry<String, JsonElement> entry : object.entrySet()){
                    JsonObject o = (JsonObject) entry.getValue();
                    PFAnswer answer = PFAnswer.answerFromJsonObject(o);
                    this.answersArray.add(answer);
                }
            }

            // Dropping the raw value leaves answersArray as the only source of answers.
            this.answersObj = null;
        }
    }

    /**
     * Key names match the Gson names used for reading ("form" for formID, "answers" for
     * answersObj), so the output can be read back into a PFFilterOption; null strings become "",
     * and a null reference becomes "0".
     */
    public String toJSONStr(){
        JsonObject o = new JsonObject();
        o.addProperty("form", this.formID == null ? "" : this.formID);
        o.addProperty("isFromInbox", this.isFromInbox);
        o.addProperty("formName", this.formName == null ? "" : this.formName);
        o.addProperty("title", this.title == null ? "" : this.title);
        o.addProperty("start", this.start == null ? "" : this.start);
        o.addProperty("end", this.end == null ? "" : this.end);
        o.addProperty("user", this.user == null ? "" : this.user);
        o.addProperty("order", this.order == null ? "" : this.order);
        o.addProperty("answerOperator", this.answerOperator == null ? "" : this.answerOperator);
        o.addProperty("completeness", this.completeness == null ? "" : this.completeness);
        o.addProperty("reference", this.reference == null ? "0" : this.reference);

        // With no answers the key is left out; on reading back, answersObj stays null and
        // getAnswers gives an empty list.
        if(this.answersArray!=null && this.answersArray.size() > 0){
            JsonArray answerJsonAry = new JsonArray();
            for(PFAnswer answer : this.answersArray){
                answerJsonAry.add(answer.toJsonObject());
            }
            o.add("answers", answerJsonAry);
        }

        return o.toString();
    }

    /**
     *  Return if this is empty filter. If all the values of filters is default, it is empty.
     *
     *
     *  @return If these filters are all default, it's empty filter. Otherwise, it is not.
     */
    public boolean isEmptyFilter(){
        // Each field counts as default when it is empty or holds its default word, compared
        // ignoring case: for example, order "LATEST FIRST" and reference "0" both pass, while a
        // single answer makes the filter non-empty. Answers are read from answersArray directly,
        // so they are counted only once that list has been filled.
        return (((this.isFromInbox && this.formID.equals("inbox")) || !this.isFromInbox)
                    && (TextUtils.isEmpty(this.end) || this.end.equalsIgnoreCase("any"))
                    && (this.answersArray == null || this.answersArray.size() <= 0)
                    && (TextUtils.isEmpty(this.start) || this.start.equalsIgnoreCase("any"))
                    && (TextUtils.isEmpty(this.title) || this.title.equalsIgnoreCase("any"))
                    && (TextUtils.isEmpty(this.reference) || this.reference.equalsIgnoreCase("0") || this.reference.equalsIgnoreCase("any"))
                    && (TextUtils.isEmpty(this.completeness) || this.completeness.equalsIgnoreCase("any"))
                    && (TextUtils.isEmpty(this.user) || this.user.equalsIgnoreCase("any"))
                    && (TextUtils.isEmpty(this.order) || this.order.equalsIgnoreCase("latest first")) );

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes must match the reads in the parcel constructor; changing one
        // side alone shifts every field after it.
        dest.writeString(this.formID);
        dest.writeByte(this.isFromInbox ? (byte) 1 : (byte) 0);
        dest.writeString(this.formName);
        dest.writeString(this.reference);
        dest.writeString(this.title);
        dest.writeString(this.user);
        dest.writeString(this.order);
        dest.writeString(this.start);
        dest.writeString(this.end);
        dest.writeString(this.completeness);
        dest.writeString(this.answerOperator);
        // Only the converted list goes into the parcel; answersObj is not written.
        dest.writeTypedList(this.answersArray);

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected PFFilterOption(Parcel in) {
        this.formID = in.readString();
        this.isFromInbox = in.readByte() != 0;
        this.formName = in.readString();
        this.reference = in.readString();
        this.title = in.readString();
        this.user = in.readString();
        this.order = in.readString();
        this.start = in.readString();
        this.end = in.readString();
        this.completeness = in.readString();
        this.answerOperator = in.readString();
        this.answersArray = in.createTypedArrayList(PFAnswer.CREATOR);
    }

    public static final Creator<PFFilterOption> CREATOR = new Creator<PFFilterOption>() {
        @Override
        public PFFilterOption createFromParcel(Parcel source) {
            return new PFFilterOption(source);
        }

        @Override
        public PFFilterOption[] newArray(int size) {
            return new PFFilterOption[size];
        }
    };


    /**
     *  @param questionId The question ID
     *
     *  @return The answer bound with this question
     */
    public PFAnswer findAnswerByQuestionID(String questionId){
        PFAnswer answer = null;
        // Linear scan in which the first answer whose questionId equals the argument wins; the
        // result is null when none matches.
        for(PFAnswer a : this.answersArray){
            if(a.questionId.equals(questionId)){
                answer = a;
                break;
            }
        }

        return answer;
    }

}
