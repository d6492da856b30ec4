/*
 * Tests the signed-in member's profile: editing it, uploading a photo, changing the password and
 * signing out, and the forgotten-password request. Each test drives the screens through views
 * found by id, hint or text, and waits through AppDriver.waitUntil for asynchronous results. It
 * then checks the outcome both in the UI (toasts, dialogs, the drawer) and directly on the server
 * through post, which the other membership tests also use. The password helpers here are shared
 * with MembershipTest, and openChangePassword must run before changePassword so the form's fields
 * exist.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinix.membership.PuttiMember;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.putti.puttimembership.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in member's profile ("members" tab): edit the profile, change the password, sign out,
 * and the forgotten-password request, against the server replacement's /v1/member/* endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipProfileTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void formsRequestsEnd() {
        AppDriver.letFormsRequestsEnd();
    }

    /**
     * Edits the surname of the sample member, saves it, then reads the member back from the server
     * and from the drawer.
     */
    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        signIn(activity, "jane@example.com", "password123");
        // Waiting for "Change Password" confirms the sign-in finished and the profile is showing.
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Change Password"));

        // field first waits until the Surname field shows the stored "Doe", so the edit replaces
        // loaded data rather than racing the load.
        field(activity, "Surname*", "Doe").setText("Doe-Marsh");
        RecyclerView fields = activity.findViewById(R.id.input_fields_list);
        // The RecyclerView binds only rows near the screen, so it is scrolled to its last item to
        // bring the save button into the view tree.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        AppDriver.waitUntil("the end of the form", () -> activity.findViewById(R.id.btn_register) != null);
        activity.findViewById(R.id.btn_register).performClick();

        AppDriver.waitUntil("the update", () -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));
        // post strips every space from the reply, so this JSON fragment matches however the server
        // spaces its output.
        assertTrue(post("v1/member/check?business_id=R-1001&member_email=jane@example.com").contains("\"member_surname\":\"Doe-Marsh\""));
        // The member's details read back from the server name the member in the drawer.
        AppDriver.waitUntil("the new name in the drawer", () -> "Jane Doe-Marsh".equals(drawerName(container)));
    }

    /** A photo chosen from the gallery goes up with the profile update and the server then serves it. */
    @Test
    public void chosenPhotoBecomesTheMembersAvatar() throws Exception {
        // A fresh member is registered so the sample member's photo is left untouched.
        registerMember("lee.avatar@example.com", "avatar-pass-1");
        Activity activity = AppDriver.openTab("members").getActivity();
        signIn(activity, "lee.avatar@example.com", "avatar-pass-1");
        AppDriver.waitUntil("the profile photo", () -> activity.findViewById(R.id.input_fields_list) != null
                && activity.findViewById(R.id.input_fields_list).findViewById(R.id.profile_image) != null);
        activity.findViewById(R.id.input_fields_list).findViewById(R.id.profile_image).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.waitUntil("the photo choices", () -> AppDriver.texts(choice.getWindow().getDecorView()).contains("Choose from gallery"));
        // Clicks the second choice (position 1) of the photo dialog's list.
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);

        // The gallery answers with the photo a person picks there.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker request must be ACTION_PICK; its intent is reused below as the key for the
        // simulated result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getFilesDir(), "photo.png");
        // A 40 by 30 solid red bitmap is written as a PNG to the app's files directory and
        // returned as a file Uri, standing in for the gallery's answer.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView fields = activity.findViewById(R.id.input_fields_list);
        // As in the profile edit, the list is scrolled to its end so the save button exists before
        // it is clicked.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        AppDriver.waitUntil("the end of the form", () -> activity.findViewById(R.id.btn_register) != null);
        activity.findViewById(R.id.btn_register).performClick();

        AppDriver.waitUntil("the update", () -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The member id and token come from the signed-in PuttiMember, so the profile fetched is
        // the one just updated.
        String profile = post("v1/member/profile?business_id=R-1001&member_id=" + PuttiMember.getInstance().getMemberID()
                + "&member_token=" + PuttiMember.getInstance().getMemberToken());
        // Takes the URL from the reply's "large" field; with spaces stripped by post the pattern
        // needs none.
        Matcher avatar = Pattern.compile("\"large\":\"([^\"]+)\"").matcher(profile);
        assertTrue(profile, avatar.find());
        HttpURLConnection served = (HttpURLConnection) new URL(avatar.group(1)).openConnection();
        assertEquals(200, served.getResponseCode());
        // The PNG that was sent comes back from the server as a JPEG.
        assertEquals("image/jpeg", served.getContentType());
    }

    /** The new password signs in and the old one no longer does; signing out drops the stored token. */
    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        // A fresh member is registered so changing its password affects no other test.
        registerMember("pat.kim@example.com", "first-pass-1");
        Activity activity = AppDriver.openTab("members").getActivity();
        signIn(activity, "pat.kim@example.com", "first-pass-1");
        openChangePassword(activity);
        changePassword(activity, "first-pass-1", "second-pass-2", "second-pass-2");
        AppDriver.waitUntil("the change", () -> "Password Changed.".equals(ShadowToast.getTextOfLatestToast()));
        // The wait ends when "Log out" shows and the new-password field is gone or hidden, meaning
        // the form closed after the change.
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Log out") && (activity.findViewById(R.id.txt_new_password) == null
                || !activity.findViewById(R.id.txt_new_password).isShown()));

        textView(activity.getWindow().getDecorView(), "Log out").performClick();
        AppDriver.waitUntil("the sign-in screen", () -> AppDriver.shows("Create account"));
        // Signing out clears the member token in memory and leaves the "Putti_Pref" preferences
        // empty.
        assertTrue(TextUtils.isEmpty(PuttiMember.getInstance().getMemberToken()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Putti_Pref", 0).getAll().isEmpty());

        signIn(activity, "pat.kim@example.com", "first-pass-1");
        AppDriver.waitUntil("the refusal", () -> AppDriver.shows("Wrong password"));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
        // The "Wrong password" dialog is dismissed so the next sign-in's screen is not covered by
        // it.
        AppDriver.dismissDialogs();
        signIn(activity, "pat.kim@example.com", "second-pass-2");
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Change Password"));
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());
    }

    /** The form's own checks (length, repeat) send nothing; a wrong current password is refused by the server. */
    @Test
    public void changePasswordRefusesShortMismatchedAndWrongPasswords() throws Exception {
        Activity activity = AppDriver.openTab("members").getActivity();
        signIn(activity, "jane@example.com", "password123");
        openChangePassword(activity);

        // "short" has 5 characters, which the form refuses with an error on the new-password
        // field.
        changePassword(activity, "password123", "short", "short");
        assertEquals("New password must longer than 8 characters", error(activity, R.id.txt_new_password));
        // The two new passwords differ only in their last digit, so only the repeat check fails.
        changePassword(activity, "password123", "new-pass-77", "new-pass-78");
        assertEquals("Confirm password doesn't match new password", error(activity, R.id.txt_repeat_new_password));
        // This one passes the form's checks, so it reaches the server, which refuses the wrong
        // current password with a toast.
        changePassword(activity, "password124", "new-pass-77", "new-pass-77");
        AppDriver.waitUntil("the refusal", () -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.txt_password).isShown());
        // The server still validates the original password, proving none of the three attempts
        // changed it.
        assertTrue(post("v1/member/validate?business_id=R-1001&member_email=jane@example.com&member_password=password123").contains("\"code\":200"));
    }

    @Test
    public void forgottenPasswordRequestsAResetEmail() throws Exception {
        Activity activity = AppDriver.openTab("members").getActivity();
        openForgotPassword(activity);
        ((EditText) activity.findViewById(R.id.email_text_field)).setText("jane@example.com");
        activity.findViewById(R.id.btn_reset_password).performClick();

        AppDriver.waitUntil("the confirmation", () -> dialogShows("A password reset email has been sent."));
    }

    /** A malformed e-mail is refused before any request; one the server does not know gets its message. */
    @Test
    public void forgottenPasswordRefusesMalformedAndUnknownEmails() throws Exception {
        Activity activity = AppDriver.openTab("members").getActivity();
        openForgotPassword(activity);
        ((EditText) activity.findViewById(R.id.email_text_field)).setText("jane.example.com");
        activity.findViewById(R.id.btn_reset_password).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.email_text_field)).setText("nobody@example.com");
        activity.findViewById(R.id.btn_reset_password).performClick();
        AppDriver.waitUntil("the refusal", () -> dialogShows("No member with this e-mail"));
        // The reset button stays shown, so the form is still open for another attempt after the
        // refusal.
        assertTrue(activity.findViewById(R.id.btn_reset_password).isShown());
    }

    /**
     * Waits for the sign-in screen's password field to be shown, fills the e-mail and password
     * fields and presses next.
     */
    private static void signIn(Activity activity, String email, String password) {
        AppDriver.waitUntil("the sign-in screen", () -> activity.findViewById(R.id.pswd_text_field) != null
                && activity.findViewById(R.id.pswd_text_field).isShown());
        ((EditText) activity.findViewById(R.id.email_text_field)).setText(email);
        ((EditText) activity.findViewById(R.id.pswd_text_field)).setText(password);
        activity.findViewById(R.id.new_btn_next).performClick();
    }

    /**
     * Waits for the profile's "Change Password" text, taps it, then waits until the
     * change-password form is shown.
     */
    static void openChangePassword(Activity activity) {
        AppDriver.waitUntil("the profile", () -> textView(activity.getWindow().getDecorView(), "Change Password") != null);
        // The row around the text takes the tap.
        View row = textView(activity.getWindow().getDecorView(), "Change Password");
        // Climbs from the text view to its nearest ancestor with a click listener, since the tap
        // is handled by the row, not the text.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.waitUntil("the change-password form", () -> activity.findViewById(R.id.txt_new_password) != null
                && activity.findViewById(R.id.txt_new_password).isShown());
    }

    /**
     * Fills the current, new and repeated passwords and submits; the change-password form must
     * already be open.
     */
    static void changePassword(Activity activity, String old, String password, String repeat) {
        ((EditText) activity.findViewById(R.id.txt_password)).setText(old);
        ((EditText) activity.findViewById(R.id.txt_new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.txt_repeat_new_password)).setText(repeat);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Waits for the sign-in screen's forgot-password button, taps it and waits for the reset form.
     */
    private static void openForgotPassword(Activity activity) {
        AppDriver.waitUntil("the sign-in screen", () -> activity.findViewById(R.id.forgot_password_btn) != null
                && activity.findViewById(R.id.forgot_password_btn).isShown());
        activity.findViewById(R.id.forgot_password_btn).performClick();
        AppDriver.waitUntil("the reset form", () -> activity.findViewById(R.id.btn_reset_password) != null
                && activity.findViewById(R.id.btn_reset_password).isShown());
    }

    /**
     * Reads the name shown in the left drawer; text_name is looked up in the app's own R class,
     * not the membership library's.
     */
    private static String drawerName(ContainerFragment container) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof NewLeftDrawerFragment && f.getView() != null) {
                return ((TextView) f.getView().findViewById(com.belvinor.R.id.text_name)).getText().toString();
            }
        }
        // Fails the test when the container holds no drawer fragment with a view.
        throw new AssertionError("no drawer");
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null", so the assertions compare against the
        // error text or that string.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    /**
     * Looks only at the most recent dialog, and only while it is still showing.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The profile's field with this hint, showing this value. */
    private static EditText field(Activity activity, String hint, String value) {
        // Waits for a field with both this hint and this value, then returns the shown field with
        // the hint, which is the same view at that point.
        AppDriver.waitUntil("the field " + hint, () -> find(activity.getWindow().getDecorView(), EditText.class,
                v -> hint.equals(String.valueOf(v.getHint())) && value.contentEquals(v.getText())) != null);
        return find(activity.getWindow().getDecorView(), EditText.class, v -> hint.equals(String.valueOf(v.getHint())));
    }

    private static TextView textView(View root, String text) {
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /**
     * Like AppDriver.find, but only views that are currently shown can match.
     */
    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> match) {
        return AppDriver.find(view, type, v -> v.isShown() && match.test(v));
    }

    /** A member of business 1001 registered with the server beforehand, as with the sample members. */
    private static void registerMember(String email, String password) throws Exception {
        // The request data is JSON built by concatenation and sent URL-encoded in the data
        // parameter; a reply with code 200 means the member was created.
        String data = "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"name\":\"Pat\",\"surname\":\"Kim\"}";
        assertTrue(post("v1/member/register?business_id=R-1001&data=" + URLEncoder.encode(data, "UTF-8")).contains("\"code\":200"));
    }

    /** What the server replacement answers to a POST to this /v1 path. */
    static String post(String path) throws Exception {
        // The path is appended to the test server's base URL and sent with the ApiKey header.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("ApiKey", "putti-membership");
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\\A" delimiter makes the whole reply one token, and every space is removed,
            // including any inside values, so callers compare without spaces.
            return s.useDelimiter("\\A").next().replace(" ", "");
        }
    }
}
