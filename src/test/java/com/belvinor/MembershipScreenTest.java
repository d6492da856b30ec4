package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.MembershipActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The membership library's own sign-in screen, as a caller uses it: initMembership, then
 * getMemberView's intent (MembershipActivity), which ends with MEMBERSHIP_SUCCESS once signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipScreenTest {
    @Test
    public void signInFinishesTheScreenWithSuccess() throws Exception {
        AppDriver.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Integer> theme = new HashMap<>();
        theme.put("header_bg", 0xff20304a);
        theme.put("header_font", 0xffffffff);
        PuttiMember.initMembership(caller, "1001", theme, R.drawable.login_logo, true, caller);
        Intent intent = PuttiMember.getMemberView(caller, "1001", theme, false, true);
        Activity screen = AppDriver.start(MembershipActivity.class, intent);

        MembershipTest.signIn(screen, "jane@example.com", "password124");
        AppDriver.waitUntil("the refusal", () -> AppDriver.shows("Wrong password"));
        assertFalse(screen.isFinishing());
        AppDriver.dismissDialogs();

        MembershipTest.signIn(screen, "jane@example.com", "password123");
        AppDriver.waitUntil("the screen to finish", screen::isFinishing);
        assertEquals(MembershipActivity.MEMBERSHIP_SUCCESS, shadowOf(screen).getResultCode());
        assertTrue(PuttiMember.getInstance().isMemberLoggedIn());
    }
}
