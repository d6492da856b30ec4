/*
 * Builds and starts sharing and other outside actions from an Activity: a share chooser (email,
 * SMS, Twitter in a web view fragment, Facebook feed dialog, saving a bitmap to the gallery), plus
 * phone dialing, link viewing and calendar inserts. An instance holds the Activity, the ShareData
 * to share, a ThemeInfo and a ShareListener. The share dialogs map the tapped row index to one of
 * the private share methods. The Facebook flows open a new active Session for publishing; once a
 * status callback sees it open, they either show the feed dialog or fetch the user and keep the
 * name, id and picture URL in shared preferences. Most launches set
 * GlobalVariables.isComingFromOutsideApp and turn off theme loading on the next resume before
 * starting the other app.
 */
package com.belvinor.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.fragment.NewWebViewFragment;
import com.belvinor.model.ShareData;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.WebViewFragment;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();
    /**
     * The single %s takes a Facebook user id; FBGraphUserCallback fills it and stores the result,
     * so an id of 123 gives the same URL with 123 in place of %s.
     */
    public static final String FB_PROFILEPIC_URL_FORMAT = "https://graph.facebook.com/%s/picture?type=normal";

    /**
     * Row labels for the share dialogs. The click handlers act only on the row index, so each
     * array's order must match the switch cases: 0 email or save, 1 Facebook, 2 Twitter, 3 SMS or
     * email.
     */
    private static final String[] COMMON_OPTIONS = {"Share via Email","Share on Facebook","Share on Twitter","Share via SMS"};
    /**
     * Unlike the other two arrays, row 0 here is saving the photo and row 3 is email.
     */
    private static final String[] GALLERY_OPTIONS = {"Save to Albums","Share on Facebook", "Share on Twitter", "Share via Email"};
    /**
     * Shorter labels in the same order as COMMON_OPTIONS, so the same switch cases apply.
     */
    private static final String[] VERSION_OPTIONS = {"Email","Facebook", "Twitter", "SMS"};

    /**
     * Shares the app's Play Store link. It logs an analytics event, then fills a ShareData with
     * the app name as title and mail subject, and with share_sms_email_body (formatted with the
     * app name, then the Play URL) as both the mail and the SMS body. It then shows the VERSION
     * menu. The empty mailTo, attachment and image URL make openEmailView skip those extras and
     * choose the text/html type.
     */
    public static void onShareAppClick(Activity activity, ThemeInfo themeInfo, ShareListener listener){
        GAUtils.trackEvent(activity.getResources().getString(R.string.ga_share_the_app),
                activity.getResources().getString(R.string.ga_share));
        ShareData shareData = new ShareData();
        String appName = ALCUtils.getApplicationName();
        String playUrl = themeInfo.getGooglePlayUrl();
        String smsEmailBody = String.format(activity.getResources().getString(R.string.share_sms_email_body),
                appName,playUrl);
        shareData.setTitle(appName);
        shareData.setDescription("");
        shareData.setLink(playUrl);
        shareData.setMailBody(smsEmailBody);
        shareData.setMailSubject(appName);
        shareData.setMailTo("");
        shareData.setMailAttachment("");
        shareData.setImageURL("");
        shareData.setFbImageURL("");
        // LINK makes publishFBShareFeedDialog post the link without a picture parameter.
        shareData.setFbShareType(ShareType.LINK);
        shareData.setSmsBody(smsEmailBody);
        final ShareUtils mShareUtils = new ShareUtils(activity, shareData, themeInfo, listener);
        mShareUtils.showShareOptionView(activity, OptionMenuType.VERSION);
    }

    /**
     * Opens a fresh publishing session for the given app id and makes it the active one, replacing
     * any earlier session. Once it opens, FacebookLoginStatusCallback runs a /me request and hands
     * the user to the caller's callback; nothing is written to preferences here. Without a
     * connection it only shows the no-network toast.
     */
    public static void loginToFacebookForUserInfo(Activity activity, @NonNull String appId,
                                                 Request.GraphUserCallback callback) {
        if(ALCUtils.checkConnection(activity)) {
            GlobalVariables.isComingFromOutsideApp = true;
            Settings.setApplicationId(appId);
            Session session = new Session.Builder(activity).setApplicationId(appId).build();
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(activity)
                    .setCallback(new FacebookLoginStatusCallback(callback))
                    .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                    .setPermissions(Arrays.asList("publish_actions")));
        } else
            UIUtils.showMessageToast(activity, activity.getString(R.string.no_network));
    }

    /**
     * Receives the Twitter web view fragment built by shareViaTwitter; the host decides how to
     * show it.
     */
    public interface ShareListener {
        void twitterShare(Fragment fragment);
    }

    /**
     * Selects the label array in getOptions and what rows 0 and 3 do in showShareOptionView.
     */
    public enum OptionMenuType {COMMON, GALLERY, VERSION}

    /**
     * IMAGE adds the fbImageURL as the picture in the feed dialog; LINK sends only the link.
     */
    public enum ShareType {LINK, IMAGE}

    private Activity mActivity;
    private ShareData mShareData;
    private ThemeInfo mThemeInfo;
    private ShareListener mShareListerner;
    /**
     * Optional overrides; when null, getGraphUserCallback and getOnCompleteListener fall back to
     * the default inner classes.
     */
    private Request.GraphUserCallback mFBGraphUserCallback;
    private WebDialog.OnCompleteListener mFBShareCompleteListener;

    /**
     * Enough for the dialer, link, calendar and five-argument email methods, which read only
     * mActivity. The share flows read mShareData, mThemeInfo and mShareListerner, so they need the
     * four-argument constructor.
     */
    public ShareUtils(Activity activity) {
        this(activity, null, null, null);
    }

    public ShareUtils(Activity activity, ShareData shareData,
                      ThemeInfo themeInfo, ShareListener listener) {
        mActivity = activity;
        mShareData = shareData;
        mThemeInfo = themeInfo;
        mShareListerner = listener;
    }

    private void shareViaTwitter(){
        if(ALCUtils.checkConnection(mActivity)) {
            try{
                String link = URLEncoder.encode(mShareData.getLink(), "UTF-8");
                String title = URLEncoder.encode(mShareData.getTitle(), "UTF-8");
                String twitterUrl = String.format("http://twitter.com/share?&count=none&original_referer=%s&text=%s&url=%s&via=%s",
                        link, title,link, (mThemeInfo!=null) ? mThemeInfo.getTwitterAppId() : "");
                Bundle webViewBundle = new Bundle();
                webViewBundle.putParcelable("key_theme_info", mThemeInfo);
                webViewBundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
                webViewBundle.putString("launch_url", twitterUrl);
                NewWebViewFragment fragment = NewWebViewFragment.newInstance(mThemeInfo.getRID(),
                        mThemeInfo, NewWebViewFragment.WebViewType.EXTERNAL, twitterUrl);
                mShareListerner.twitterShare(fragment);
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UIUtils.showMessageToast(mActivity, mActivity.getString(R.string.no_network));
        }
    }

    /**
     * Opens the messaging app through a view intent on a bare "sms:" URI, so no recipient is set.
     * The text goes in the "sms_body" extra.
     */
    private void shareViaSMS(){
        GlobalVariables.isComingFromOutsideApp = true;
        Intent mSMSIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
        mSMSIntent.putExtra("sms_body",mShareData.getSmsBody());
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        mActivity.startActivity(mSMSIntent);
    }

    private void openEmailView() {
        openEmailView(mShareData.getMailTo(), mShareData.getMailSubject(),
                mShareData.getMailBody(), mShareData.getMailAttachment(),
                mShareData.getImageURL());
    }

    public void openEmailView(String mailTo, String subject, String body, String attachment, String imageURL) {

        GlobalVariables.isComingFromOutsideApp = true;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(imageURL)) {
            emailIntent.setType("image/jpeg");
        } else {
            emailIntent.setType("text/html");
        }

        if (!TextUtils.isEmpty(mailTo)) {
            // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        }
        if (!TextUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(body)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        if (!TextUtils.isEmpty(imageURL)) {
            // The local attachment file is only added for image shares
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachment));
        }
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        mActivity.startActivity(Intent.createChooser(emailIntent, "Email using"));
    }

    /**
     * Shows a dialog holding the number that cannot be dismissed by back or an outside tap. Call
     * opens the dialer with "tel:" plus the number already entered; ACTION_DIAL does not place the
     * call itself. Cancel just closes the dialog. If no dialer exists, a toast reports it.
     */
    public void openPhoneDialer(final String phoneNumber) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(phoneNumber)
                .setCancelable(false)
                .setPositiveButton(mActivity.getString(R.string.button_call),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                try {
                                    GlobalVariables.isComingFromOutsideApp = true;
                                    // calls dialer screen
                                    final Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + phoneNumber));

                                    GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                                    mActivity.startActivityForResult(dialIntent, Activity.RESULT_OK);
                                    mActivity.setResult(Activity.RESULT_OK, dialIntent);
                                } catch (final ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    UIUtils.showMessageToast(
                                            mActivity,
                                            "Unable to find applications on device to complete request");
                                }
                            }
                        })
                .setNegativeButton(mActivity.getResources().getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

        // builder.show() creates and shows the dialog. Only after that does android.R.id.message
        // exist for findViewById, so the text styling has to come afterwards; the number is then
        // centered at 24sp.
        AlertDialog alert = builder.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * The same row index does different things depending on type, so the label array and these
     * cases must change together. In the GALLERY case row 0 passes a null bitmap, so
     * onSavePhotoClick only shows the "Image is unavailable." toast; showShareOptionViewForGallery
     * is the variant that supplies a bitmap.
     */
    public void showShareOptionView(final Context context, final OptionMenuType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share");
        builder.setItems(getOptions(type), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        if(type == OptionMenuType.COMMON || type == OptionMenuType.VERSION) { //Email
                            openEmailView();
                        } else if(type == OptionMenuType.GALLERY) { //Save Photo
                            onSavePhotoClick(context, null);
                        }
                        break;
                    case 1: //Facebook
                        newFBShare(FBType.SHARE);
                        break;
                    case 2: //Twitter
                        shareViaTwitter();
                        break;
                    case 3:
                        if(type == OptionMenuType.COMMON || type == OptionMenuType.VERSION) { //SMS
                            shareViaSMS();
                        } else if(type == OptionMenuType.GALLERY) { //Email
                            openEmailView();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Always uses the gallery labels. The bitmap is captured for row 0, and the other rows share
     * mShareData the same way showShareOptionView does.
     */
    public void showShareOptionViewForGallery(final Context context, final Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share");
        builder.setItems(getOptions(OptionMenuType.GALLERY), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: //Save Photo
                        onSavePhotoClick(context, bitmap);
                        break;
                    case 1: //Facebook
                        newFBShare(FBType.SHARE);
                        break;
                    case 2: //Twitter
                        shareViaTwitter();
                        break;
                    case 3:
                        openEmailView();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns the shared static arrays themselves, not copies. Any type without a case falls back
     * to the COMMON labels.
     */
    private String[] getOptions(OptionMenuType type) {
        String[] options ;
        switch (type) {
            case COMMON:
                options = COMMON_OPTIONS;
                break;
            case GALLERY:
                options = GALLERY_OPTIONS;
                break;
            case VERSION:
                options = VERSION_OPTIONS;
                break;
            default:
                options = COMMON_OPTIONS;
        }
        return options;
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and writes the bytes to a new file in
     * the gallery directory. It then asks the media scanner to index the file so gallery apps list
     * it, and toasts success or failure. Only an IOException leads to the failure toast.
     */
    private void onSavePhotoClick(Context context, Bitmap bitmap) {

        if(bitmap == null) {
            UIUtils.showMessageToast(mActivity,"Image is unavailable.");
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            boolean result = false ;
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                // The name is the description, then a 15-character yyyyMMdd_HHmmss stamp, then
                // ".png". A null description becomes the text "null" in front, and an empty one
                // leaves just the stamp. Characters other than letters, digits, '_' and '-' become
                // '_', and the description is cut so the name fits in 255 bytes.
                String description = String.valueOf(mShareData.getDescription()).replaceAll("[^A-Za-z0-9_-]", "_");
                // 255 minus 15 stamp characters minus 4 for ".png" leaves at most 236 description
                // characters. After the replacement every character is ASCII, so characters and
                // bytes match; a 300-character description is cut to 236.
                description = description.substring(0, Math.min(description.length(), 255 - 15 - 4));
                String imageFileName = description + timeStamp + ".png";


                File f = new File(FileCache.getDeviceGalleryDirectory(), imageFileName);
                // createNewFile returns false for an existing file, and the stream below then
                // overwrites it.
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
                // Null MIME types let the scanner infer the type, and the null callback means
                // completion is not awaited.
                MediaScannerConnection.scanFile(context, new String[] { f.toString() }, null, null);
                result = true ;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            UIUtils.showMessageToast(mActivity, result ? mActivity.getString(R.string.image_saved_message)
                    : mActivity.getString(R.string.image_not_saved_message));
        }
    }


    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it. No exception is caught here.
     */
    public void showDirections(String url) {
        GlobalVariables.isComingFromOutsideApp = true;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
        mActivity.startActivity(browserIntent);
    }

    /**
     * Opens the calendar's insert-event screen with the title, description and start time already
     * filled in. The end time is added only when given. A null startDate throws on getTime; the
     * catch-all below turns that, like a missing calendar app, into the "Unable to add Event"
     * toast.
     */
    public void openCalendarEvent(String title, String synopsis, Date startDate, Date endDate) {
        GlobalVariables.isComingFromOutsideApp = true;
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(
                    CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, synopsis)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
            if (endDate != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
            }
            GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
            mActivity.startActivity(intent);
        } catch (Exception exception) {
            UIUtils.showMessageToast(mActivity, "Unable to add Event into Calendar");
            exception.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void openCalenderEvent(String title, String synopsis, String startDateStr) {
        GlobalVariables.isComingFromOutsideApp = true;
        // 1000 * 60 * 60 = 3,600,000 fits in an int before widening to long, so it does not
        // overflow.
        final long MILLIS_IN_HOUR = 1000 * 60 * 60;
        final  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date startDateTime = new Date();
        try {
            if (!TextUtils.isEmpty(startDateStr)) {
                startDateTime = sdf.parse(startDateStr);
            }

            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, synopsis)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDateTime.getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                            startDateTime.getTime() + MILLIS_IN_HOUR);
            GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
            mActivity.startActivity(intent);

        } catch (ParseException e) {
            UIUtils.showMessageToast(mActivity, "Unable to add Event into Calendar");
            e.printStackTrace();
        } catch (ActivityNotFoundException exception) {
            UIUtils.showMessageToast(mActivity, "Unable to add Event into Calendar");
            exception.printStackTrace();
        }
    }

    /**
     * Acts only when the session reports open: SHARE shows the feed dialog and USER_INFO fetches
     * the user. Other states and any exception are ignored here.
     */
    private class SessionStatusCallback implements Session.StatusCallback {

        private FBType mFBType;
        public SessionStatusCallback(FBType fbType) {
            mFBType = fbType;
        }

        @Override
        public void call(Session session, SessionState theState, Exception exception) {

            if (session.isOpened()) {
                switch (mFBType) {
                    case SHARE:
                        publishFBShareFeedDialog();
                        break;
                    case USER_INFO:
                        requestUserInfo();
                        break;
                }
            }
        }
    }

    /**
     * Must be set before newFBShare or fbLoginSocialWall, since it is read only once the session
     * opens.
     */
    public void setFBGraphUserCallback(Request.GraphUserCallback callback) {
        mFBGraphUserCallback = callback;
    }

    /**
     * Like the graph callback, this is read when the feed dialog is built after the session opens.
     */
    public void setFBSharePostCompleteListener(WebDialog.OnCompleteListener listener) {
        mFBShareCompleteListener = listener;
    }

    /**
     * Uses the app-wide ALCSettings.FB_APP_ID and replaces the active session with a new one that
     * requests publish permission. Whether it then shares or fetches the user depends on fbType
     * and is decided in SessionStatusCallback. Without a connection it only shows a toast.
     */
    public void newFBShare(FBType fbType) {
        if(ALCUtils.checkConnection(mActivity)) {
            GlobalVariables.isComingFromOutsideApp = true;
            Settings.setApplicationId(ALCSettings.FB_APP_ID);
            SessionStatusCallback callback = new SessionStatusCallback(fbType);
            final Session session = new Session.Builder(mActivity).
                    setApplicationId(ALCSettings.FB_APP_ID).build();
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(mActivity)
                    .setCallback(callback)
                    .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                    .setPermissions(Arrays.asList("publish_actions")));
        } else
            UIUtils.showMessageToast(mActivity, mActivity.getString(R.string.no_network));

    }

    /**
     * Same flow as newFBShare, but with the caller's activity and app id. The callbacks still act
     * on this instance's mActivity and mShareData.
     */
    public void fbLoginSocialWall(Activity activity, String appID, FBType fbType) {
        if(ALCUtils.checkConnection(activity)) {
            GlobalVariables.isComingFromOutsideApp = true;
            Settings.setApplicationId(appID);
            SessionStatusCallback callback = new SessionStatusCallback(fbType);
            final Session session = new Session.Builder(activity).
                    setApplicationId(appID).build();
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(activity)
                            .setCallback(callback).setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                            .setPermissions(Arrays.asList("publish_actions")));
        } else
            UIUtils.showMessageToast(activity, activity.getString(R.string.no_network));
    }

    /**
     * Builds the feed dialog parameters. The caption is two spaces, and the description is left
     * out when null. The link is always sent, and the picture is added only for non-LINK types.
     * The dialog uses the active session opened by newFBShare or fbLoginSocialWall, and the
     * outcome goes to getOnCompleteListener.
     */
    private void publishFBShareFeedDialog() {
        Bundle params = new Bundle();
        params.putString("name", mShareData.getTitle());
        params.putString("caption", "  ");
        if (mShareData.getDescription() != null) {
            params.putString("description", mShareData.getDescription());
        }
        if (mShareData.getFbShareType() == ShareType.LINK) {
            params.putString("link", mShareData.getLink());
        } else {
            params.putString("link", mShareData.getLink());
            params.putString("picture", mShareData.getFbImageURL());
        }
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity, Session.getActiveSession(), params))
                .setOnCompleteListener(getOnCompleteListener())
                .build();
        feedDialog.show();
    }

    /**
     * Asynchronous /me request on the active session. The result goes to the custom callback if
     * one was set, otherwise to FBGraphUserCallback.
     */
    private void requestUserInfo() {
        Request request = Request.newMeRequest(Session.getActiveSession(), getGraphUserCallback());
        request.executeAsync();
    }

    private Request.GraphUserCallback getGraphUserCallback() {
        return (mFBGraphUserCallback != null) ? mFBGraphUserCallback : new FBGraphUserCallback();
    }

    private WebDialog.OnCompleteListener getOnCompleteListener() {
        return (mFBShareCompleteListener != null) ? mFBShareCompleteListener : new FBOnCompleteListener();
    }

    /**
     * Keeps the user's name, id and derived picture URL in shared preferences, with one commit per
     * key, so each write finishes before the next. isFBUserInfoAvailable needs all three to be
     * non-empty. A null user, as on a failed request, leaves the stored values unchanged.
     */
    private class FBGraphUserCallback implements Request.GraphUserCallback {

        @Override
        public void onCompleted(GraphUser user, Response response) {
            if (user != null) {
                Log.d("", "Success - FB User info : " + user.getName());
                ALCUtils.getSharedPreference().edit().putString(
                        "fb_username", user.getName()).commit();
                ALCUtils.getSharedPreference().edit().putString(
                        "fb_username_id", user.getId()).commit();
                ALCUtils.getSharedPreference().edit().putString(
                        "fb_profile_pic_url", String.format(FB_PROFILEPIC_URL_FORMAT, user.getId())).commit();
            }
        }
    }

    /**
     * Static, so it holds no ShareUtils instance; it only forwards the /me result to the callback
     * given to loginToFacebookForUserInfo. The exception is logged whether or not the session
     * opened.
     */
    private static class FacebookLoginStatusCallback implements Session.StatusCallback {

        private Request.GraphUserCallback mGraphUserCallback;

        public FacebookLoginStatusCallback(Request.GraphUserCallback callback) {
            mGraphUserCallback = callback;
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                Log.d(TAG, "Facebook session opened");
                Log.d(TAG, "Executing Facebook request...");
                Request request = Request.newMeRequest(Session.getActiveSession(), mGraphUserCallback);
                request.executeAsync();
            } else {
                Log.d(TAG, "Facebook session is not open");
            }
            if (exception != null) {
                Log.e(TAG, "Facebook error", exception);
            }
        }
    }

    /**
     * Sets the app id from the theme first, then reports true only when an active session is open
     * and all three stored Facebook values are non-empty.
     */
    public static boolean isFBUserInfoAndSessionActive(ThemeInfo mThemeInfo) {
        Settings.setApplicationId(mThemeInfo.getFbAppId());
        Session session = Session.getActiveSession();

        return (session != null) && session.isOpened() && isFBUserInfoAvailable();
    }

    /**
     * Same check as the overload above, but with the app-wide ALCSettings.FB_APP_ID.
     */
    public static boolean isFBUserInfoAndSessionActive() {
        Settings.setApplicationId(ALCSettings.FB_APP_ID);
        Session session = Session.getActiveSession();

        return (session != null) && session.isOpened() && isFBUserInfoAvailable();
    }

    private static boolean isFBUserInfoAvailable() {
        // The defaults are empty strings, so a key that was never stored counts as missing.
        String fbUserName = ALCUtils.getSharedPreference().getString("fb_username", "");
        String fbUserId = ALCUtils.getSharedPreference().getString("fb_username_id", "");
        String fbUserPicUrl = ALCUtils.getSharedPreference().getString("fb_profile_pic_url", "");

        return !TextUtils.isEmpty(fbUserName) && !TextUtils.isEmpty(fbUserId) &&
                !TextUtils.isEmpty(fbUserPicUrl);
    }

    /**
     * Closes the active session and clears its cached token. When there is no active session, it
     * makes one from the context and clears that, so any token cached from an earlier run is
     * removed too. The stored preference values stay, but isFBUserInfoAndSessionActive returns
     * false afterwards because the session is no longer open.
     */
    public static void clearFBInfo(final Context mContext) {
        Settings.setApplicationId(ALCSettings.FB_APP_ID);
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {
            session = new Session(mContext);
            Session.setActiveSession(session);

            session.closeAndClearTokenInformation();
        }
    }

    /**
     * SHARE leads to the feed dialog, USER_INFO to a /me request.
     */
    public enum FBType {SHARE, USER_INFO}

    /**
     * Handles the four feed dialog outcomes. A post_id means success and shows a toast. No error
     * but no post_id is treated as a quiet cancel. A FacebookOperationCanceledException (the close
     * button) is only logged. Any other error shows a try-later toast.
     */
    private class FBOnCompleteListener implements WebDialog.OnCompleteListener {

        @Override
        public void onComplete(Bundle values, FacebookException error) {
            if (error == null) {
                final String postId = values.getString("post_id");
                if (postId != null) {
                    Log.d("", "Dialog Success! post_id=" + postId);
                    UIUtils.showMessageToast(mActivity, "Successfully posted on your Timeline");
                } else {
                    Log.d("", "Publish cancelled");
                }
            } else if (error instanceof FacebookOperationCanceledException) {
                Log.d("", "Publish cancelled by 'x' button click");
            } else {
                Log.d("", "Error in posting");
                UIUtils.showMessageToast(mActivity, "Error posting on your wall, please try later.");
            }
        }
    }
}
