package com.belvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrinix.membership.PuttiMember;
import com.belvinor.improved.ui.fragment.ContainerFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookDetailFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookFragment;
import com.belvinor.model.ThemeInfo;
import com.facebook.LoginActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Guest book tab: posts, a post's comments, commenting, posting with a photo, signing in with
 * Facebook to post, and who may post.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestBookTest {

    private ContainerFragment container;
    private View screen;

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
        // As on a device, HttpURLConnection is OkHttp's: the JDK's refuses the Facebook SDK's GET
        // requests, which it sends in chunked streaming mode.
        URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
    }

    /** Open a post, read its comment, add one: the server then lists it under the post. */
    @Test
    public void commentOnPost() throws Exception {
        openGuestBook(true);
        ListView comments = openPost("Best flat white in town!");
        AppDriver.waitUntil("the comments", () -> {
            Taps.scrollToEnd(comments);
            return AppDriver.shows("Agreed, and the scones too.");
        });

        String comment = "Their scones are the best " + System.nanoTime();
        // With a post open, the toolbar's add button adds a comment to it.
        Taps.tapAction(screen, "Add New Post");
        type(comment);
        Taps.tapAction(screen, "Post");
        AppDriver.waitUntil("the server's answer", () -> AppDriver.shows("Comment added"));
        AppDriver.dismissDialogs();

        AppDriver.waitUntil("the comment listed", () -> {
            Taps.scrollToEnd(comments);
            return AppDriver.shows(comment);
        });
    }

    /**
     * A page of comments that cannot be fetched (the server is unreachable) is asked for again the
     * next time the reader scrolls to the end: the post's oldest comment, alone on its second page,
     * still shows.
     */
    @Test
    public void failedCommentPageLoadsOnNextScroll() throws Exception {
        addComment("12", "The oldest ferry comment");
        for (int i = 2; i <= 11; i++) {
            addComment("12", "Ferry comment number " + i);
        }
        openGuestBook(false);
        RecyclerView posts = (RecyclerView) Taps.find(screen, v -> v instanceof RecyclerView);
        AppDriver.waitUntil("the post", () -> {
            if (!AppDriver.shows("Lovely spot to watch the ferries.")) {
                posts.scrollBy(0, posts.getHeight() / 2);
            }
            return AppDriver.shows("Lovely spot to watch the ferries.");
        });
        Taps.tapText(screen, "Lovely spot to watch the ferries.");
        ListView comments = (ListView) Taps.find(screen, v -> v instanceof ListView);
        AppDriver.waitUntil("the first page", () -> {
            Taps.scrollToEnd(comments);
            return AppDriver.shows("Ferry comment number 2");
        });

        int toasts = ShadowToast.shownToastCount();
        AppDriver.server().setOffline(true);
        try {
            drag(comments, -comments.getHeight() / 2);
            dragToEnd(comments);
            // The drags may ask for the page again once it has failed: wait for the last ask to end.
            AppDriver.waitUntil("the failed page", () -> ShadowToast.shownToastCount() > toasts
                    && !postScreen(container.getChildFragmentManager()).isLoadingMore());
        } finally {
            AppDriver.server().setOffline(false);
        }
        assertFalse(AppDriver.shows("The oldest ferry comment"));

        drag(comments, -comments.getHeight() / 2);
        dragToEnd(comments);
        AppDriver.waitUntil("the oldest comment", () -> {
            Taps.scrollToEnd(comments);
            return AppDriver.shows("The oldest ferry comment");
        });
    }

    /** Add a post with a photo from the gallery: the server then lists it, with its picture, at the top. */
    @Test
    public void addPostWithPhoto() throws Exception {
        openGuestBook(true);
        String message = "Sunset from the deck " + System.nanoTime();
        Taps.tapAction(screen, "Add New Post");
        type(message);
        pickPhoto();
        Taps.tapAction(screen, "Post");
        AppDriver.waitUntil("the server's answer", () -> AppDriver.shows("Post added"));
        AppDriver.dismissDialogs();

        AppDriver.waitUntil("the post listed", () -> AppDriver.shows(message));
        RecyclerView posts = (RecyclerView) Taps.find(screen, v -> v instanceof RecyclerView);
        View row = posts.getChildAt(0);
        assertNotNull(Taps.text(row, message));
        assertNotNull(Taps.find(row, v -> v.getId() == R.id.post_image));
    }

    /** The map shows a marker for each post with a place; a tap on one opens that post, back on the list. */
    @Test
    public void mapOpensPost() throws Exception {
        openGuestBook(false);
        Taps.tapAction(screen, "Map");
        ViewPager pages = (ViewPager) Taps.find(screen, v -> v instanceof ViewPager);
        assertEquals(1, pages.getCurrentItem());

        MapView mapView = (MapView) Taps.find(screen, v -> v instanceof MapView);
        Field held = GoogleMap.class.getDeclaredField("mMarkers");
        held.setAccessible(true);
        List<?> markers = (List<?>) held.get(mapView.getMap());
        assertEquals("the two sample posts have a place", 2, markers.size());

        // What the map does on a tap: it tells its marker listener, the guest book screen.
        NewGuestBookFragment guestBook = (NewGuestBookFragment) container.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewGuestBookFragment).findFirst().get();
        guestBook.onMarkerClick((Marker) markers.get(0));
        AppDriver.waitUntil("the post", () -> pages.getCurrentItem() == 0 && Taps.find(screen, v -> v instanceof ListView) != null);
        assertNotNull(Taps.text(Taps.find(screen, v -> v instanceof ListView), "Lovely spot to watch the ferries."));
    }

    /** Without a sign-in the add button offers the ways to sign in instead of the add screen. */
    @Test
    public void postingNeedsSignIn() throws Exception {
        openGuestBook(false);
        Taps.tapAction(screen, "Add New Post");
        assertTrue(AppDriver.shows("Sign in to post"));
        assertTrue(AppDriver.shows("Sign in as a member"));
        assertTrue(AppDriver.shows("Sign in with Facebook"));
        assertNull(Taps.find(screen, v -> v.getId() == R.id.et_message));
    }

    /**
     * Signing in with Facebook: the SDK's login screen shows Facebook's sign-in page, which answers
     * as it does once the user has signed in (a redirect carrying the access token); the login
     * screen's result comes back to the app, which asks Facebook who signed in. The post is then
     * written under that user's name.
     */
    @Test
    public void postAsFacebookUser() throws Exception {
        openGuestBook(false);
        Taps.tapAction(screen, "Add New Post");
        Taps.tapText(Taps.dialog().getWindow().getDecorView(), "Sign in with Facebook");
        Activity activity = container.getActivity();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        ActivityController<LoginActivity> loginScreen = signInOnFacebook(login.intent, "fb-token-sam-rivers");
        shadowOf(activity).receiveResult(login.intent, shadowOf(loginScreen.get()).getResultCode(),
                shadowOf(loginScreen.get()).getResultIntent());
        AppDriver.waitUntil("the add screen", () -> Taps.find(screen, v -> v.getId() == R.id.et_message) != null);

        String message = "Greetings from the ferry " + System.nanoTime();
        type(message);
        Taps.tapAction(screen, "Post");
        AppDriver.waitUntil("the server's answer", () -> AppDriver.shows("Post added"));
        AppDriver.dismissDialogs();
        AppDriver.waitUntil("the post listed", () -> AppDriver.shows(message));
        View row = ((RecyclerView) Taps.find(screen, v -> v instanceof RecyclerView)).getChildAt(0);
        assertNotNull(Taps.text(row, message));
        assertNotNull(Taps.text(row, "Sam Rivers"));
    }

    /**
     * An empty post or comment is not sent: the app asks for the text and stays on the add screen.
     * The server is unreachable meanwhile, so a request would end in its error message instead.
     */
    @Test
    public void emptyPostOrCommentIsRefused() throws Exception {
        openGuestBook(true);
        Taps.tapAction(screen, "Add New Post");
        postOffline("");
        assertEquals("Please write a message.", ShadowToast.getTextOfLatestToast());
        assertNotNull(Taps.find(screen, v -> v.getId() == R.id.et_message));

        container.onBackPressed();
        ContentScreens.settle();
        openPost("Best flat white in town!");
        Taps.tapAction(screen, "Add New Post");
        postOffline("   ");
        assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast());
        assertNotNull(Taps.find(screen, v -> v.getId() == R.id.et_message));
    }

    /**
     * Runs the Facebook SDK's login screen as the system starts it for the app, and answers its
     * sign-in page as Facebook does after the user signed in: a redirect with the access token.
     */
    private static ActivityController<LoginActivity> signInOnFacebook(Intent intent, String token) {
        // The manifest's INTERNET permission, which a device grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent);
        shadowOf(screen.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen.setup();
        // The page shows once loaded; until then its view is laid out but hidden.
        WebView page = ContentScreens.<WebView>all(Taps.dialog().getWindow().getDecorView(), WebView.class).get(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token
                + "&expires_in=5183999&granted_scopes=publish_actions&denied_scopes=");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the login screen closes", screen.get().isFinishing());
        return screen;
    }

    /** Types the text and taps Post while the server cannot be reached. */
    private void postOffline(String text) {
        type(text);
        AppDriver.server().setOffline(true);
        try {
            Taps.tapAction(screen, "Post");
            ContentScreens.settle();
        } finally {
            AppDriver.server().setOffline(false);
        }
    }

    private void openGuestBook(boolean signedIn) throws Exception {
        container = AppDriver.openTab("Guest Book");
        screen = container.getActivity().getWindow().getDecorView();
        // The app's membership set-up for the theme, which runs behind the account check.
        Method setUp = container.getPresenter().getClass().getDeclaredMethod("checkAndProcessForMembership", ThemeInfo.class);
        setUp.setAccessible(true);
        setUp.invoke(container.getPresenter(), container.getPresenter().getThemeInfo());
        if (signedIn) {
            signInAsMember();
        }
        AppDriver.waitUntil("the posts", () -> Taps.find(screen, v -> v instanceof RecyclerView
                && ((RecyclerView) v).getChildCount() > 0) != null);
    }

    /**
     * Signs the sample member in at the membership server and keeps the session as the membership
     * screens do on success (NewMembershipHostFragment.onLoginSuccess).
     */
    private void signInAsMember() throws Exception {
        URL login = new URL(AppDriver.server().baseUrl() + "v1/member/login?business_id=R-1001&member_email="
                + URLEncoder.encode("jane@example.com", "UTF-8") + "&member_password=password123");
        HttpURLConnection http = (HttpURLConnection) login.openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("ApiKey", "putti-membership");
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), "UTF-8")) {
            data = new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
        PuttiMember.getInstance().setMemberData("member_email", "jane@example.com");
        PuttiMember.getInstance().savePuttiMemberDataToPreference(data.get("member_id").getAsString(),
                data.get("member_token").getAsString(), data.get("member_token_expires").getAsString());
    }

    /** Scrolls the posts to the given one and opens it; returns its comments list. */
    private ListView openPost(String message) {
        RecyclerView posts = (RecyclerView) Taps.find(screen, v -> v instanceof RecyclerView);
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        AppDriver.waitUntil("the post", () -> AppDriver.shows(message));
        Taps.tapText(screen, message);
        return (ListView) Taps.find(screen, v -> v instanceof ListView);
    }

    /** The open post's screen, in whichever fragment the guest book put it. */
    private static NewGuestBookDetailFragment postScreen(android.support.v4.app.FragmentManager fragments) {
        for (android.support.v4.app.Fragment f : fragments.getFragments()) {
            NewGuestBookDetailFragment post = f instanceof NewGuestBookDetailFragment
                    ? (NewGuestBookDetailFragment) f : postScreen(f.getChildFragmentManager());
            if (post != null) {
                return post;
            }
        }
        return null;
    }

    /** Adds a comment to the post at the server, as another guest's app does. */
    private static void addComment(String pid, String text) throws Exception {
        URL add = new URL(AppDriver.server().baseUrl() + "v2/guestbook_add_comment.php?rid=1001&pid=" + pid
                + "&UserID=fb-1002&UserType=Facebook&Username=Lena&Description=" + URLEncoder.encode(text, "UTF-8"));
        HttpURLConnection http = (HttpURLConnection) add.openConnection();
        http.setRequestMethod("POST");
        assertEquals(200, http.getResponseCode());
    }

    /** Drags the list up with a finger, screen by screen, until its last row shows. */
    private static void dragToEnd(ListView list) {
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() / 2);
        }
    }

    /** A finger's drag of dy pixels up the view (down for a negative dy), held still before it lifts. */
    private static void drag(View view, int dy) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() * 0.8f : view.getHeight() * 0.2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50, MotionEvent.ACTION_MOVE, x, y - dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 1500, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        EditText field = (EditText) Taps.find(screen, v -> v.getId() == R.id.et_message);
        field.setText(text);
    }

    /**
     * Taps the photo, picks the gallery and answers as the gallery would: a JPEG on the device that
     * the media store knows by a content address.
     */
    private void pickPhoto() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "deck.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY).photos.put(picked, photo);

        Taps.tap(Taps.find(screen, v -> v.getId() == R.id.post_image));
        Taps.tapText(Taps.dialog().getWindow().getDecorView(), "Choose from gallery");
        Activity activity = container.getActivity();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.waitUntil("the photo", () -> true);
    }

    /** The device's media store, as far as the gallery's answer needs it: the file behind each picture. */
    public static class MediaStoreHost extends ContentProvider {

        final Map<Uri, File> photos = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            if (photos.containsKey(uri)) {
                cursor.addRow(new Object[] {photos.get(uri).getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }
}
