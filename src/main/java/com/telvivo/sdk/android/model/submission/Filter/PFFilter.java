package com.telvivo.sdk.android.model.submission.Filter;

import android.text.TextUtils;

import com.google.api.client.util.Key;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This class is a filter for finding submissions with specific conditions.
 */
public class PFFilter implements Cloneable {

    @Key
    public long id;

    @Key("optionName")
    @SerializedName("optionName")
    public String name;

    @Key
    public String userId;


    @Key
    public String optionsJson;      // JSON string of type PFFilterOption

    /**
     * Built lazily from optionsJson on first access. After that, edits go only to this object, and
     * optionsJson is rewritten only by updateOptionsJson.
     */
    private PFFilterOption filterOption;

    /**
     *  Creates a filter from its json representation (see toJsonStr).
     *
     *  @param jsonStr The corresponding json represent of this object
     */
    public static PFFilter fromJson(String jsonStr) {
        Gson gson = new Gson();
        PFFilter filter = gson.fromJson(jsonStr, PFFilter.class);
        return filter;
    }

    /**
     * Parses optionsJson only while no option object is set, so a value given to setFilterOption
     * is never replaced. Calling getAnswers converts the raw answers into PFAnswer objects right
     * away.
     */
    private void initFilterOptionIfNeed(){
        if(this.filterOption == null){
            Gson gson = new Gson();
            this.filterOption = gson.fromJson(this.optionsJson, PFFilterOption.class);
            if (this.filterOption == null) {
                this.filterOption = new PFFilterOption();
            }
            filterOption.getAnswers();
        }
    }


    public void setFilterOption(PFFilterOption newValue){
        this.filterOption = newValue;
    }

    public PFFilterOption getFilterOption(){
        this.initFilterOptionIfNeed();
        return this.filterOption;
    }


    /**
     *
     * Sample :
     *          filter = {
     *               answerOperator = And,
     *                    completeness = Any,
     *                    end = "3/31/2017 12:00 AM",
     *                    form = 2268,
     *                    formName = "",
     *                    order = "Latest First",
     *                    reference = "",
     *                    start = "2/25/2017 12:00 AM",
     *                    title = ljlk,
     *                    user = "",
     *                    inbox = "open",
     *                    answers = {
     *                                   0 = {
     *                                            questionId = 277129,
     *                                            matchOperator = Includes,
     *                                            value = "",
     *                                            values = "",
     *                                        },
     *                             },
     *           };
     *
     *  The default order is: Latest First
     *
     *  @return The specific string forms of filter to be posted
     */
    public String toRequestJsonStr(){
        // The direct reads of this.filterOption below depend on this call having filled it.
        this.initFilterOptionIfNeed();
        JsonObject jsonObject = new JsonObject();
        // Empty or null values fall back to the server defaults: "And", "Any" and "Latest First".
        jsonObject.addProperty("answerOperator", TextUtils.isEmpty(this.getFilterOption().answerOperator) ? "And" : this.getFilterOption().answerOperator);
        jsonObject.addProperty("completeness", TextUtils.isEmpty(this.getFilterOption().completeness) ? "Any" : this.getFilterOption().completeness);
        jsonObject.addProperty("end", TextUtils.isEmpty(this.getFilterOption().end) ? "" : this.getFilterOption().end);

        // The "inbox" pseudo form is sent as an empty form id.
        if (this.filterOption.formID != null && !this.filterOption.formID.equals("inbox")) {
            jsonObject.addProperty("form", this.filterOption.formID);
        } else {
            jsonObject.addProperty("form", "");
        }
        jsonObject.addProperty("formName", "");
        jsonObject.addProperty("order", TextUtils.isEmpty(this.getFilterOption().order) ? "Latest First" : this.getFilterOption().order);
        // Only null becomes "0". An empty reference is sent as "".
        jsonObject.addProperty("reference", this.filterOption.reference==null ? "0" : this.filterOption.reference);

        jsonObject.addProperty("start", TextUtils.isEmpty(this.getFilterOption().start) ? "" : this.getFilterOption().start);
        jsonObject.addProperty("title", TextUtils.isEmpty(this.getFilterOption().title) ? "" : this.getFilterOption().title);
        jsonObject.addProperty("user", TextUtils.isEmpty(this.getFilterOption().user) ? "" : this.getFilterOption().user);

        // getAnswers builds an empty list when none exists, so "answers" is always sent, as []
        // when there are no answers.
        if(this.filterOption.getAnswers() != null) {
            JsonArray answerJsonAry = new JsonArray();
            for(PFAnswer answer : this.filterOption.getAnswers()){
                answerJsonAry.add(answer.toJsonObject());
            }
            jsonObject.add("answers", answerJsonAry);
        }

        // Example: inbox with default values gives "new"; inbox with any condition gives "open"; a
        // non-inbox filter gives "0" or "false".
        jsonObject.addProperty("inbox", this.getFilterOption().isFromInbox ? (this.isEmptyFilter() ? "new" : "open" ) : (this.isEmptyFilter()? "0" : "false"));

        String jsonStr = jsonObject.toString();
        return jsonStr;
    }



    /**
     *  @return The specific string forms of whole filter information, include id, userId, optionName, etc.
     */
    public String toJsonStr() {
        this.initFilterOptionIfNeed();
        // Returned as is if building the JSON throws.
        String result = "{}";
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            obj.put("userId", this.userId);
            obj.put("optionName", this.name);
            // The options are stored as a nested JSON string, not an object, matching optionsJson
            // in the filter list response.
            obj.put("optionsJson", this.filterOption.toJSONStr());
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     *  Return if this is empty filter. If all the values of filters is default, it is empty.
     *
     *  @return It's empty filter, or it's not.
     */
    public boolean isEmptyFilter(){
        return this.getFilterOption().isEmptyFilter();
    }


    /**
     * Resets the values of the filter option to their defaults.
     */
    public void reset(){
        // Works on filterOption directly without lazy parsing, so the options must already be
        // loaded through getFilterOption or setFilterOption.
        this.filterOption.reset();
    }

    @Override
    public PFFilter clone(){
        // Writes the current options into optionsJson first, so the shallow copy carries them as a
        // string.
        this.updateOptionsJson();
        PFFilter filter = null;
        try {
            filter = (PFFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Dropping the shared reference makes the copy parse optionsJson into its own
        // PFFilterOption, so edits to the copy do not reach this filter.
        filter.filterOption = null;
        if( filter.getFilterOption() ==null){
            PFFilterOption filterOption = new PFFilterOption();
            filterOption.formID = this.filterOption.formID;
            filterOption.isFromInbox = this.filterOption.isFromInbox;
            filter.setFilterOption(filterOption);
        }

        return filter;
    }


    /**
     *  Writes the current filter option back into optionsJson.
     */
    private void updateOptionsJson(){
        this.optionsJson = this.getFilterOption().toJSONStr();
    }

}
