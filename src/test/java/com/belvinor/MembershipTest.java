/*
 * Tests the membership screens inside the app's "members" tab and the forced sign-in at start-up.
 * Each test fills fields found by id or hint, presses the buttons, waits for the resulting screen,
 * toast or dialog, and checks PuttiMember's sign-in state and, through MembershipProfileTest.post,
 * what the server recorded. signIn here is also used by MembershipScreenTest, and the
 * password-change helpers come from MembershipProfileTest. Views are searched only among those
 * currently shown.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinix.membership.PuttiMember;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.presenter.ContainerPresenter;
import com.belvinor.model.ThemeInfo;
import com.putti.puttimembership.R;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Membership ("members" tab and force login): sign in, sign out, sign up, against the server
 * replacement's /v1/member/* endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    @Test
    public void signInShowsTheMemberThenSignOutReturnsToSignIn() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        signIn(activity, "jane@example.com", "password123");

        // "Change Password" appears only on the profile, so it marks a finished sign-in.
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Change Password"));
        assertTrue(AppDriver.shows("jane@example.com"));
        assertTrue(AppDriver.shows("Doe"));
        AppDriver.waitUntil("the member's name in the drawer", () -> "Jane Doe".equals(drawerName(container).getText().toString()));
        // The drawer's name sits in a parent view that is visible only while a member is signed
        // in.
        assertTrue(((View) drawerName(container).getParent()).getVisibility() == View.VISIBLE);

        // The profile's toolbar action "Log out"
        textView(activity.getWindow().getDecorView(), "Log out").performClick();

        AppDriver.waitUntil("the sign-in screen", () -> AppDriver.shows("Create account"));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
        // After sign-out the drawer hides that parent again, which happens asynchronously, hence
        // the wait.
        AppDriver.waitUntil("the drawer without a member", () -> ((View) drawerName(container).getParent()).getVisibility() != View.VISIBLE);
    }

    @Test
    public void signUpRegistersTheNewMemberWithTheServer() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        AppDriver.waitUntil("the sign-in screen", () -> AppDriver.shows("Create account"));
        activity.findViewById(R.id.new_btn_create_acc).performClick();
        // The wait ends once "Create account" is gone, meaning the create-account screen replaced
        // the sign-in screen.
        AppDriver.waitUntil("the create-account screen", () -> !AppDriver.shows("Create account"));
        ((EditText) activity.findViewById(R.id.email_text_field)).setText("nina.park@example.com");
        activity.findViewById(R.id.new_btn_next).performClick();

        // The registration fields the server sent for this business
        AppDriver.waitUntil("the registration fields", () -> byHint(activity, "Surname*") != null);
        // The e-mail typed on the previous screen is carried onto the registration form.
        assertTrue(AppDriver.shows("nina.park@example.com"));
        fillRegistration(activity, "secret-pass-9", "Nina", "Park", true);
        activity.findViewById(R.id.btn_register).performClick();

        AppDriver.waitUntil("the new member's profile", () -> AppDriver.shows("Change Password"));
        assertEquals("Sign up successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());
        // The server itself is asked, so the check does not rely on the app's own state.
        assertTrue(memberCheck("nina.park@example.com").contains("\"member_exists\":true"));
    }

    /** Signing in and changing the password send the passwords in the request body, never in its URL. */
    @Test
    public void signInAndPasswordChangeKeepPasswordsOutOfUrls() throws Exception {
        // The count of requests made so far, so only URLs sent by this test are checked below.
        int before = AppDriver.server().requestUrls().size();
        Activity activity = AppDriver.openTab("members").getActivity();
        signIn(activity, "jane@example.com", "password123");
        MembershipProfileTest.openChangePassword(activity);
        // The new password equals the current one, so the sample member's password is unchanged
        // afterwards.
        MembershipProfileTest.changePassword(activity, "password123", "password123", "password123");
        AppDriver.waitUntil("the change", () -> "Password Changed.".equals(ShadowToast.getTextOfLatestToast()));

        List<String> urls = AppDriver.server().requestUrls();
        for (String url : urls.subList(before, urls.size())) {
            // The URL is the assertion's message, so a failure shows which request carried the
            // password.
            assertFalse(url, url.contains("password123"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        signIn(container.getActivity(), "jane@example.com", "password124");

        AppDriver.waitUntil("the refusal", () -> AppDriver.shows("Wrong password"));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
        assertTrue(AppDriver.shows("Create account"));
    }

    /** Checks made before any sign-in request: a short password, and an e-mail the server does not know. */
    @Test
    public void shortPasswordAndUnknownEmailAreHandledBeforeSigningIn() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        // "short" has 5 characters and is refused with a toast before any sign-in request.
        signIn(activity, "jane@example.com", "short");
        AppDriver.waitUntil("the short password toast", () -> "Password too short".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());

        signIn(activity, "nobody@example.com", "password123");
        // An unknown address leads to an offer to sign up instead of a password error.
        AppDriver.waitUntil("the sign-up offer", () -> AppDriver.shows("Email not found. Do you want to sign up?"));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
    }

    /** Sign-up needs the terms accepted; without them nothing is sent and no member is made. */
    @Test
    public void signUpWithoutAcceptingTheTermsIsRefused() throws Exception {
        ContainerFragment container = AppDriver.openTab("members");
        Activity activity = container.getActivity();
        AppDriver.waitUntil("the sign-in screen", () -> AppDriver.shows("Create account"));
        activity.findViewById(R.id.new_btn_create_acc).performClick();
        AppDriver.waitUntil("the create-account screen", () -> !AppDriver.shows("Create account"));
        ((EditText) activity.findViewById(R.id.email_text_field)).setText("terms.skipper@example.com");
        activity.findViewById(R.id.new_btn_next).performClick();
        AppDriver.waitUntil("the registration fields", () -> byHint(activity, "Surname*") != null);
        // Every required field is filled, and only the terms box is left unticked.
        fillRegistration(activity, "secret-pass-9", "Terry", "Skipper", false);
        activity.findViewById(R.id.btn_register).performClick();

        AppDriver.waitUntil("the terms alert", () -> AppDriver.shows("Please accept our Terms and Conditions"));
        assertFalse(PuttiMember.getInstance().isMemberLoggedIn());
        // The server reports no member for the address, proving the registration was never sent.
        assertTrue(memberCheck("terms.skipper@example.com").contains("\"member_exists\":false"));
    }

    /**
     * A business whose theme forces login (sample business 1003) shows the sign-in screen before
     * any tab; signing in then opens the first tab. The account check before it never passes with
     * the server replacement, so the test goes on behind it with the presenter's own next step.
     */
    @Test
    public void forceLoginShowsSignInFirstThenTheApp() throws Exception {
        // The rid extra selects sample business 1003, whose theme forces login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", "1003");
        FragmentActivity activity = (FragmentActivity) AppDriver.start(ContainerInitActivity.class, intent);
        ContainerFragment container = AppDriver.container(activity);
        AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ThemeInfo theme = container.getPresenter().getThemeInfo();
        assertTrue(theme.getForceLogin());
        AppDriver.dismissDialogs();
        // checkAndProcessForMembership is private, so it is found by name and opened by
        // reflection; a renamed method makes getDeclaredMethod throw and the test fail.
        Method membershipCheck = ContainerPresenter.class.getDeclaredMethod("checkAndProcessForMembership", ThemeInfo.class);
        membershipCheck.setAccessible(true);
        // The dialog from the account check was dismissed above, and this call runs the
        // presenter's membership step directly with the loaded theme.
        membershipCheck.invoke(container.getPresenter(), theme);

        AppDriver.waitUntil("the sign-in screen", () -> AppDriver.shows("Create account"));
        // No tab is shown while the forced sign-in screen is up.
        assertFalse(AppDriver.shows("About Us"));
        signIn(activity, "jane@example.com", "password123");

        // After sign-in the first tab's screen, NewAboutUsFragment, must be at the bottom of the
        // container.
        AppDriver.waitUntil("the first tab", () -> AppDriver.shows("About Us")
                && bottomFragment(container) instanceof NewAboutUsFragment);
        assertFalse(AppDriver.shows("Create account"));
    }

    /**
     * Waits until the sign-in screen's password field is shown, then types the e-mail and password
     * and presses next; MembershipScreenTest uses it too.
     */
    static void signIn(Activity activity, String email, String password) {
        AppDriver.waitUntil("the sign-in screen", () -> activity.findViewById(R.id.pswd_text_field) != null
                && activity.findViewById(R.id.pswd_text_field).isShown());
        ((EditText) activity.findViewById(R.id.email_text_field)).setText(email);
        ((EditText) activity.findViewById(R.id.pswd_text_field)).setText(password);
        activity.findViewById(R.id.new_btn_next).performClick();
    }

    /** Types the required fields, scrolls to the form's end and sets the terms box. */
    private static void fillRegistration(Activity activity, String password, String name, String surname, boolean acceptTerms) {
        byHint(activity, "Password*").setText(password);
        byHint(activity, "Name*").setText(name);
        byHint(activity, "Surname*").setText(surname);
        RecyclerView fields = activity.findViewById(R.id.input_fields_list);
        // The list is scrolled to its last row so the terms box, bound only near the screen,
        // exists before it is set.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        AppDriver.waitUntil("the end of the form", () -> activity.findViewById(R.id.accept_check_box) != null);
        ((CheckBox) activity.findViewById(R.id.accept_check_box)).setChecked(acceptTerms);
    }

    private static TextView drawerName(ContainerFragment container) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof NewLeftDrawerFragment && f.getView() != null) {
                return (TextView) f.getView().findViewById(com.belvinor.R.id.text_name);
            }
        }
        throw new AssertionError("no drawer");
    }

    /**
     * Found by the tag "bottomContainerFragment", where LinkTest looks up the same screen by
     * container id.
     */
    private static Fragment bottomFragment(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentByTag("bottomContainerFragment");
    }

    private static EditText byHint(Activity activity, String hint) {
        // String.valueOf turns a missing hint into "null", so fields without a hint never match a
        // real hint.
        return find(activity.getWindow().getDecorView(), EditText.class, v -> hint.equals(String.valueOf(v.getHint())));
    }

    private static TextView textView(View root, String text) {
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> match) {
        return AppDriver.find(view, type, v -> v.isShown() && match.test(v));
    }

    /** What the server replacement answers to /v1/member/check for this e-mail. */
    private static String memberCheck(String email) throws Exception {
        // The e-mail is appended without URL encoding, which the addresses used here do not need.
        return MembershipProfileTest.post("v1/member/check?business_id=R-1001&member_email=" + email);
    }
}
