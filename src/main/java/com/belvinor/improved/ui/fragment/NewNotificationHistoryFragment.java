/*
 * Lists the restaurant's push notification history and drives the push opt-in toggle. On start-up
 * the list is filled from a local cache for this rid and tab index. A network request then
 * replaces it and writes the fresh list back under the same cache key. The reload button and
 * swipe-to-refresh both rerun that request, and the callbacks end the refresh and loading views.
 * NotificationAdapter draws each notification as a themed row with a split date label and reuses
 * views through ViewHolder, while the toggle registers or unregisters with
 * AzureNotificationService.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.belvinor.cache.notification.NotificationCache;
import com.belvinor.cache.notification.OrmliteNotificationCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class NewNotificationHistoryFragment extends NewBaseListFragment {

    private static final String TAG = NewNotificationHistoryFragment.class.getSimpleName();

    /**
     * Holds the last list shown, taken either from the cache or from the latest non-null server
     * response.
     */
    private NotificationInfo mNotificationInfo;
    private NotificationAdapter mNotificationAdapter;
    /**
     * Created in onCreate. It is read once at start-up and written after each non-null response,
     * keyed by rid and tab index.
     */
    private NotificationCache mNotificationCache;
    private NotificationHistoryService mNotificationHistoryService;

    public static NewNotificationHistoryFragment newInstance(String rid, ThemeInfo themeInfo,
                                                             Tab notificationHistoryTab, boolean isTabletSize) {
        NewNotificationHistoryFragment fragment = new NewNotificationHistoryFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", notificationHistoryTab);
        args.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNotificationCache = new OrmliteNotificationCache(getContext());
        mNotificationHistoryService = new RetrofitNotificationHistoryService();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListContainerBGColor(getResources().getColor(R.color.black_opacity_25percent));
        setEmptyViewImage(R.drawable.table_no_push2x);
        showListDividers(false);
        // Swipe-to-refresh is enabled only on phone-sized layouts, and tablets use the reload
        // button instead.
        setEnableSwipeToRefresh(!isTabletSize());

        setupToolbar();
        setHeaderButtons();

        showLoadingView(true);

        // Must exist before initCacheInfoIfAny and any response callback, because both fill rows
        // through getNotificationAdapter.
        mNotificationAdapter = new NotificationAdapter(getActivity());

        setListAdapter(mNotificationAdapter);
        showPushNotificationBar();
        // The toggle is usable only when the restaurant_id string resource is non-empty.
        getPushToggleButton().setEnabled(!TextUtils.isEmpty(getString(R.string.restaurant_id)));

        // The initial state is set before the listener is attached, so setting it does not itself
        // call register or unregister. Outside Azure the toggle starts off.
        if (ALCSettings.QUALIFIES_FOR_AZURE) {
            initPushToggleState(AzureNotificationService.getInstance().isEnabled());
        } else {
            initPushToggleState(false);
        }

        // Each change the user makes registers or unregisters right away.
        getPushToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AzureNotificationService.getInstance().register();
                } else {
                    AzureNotificationService.getInstance().unregister();
                }
            }
        });

        // Cached rows appear first so the list is not blank while the request runs, and the
        // response then replaces them.
        initCacheInfoIfAny();
        performNotificationRequest();
        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    private void setupToolbar() {
        getToolbar().setHeaderTitle(getTab().getTitle());

        // Freestyle layouts get a home button that calls the parent ContainerFragment and does
        // nothing for any other parent. Other layouts get the drawer slider.
        if (getThemeInfo().isLayoutFreestyle()) {
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof ContainerFragment) {
                        ((ContainerFragment) parentFragment).navigationBtnOnClick();
                    }
                }
            });

        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the badge flag every time the fragment starts, so opening the history marks
        // notifications as seen.
        ALCUtils.setBooleanPreference("is_notification_badge_required", false);
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private void initCacheInfoIfAny() {
        // Uses the same key as the save in performNotificationRequest. A null or empty cache
        // leaves the list untouched to wait for the network.
        List<Notification> cache = mNotificationCache.get(mRID, getTab().getIndex());
        if (cache != null && cache.size() > 0) {
            mNotificationInfo = new NotificationInfo();
            mNotificationInfo.setNotificationList((ArrayList) cache);
            setAdapterToNotificationList(mNotificationInfo);
        }
    }

    private void setAdapterToNotificationList(final NotificationInfo notificationInfo) {
        // On a refresh the adapter is emptied first and the refresh spinner ends. A non-empty list
        // then replaces every row, and a null or empty list clears them and shows the empty image.
        // For example, 3 cached rows followed by a response with 0 items leave the adapter empty
        // with the image visible.
        setListShown(true);
        if (isFromSwipeToRefresh()) {
            getNotificationAdapter().clear();
            setSwipeToRefreshComplete();
        }
        if (notificationInfo.getNotificationList() != null &&
                notificationInfo.getNotificationList().size() > 0) {
            getNotificationAdapter().clear();
            getNotificationAdapter().addAll(notificationInfo.getNotificationList());
            getNotificationAdapter().notifyDataSetChanged();
            showEmptyImageView(false);

        } else {
            getNotificationAdapter().clear();
            showEmptyImageView(true);
        }
    }

    private void setHeaderButtons() {
        getToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));
                        mIsSwipeToRefresh = true; // treat reload button press action same as swipeToRefresh action
                        showLoadingView(true);
                        performNotificationRequest();
                        return true;
                    }
                });
    }

    private NotificationAdapter getNotificationAdapter() {
        return mNotificationAdapter;
    }

    private void performNotificationRequest() {
        // Results are ignored once the fragment is detached. On success with data the list is
        // cached before it is shown. On failure the rows already shown stay in place and only the
        // refresh and loading views are ended.
        mNotificationHistoryService.getNotificationHistoryRequest(mRID, new Callback<NotificationInfo>() {
            @Override
            public void onSuccess(NotificationInfo notificationInfo) {
                if (isAdded()) {
                    mNotificationInfo = notificationInfo;
                    // A null response is only logged; the list keeps its rows but the refresh and
                    // loading views are still hidden.
                    if (mNotificationInfo != null) {
                        mNotificationCache.save(mNotificationInfo.getNotificationList(), mRID, getTab().getIndex());
                        setAdapterToNotificationList(notificationInfo);
                        setSwipeToRefreshComplete();
                    }
                    else {
                        MCLog.e(TAG, "Parsing Exception: Invalid JSON response");
                        setSwipeToRefreshComplete();
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    setSwipeToRefreshComplete();
                    showLoadingView(false);
                }
            }
        });
    }

    private void initPushToggleState(boolean enable) {
        // Maps the flag to STATE_ON or STATE_OFF and back, so the toggle is checked exactly when
        // enable is true.
        int state = enable ? STATE_ON : STATE_OFF;
        getPushToggleButton().setChecked(state == STATE_ON);
    }

    @Override
    protected void beginRefreshRequest() {
        // Swipe-to-refresh path: the base class starts the refresh, and this reruns the same
        // request the reload button uses.
        super.beginRefreshRequest();
        performNotificationRequest();
    }

    /**
     * These are compared only with each other, in initPushToggleState.
     */
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;

    /**
     * ArrayAdapter gets resource id 0 because getView inflates its own layouts and never asks the
     * base class for a view.
     */
    public class NotificationAdapter extends ArrayAdapter<Notification> {

        /**
         * Alpha bytes in hex: 0x99 is 153/255, about 60 percent, and 0x40 is 64/255, about 25
         * percent.
         */
        private final String OPACITY_60PERCENT_HEX = "99";
        private final String OPACITY_25PERCENT_HEX = "40";

        private LayoutInflater inflater = null;

        public NotificationAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            final ViewHolder holder;
            // A new row inflates the phone or tablet layout and stores its views in a ViewHolder
            // tag, and recycled rows reuse that tag. Both layouts must therefore contain every id
            // looked up here.
            if (convertView == null) {
                holder = new ViewHolder();
                // listview_item has 2 layouts (phones and tablets)
                // So we use a different layout as necessary
                if (isTabletSize()) {
                    view = inflater.inflate(R.layout.notification_list_item_tablet, null);
                } else {
                    view = inflater.inflate(R.layout.notification_list_item_phone, null);
                }

                // Cache the views to avoid repetitive querying
                // on these views prior to displaying the dataset.
                holder.topLineBorderView = view.findViewById(R.id.top_line_border);
                holder.bottomLineBorderView = view.findViewById(R.id.bottom_line_border);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.durationText = (TextView) view.findViewById(R.id.duration_text);
                holder.notificationMessage = (TextView) view.findViewById(R.id.notification_message);

                holder.durationView = view.findViewById(R.id.duration_view);
                holder.messageView = view.findViewById(R.id.message_view);
                holder.arrowView = view.findViewById(R.id.arrow_left);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Notification notification = getItem(position);

            // Format date
            try {
                // The readable date is split on hyphens: the first piece goes to duration and the
                // second to durationText, so 5-min ago shows 5 and min ago. A null timestamp or a
                // string with no hyphen throws, and both labels are then cleared so a recycled row
                // keeps no old date.
                String dateTimeStamp = notification.getSentDateTimeStamp();
                dateTimeStamp = DateUtils.dateToReadableString(dateTimeStamp);
                String[] dateArray = dateTimeStamp.split("-");
                holder.duration.setText(dateArray[0]);
                holder.durationText.setText(dateArray[1]);
            } catch (Exception e) {
                e.printStackTrace();
                holder.duration.setText("");
                holder.durationText.setText("");
            }

            // Theme colours are recomputed for every row. The header colour at 60 percent is used
            // for the borders and the date box, and the body font colour at 25 percent for the
            // message box and the arrow outline.
            int colorWithPercentAlpha60 = ALCUtils.getColorIntWithAlpha(getThemeInfo().getHeaderBGColor(), OPACITY_60PERCENT_HEX);
            int colorWithPercentAlpha25 = ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_25PERCENT_HEX);

            holder.topLineBorderView.setBackgroundColor(colorWithPercentAlpha60);
            holder.bottomLineBorderView.setBackgroundColor(colorWithPercentAlpha60);
            holder.durationText.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);
            holder.duration.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);

            holder.notificationMessage.setText(notification.getNotification());
            holder.notificationMessage.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            holder.notificationMessage.setTypeface(getThemeInfo().getBodyFontTypeface());

            // The date box corners are rounded by 8 on tablets and by 4 on phones.
            final int durationCornerRadius = (isTabletSize()) ? 8 : 4;

            UIUtils.updateGradientDrawable(holder.durationView, durationCornerRadius, colorWithPercentAlpha60,
                    ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));

            UIUtils.updateGradientDrawable(holder.messageView, 1, colorWithPercentAlpha25,
                    ALCUtils.getColorInt(getThemeInfo().getBgColor()));

            UIUtils.updateLayerDrawable(holder.arrowView, 1, colorWithPercentAlpha25,
                    ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            return view;
        }

        /**
         * Adds the items one by one and notifies once at the end. The caller clears the adapter
         * first, so the rows are replaced rather than appended.
         */
        public void addAll(ArrayList<Notification> notifications) {
            for (Notification notification : notifications) {
                add(notification);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Static, so it holds no reference to the fragment. One instance is stored as the tag of each
     * inflated row.
     */
    public static class ViewHolder {

        public View topLineBorderView;
        public View bottomLineBorderView;

        public TextView duration;
        public TextView durationText;
        public TextView notificationMessage;

        public View durationView;
        public View messageView;
        public View arrowView;
    }
}
