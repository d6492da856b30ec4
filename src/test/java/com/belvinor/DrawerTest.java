/*
 * Tests the left drawer of ContainerFragment once behindAccountCheck has brought the app past its
 * account check. behindAccountCheck either starts the app with its theme or starts
 * ContainerInitActivity for a given business id, then dismisses the dialogs and resumes the
 * container with its theme. drawer and bottom find the drawer and the screen it opens by id in the
 * container's child fragment manager. Rows are read and tapped by building their views from the
 * list adapter, and the footer controls are pressed with raw touch events because they respond to
 * their touch listeners.
 */
package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.ContainerInitActivity;
import com.belvinor.improved.ui.fragment.DummyFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.fragment.NewLinksFragment;
import com.belvinor.model.Tab;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The navigation drawer: its rows are the theme's tabs and a tap on a row opens that tab's screen;
 * a theme without forms shows the share-app and powered-by footer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void rowsShowTabsAndTapOpensScreen() throws Exception {
        // Passing null starts the app's own business, whose tab list the assertions compare
        // against.
        ContainerFragment container = behindAccountCheck(null);
        ListView rows = drawer(container).getListView();
        List<Tab> tabs = container.getPresenter().getThemeInfo().getTabsList();
        // row 0 is the profile header
        assertEquals(tabs.size() + 1, rows.getAdapter().getCount());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(tabs.get(i).getTitle(), rowText(rows, i + 1));
        }

        // tapRow searches by title rather than position, so the check does not depend on where
        // Links sits in the tab order.
        tapRow(rows, "Links");
        AppDriver.waitUntil("the links", () -> AppDriver.shows("Our website"));
        assertTrue(bottom(container) instanceof NewLinksFragment);
        // The drawer records the tapped row as its selected tab, and that tab's type is Links.
        assertEquals("Links", drawer(container).getSelectedTab().getType());
    }

    /** A tab of a type the parser keeps but no screen maps (a variant of "Event") opens a placeholder with its title. */
    @Test
    public void unknownTabTypeOpensPlaceholder() throws Exception {
        // Business 1002's theme holds the Gig Calendar tab, and its placeholder must show that
        // title.
        ContainerFragment container = behindAccountCheck("1002");
        tapRow(drawer(container).getListView(), "Gig Calendar");

        assertTrue(bottom(container) instanceof DummyFragment);
        assertTrue(AppDriver.texts(bottom(container).getView()).contains("Gig Calendar"));
    }

    @Test
    public void shareAppByEmailCarriesStoreLink() throws Exception {
        ContainerFragment container = behindAccountCheck("1002");
        // The share button is pressed with touch events because it acts on its touch listener.
        touch(drawer(container).getView().findViewById(R.id.btn_app_share));

        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(share);
        // Email is the share dialog's first item, so clicking item 0 chooses it.
        assertEquals("Email", shadow.getItems()[0].toString());
        shadow.clickOnItem(0);
        // Idling the main looper runs any work the click queued before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The email goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(container.getActivity()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("https://play.google.com/store/apps/details?id=com.belvinor"));
    }

    @Test
    public void poweredByOpensVendorSite() throws Exception {
        ContainerFragment container = behindAccountCheck("1002");
        View footer = drawer(container).getView();
        // For business 1002 the drawer's footer shows the powered-by text.
        assertTrue(footer.findViewById(R.id.powered_by_txt).getVisibility() == View.VISIBLE);

        // The touch goes to center_container, the footer area that opens the linked site.
        touch(footer.findViewById(R.id.center_container));

        Intent view = shadowOf(container.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.vendor.example", view.getDataString());
    }

    /** Starts the app for the business (null: the app's own), then goes on behind the account check. */
    private static ContainerFragment behindAccountCheck(String rid) throws Exception {
        ContainerFragment container;
        if (rid == null) {
            container = AppDriver.startWithTheme();
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerInitActivity.class).putExtra("rid", rid);
            FragmentActivity activity = (FragmentActivity) AppDriver.start(ContainerInitActivity.class, intent);
            container = AppDriver.container(activity);
            // For a given business the app raises its account check dialog. Waiting until it shows
            // makes sure dismissDialogs has something to close.
            AppDriver.waitUntil("the account check", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
        }
        AppDriver.dismissDialogs();
        // Once the dialogs are gone, the container is resumed with the theme its presenter loaded,
        // and the drawer's rows come from that theme.
        container.resumeWithTheme(container.getPresenter().getThemeInfo());
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static NewLeftDrawerFragment drawer(ContainerFragment container) {
        return (NewLeftDrawerFragment) container.getChildFragmentManager().findFragmentById(R.id.left_drawer);
    }

    private static Fragment bottom(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentById(R.id.bottom_fragment_container);
    }

    private static void tapRow(ListView rows, String title) {
        // The loop starts at 1 to skip the profile header, which has no category title.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(rowText(rows, i))) {
                // The row view is built from the adapter, and its position is passed as both the
                // position and the id.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no row matches, the error lists every row title separated by | to show what the
        // drawer held.
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < rows.getAdapter().getCount(); i++) b.append(rowText(rows, i)).append('|');
        throw new AssertionError("no drawer row " + title + " in " + b);
    }

    /** The title a drawer row shows. */
    private static String rowText(ListView rows, int position) {
        // Building the row with no convert view avoids depending on which rows the ListView has
        // laid out.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.category_name)).getText().toString();
    }

    /** A finger down and up on the view, as its touch listener expects. */
    private static void touch(View view) {
        // Both events share the down time; the up event comes 50 ms later at the same point (1, 1)
        // inside the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
