package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belvinor.improved.ui.fragment.ContainerFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Loyalty card tab: collecting stamps with the branch's passcode, a wrong passcode, a full card. */
@RunWith(RobolectricTestRunner.class)
public class StampsTest {

    private static final String PASSCODE = "2468";
    private static final int STAMPS_TAB = 7;

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ContainerFragment container;
    private View screen;

    /** A device decodes the app's sounds; Robolectric's player needs to be told each one's length. */
    @Before
    public void soundsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Get Stamp, Enter Passcode, type the branch's passcode: the card shows one more stamp. */
    @Test
    public void collectStamp() throws Exception {
        openCard();
        int before = stamps();

        enterPasscode(PASSCODE);
        AppDriver.waitUntil("the stamp", () -> Taps.text(screen, "Enter passcode") == null && stamps() != before);

        assertEquals(before + 1, stamps());
        assertNotNull(Taps.text(screen, "Get Stamp"));
    }

    /** The keyboard, opened again while the passcode is checked, closes with the passcode screen. */
    @Test
    public void keyboardClosesWhenThePasscodeIsAccepted() throws Exception {
        openCard();
        int before = stamps();

        enterPasscode(PASSCODE);
        EditText entry = (EditText) Taps.find(screen, v -> v.getId() == R.id.editText1);
        InputMethodManager keyboard = (InputMethodManager) entry.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(entry, 0);
        AppDriver.waitUntil("the stamp", () -> Taps.text(screen, "Enter passcode") == null && stamps() != before);

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /** A wrong passcode is refused: the app says so, clears the entry and the card keeps its stamps. */
    @Test
    public void wrongPasscodeIsRefused() throws Exception {
        openCard();
        int before = stamps();

        enterPasscode("1111");
        AppDriver.waitUntil("the refusal", () -> "Incorrect passcode.".equals(ShadowToast.getTextOfLatestToast()));

        EditText entry = (EditText) Taps.find(screen, v -> v.getId() == R.id.editText1);
        assertEquals("", entry.getText().toString());
        container.setSelectedDrawerTab(STAMPS_TAB);
        AppDriver.waitUntil("the card again", () -> Taps.text(screen, "Get Stamp") != null);
        assertEquals(before, stamps());
    }

    /** The stamp that fills the card earns the offer with the redeem sound; Start Over begins a new card, as the server does. */
    @Test
    public void fullCardRedeemsAndResets() throws Exception {
        openCard();
        for (int i = 0; i < 8 && !AppDriver.shows("Congratulations!"); i++) {
            int before = stamps();
            enterPasscode(PASSCODE);
            AppDriver.waitUntil("the stamp", () -> Taps.text(screen, "Enter passcode") == null
                    && (stamps() != before || AppDriver.shows("Congratulations!")));
        }
        assertTrue(AppDriver.shows("Congratulations!"));
        assertTrue(AppDriver.shows("Your 8th coffee is on us"));
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.stamp_redeem, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

        Taps.tapText(screen, "Start Over");
        assertNotNull(Taps.text(screen, "Get Stamp"));
        assertEquals(0, stamps());

        container.setSelectedDrawerTab(STAMPS_TAB);
        AppDriver.waitUntil("the card again", () -> Taps.text(screen, "Get Stamp") != null);
        assertEquals(0, stamps());
        assertNull(Taps.text(screen, "Congratulations!"));
    }

    private void openCard() throws Exception {
        container = AppDriver.openTab("Stamps");
        screen = container.getActivity().getWindow().getDecorView();
        AppDriver.waitUntil("the stamp card", () -> Taps.text(screen, "Get Stamp") != null);
    }

    /** Get Stamp opens the scanner; its Enter Passcode button opens the four-digit entry, typed a digit at a time. */
    private void enterPasscode(String code) {
        Taps.tapText(screen, "Get Stamp");
        Taps.tapText(screen, "Enter Passcode");
        EditText entry = (EditText) Taps.find(screen, v -> v.getId() == R.id.editText1);
        for (char digit : code.toCharArray()) {
            entry.append(String.valueOf(digit));
        }
    }

    /** The checkmarks drawn on the shown stamp card (the frame's first child is the card image). */
    private int stamps() {
        ViewGroup card = (ViewGroup) Taps.find(screen, v -> v.getId() == R.id.stampcard_frame);
        return card == null ? 0 : card.getChildCount() - 1;
    }
}
