/*
 * Holds one filter answer for a form question. Its Gson `content` object has an "answer" entry,
 * which is a string, an array of strings or a start/end object. An answer is built in one of two
 * ways: from a question, which maps the question type to one of five answer kinds and writes a
 * blank answer, or from stored JSON through parseJson. Each update method replaces `content` and
 * then calls updateJsonStr, which keeps the serialized `jsonStr` in step with it. The parcel and
 * clone carry `jsonStr` and rebuild `content` by parsing it again. Date handling picks its format
 * from the "mode" stored inside the current answer.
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
import com.google.gson.JsonPrimitive;
import com.telvivo.sdk.android.model.question.PFQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Both parcelling and cloning rebuild the parsed fields from `jsonStr`. That string must therefore
 * be current before an answer is parcelled or copied.
 */
public class PFAnswer implements Parcelable, Cloneable {
    /**
     * Question types as they come from the question model; answerFromQuestion groups them into the
     * answer kinds below.
     */
    public static final String PFTILTER_QUESTION_TYPE_TEXT = "text";
    public static final String PFTILTER_QUESTION_TYPE_TEXT_MULTI = "text-multilines";
    public static final String PFTILTER_QUESTION_TYPE_API_CONNECTOR = "api-connector";
    public static final String PFTILTER_QUESTION_TYPE_SEND_EMAIL = "send-email";
    public static final String PFTILTER_QUESTION_TYPE_FILE = "text-file";
    public static final String PFTILTER_QUESTION_TYPE_IMAGE = "text-image";
    public static final String PFTILTER_QUESTION_TYPE_PHOTO = "text-photo";
    public static final String PFTILTER_QUESTION_TYPE_GPS = "gps";
    public static final String PFTILTER_QUESTION_TYPE_DATE_TIME = "text-datetime";

    public static final String PFTILTER_QUESTION_TYPE_ANNOTATION = "drawing-annotation";
    public static final String PFTILTER_QUESTION_TYPE_SIGATURE = "drawing-signature";

    public static final String PFTILTER_QUESTION_TYPE_RADIO = "radio";
    public static final String PFTILTER_QUESTION_TYPE_SWITCH = "switch";
    public static final String PFTILTER_QUESTION_TYPE_SELECT = "select";
    public static final String PFTILTER_QUESTION_TYPE_CHECK_BOX = "checkbox";



    public static final String PFTILTER_QUESTION_TYPE_STOPWATCH = "stopwatch";

    public static final String PFTILTER_QUESTION_TYPE_TABLE = "table";



    /**
     * Answer kinds held in `type`. They decide how "answer" inside `content` is shaped and
     * displayed.
     */
    public static final String PFTILTER_ANSWER_TYPE_TEXT = "text";
    public static final String PFTILTER_ANSWER_TYPE_CHOICE = "choice";
    public static final String PFTILTER_ANSWER_TYPE_STOPWATCH = "stopwatch";
    public static final String PFTILTER_ANSWER_TYPE_DATE = "date";
    public static final String PFTILTER_ANSWER_TYPE_IMAGE = "image";
    /**
     * SimpleDateFormat patterns picked by getDateFormat from the stored mode, e.g. "time" uses
     * "HH:mm" so a Date at half past nine formats as "09:30".
     */
    public static final String PFTILTER_QUESTION_DATE_FORMAT = "yyyy-MM-dd";
    public static final String PFTILTER_QUESTION_STOPWATCH_FORMAT = "HH:mm:ss";
    public static final String PFTILTER_QUESTION_TIME_FORMAT = "HH:mm";
    public static final String PFTILTER_QUESTION_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Values written under "mode" in a date or stopwatch answer object and compared by the
     * isDateComponent methods.
     */
    public static final String PFTILTER_DATE_QUESTION_MODE_STOPWATCH = "stopwatch";
    public static final String PFTILTER_DATE_QUESTION_MODE_DATE = "date";
    public static final String PFTILTER_DATE_QUESTION_MODE_DATE_AND_TIME = "datetime";
    public static final String PFTILTER_DATE_QUESTION_MODE_TIME = "time";

    /**
     * Stored values of an image answer; getRealAnswerDisplayStr turns them into "Answered" and
     * "Not Answered" for display and matching.
     */
    public static final String PFTILTER_QUESTION_ANSWERED_OPTION = "answered-option";
    public static final String PFTILTER_QUESTION_UNANSWERED_OPTION = "unanswered-option";



    /** question id*/
    @Key
    public String questionId;

    /** question versions*/
    @Key
    public String versions;

    /**
     * Answer kind, one of the five answer-type values when set by answerFromQuestion. Most methods
     * call equals on it, so it must be non-null before they run.
     */
    @Key
    public String type;

    /**
     * Read from JSON and written by toJsonObject, but not added to the skeleton that updateJsonStr
     * builds.
     */
    @Key
    public String formID;

    /** question type */
    @Key
    public String questionType;


    /**page ID **/
    public int pageID;


    /**
     * Mode copied from the question or from parsed content. Only updateDateAnswer(null, null)
     * writes it into the answer. It is not parcelled, but parseJson restores it when the stored
     * answer object carries a mode.
     */
    private String dateMode;


    /**
     * Selection state for choice answers. For the "image" kind, getChoiceOptions fills it lazily
     * with two options when it is empty.
     */
    private ArrayList<PFQuestionChoiceOption> choiceOptions = new ArrayList<PFQuestionChoiceOption>();


    /**question title**/
    public String questionTitle;


    /**
     * Serialized form of the whole answer. updateJsonStr rewrites its "content" entry after each
     * change, and the parcel and clone re-parse it.
     */
    private String jsonStr;

    /**
     * Object whose "answer" key holds the value. It must be non-null before the display, date and
     * choice accessors are called.
     */
    public JsonObject content;



    /**
     * constructor
     */
    public PFAnswer() {


    }

    /**
     * Wraps parseJson, so every field it sets comes from the given object and `jsonStr` starts as
     * that object's text.
     */
    public static com.telvivo.sdk.android.model.submission.Filter.PFAnswer answerFromJsonObject(JsonObject correspondingObject) {
        com.telvivo.sdk.android.model.submission.Filter.PFAnswer pfanswer = new com.telvivo.sdk.android.model.submission.Filter.PFAnswer();
        parseJson(pfanswer,correspondingObject);
        return pfanswer;
    }

    /**
     * Copies identity fields from the question, turning version and id into strings by
     * concatenation (a version 2 becomes "2"). It then maps the question type to an answer kind
     * and writes a blank answer through clearAnswer.
     */
    public static com.telvivo.sdk.android.model.submission.Filter.PFAnswer answerFromQuestion(PFQuestion question) {
        com.telvivo.sdk.android.model.submission.Filter.PFAnswer pfanswer = new com.telvivo.sdk.android.model.submission.Filter.PFAnswer();
        pfanswer.versions = "" + question.version;
        pfanswer.questionType = question.type;
        pfanswer.questionId = "" + question.questionId;
        pfanswer.questionTitle = question.title;
        pfanswer.pageID = question.pageId;

        // The first group matching the question type wins. A type in none of the groups leaves
        // `type` null, and clearAnswer then fails when it calls equals on it.
        if(pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_TEXT)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_TEXT_MULTI)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_API_CONNECTOR)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_SEND_EMAIL)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_GPS)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_TABLE)){
            pfanswer.type = "text";
        }
        else if(pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_RADIO)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_SWITCH)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_SELECT)
                ||pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_CHECK_BOX)){
            pfanswer.type = "choice";
        }
        else if(pfanswer.questionType.equals(com.telvivo.sdk.android.model.submission.Filter.PFAnswer.PFTILTER_QUESTION_TYPE_DATE_TIME)){
            // Date and stopwatch questions keep the question's mode so that the blank answer
            // written by clearAnswer carries it. Later date updates depend on that stored mode.
            pfanswer.dateMode = question.mode;
            pfanswer.type = "date";
        }
        else if(pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_STOPWATCH)){
            pfanswer.dateMode = question.mode;
            pfanswer.type = "stopwatch";
        }
        else if(pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_TEXT)
                ||pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_SIGATURE)
                ||pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_ANNOTATION)
                ||pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_PHOTO)
                ||pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_IMAGE)
                ||pfanswer.questionType.equals(PFTILTER_QUESTION_TYPE_FILE)){
            pfanswer.type = "image";
        }

        // Writes an empty answer of the chosen kind and builds `jsonStr` for the first time, since
        // it is still null here.
        pfanswer.clearAnswer();

        return pfanswer;
    }
    /**
     * Walks the object's entries and fills the matching fields, ignoring unknown keys.
     * `jsonObject` must be non-null, since its text is stored first.
     */
    private static void parseJson(com.telvivo.sdk.android.model.submission.Filter.PFAnswer pfanswer,JsonObject jsonObject) {
        pfanswer.jsonStr = jsonObject.toString();
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        for (Map.Entry<String, JsonElement> entry: entries) {

            JsonElement elem = entry.getValue();
            String key = entry.getKey();
            if(key.equals("questionType")){
                pfanswer.questionType = entry.getValue().getAsString();
            }
            else if(key.equals("questionId")){
                pfanswer.questionId = entry.getValue().getAsString();

            }
            else if(key.equals("versions")) {

                // "versions" may be a plain value or an array. updateJsonStr writes an array such
                // as ["3"], and the first element is read back as "3". An empty array throws.
                if (elem instanceof JsonPrimitive) {

                    pfanswer.versions = elem.getAsString();

                }
                else if(elem instanceof JsonArray){
                    pfanswer.versions = ((JsonArray) elem).get(0).getAsString();
                }
            }
            else if(key.equals("type")) {
                pfanswer.type = entry.getValue().getAsString();
            }
            else if(key.equals("formID")) {
                pfanswer.formID = entry.getValue().getAsString();
            }
            else if(key.equals("content")){
                // Reading dateMode needs `type` to be set already. It either comes earlier in the
                // entry order, as in the skeleton built by updateJsonStr, or is set beforehand by
                // the parcel constructor or clone. A "content" key that is not an object leaves
                // `content` unchanged.
                if (elem instanceof JsonObject) {
                    pfanswer.content = (JsonObject) elem;
                    if(pfanswer.isDateType()){
                        JsonElement answer = pfanswer.content.get("answer");
                        if(answer instanceof JsonObject){
                            // Restores the mode from the stored date answer. It does this because
                            // dateMode itself is neither parcelled nor written as a separate key.
                            pfanswer.dateMode = ((JsonObject) answer).get("mode").getAsString();
                        }
                    }


                }

            }

        }
    }



    /**
     * Replaces the list reference. A non-empty list stops getChoiceOptions from rebuilding the
     * image options.
     */
    public void setChoiceOptions(ArrayList<PFQuestionChoiceOption> choiceOptions) {
        this.choiceOptions = choiceOptions;
    }

    /**
     * For the "image" kind with no options yet, builds "Answered" and "Not Answered" and marks
     * each one selected if the mapped answer list contains its title. For example, a stored
     * "answered-option" maps to "Answered", which selects the first option. Other kinds get the
     * list back unchanged, and it may be empty.
     */
    public ArrayList<PFQuestionChoiceOption> getChoiceOptions() {
        if(choiceOptions == null || choiceOptions.isEmpty()){
            if(type.equals("image")){
                choiceOptions = new ArrayList<>();
                ArrayList<String> answers = getChoiceAnswerArray();
                ArrayList<String> options = new ArrayList<>();
                if(type.equals("image")){
                    options.add("Answered");
                    options.add("Not Answered");
                }
                for (String option: options){
                    PFQuestionChoiceOption choiceOption = new PFQuestionChoiceOption();
                    choiceOption.title = option;
                    if(answers.contains(option)){
                        choiceOption.isSelected = true;

                    }
                    else {
                        choiceOption.isSelected = false;

                    }
                    choiceOptions.add(choiceOption);

                }


            }

        }
        return choiceOptions;
    }

    /**
     * Picks a reading by answer kind, and any shape other than the one expected gives "". The
     * result is passed through getRealAnswerDisplayStr, so image values and any other value equal
     * to the two option constants display as their labels.
     */
    public String getAnswerStringForDisplay(){
        String answerStr = "";
        JsonElement answerElement = this.content.get("answer");
        if(type.equals("text")){
            if(answerElement instanceof JsonPrimitive){
                answerStr = answerElement.getAsString();
            }
            else if(answerElement instanceof JsonArray){
                // Only primitive elements are kept. Nested arrays or objects are skipped before
                // joining with ", ", so ["a", {}, "b"] shows as "a, b".
                ArrayList<String> answerAry = new ArrayList<>();
                for (int i = 0; i < ((JsonArray) answerElement).size(); i++) {
                    if(((JsonArray) answerElement).get(i) instanceof JsonPrimitive){
                        answerAry.add(((JsonArray) answerElement).get(i).getAsString());
                    }
                }

                answerStr = TextUtils.join(", ", answerAry);
            }

        }
        else if(type.equals("choice")){
            if(answerElement instanceof JsonPrimitive){
                answerStr = answerElement.getAsString();
            }
            else if(answerElement instanceof JsonArray){
                // A single-element array is read directly, without the primitive check the joined
                // path applies.
                if(((JsonArray) answerElement).size() == 1){
                    answerStr = ((JsonArray) answerElement).get(0).getAsString();
                }
                else {
                    ArrayList<String> answerAry = new ArrayList<>();
                    for (int i = 0; i < ((JsonArray) answerElement).size(); i++) {
                        if(((JsonArray) answerElement).get(i) instanceof JsonPrimitive){
                            answerAry.add(((JsonArray) answerElement).get(i).getAsString());
                        }
                    }

                    answerStr = TextUtils.join(", ", answerAry);
                }

            }
        }
        else if(type.equals("date")){
            if(answerElement instanceof JsonObject){
                JsonObject date = (JsonObject) answerElement;
                String start = date.get("start").getAsString();
                String end = date.get("end").getAsString();
                // Shows a range only when both ends are filled. For example, start "09:30" and end
                // "10:15" give "09:30  -  10:15", with two spaces on each side of the dash. If
                // either end is blank the result is "".
                if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
                    answerStr = String.format(Locale.getDefault(), "%s  -  %s", start, end);
                }
                else {
                    answerStr = "";
                }

            }
        }
        else if(type.equals("stopwatch")){
            if(answerElement instanceof JsonObject){
                JsonObject date = (JsonObject) answerElement;
                // Same range rule as the date branch, applied to stopwatch answers.
                String start = date.get("start").getAsString();
                String end = date.get("end").getAsString();
                if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
                    answerStr = String.format(Locale.getDefault(), "%s  -  %s", start, end);
                }
                else {
                    answerStr = "";
                }

            }
        }
        else if(type.equals("image")){
            // An image answer is a single string, and may be absent.
            if(answerElement instanceof JsonPrimitive){
                answerStr = answerElement.getAsString();
            }
        }




        return getRealAnswerDisplayStr(answerStr);
    }

    /**
     * Returns "" for non-date kinds. For date and stopwatch kinds the answer must be an object
     * holding a "start" string, or the cast or read throws.
     */
    public String getDateAnswerStartDateStr(){
        String startStr = "";
        if(isDateType()){

            JsonElement answerElement = this.content.get("answer");
            // Cast without a check; a blank answer written by updateDateAnswer(null, null)
            // satisfies it with "start" set to "".
            JsonObject date = (JsonObject) answerElement;
            startStr = date.get("start").getAsString();
        }
        return startStr;
    }

    /**
     * Parses the stored start text with the pattern from the stored mode. An empty string, or text
     * that does not match the pattern, gives null.
     */
    public Date getStartDate(){
        String startDateStr = getDateAnswerStartDateStr();
        String dateFormat = getDateFormat();
        Date result = null;
        if(!TextUtils.isEmpty(startDateStr)){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            try {
                result = simpleDateFormat.parse(startDateStr);
            } catch (ParseException e) {
                // A parse failure is only printed, so callers see null, the same as for an empty
                // answer.
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Mirror of getStartDate for the "end" value; null on empty or unparseable text.
     */
    public Date getEndDate(){
        String startDateStr = getDateAnswerEndDateStr();
        String dateFormat = getDateFormat();
        Date result = null;
        if(!TextUtils.isEmpty(startDateStr)){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            try {
                result = simpleDateFormat.parse(startDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Checks the stored answer's mode in a fixed order: datetime, date, time, stopwatch. It
     * returns "" when the answer is not an object or its mode matches none of them. The result
     * depends on the current `content`, not on dateMode.
     */
    public String getDateFormat(){
        String result = "";
        if(isDateComponentDateAndTimeMode()){
            result = PFTILTER_QUESTION_DATE_TIME_FORMAT;
        }
        else if(isDateComponentDateMode()){
            result = PFTILTER_QUESTION_DATE_FORMAT;
        }
        else if(isDateComponentTimeMode()){
            result = PFTILTER_QUESTION_TIME_FORMAT;
        }
        else if(isDateComponentStopwatchMode()){
            result = PFTILTER_QUESTION_STOPWATCH_FORMAT;
        }
        return result;
    }

    /**
     * Returns "" for non-date kinds. Otherwise it needs an answer object with an "end" string.
     */
    public String getDateAnswerEndDateStr(){
        String startStr = "";
        if(isDateType()){

            JsonElement answerElement = this.content.get("answer");
            JsonObject date = (JsonObject) answerElement;
            startStr = date.get("end").getAsString();
        }
        return startStr;
    }

    /**
     * Maps the two stored image values to their labels and returns every other string as given.
     */
    private String getRealAnswerDisplayStr(String originalDisplayStr){
        String result = originalDisplayStr;
        if(originalDisplayStr.equals(PFTILTER_QUESTION_ANSWERED_OPTION)){
            result = "Answered";
        }
        else if(originalDisplayStr.equals(PFTILTER_QUESTION_UNANSWERED_OPTION)){
            result = "Not Answered";
        }
        return result;
    }

    /**
     * Stopwatch answers share the date storage shape, with a start/end object carrying a mode, so
     * both kinds count here.
     */
    public boolean isDateType(){
        return type.equals("date") || type.equals("stopwatch");
    }
    /**
     * Image answers are handled as a two-option choice, which is why "image" is grouped with
     * "choice".
     */
    public boolean isChoiceType(){
        return type.equals("choice") || type.equals("image");
    }

    /**
     * Only checkbox questions allow several selected options; radio, switch and select do not.
     */
    public boolean isMultiChoice(){
        return questionType.equals(PFAnswer.PFTILTER_QUESTION_TYPE_CHECK_BOX);
    }


    /**
     * These four checks return false when the answer is not an object. An object without a "mode"
     * entry throws when the code reads it.
     */
    public boolean isDateComponentDateMode(){
        boolean result = false;
        JsonElement answerElement = this.content.get("answer");
        if(answerElement instanceof JsonObject){
            result = ((JsonObject) answerElement).get("mode").getAsString().equals(PFTILTER_DATE_QUESTION_MODE_DATE);
        }
        return result;
    }
    public boolean isDateComponentTimeMode(){
        boolean result = false;
        JsonElement answerElement = this.content.get("answer");
        if(answerElement instanceof JsonObject){
            result = ((JsonObject) answerElement).get("mode").getAsString().equals(PFTILTER_DATE_QUESTION_MODE_TIME);
        }
        return result;
    }
    public boolean isDateComponentDateAndTimeMode(){
        boolean result = false;
        JsonElement answerElement = this.content.get("answer");
        if(answerElement instanceof JsonObject){
            result = ((JsonObject) answerElement).get("mode").getAsString().equals(PFTILTER_DATE_QUESTION_MODE_DATE_AND_TIME);
        }
        return result;
    }
    public boolean isDateComponentStopwatchMode(){
        boolean result = false;
        JsonElement answerElement = this.content.get("answer");
        if(answerElement instanceof JsonObject){
            // Compares against the stopwatch question-type constant, whose text matches the
            // stopwatch mode value.
            result = ((JsonObject) answerElement).get("mode").getAsString().equals(PFTILTER_QUESTION_TYPE_STOPWATCH);
        }
        return result;
    }


    // get choice answer for multiple choice.
    public ArrayList<String> getChoiceAnswerArray(){
        // Collects the answer as a list of mapped strings, so a missing or object-shaped answer
        // yields an empty list. getChoiceOptions uses this list to decide which image option is
        // selected.
        ArrayList<String> result = new ArrayList<>();
        JsonElement answerElement = this.content.get("answer");
        if(answerElement instanceof JsonPrimitive){
            String originalValue = answerElement.getAsString();
            result.add(getRealAnswerDisplayStr(originalValue));

        }
        else if(answerElement instanceof JsonArray){
            // Non-primitive array elements are skipped, and the order of the others is kept.
            for (int i = 0; i < ((JsonArray) answerElement).size(); i++) {
                if(((JsonArray) answerElement).get(i) instanceof JsonPrimitive){
                    String originalValue = ((JsonArray) answerElement).get(i).getAsString();
                    result.add(getRealAnswerDisplayStr(originalValue));
                }
            }

        }
        return result;
    }




    /**
     * Replaces `content` entirely, so nothing from the previous answer remains; then refreshes
     * `jsonStr`.
     */
    public void updateTextAnswer(String answer){
        this.content = new JsonObject();
        this.content.addProperty("answer", answer);

        updateJsonStr();

    }

    /**
     * Both dates null writes a blank range tagged with dateMode. Otherwise the format and mode
     * come from the answer already in `content`, read before it is replaced, so a date answer must
     * already hold a valid mode.
     */
    public void updateDateAnswer(Date startDate, Date endDate){
        JsonObject dateJSon = new JsonObject();
        if(startDate == null && endDate == null){
            dateJSon.addProperty("start","");
            dateJSon.addProperty("end","");
            dateJSon.addProperty("mode",dateMode);
            dateJSon.addProperty("format","");
            dateJSon.addProperty("start_time","");
            dateJSon.addProperty("end_time","");
        }
        else {
            // An empty pattern results when the stored mode is unknown. In that case only start,
            // end and format are written, with no mode or start_time/end_time.
            String dateFormat = getDateFormat();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            String start = "";
            String end = "";
            // Either end may be null on its own; that side is stored as "".
            if(startDate!=null){
                start =simpleDateFormat.format(startDate);
            }
            if(endDate != null){
                end = simpleDateFormat.format(endDate);
            }

            dateJSon.addProperty("start",start);
            dateJSon.addProperty("end",end);

            dateJSon.addProperty("format","");

            // Datetime answers copy start and end unchanged into start_time and end_time, because
            // their text already holds both date and time.
            if(isDateComponentDateAndTimeMode()){
                dateJSon.addProperty("mode",PFTILTER_DATE_QUESTION_MODE_DATE_AND_TIME);
                dateJSon.addProperty("start_time",start);
                dateJSon.addProperty("end_time",end);
            }
            else if(isDateComponentDateMode()){
                dateJSon.addProperty("mode",PFTILTER_DATE_QUESTION_MODE_DATE);
                // Date mode appends a fixed time and time mode prefixes a fixed day to build
                // start_time. For example, date "2024-05-01" becomes "2024-05-01 00:00" and time
                // "09:30" becomes "1000-01-01 09:30". A null date gives "" and so " 00:00" or
                // "1000-01-01 ". Datetime and stopwatch copy start unchanged.
                dateJSon.addProperty("start_time",String.format(Locale.getDefault(), "%s 00:00", start));
                dateJSon.addProperty("end_time",String.format(Locale.getDefault(),"%s 00:00", end));
            }
            else if(isDateComponentTimeMode()){
                dateJSon.addProperty("mode",PFTILTER_DATE_QUESTION_MODE_TIME);
                dateJSon.addProperty("start_time",String.format(Locale.getDefault(),"1000-01-01 %s", start));
                dateJSon.addProperty("end_time",String.format(Locale.getDefault(),"1000-01-01 %s", end));
            }
            else if(isDateComponentStopwatchMode()){
                dateJSon.addProperty("mode",PFTILTER_QUESTION_TYPE_STOPWATCH);
                dateJSon.addProperty("start_time",start);
                dateJSon.addProperty("end_time",end);
            }
        }



        // The new answer object is built before `content` is replaced. This order lets the mode
        // checks above still read the old answer.
        this.content = new JsonObject();
        this.content.add("answer", dateJSon);
        updateJsonStr();
    }

    /**
     * Starts from an empty `content`. If image options have not been built yet, getChoiceOptions
     * builds them against this empty content, so none are selected.
     */
    public void updateChoiceAnswer(){
        this.content = new JsonObject();
        if(type.equals("image")){
            for (PFQuestionChoiceOption option: getChoiceOptions()) {
                // Only the first selected option counts. A title other than "Answered" stores the
                // unanswered value, and with nothing selected the answer key is left out.
                if(option.isSelected){
                    String result = PFTILTER_QUESTION_UNANSWERED_OPTION;
                    if(option.title.equals("Answered")){
                        result = PFTILTER_QUESTION_ANSWERED_OPTION;
                    }
                    this.content.addProperty("answer",result);
                    break;
                }
            }
        }
        else {
            // For example, with options A, B and C where A and C are selected, the answer becomes
            // ["A","C"] in list order. With none selected it is [].
            JsonArray answers = new JsonArray();
            for (PFQuestionChoiceOption option: getChoiceOptions()) {
                if(option.isSelected){
                    JsonPrimitive answer = new JsonPrimitive(option.title);
                    answers.add(answer);
                }
            }

            this.content.add("answer", answers);
        }

        updateJsonStr();
    }



    /**
     * Parses the current `jsonStr` and swaps in the new `content`, keeping the other keys. On
     * first use `jsonStr` is null, so Gson returns null and a skeleton is built. In that skeleton,
     * type comes before content and versions is a one-element array.
     */
    private void updateJsonStr(){
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        if(jsonObject == null){
            jsonObject = new JsonObject();
            jsonObject.addProperty("type", type);
            JsonArray verAry = new JsonArray();
            JsonPrimitive ver = new JsonPrimitive(versions);
            verAry.add(ver);
            jsonObject.add("versions", verAry);
            jsonObject.addProperty("questionType", questionType);
            jsonObject.addProperty("questionId", questionId);
        }
        jsonObject.add("content", this.content);
        jsonStr = jsonObject.toString();
    }

    /**
     * Writes an empty answer matching the kind. For choice kinds every option is deselected first,
     * so the rebuilt answer is an empty array or, for images, has no answer key.
     */
    public void clearAnswer(){
        if (this.type.equals(PFAnswer.PFTILTER_ANSWER_TYPE_TEXT)) {
            this.updateTextAnswer("");
        } else if (isChoiceType()) {
            // A list set to null by setChoiceOptions is replaced here so that the loop and
            // updateChoiceAnswer can iterate it.
            if(choiceOptions == null){
                choiceOptions = new ArrayList<>();
            }
            for (PFQuestionChoiceOption option: choiceOptions) {
                option.isSelected = false;
            }
            this.updateChoiceAnswer();
        } else if (this.isDateType()) {
            this.updateDateAnswer(null, null);
        }
        // Runs for every kind. For a kind outside the three branches, it writes the existing
        // `content` unchanged into `jsonStr`.
        updateJsonStr();
    }

    /**
     * Null fields become "". Unlike updateJsonStr, it writes versions as a plain string and
     * includes formID. parseJson accepts both shapes of versions.
     */
    public JsonObject toJsonObject() {
        JsonObject o = new JsonObject();
        o.addProperty("type", type == null ? "" : type);
        o.addProperty("versions", versions == null ? "" : versions);
        o.addProperty("questionType", questionType == null ? "" : questionType);
        o.addProperty("questionId", questionId == null ? "" : questionId);
        o.addProperty("formID", formID == null ? "" : formID);
        if(content!=null){
            o.add("content", content);
        }
        return o;

    }

    /**
     * No file descriptors are written, so 0 is the flag value Parcelable expects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields and the JSON text travel. The read order in the Parcel constructor
        // must match this write order exactly.
        dest.writeString(this.questionType);
        dest.writeString(this.questionId);
        dest.writeString(this.versions);
        dest.writeString(this.type);
        dest.writeString(this.formID);
        dest.writeString(this.jsonStr);
        dest.writeInt(this.pageID);
    }
    /**
     * Reads the fields in write order, then re-parses `jsonStr` to restore `content` and dateMode.
     * A null `jsonStr` makes Gson return null, and parseJson then fails, so the answer must have
     * been built through one of the factories.
     */
    protected PFAnswer(Parcel in) {
        this.questionType = in.readString();
        this.questionId = in.readString();
        this.versions = in.readString();
        this.type = in.readString();
        this.formID = in.readString();
        this.jsonStr = in.readString();
        this.pageID = in.readInt();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        // Values inside `jsonStr` overwrite the fields just read for each key it contains. `type`
        // is already set, so the date check in parseJson can run.
        parseJson(this,jsonObject);
    }

    /**
     * Starts from a shallow field copy. setupCopyAnswer then gives the copy its own parsed
     * `content` and its own option list.
     */
    @Override
    public com.telvivo.sdk.android.model.submission.Filter.PFAnswer clone() {
        try {
            com.telvivo.sdk.android.model.submission.Filter.PFAnswer copied = (com.telvivo.sdk.android.model.submission.Filter.PFAnswer)super.clone();
            setupCopyAnswer(copied);
            return copied;
        } catch (CloneNotSupportedException e) {
            // If cloning is refused, it returns this same instance after re-running the setup on
            // it.
            setupCopyAnswer(this);
            return this;
        }
    }

    /**
     * Re-parsing `jsonStr` gives the copy a new `content` tree, separate from the original's. The
     * options come from the original through getChoiceOptions, which may first build the image
     * options on the original. Each option is copied with its own clone before the new list is set
     * on the copy.
     */
    private void setupCopyAnswer(PFAnswer copied) {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        parseJson(copied,jsonObject);
        ArrayList<PFQuestionChoiceOption> choiceOptions = new ArrayList<>();
        for (PFQuestionChoiceOption option: getChoiceOptions() ) {
            PFQuestionChoiceOption choiceOption = option.clone();
            choiceOptions.add(choiceOption);
        }

        copied.setChoiceOptions(choiceOptions);
    }

    /**
     * Parcelable factory that Android uses to rebuild answers and arrays of answers from a Parcel.
     */
    public static final Parcelable.Creator<com.telvivo.sdk.android.model.submission.Filter.PFAnswer> CREATOR =
            new Parcelable.Creator<com.telvivo.sdk.android.model.submission.Filter.PFAnswer>() {
                @Override
                public com.telvivo.sdk.android.model.submission.Filter.PFAnswer createFromParcel(Parcel source) {
                    return new com.telvivo.sdk.android.model.submission.Filter.PFAnswer(source);
                }

                @Override
                public com.telvivo.sdk.android.model.submission.Filter.PFAnswer[] newArray(int size) {
                    return new com.telvivo.sdk.android.model.submission.Filter.PFAnswer[size];
                }
            };



}
