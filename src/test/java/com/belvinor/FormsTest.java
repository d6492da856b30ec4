package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.PFClient;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewLeftDrawerFragment;
import com.belvinor.improved.ui.fragment.SettingsFragment;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsListFragment;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsPendingListFragment;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsSubmissionFragment;
import com.belvinor.model.Tab;
import com.octo.android.robospice.SpiceManager;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Forms ("forms" tabs, the forms SDK reached through PFClient, and the drawer's forms footer)
 * against the server replacement's forms site 1.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * A sign-in makes the app prepare the forms again (PFFormsProvider), and its answers come back
     * to the main thread: let that work end before the next test's process starts, so none of it
     * runs there. The forms screens keep their own request threads, so AppDriver.letFormsRequestsEnd,
     * which waits for all of them, does not fit here.
     */
    @After
    public void formsPreparationEnds() throws Exception {
        Field instance = PFFormsProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field requests = PFFormsProvider.class.getDeclaredField("pfSpiceManager");
        requests.setAccessible(true);
        AppDriver.waitUntilQuietForASecond("the forms preparation to end", () -> {
            try {
                Object provider = instance.get(null);
                return provider != null && ((SpiceManager) requests.get(provider)).isStarted();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void formsTabListsThePublicForms() throws Exception {
        AppDriver.openTab("forms");

        AppDriver.waitUntil("the forms list", () -> AppDriver.shows("Customer feedback") && AppDriver.shows("Event registration"));
        assertTrue(AppDriver.shows("Forms"));
        // Staff-only form: not listed without a member
        assertFalse(AppDriver.shows("Fridge temperature log"));
    }

    /**
     * A member who signed in on this device leaves its forms kept there, the staff-only one too.
     * Signed out and offline (online, the server lists only the public forms to a signed-out user),
     * the forms list rebuilt from its saved state (a turn of the device) still lists only those.
     */
    @Test
    public void formsListRebuiltOfflineStillHidesTheKeptStaffForm() throws Exception {
        ContainerFragment member = AppDriver.openTab("forms");
        signIn(member);
        formsPreparationEnds();
        // Log Out in the settings, which closes the app
        tap(member.getActivity().findViewById(R.id.btn_setting));
        AppDriver.waitUntil("the settings screen", () -> member.getActivity().findViewById(R.id.btn_logout) != null);
        tap(member.getActivity().findViewById(R.id.btn_logout));

        AppDriver.server().setOffline(true);
        try {
            // The app started again while the server cannot be reached
            ContainerFragment container = AppDriver.openTab("forms");
            AppDriver.waitUntil("the kept forms", () -> AppDriver.shows("Customer feedback"));
            assertFalse(AppDriver.shows("Fridge temperature log"));
            Fragment rebuilt = AppDriver.rebuildFromSavedState(bottomFragment(container), new ALCFormsListFragment());

            AppDriver.waitUntil("the rebuilt forms list", () -> AppDriver.texts(rebuilt.getView()).contains("Customer feedback"));
            assertFalse(AppDriver.shows("Fridge temperature log"));
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    /**
     * A member signs in from the drawer's submissions button, fills in the form of the
     * "Feedback" tab (form 11) and finds the submission in the submissions list from the server.
     */
    @Test
    public void memberSubmitsTheFormTabAndFindsItInSubmissions() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        Activity activity = container.getActivity();
        signIn(container);

        ShadowActivity.IntentForResult conduct = openFormTab(container, "11");
        assertEquals(2015, conduct.requestCode);
        Activity modal = startModal(conduct);
        finishForm(modal, "1", "{\"101\":\"Jane\",\"102\":\"Great\",\"103\":\"The flat white was perfect\"}", 100);
        AppDriver.waitUntil("the submission", () -> modal.isFinishing());
        assertEquals("Submitted successfully to submissions", ShadowToast.getTextOfLatestToast());
        // The modal's result goes back to the launcher, which hands it to the container.
        shadowOf(activity).receiveResult(conduct.intent, shadowOf(modal).getResultCode(), shadowOf(modal).getResultIntent());

        tap(activity.findViewById(R.id.btn_submission));
        View screen = activity.getWindow().getDecorView();
        AppDriver.waitUntil("the submission in the list", () -> AppDriver.texts(screen).contains("Customer feedback")
                && AppDriver.texts(screen).contains("1 Submission"));
        assertTrue(answersOnServer("11", "103").contains("The flat white was perfect"));
    }

    /**
     * A member opens a form from a row of the forms tab's list (the list starts the form screen
     * itself) and, once it is submitted, is back on the forms list with the answer on the site.
     */
    @Test
    public void memberSubmitsAFormFromTheFormsList() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        Activity activity = container.getActivity();
        signIn(container);
        // Back to the forms tab's list
        AppDriver.selectTab(container, "forms");
        View screen = activity.getWindow().getDecorView();
        AppDriver.waitUntil("the forms list", () -> bottomFragment(container) instanceof ALCFormsListFragment
                && AppDriver.texts(screen).contains("Customer feedback"));
        clickText(screen, "Customer feedback");

        ShadowActivity.IntentForResult conduct = shadowOf(activity).getNextStartedActivityForResult();
        Activity modal = startModal(conduct);
        finishForm(modal, "1", "{\"101\":\"Kim\",\"102\":\"Good\",\"103\":\"Picked from the list\"}", 100);
        AppDriver.waitUntil("the submission", () -> modal.isFinishing());
        shadowOf(activity).receiveResult(conduct.intent, shadowOf(modal).getResultCode(), shadowOf(modal).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bottomFragment(container) instanceof ALCFormsListFragment);
        assertTrue(answersOnServer("11", "103").contains("Picked from the list"));
    }

    /** A form finished without its required answer is kept on the device as pending, not sent. */
    @Test
    public void incompleteFormIsKeptAsPendingAndNotSent() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        Activity activity = container.getActivity();
        ShadowActivity.IntentForResult conduct = openFormTab(container, "11");
        Activity modal = startModal(conduct);
        finishForm(modal, "0", "{\"101\":\"Sam\",\"102\":\"\",\"103\":\"Left before answering\"}", 50);

        AppDriver.waitUntil("the modal to close", () -> modal.isFinishing());
        assertEquals("Form incomplete, saving to pending forms", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.btn_pending));
        View screen = activity.getWindow().getDecorView();
        AppDriver.waitUntil("the pending list", () -> bottomFragment(container) instanceof ALCFormsPendingListFragment
                && AppDriver.texts(screen).contains("Customer feedback"));
        assertFalse(AppDriver.texts(screen).contains("There are no pending submissions."));
        assertFalse(answersOnServer("11", "103").contains("Left before answering"));
    }

    /** Two forms kept as pending go to the server with the pending list's "Submit All". */
    @Test
    public void pendingFormsAreSentWithSubmitAll() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        Activity activity = container.getActivity();
        for (String comment : new String[] {"Came back for the cake", "Asked for oat milk"}) {
            Activity modal = startModal(openFormTab(container, "11"));
            finishForm(modal, "0", "{\"101\":\"Lee\",\"102\":\"\",\"103\":\"" + comment + "\"}", 50);
            AppDriver.waitUntil("the modal to close", () -> modal.isFinishing());
            // A conduct's id holds the second it started: the next one starts a while later.
            Thread.sleep(1100);
        }
        tap(activity.findViewById(R.id.btn_pending));
        View screen = activity.getWindow().getDecorView();
        AppDriver.waitUntil("the pending list", () -> AppDriver.texts(screen).contains("Submit All"));

        clickText(screen, "Submit All");
        AppDriver.waitUntil("the pending forms sent", () -> AppDriver.texts(screen).contains("There are no pending submissions."));
        String answers = answersOnServer("11", "103");
        assertTrue(answers, answers.contains("Came back for the cake") && answers.contains("Asked for oat milk"));
    }

    /**
     * The form's screen rebuilt from its saved state (the device turned) shows the title its page
     * then reports, and its form is still the one to fill in: finishing it submits it.
     */
    @Test
    public void formScreenRebuiltAfterATurnShowsThePageTitleAndFinishesItsForm() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        ActivityController<ModalActivity> modal = Robolectric.buildActivity(ModalActivity.class, openFormTab(container, "11").intent).setup();
        modal.recreate();

        WebView web = webView(modal.get().getWindow().getDecorView());
        AppDriver.waitUntil("the conduct page", () -> web.getUrl() != null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Customer feedback");
        assertEquals("Customer feedback", ((TextView) modal.get().findViewById(R.id.toolbar_title)).getText().toString());

        finishForm(modal.get(), "1", "{\"101\":\"Ray\",\"102\":\"Good\",\"103\":\"Turned the phone\"}", 100);
        AppDriver.waitUntil("the submission", () -> modal.get().isFinishing());
        assertEquals("Submitted successfully to submissions", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A kept form that has expired, in the forms listing page (a page's link to the form-listing
     * content) without a connection: a user who pulls the listing to refresh it and leaves it at
     * once stops its form checks, which else went on to the gone listing (and failed there).
     */
    @Test
    public void formsListingPageLeftOfflineStopsItsFormChecks() throws Exception {
        String forms = new String(Files.readAllBytes(Paths.get("stubs/server/data/forms/1/forms.json")), StandardCharsets.UTF_8);
        AppDriver.server().publish("forms/1/forms.json", forms.replaceFirst("\"formExpiry\": 0", "\"formExpiry\": 1"));
        try {
            AppDriver.openTab("forms");
            PFFileService files = PFClient.sharedClient().getAppComponent().fileService();
            AppDriver.waitUntil("the expired form kept", () -> files.getFormDescriptionFromIndex("11") != null
                    && files.getFormQuestionData("11", null) != null);
            Context app = RuntimeEnvironment.getApplication();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            PFLinkData link = new PFLinkData();
            link.url = "forms_list.html";
            link.strContentType = "form-listing";
            ActivityController<ModalActivity> modal = Robolectric.buildActivity(ModalActivity.class, ModalActivity.getCallingIntent(app, link)).setup();
            AppDriver.waitUntilQuietForASecond("the listing", () -> false);
            ListWebViewFragment listing = (ListWebViewFragment) modal.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ListWebViewFragment).findFirst().get();
            // The checks' own error handler only logs what fails in them
            List<Throwable> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
            RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
                @Override
                public void handleError(Throwable e) {
                    failed.add(e);
                }
            });

            // The user pulls the listing to refresh it and leaves it at once
            listing.reload();
            modal.pause().stop().destroy();
            AppDriver.waitUntilQuietForASecond("the form checks", () -> false);
            assertEquals("[]", failed.toString());
        } finally {
            RxJavaPlugins.getInstance().reset();
            AppDriver.server().publish("forms/1/forms.json", forms);
        }
    }

    private static void clickText(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static TextView findText(View v, String text) {
        return AppDriver.find(v, TextView.class, t -> text.contentEquals(t.getText()));
    }

    @Test
    public void drawerSettingsButtonOpensSettings() throws Exception {
        ContainerFragment container = AppDriver.openTab("forms");
        tap(container.getActivity().findViewById(R.id.btn_setting));

        AppDriver.waitUntil("the settings screen", () -> container.getChildFragmentManager()
                .findFragmentByTag("topContainerFragment") instanceof SettingsFragment);
        assertTrue(AppDriver.shows("Settings"));
        assertTrue(AppDriver.shows("Version 1.0"));
    }

    /** Signs in a member from the drawer's submissions button, which then shows the submissions. */
    private static void signIn(ContainerFragment container) {
        Activity activity = container.getActivity();
        tap(activity.findViewById(R.id.btn_submission));
        MembershipTest.signIn(activity, "jane@example.com", "password123");
        AppDriver.waitUntil("the submissions screen", () -> bottomFragment(container) instanceof ALCFormsSubmissionFragment);
        // The app then prepares the forms again with the member's session and shows the member in the drawer
        AppDriver.waitUntil("the member in the drawer", () -> "Jane Doe".equals(drawerName(container)));
    }

    /** Selects the drawer tab of the form, which opens the forms SDK's modal screen for a result. */
    private static ShadowActivity.IntentForResult openFormTab(ContainerFragment container, String formId) {
        List<Tab> tabs = container.getPresenter().getThemeInfo().getTabsList();
        for (int i = 0; i < tabs.size(); i++) {
            if (formId.equals(tabs.get(i).getFormID())) {
                container.setSelectedDrawerTab(i);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.IntentForResult started = shadowOf(container.getActivity()).getNextStartedActivityForResult();
                assertEquals(ModalActivity.class.getName(), started.intent.getComponent().getClassName());
                return started;
            }
        }
        throw new AssertionError("no tab for form " + formId);
    }

    /** Starts the modal screen the app asked for, on top of the app's screen (which stays open). */
    private static Activity startModal(ShadowActivity.IntentForResult conduct) {
        return Robolectric.buildActivity(ModalActivity.class, conduct.intent).setup().get();
    }

    /**
     * Robolectric runs no JavaScript, so this plays the part of the conduct page's script: the
     * page loads, its Finish button opens the form-finish link, and the app's alert(pfAnswers())
     * returns the answers as the page builds them.
     */
    private static void finishForm(Activity modal, String complete, String answers, int progress) throws Exception {
        WebView web = webView(modal.getWindow().getDecorView());
        ShadowWebView page = shadowOf(web);
        AppDriver.waitUntil("the conduct page", () -> page.getLastLoadedUrl() != null
                && page.getLastLoadedUrl().endsWith("forms_conduct.html"));
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        AppDriver.waitUntil("the form loaded into the page", () -> page.getLastLoadedUrl().startsWith("javascript:pfLoadForm("));

        String finish = "{\"funcName\":\"pfAnswers()\",\"complete\":\"" + complete + "\"}";
        page.getWebViewClient().shouldOverrideUrlLoading(web, "pfaction://form-finish/" + URLEncoder.encode(finish, "UTF-8"));
        AppDriver.waitUntil("the answers asked for", () -> "javascript:alert(pfAnswers())".equals(page.getLastLoadedUrl()));
        String info = "{\"formsId\":\"11\",\"formsVersion\":1,\"formsTitle\":\"Customer feedback\","
                + "\"formsSubmissionTitle\":\"Customer feedback\",\"formsProgress\":" + progress + ",\"mode\":\"new\"}";
        String pageAnswers = "{\"conductId\":\"\",\"cachedFiles\":[],\"submissionInfo\":{\"userAnswers\":" + answers
                + ",\"userComments\":{},\"visibility\":{},\"formsDescription\":\"Customer feedback\",\"version\":\"1\","
                + "\"conductId\":\"\",\"info\":" + info + "}}";
        page.getWebChromeClient().onJsAlert(web, page.getLastLoadedUrl(), pageAnswers, new JsResult(result -> { }));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawer's footer buttons react to touches (ALCCellTouchListener), not to clicks. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String drawerName(ContainerFragment container) {
        for (android.support.v4.app.Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof NewLeftDrawerFragment && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.text_name)).getText().toString();
            }
        }
        return null;
    }

    private static android.support.v4.app.Fragment bottomFragment(ContainerFragment container) {
        return container.getChildFragmentManager().findFragmentByTag("bottomContainerFragment");
    }

    /** The distinct answers the forms site holds for one question of a form. */
    private static String answersOnServer(String formId, String questionId) throws Exception {
        URL url = new URL("https://" + AppDriver.server().httpsHost() + "/apis/v3/sites/1/answers?formId=" + formId + "&questionId=" + questionId);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
