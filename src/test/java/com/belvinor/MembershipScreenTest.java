/*
 * Drives the membership library's sign-in screen the way an outside caller starts it:
 * initMembership, then the intent from getMemberView, started as MembershipActivity. Depending on
 * the membership-tab extra, a successful sign-in either finishes the screen with
 * MEMBERSHIP_SUCCESS or keeps it open on the profile. A further test runs the screen through a
 * stop and restart and checks that its fragment back stack still has one entry. Sign-in steps are
 * borrowed from MembershipTest.signIn.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.MembershipActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The membership library's own sign-in screen, as a caller uses it: initMembership, then
 * getMemberView's intent (MembershipActivity), which ends with MEMBERSHIP_SUCCESS once signed in, or
 * with the membership tab's extra shows the member's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipScreenTest {
    @Test
    public void signInFinishesTheScreenWithSuccess() throws Exception {
        Activity screen = open(false);

        // "password124" is one digit off the sample member's password, so the server refuses it
        // and the screen must stay open.
        MembershipTest.signIn(screen, "jane@example.com", "password124");
        AppDriver.waitUntil("the refusal", () -> AppDriver.shows("Wrong password"));
        assertFalse(screen.isFinishing());
        AppDriver.dismissDialogs();

        MembershipTest.signIn(screen, "jane@example.com", "password123");
        AppDriver.waitUntil("the screen to finish", screen::isFinishing);
        // The result code the caller receives is read from the finished screen's shadow.
        assertEquals(MembershipActivity.MEMBERSHIP_SUCCESS, shadowOf(screen).getResultCode());
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());
    }

    @Test
    public void signInFromTheMembershipTabShowsTheProfile() throws Exception {
        Activity screen = open(true);
        MembershipTest.signIn(screen, "jane@example.com", "password123");
        // With the tab's extra set, the screen switches to the profile instead of finishing.
        AppDriver.waitUntil("the profile", () -> AppDriver.shows("Change Password") && AppDriver.shows("Jane"));
        assertFalse(screen.isFinishing());
    }

    /** Leaving the screen and coming back keeps one sign-in flow, so back still offers to leave it. */
    @Test
    public void comingBackToTheScreenKeepsOneFlow() throws Exception {
        // The test server is set up first, as open does, before the library is initialised.
        AppDriver.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Integer> theme = new HashMap<>();
        PuttiMember.initMembership(caller, "1001", theme, R.drawable.login_logo, true, caller);
        Intent intent = PuttiMember.getMemberView(caller, "1001", theme, false, true);
        ActivityController<MembershipActivity> screen = Robolectric.buildActivity(MembershipActivity.class, intent).setup();
        try {
            // Takes the screen through a full stop and return, which recreates no activity but
            // replays its lifecycle callbacks.
            screen.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // One back-stack entry after returning means the sign-in flow was not pushed a second
            // time.
            assertEquals(1, screen.get().getSupportFragmentManager().getBackStackEntryCount());
            // With one entry, back does not pop a fragment but asks whether to leave, which the
            // dialog check below confirms.
            screen.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert != null && alert.isShowing()
                    && AppDriver.texts(alert.getWindow().getDecorView()).toString().contains("Do you want to exit"));
        } finally {
            // Runs even when an assertion fails, so the screen is always destroyed at the end of
            // the test.
            screen.pause().stop().destroy();
        }
    }

    /** The caller's steps: initMembership, then getMemberView's intent, with the tab's extra or not. */
    private static Activity open(boolean fromMembershipTab) {
        AppDriver.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Integer> theme = new HashMap<>();
        // Two header colours are passed in the theme map handed to both initMembership and
        // getMemberView.
        theme.put("header_bg", 0xff20304a);
        theme.put("header_font", 0xffffffff);
        PuttiMember.initMembership(caller, "1001", theme, R.drawable.login_logo, true, caller);
        Intent intent = PuttiMember.getMemberView(caller, "1001", theme, false, true);
        // The extra decides whether a successful sign-in finishes the screen or shows the profile.
        intent.putExtra(PuttiMember.KEY_IS_FROM_MEMBERSHIP_TAB, fromMembershipTab);
        return AppDriver.start(MembershipActivity.class, intent);
    }
}
