/*
 * Robolectric tests of the submissions list in the forms SDK's HomeActivity, checked both on
 * screen and on the server. Each test starts with openSubmissionList. It logs in through the UI
 * and opens its own HTTPS session on the site, kept in the session field. It then deletes the
 * form's submissions, posts two fresh ones and opens that form's list. Actions go through the
 * pf_action_more menu item and the dialogs it opens (selectAllThenMore, clickInDialog). Results
 * are read from toasts, the server's sentMail record and site calls made with post and read.
 * formsOnSite needs session, so it works only after openSubmissionList.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.PuttiApplication;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.widget.JCClearableEditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The forms SDK's submissions screens in its own program (PuttiApplication, HomeActivity): the
 * signed-in user's submissions with their columns, and what the list's menus do on the forms site.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PuttiApplication.class)
public class FormsSubmissionsTest {

    /**
     * The SDK's container view id; the fragment in it is the active screen.
     */
    private static final int R_ID_CONTAINER = com.telvivo.sdk.android.R.id.container;

    @After
    public void forgetLogin() {
        // Clears the app's login cookie so each test's logIn starts again at the login screen.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    /** The form's submissions with their columns; marking them read clears the form's unread count on the site. */
    @Test
    public void submissionsListShowsTheColumnsAndMarksRead() throws Exception {
        Activity home = openSubmissionList();
        assertTrue(AppDriver.shows("Feedback from Ben"));
        List<String> texts = AppDriver.texts(null);
        // Each question label must be listed beside Ben's answer.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Your name", "Ben", "How was your visit?", "Good", "Anything else?", "Quiet corner")));
        // The two submissions just posted count as unread on the site.
        assertTrue(formsOnSite().contains("\"notificationCount\":2"));

        // Selects every submission, then opens the selection's menu and marks them read.
        selectAllThenMore(home);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_mark_read);
        // Polls the site itself until the form's unread count has dropped to zero.
        AppDriver.waitUntil("the submissions marked read", () -> formsOnSite().contains("\"notificationCount\":0"));
    }

    /** Export mails the chosen submissions to the user as a spreadsheet; e-mail sends them to the address typed in. */
    @Test
    public void exportAndEmailSendTheSubmissions() throws Exception {
        Activity home = openSubmissionList();
        selectAllThenMore(home);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_export);
        AppDriver.waitUntil("the export", () -> "Export finished.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // sentMail gives the server's record of the mail. It must go to the signed-in user and
        // carry a CSV named after the form, holding both answers.
        String mail = AppDriver.server().sentMail();
        assertTrue(mail, mail.contains("\"to\":\"forms@harbourcafe.example\"") && mail.contains("Customer feedback.csv")
                && mail.contains("Lovely scones") && mail.contains("Quiet corner"));

        // The selection stays for the next action
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(com.telvivo.sdk.android.R.id.pf_action_more);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_email);
        // The latest dialog is the e-mail form that btn_email just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(dialog, com.telvivo.sdk.android.R.id.txt_email_address, "owner@harbourcafe.example");
        type(dialog, com.telvivo.sdk.android.R.id.txt_subject, "This week's feedback");
        type(dialog, com.telvivo.sdk.android.R.id.txt_message, "Two new answers");
        dialog.findViewById(com.telvivo.sdk.android.R.id.btn_send).performClick();
        // The wait is on the typed subject, so an earlier mail in sentMail, such as the export's,
        // cannot satisfy it.
        AppDriver.waitUntil("the e-mail", () -> AppDriver.server().sentMail().contains("This week's feedback"));
        mail = AppDriver.server().sentMail();
        assertTrue(mail, mail.contains("owner@harbourcafe.example") && mail.contains("Feedback from Ana") && mail.contains("Feedback from Ben"));
    }

    /** An export the site refuses (the submissions are gone from it) says why instead of "Export finished.". */
    @Test
    public void refusedExportSaysWhy() throws Exception {
        Activity home = openSubmissionList();
        // Deletes the form's submissions on the site after the list has loaded. The app still
        // lists them, so its export names submissions the site no longer has.
        read(post("/apis/v3/sites/1/submissions/delete", session, "formId=11"));
        selectAllThenMore(home);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_export);
        AppDriver.waitUntil("the refusal", () -> "No submissions to export".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A wrong address is refused by the dialog; nothing is sent. */
    @Test
    public void emailToAWrongAddressIsNotSent() throws Exception {
        Activity home = openSubmissionList();
        selectAllThenMore(home);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_email);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The address has no @, so the dialog must refuse it.
        type(dialog, com.telvivo.sdk.android.R.id.txt_email_address, "owner.harbourcafe.example");
        type(dialog, com.telvivo.sdk.android.R.id.txt_subject, "Feedback");
        type(dialog, com.telvivo.sdk.android.R.id.txt_message, "See attached");
        dialog.findViewById(com.telvivo.sdk.android.R.id.btn_send).performClick();
        AppDriver.waitUntil("the refusal", () -> true);
        JCClearableEditText address = (JCClearableEditText) dialog.findViewById(com.telvivo.sdk.android.R.id.txt_email_address);
        // The error sits on the real EditText inside the JCClearableEditText.
        assertEquals("Email is invalid", address.getRealEditText().getError().toString());
        // The typed message must not reach the server's mail record.
        assertFalse(AppDriver.server().sentMail().contains("See attached"));
    }

    /** Delete, after its confirmation, removes the submissions from the site. */
    @Test
    public void deleteRemovesTheSubmissionsFromTheSite() throws Exception {
        Activity home = openSubmissionList();
        selectAllThenMore(home);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_delete);
        AppDriver.waitUntil("the confirmation", () -> AppDriver.shows("Would you like to delete selected submissions?"));
        // button1 is the confirmation dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppDriver.waitUntil("the deletion", () -> "Submission deleted.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The site must report no submissions left before the list is checked.
        assertTrue(formsOnSite(), formsOnSite().contains("\"totalSubCount\":0"));
        AppDriver.waitUntil("the emptied list", () -> !AppDriver.shows("Feedback from Ben"));
    }

    /**
     * The filter's submitted-date range, picked with the date-time picker, goes to the site with
     * the list request: a range from tomorrow on leaves none of today's submissions.
     */
    @Test
    public void dateFilterKeepsOnlyThatPeriod() throws Exception {
        Activity home = openSubmissionList();
        // The filter opens from the nearest clickable ancestor of image_view.
        clickable(home.findViewById(com.telvivo.sdk.android.R.id.image_view)).performClick();
        AppDriver.waitUntil("the filter", () -> findText(home.getWindow().getDecorView(), "Submitted Date") != null);
        clickText(home, "Submitted Date");
        // Tomorrow by the device clock, so the submissions posted during set-up, dated today, fall
        // before the range.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        AppDriver.waitUntil("the range dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.telvivo.sdk.android.R.id.btn_start) != null);
        Dialog range = ShadowDialog.getLatestDialog();
        // The range covers all of tomorrow, 00:00 to 23:59.
        pickDateTime(range.findViewById(com.telvivo.sdk.android.R.id.btn_start), tomorrow, 0, 0);
        pickDateTime(range.findViewById(com.telvivo.sdk.android.R.id.btn_end), tomorrow, 23, 59);
        // Same yyyy-MM-dd form the range text shows, so the wait below can match "From: …\nTo: …"
        // exactly.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        range.findViewById(com.telvivo.sdk.android.R.id.btn_save).performClick();
        AppDriver.waitUntil("the range", () -> AppDriver.shows("From: " + day + " 00:00\nTo: " + day + " 23:59"));

        clickText(home, "Apply");
        android.support.v4.widget.SwipeRefreshLayout list = (android.support.v4.widget.SwipeRefreshLayout)
                home.findViewById(com.telvivo.sdk.android.R.id.submission_list_swipeLayout);
        // The refresh must be over as well. Otherwise "No submissions" could be read before the
        // filtered request has finished.
        AppDriver.waitUntil("the filtered list", () -> AppDriver.shows("No submissions") && !list.isRefreshing());
        assertFalse(AppDriver.shows("Feedback from Ben"));
    }

    /** The range needs both ends before it is kept. */
    @Test
    public void dateRangeNeedsBothEnds() throws Exception {
        Activity home = openSubmissionList();
        clickable(home.findViewById(com.telvivo.sdk.android.R.id.image_view)).performClick();
        AppDriver.waitUntil("the filter", () -> findText(home.getWindow().getDecorView(), "Submitted Date") != null);
        clickText(home, "Submitted Date");
        // Saves without picking either end.
        clickInDialog(com.telvivo.sdk.android.R.id.btn_save);

        Dialog range = ShadowDialog.getLatestDialog();
        assertTrue(range.isShowing());
        // Both fields carry their own error, and the dialog stays open.
        assertEquals("Start date cannot be empty", ((TextView) range.findViewById(com.telvivo.sdk.android.R.id.txt_start)).getError().toString());
        assertEquals("End date cannot be empty", ((TextView) range.findViewById(com.telvivo.sdk.android.R.id.txt_end)).getError().toString());
    }

    /** Opens the picker of one end of the range and sets its date and time. */
    private static void pickDateTime(View button, java.util.Calendar date, int hour, int minute) {
        // The dialog from before the click is kept so the wait can tell when the picker's new
        // dialog has replaced it.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        AppDriver.waitUntil("the date-time picker", () -> ShadowDialog.getLatestDialog() != before);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker's date and time pages may not exist yet when its dialog opens, so both are
        // waited for.
        AppDriver.waitUntil("the picker's pages", () -> find(picker, android.widget.DatePicker.class) != null && find(picker, android.widget.TimePicker.class) != null);
        // Calendar's month is zero-based, the same as DatePicker.updateDate expects, so it is
        // passed on unchanged.
        find(picker, android.widget.DatePicker.class).updateDate(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH), date.get(java.util.Calendar.DAY_OF_MONTH));
        android.widget.TimePicker time = find(picker, android.widget.TimePicker.class);
        // Hours on the 24-hour clock, as setHour takes them.
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(telsavan.com.slidedatetimepicker.R.id.okButton).performClick();
        // Waits for the picker to close so the next click reaches the range dialog.
        AppDriver.waitUntil("the picker to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // First view of the type in depth-first order, or null.
        return AppDriver.find(v, type, t -> true);
    }

    private static View clickable(View v) {
        // Nearest ancestor, from v up, with a click listener; null when none has one.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    // ---------------------------------------------------------------- helpers

    private String session;

    /** Signs in, lets the user's two feedback answers reach the site, and opens the form's submissions. */
    private Activity openSubmissionList() throws Exception {
        Activity home = logIn();
        // A separate site session lets the test change and read the site directly while the app
        // keeps its own.
        session = siteSession();
        // The site outlives each test: start from the user's two answers alone.
        read(post("/apis/v3/sites/1/submissions/delete", session, "formId=11"));
        // Two answers, from Ana and from Ben; the list titles them "Feedback from" plus the name.
        submit(session, "Ana", "Great", "Lovely scones");
        submit(session, "Ben", "Good", "Quiet corner");
        clickText(home, "Submissions");
        // The forms screen must count both new submissions before the form is opened.
        AppDriver.waitUntil("the forms with submissions", () -> AppDriver.shows("2 Submissions"));
        clickText(home, "Customer feedback");
        AppDriver.waitUntil("the submissions", () -> AppDriver.shows("Feedback from Ben"));
        return home;
    }

    /** "Select all" from the list's menu, then the menu of the selection. */
    private static void selectAllThenMore(Activity home) {
        // The first menu shows select all. After selecting, the same item opens the selection's
        // menu, recognised by its mark-read button.
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(com.telvivo.sdk.android.R.id.pf_action_more);
        clickInDialog(com.telvivo.sdk.android.R.id.btn_select_all);
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(com.telvivo.sdk.android.R.id.pf_action_more);
        AppDriver.waitUntil("the selection's menu", () -> ShadowDialog.getLatestDialog().findViewById(com.telvivo.sdk.android.R.id.btn_mark_read) != null);
    }

    private static void type(View root, int id, String text) {
        // The SDK's clearable field holds a real EditText inside; other fields are set as plain
        // TextViews.
        View field = root.findViewById(id);
        if (field instanceof JCClearableEditText) {
            ((JCClearableEditText) field).getRealEditText().setText(text);
        } else {
            ((TextView) field).setText(text);
        }
    }

    private static void clickInDialog(int id) {
        // Waits for a showing dialog that has the button. A click is then not aimed at an older
        // dialog that lacks it.
        AppDriver.waitUntil("the menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.waitUntil("the menu's action", () -> true);
    }

    /** The user's forms with submissions, as the site lists them. */
    private String formsOnSite() {
        try {
            // Empty-body POST; exceptions become unchecked so the waitUntil lambdas can call it.
            return read(post("/apis/v3/sites/1/submissions/forms", session, ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in through the UI and waits until the login has left the container and a "Submissions"
     * text exists in the window.
     */
    private static Activity logIn() {
        Activity home = AppDriver.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        AppDriver.waitUntil("the login screen", () -> AppDriver.shows("Forgot password?"));
        View login = active(home).getView();
        ((JCClearableEditText) login.findViewById(android.R.id.text1)).getRealEditText().setText("forms@harbourcafe.example");
        ((JCClearableEditText) login.findViewById(android.R.id.text2)).getRealEditText().setText("forms-pass-1");
        login.findViewById(android.R.id.button1).performClick();
        AppDriver.waitUntil("the menu", () -> !(active(home) instanceof LoginFragment)
                && findText(home.getWindow().getDecorView(), "Submissions") != null);
        return home;
    }

    private static android.support.v4.app.Fragment active(Activity home) {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R_ID_CONTAINER);
    }

    /** A session of the forms user on the forms site, as the site's web login gives it. */
    private static String siteSession() throws Exception {
        // rememberMe=1 is sent with the web login's fields.
        HttpsURLConnection c = post("/apis/v3/sites/1/login", null,
                "txtLoginId=forms%40harbourcafe.example&txtLoginPassword=forms-pass-1&rememberMe=1");
        // Reading the header sends the request. The body is then drained, and only name=value up
        // to the first ';' is kept, without the cookie's attributes.
        String cookie = c.getHeaderField("Set-Cookie");
        read(c);
        return cookie.substring(0, cookie.indexOf(';'));
    }

    /** The forms user's submission of the feedback form, as the conduct page sends it. */
    private static void submit(String session, String name, String visit, String comment) throws Exception {
        // Built by string joining. Each value goes in unescaped, so it must not contain a double
        // quote or a backslash. formsId 11 is the same form that set-up deletes from, and the
        // title is the name the list shows.
        String info = "{\"userAnswers\":{\"101\":\"" + name + "\",\"102\":\"" + visit + "\",\"103\":\"" + comment + "\"},"
                + "\"info\":{\"formsId\":\"11\",\"formsSubmissionTitle\":\"Feedback from " + name + "\",\"formsProgress\":100}}";
        // Sent URL-encoded as the submissionInfo form field.
        read(post("/apis/v3/sites/1/submissions/post", session, "submissionInfo=" + URLEncoder.encode(info, "UTF-8")));
    }

    private static HttpsURLConnection post(String path, String cookie, String body) throws Exception {
        // HTTPS to the server's host; the request is sent when the caller reads the response's
        // headers or body.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + AppDriver.server().httpsHost() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The site login is sent without a cookie; every other call carries the session.
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // Closing the stream ends the body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String read(HttpsURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole body a single token; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    private static void clickText(Activity home, String text) {
        // Climbs to the nearest ancestor with a click listener. A missing text leaves v null and
        // the click throws, failing the test.
        View v = findText(home.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static TextView findText(View v, String text) {
        // Exact whole-text match, for example "Submissions" but not "2 Submissions".
        return AppDriver.find(v, TextView.class, t -> text.contentEquals(t.getText()));
    }
}
