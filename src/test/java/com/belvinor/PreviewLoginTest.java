/*
 * ContainerInitActivity is started with an empty rid, which puts PreviewLoginFragment in its
 * fragment container. From there the tests sign in by email and password or tap a listed
 * business's icon. Success is read from the ContainerFragment's presenter, through its RID and the
 * titles of its theme's tabs. A wrong password must leave the login fragment in place with no
 * container. An offline server must give an error distinct from the refusal.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.PreviewLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The preview build (no business of its own): the owner signs in, or picks one of the listed
 * businesses, and the app opens that business.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewLoginTest {

    @Test
    public void ownerSignsInAndBusinessOpens() throws Exception {
        FragmentActivity activity = previewLogin();

        signIn(activity, "owner@harbourcafe.example", "owner-pass-1");
        // "Account expired" is the text the tests wait for once the business has opened.
        AppDriver.waitUntil("the business's account check", () -> AppDriver.shows("Account expired"));

        ContainerFragment container = AppDriver.container(activity);
        // The signed-in account opens business 1001, and its first tab is About Us.
        assertEquals("1001", container.getPresenter().getRID());
        assertEquals("About Us", container.getPresenter().getThemeInfo().getTabsList().get(0).getTitle());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        FragmentActivity activity = previewLogin();

        signIn(activity, "owner@harbourcafe.example", "owner-pass-2");
        AppDriver.waitUntil("the refusal", () -> AppDriver.shows("Login failed. Please check your email and password."));

        // No container and a login fragment still added together mean the refused sign-in opened
        // nothing.
        assertNull(AppDriver.container(activity));
        assertTrue(login(activity).isAdded());
    }

    /** An error answer of the server (it is unavailable) is not read as a refused password. */
    @Test
    public void unavailableServerIsNotAWrongPassword() throws Exception {
        FragmentActivity activity = previewLogin();
        // The list is awaited first, so going offline affects only the sign-in and not the list
        // load.
        AppDriver.waitUntil("the list of businesses", () -> AppDriver.shows("Quay Records"));

        AppDriver.server().setOffline(true);
        try {
            signIn(activity, "owner@harbourcafe.example", "owner-pass-1");
            // Either message ends the wait, so a wrongly shown refusal fails the clear assertion
            // below instead of timing out.
            AppDriver.waitUntil("the error", () -> AppDriver.shows("The server could not be reached. Please try again later.")
                    || AppDriver.shows("Login failed. Please check your email and password."));
        } finally {
            // The server is put back online even if the wait fails, so later tests can reach it.
            AppDriver.server().setOffline(false);
        }
        assertTrue(AppDriver.shows("The server could not be reached. Please try again later."));
        assertNull(AppDriver.container(activity));
    }

    /** The listed businesses open with a tap on their icon. */
    @Test
    public void listedBusinessOpensOnTap() throws Exception {
        FragmentActivity activity = previewLogin();
        AppDriver.waitUntil("the list of businesses", () -> AppDriver.shows("Quay Records"));

        // Each icon is tagged with its business's RID, and 1002 is the RID asserted below.
        View icon = activity.getWindow().getDecorView().findViewWithTag("1002");
        icon.performClick();
        // Any dialog being shown counts as the account check having begun.
        AppDriver.waitUntil("the business's account check", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());

        ContainerFragment container = AppDriver.container(activity);
        assertEquals("1002", container.getPresenter().getRID());
        assertEquals("Gig Calendar", container.getPresenter().getThemeInfo().getTabsList().get(1).getTitle());
    }

    /** The launcher started without a business of its own shows the sign-in screen. */
    private static FragmentActivity previewLogin() {
        // An empty "rid" extra is what makes the launcher show the sign-in screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", "");
        FragmentActivity activity = (FragmentActivity) AppDriver.start(ContainerInitActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast in login fails at once if another kind of fragment fills the container.
        login(activity);
        return activity;
    }

    private static PreviewLoginFragment login(FragmentActivity activity) {
        return (PreviewLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void signIn(FragmentActivity activity, String email, String password) {
        View screen = login(activity).getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // The click is followed by idling the main looper, so the sign-in request it queues has
        // started before the caller waits.
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
