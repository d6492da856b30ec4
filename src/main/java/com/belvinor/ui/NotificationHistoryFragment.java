/*
 * Shows the history of sent notifications for the theme's RID, first from a cached JSON file and
 * then from a network request. On first creation the cached file is read and rendered and the
 * request is sent. On recreation only the saved response is shown, with no request. A successful
 * response is compared with the cached string: if they match, only the loading indicators stop;
 * otherwise the list is redrawn and the file is overwritten. The reload button and
 * swipe-to-refresh clear the cache flag so the next response is always redrawn, and a themed
 * adapter builds the rows.
 */
package com.belvinor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.notification_history.NotificationHistoryService;
import com.belvinor.API.network.notification_history.RetrofitNotificationHistoryService;
import com.belvinor.API.network.notification_history.response.Notification;
import com.belvinor.API.network.notification_history.response.NotificationInfo;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class NotificationHistoryFragment extends BaseListFragment {

    private static String LOGID = NotificationHistoryFragment.class.getSimpleName();

    /**
     * Latest server response, null until a request succeeds; it is the only state written in
     * onSaveInstanceState and read back on recreation.
     */
    private NotificationInfo mNotificationInfo;
    private Tab mFeatureTab;
    private NotificationHistoryService mNotificationHistoryRequests;
    /**
     * True only when initCacheInfoIfAny found a cached file; onSuccess compares against the cache
     * only while it is set, and reload or refresh clears it.
     */
    private boolean isCacheNotificationJsonFileExits = false;
    /**
     * Raw cached JSON text, compared with the re-serialized server response to decide whether a
     * redraw is needed.
     */
    private String cacheResponse = null;

    private final static int STATE_ON = 1;
    private final static int STATE_OFF = 2;

    public NotificationHistoryFragment() {

    }

    /**
     * mThemeInfo must be set here because the request reads its RID and the adapter reads its
     * colours; getArguments() must be non-null and hold both keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotificationHistoryRequests = new RetrofitNotificationHistoryService();
        mThemeInfo =  getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the parsed response is saved; the cache flag and cached string start again at their
        // defaults after recreation.
        outState.putSerializable("notification_info", mNotificationInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListContainerBGColor(getResources().getColor(R.color.black_opacity_25percent));
        setEmptyViewImage(R.drawable.table_no_push2x);
        showListDividers(false);
        // Swipe-to-refresh is on only when MainFragment reports a phone-size container; otherwise
        // only the toolbar reload button refreshes.
        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
        setHeaderButtons();
        showPushNotificationBar();

        //TODO: to enable and disable push toggle button;
        boolean isClientApp = (!TextUtils.isEmpty(getString(R.string.restaurant_id)));
        // The toggle is enabled only when the restaurant_id string resource is non-empty.
        getPushToggleButton().setEnabled(isClientApp);
        getPushToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //TODO: Enable and disable push toggle button...
            }
        });
        // retain instance in configuration change
        if (savedInstanceState == null) {
            initCacheInfoIfAny();
            performNotificationRequest();
        } else {
            // If no response was saved, the value is null and setAdapterToNotificationList shows
            // the empty image.
            mNotificationInfo = (NotificationInfo) savedInstanceState.getSerializable("notification_info");
            setAdapterToNotificationList(mNotificationInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The badge preference is cleared before the parent is asked to refresh its badge, and
        // this happens every time the fragment starts.
        ALCUtils.setBooleanPreference("is_notification_badge_required", false);
        getMainFragment().notificationBadgeRefresh();
    }

    private void initCacheInfoIfAny() {
        // The loading view is shown before the read; it is hidden here only when a cached file
        // exists, otherwise it stays until the request ends.
        showLoadingView(true);
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.NOTIFICATION_JSON(0));
        isCacheNotificationJsonFileExits = (cacheResponse != null);
        if (isCacheNotificationJsonFileExits) { // pull from cache and render if any
            NotificationInfo notificationInfo = JSONResponseParseHandler.parseNotificationResponse(cacheResponse);
            setAdapterToNotificationList(notificationInfo);
        }
    }

    /**
     * Draws one response into the list: it clears the rows, ends any swipe refresh and the loading
     * view, then adds rows or shows the empty image when the response or its list is null or
     * empty.
     */
    private void setAdapterToNotificationList(NotificationInfo notificationInfo) {
        setListShown(true);
        // The adapter is cleared first, so the new list replaces the shown rows instead of
        // being appended.
        getNotificationAdapter().clear();
        // Only a refresh started by swipe or the reload button is marked complete here.
        if(isFromSwipeToRefresh()) {
            setSwipeToRefreshComplete();
        }
        showLoadingView(false);
        if (notificationInfo != null && notificationInfo.getNotificationList()!=null && notificationInfo.getNotificationList().size()>0) {
            getNotificationAdapter().addAll(notificationInfo.getNotificationList());
            getNotificationAdapter().notifyDataSetChanged();
            showEmptyImageView(false);
        } else {
            showEmptyImageView(true);
        }
    }

    private void setHeaderButtons() {
        // The reload button repeats the request with the comparison turned off.
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
                // Clearing the flag makes onSuccess skip the cache comparison, so the response is
                // always re-rendered and re-cached. mIsSwipeToRefresh makes the refresh complete
                // once the new rows are shown.
                isCacheNotificationJsonFileExits = false;
                mIsSwipeToRefresh = true;
                showLoadingView(true);
                performNotificationRequest();
                return true;
            }
        });
    }

    private ALCToolbar getMainFragmentToolbar() {
        // The parent fragment must be a MainFragment, or the cast throws ClassCastException.
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    /**
     * Creates the adapter on first use, so callers never see a null adapter; getActivity() must be
     * non-null at that moment.
     */
    private NotificationAdapter getNotificationAdapter() {
        if (getListAdapter()==null) {
            setListAdapter(new NotificationAdapter(getActivity()));
        }
        return ((NotificationAdapter) getListAdapter());
    }

    private void performNotificationRequest() {
        // Each outcome of the callback ends the loading view: a match with the cache, a null
        // response, a failure, or a redraw through setAdapterToNotificationList.
        mNotificationHistoryRequests.getNotificationHistoryRequest(mThemeInfo.getRID(), new Callback<NotificationInfo>() {

            @Override
            public void onSuccess(NotificationInfo notificationInfo) {
                mNotificationInfo = notificationInfo;
                if(mNotificationInfo!=null) {
                    // Example: when the file held the same JSON that Gson produces for this
                    // response, the cached rows already on screen stay, and no redraw or write
                    // happens.
                    if (isCacheNotificationJsonFileExits && JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(notificationInfo), cacheResponse)) {
                        setSwipeToRefreshComplete();
                        showLoadingView(false);
                    }
                    else {
                        updateNotificationHistory(new Gson().toJson(mNotificationInfo), mNotificationInfo);
                    }
                } else {
                    // A null response leaves whatever rows are shown and only logs.
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                    MCLog.e(LOGID, "Parsing Exception: Invalid JSON response");
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                // On failure, the cached rows or the empty image drawn earlier stay on screen.
                setSwipeToRefreshComplete();
                showLoadingView(false);
            }
        });
    }

    /**
     * Draws the list first, then overwrites the same cache file, index 0, that initCacheInfoIfAny
     * reads on the next first creation.
     */
    private void updateNotificationHistory(String notificationJsonResponse, NotificationInfo notificationInfo) {
        setAdapterToNotificationList(notificationInfo);
        FileLoader.cacheJSONResponseAsFile(notificationJsonResponse, FileCache.NOTIFICATION_JSON(0));
    }

    private void initPushToggleState(boolean isPushEnabled) {
        getPushToggleButton().setChecked(isPushEnabled);
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // The swipe path clears the flag like the reload button, so the response is redrawn and
        // re-cached even if it matches the file.
        isCacheNotificationJsonFileExits = false;
        performNotificationRequest();
    }

    private MainFragment getMainFragment() {
        return  ((MainFragment) getParentFragment());
    }

    /**
     * Row adapter whose border colours are computed once from the theme; each row's views are
     * looked up and styled once at inflation and then reused through a ViewHolder tag.
     */
    public class NotificationAdapter extends ArrayAdapter<Notification> {

        private LayoutInflater inflater = null;
        private final String OPACITY_60PERCENT_HEX = "99";
        private final String OPACITY_25PERCENT_HEX = "40";

        private int circleBorderColor;
        private int messageBorderColor;

        public NotificationAdapter(Context context) {
            super(context, 0);
            // The header colour with one alpha suffix gives the circle and line borders; the body
            // font colour with another gives the message borders.
            circleBorderColor = ALCUtils.getColorIntWithAlpha(mThemeInfo.getHeaderBGColor(), OPACITY_60PERCENT_HEX);
            messageBorderColor = ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), OPACITY_25PERCENT_HEX);
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final ViewHolder viewHolder;
            // Only a newly inflated row is styled; a recycled row keeps its styling and gets only
            // new text below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (getResources().getBoolean(R.bool.is_tablet)) {
                    vi = inflater.inflate(R.layout.notification_list_item_tablet, null);
                } else {
                    vi = inflater.inflate(R.layout.notification_list_item_phone, null);
                }

                viewHolder.topLineBorderView = vi.findViewById(R.id.top_line_border);
                viewHolder.topLineBorderView.setBackgroundColor(circleBorderColor);

                viewHolder.bottomLineBorderView = vi.findViewById(R.id.bottom_line_border);
                viewHolder.bottomLineBorderView.setBackgroundColor(circleBorderColor);

                viewHolder.duration = (TextView) vi.findViewById(R.id.duration);
                viewHolder.duration.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);

                viewHolder.durationText = (TextView) vi.findViewById(R.id.duration_text);
                viewHolder.durationText.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);

                viewHolder.notificationMessage = (TextView) vi.findViewById(R.id.notification_message);
                viewHolder.notificationMessage.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                viewHolder.notificationMessage.setTypeface(mThemeInfo.getBodyFontTypeface());

                viewHolder.durationView = vi.findViewById(R.id.duration_view);
                // Tablet layouts use a corner radius of 8, phones 4.
                int durationCornerRadius = getResources().getBoolean(R.bool.is_tablet) ? 8 : 4;
                UIUtils.updateGradientDrawable(viewHolder.durationView, durationCornerRadius, circleBorderColor, ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

                viewHolder.messageView = vi.findViewById(R.id.message_view);
                UIUtils.updateGradientDrawable(viewHolder.messageView, 1, messageBorderColor, ALCUtils.getColorInt(mThemeInfo.getBgColor()));

                viewHolder.arrowView = vi.findViewById(R.id.arrow_left);
                UIUtils.updateLayerDrawable(viewHolder.arrowView, 1, messageBorderColor, ALCUtils.getColorInt(mThemeInfo.getBgColor()));

                vi.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) vi.getTag();
            }

            Notification notification = getItem(position);

            // The readable date is split on "-": for "3-days" duration shows "3" and durationText
            // "days". With no "-", duration gets the whole string, index 1 throws, the exception
            // is caught, and durationText keeps its earlier text.
            try {
                String dateAndTimeString = DateUtils.dateToReadableString(notification.getSentDateTimeStamp());
                String[] dateAndTimeArray = dateAndTimeString.split("-");
                viewHolder.duration.setText(dateAndTimeArray[0]);
                viewHolder.durationText.setText(dateAndTimeArray[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.notificationMessage.setText(notification.getNotification());

            return vi;
        }

        /**
         * Adds each item with add and then notifies once, taking an ArrayList instead of
         * ArrayAdapter's Collection form.
         */
        public void addAll(ArrayList<Notification> notificationArrayList) {
            for (Notification notification: notificationArrayList)
                add(notification);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's looked-up views; it is stored as the row's tag so getView can skip
     * findViewById on reuse.
     */
    public static class ViewHolder {
        public View topLineBorderView, bottomLineBorderView;
        public TextView duration, durationText;
        public TextView notificationMessage;
        public View durationView;
        public View messageView;
        public View arrowView;
    }
}
