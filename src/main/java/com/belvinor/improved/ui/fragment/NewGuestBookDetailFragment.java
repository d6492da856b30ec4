/*
 * Shows one guest-book post as a list header, with its comments loaded page by page underneath.
 * newInstance packs the post and options into arguments, and onCreate reads them back.
 * onActivityCreated then builds the header and toolbar, attaches the comment adapter, and either
 * fetches the first page or restores comments saved by onSaveInstanceState.
 * performPostCommentsRequest, load-more, swipe-to-refresh and the post-added listener all drive
 * the shared mCurrentPage and mPostCommentInfo, and setCommentInfoToAdapter puts each response on
 * screen. Adding a comment needs a login first: through the dialog, the Facebook callback or a
 * sticky EventBus event. setHeaderView must run before applyTheme or any comment-count update,
 * because both use the header views it creates.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostComment;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.AddPostFragment;
import com.belvinor.ui.GuestBookFragment;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.CircleTransform;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.model.LatLng;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

import belrinix.utils.MCLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewGuestBookDetailFragment extends NewBaseListFragment {

    private static final String TAG = NewGuestBookDetailFragment.class.getSimpleName();

    private static final String ARGUMENT_POST = "post";
    private static final String ARGUMENT_SHOULD_HIDE_TOOLBAR = "shouldHideToolbar";

    private static final String TAG_ADD_POST_FRAGMENT = NewAddPostFragment.class.getSimpleName();

    /**
     * Created in onActivityCreated; until then getGuestBookCommentAdapter returns null, so setPost
     * and the request callbacks assume the view has been set up.
     */
    private GuestBookCommentAdapter mCommentAdapter;
    private Post mPost;
    /**
     * Last server response. Its page counters decide whether load-more fires another request, and
     * it is saved and restored with the instance state.
     */
    private PostCommentInfo mPostCommentInfo;
    GuestBookService mGuestBookRequest;
    /**
     * Overwritten in onCreate from the arguments, so the default of true only matters before
     * onCreate.
     */
    private boolean shouldHideToolbar = true;
    private View headerView;
    private TextView mNumCommentsText;
    /**
     * One-based page number sent to the service. Reset to 1 on refresh or a new post, raised by
     * load-more, and lowered again when a load-more request fails.
     */
    private int mCurrentPage = 1;


    /**
     * Stores the request id, theme, tab and tablet flag under plain keys, next to the post and the
     * toolbar flag; onCreate reads back only the last two itself.
     */
    public static NewGuestBookDetailFragment newInstance(String aRID, ThemeInfo aThemeInfo, Tab aTab,
                                                         boolean isTabletSize, Post aPost, boolean shouldHideToolbar) {
        NewGuestBookDetailFragment fragment = new NewGuestBookDetailFragment();
        Bundle args = new Bundle();
        args.putString("rid", aRID);
        args.putParcelable("themeInfo", aThemeInfo);
        args.putParcelable("featureTab", aTab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_POST, aPost);
        args.putBoolean(ARGUMENT_SHOULD_HIDE_TOOLBAR, shouldHideToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        mGuestBookRequest = new RetrofitGuestBookService();
        mPost = (Post) getArguments().getSerializable(ARGUMENT_POST);
        shouldHideToolbar = getArguments().getBoolean(ARGUMENT_SHOULD_HIDE_TOOLBAR);
        // Paired with the unregister in onDestroy. Because the subscriber is sticky, a matching
        // event posted before this call is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean hasToolbar() {
        // A toolbar is reported only on tablet-sized layouts.
        return isTabletSize();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showListDividers(false);
        setEnableSwipeToRefresh(true);
        setHeaderView();
        setHeaderButtons();
        // Fetches the next page only while the server's page count is ahead of its current page.
        // For example, total 3 and current 2 moves mCurrentPage to 3 and requests it; total 2 and
        // current 2 just ends the load-more state. If no response has arrived yet, nothing
        // happens.
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(mPostCommentInfo != null) {
                    int totalPageCount = mPostCommentInfo.getTotalPageCount();
                    int currentPage = mPostCommentInfo.getCurrentPage();
                    if(totalPageCount > currentPage) {
                        mCurrentPage++;
                        performPostCommentsRequest(false);
                    }else {
                        onLoadMoreComplete();
                    }
                }
            }
        });
        mCommentAdapter = new GuestBookCommentAdapter(getActivity());
        getListView().setAdapter(mCommentAdapter);
        // A fresh start fetches comments only when the post's own count parses to more than zero.
        // A count of "0", or text that does not parse, skips the network call.
        if (savedInstanceState == null) {
            if (getIntValueFromString(mPost.getCommentsCount()) > 0) {
                performPostCommentsRequest(false);
            }
        }else {
            // After recreation an add-comment screen may still be on the stack, and it is given
            // this instance's listener again so that a successful post still refreshes the list.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AddPostFragment.class.getSimpleName());
            if (fragment != null)
                ((NewAddPostFragment) fragment).setOnPostAddedListener(onPostCommentAddedListener);
            mPostCommentInfo = (PostCommentInfo) savedInstanceState.getSerializable("post_comments_info");
            mCurrentPage = savedInstanceState.getInt("post_comments_page", 1);
            @SuppressWarnings("unchecked")
            ArrayList<PostComment> savedComments = (ArrayList<PostComment>) savedInstanceState.getSerializable("post_comments_list");
            // Saved comments are shown directly without a network call. The header count is taken
            // from the saved response, and only when at least one comment was restored.
            if (savedComments != null) {
                showLoadingView(false);
                getGuestBookCommentAdapter().addAll(savedComments);
                if (mPostCommentInfo != null && savedComments.size() > 0)
                    updateNumberOfCommentsText(mPostCommentInfo.getTotalCommentCount());
            } else {
                setCommentInfoToAdapter();
            }
        }
        // Runs last because theming styles the header views that setHeaderView just inflated.
        applyTheme(getThemeInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void applyTheme(ThemeInfo aThemeInfo) {
        super.applyTheme(aThemeInfo);

        // The header text colours come from the theme: the title colour for the name, and the body
        // colour for the date and the description.
        getToolbar().showHeaderImage(aThemeInfo);

        int headerTitleFontColor = ALCUtils.getColorInt(aThemeInfo.getTitleFontColor());

        TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);
        userNameText.setTextColor(headerTitleFontColor);
        userNameText.setTypeface(aThemeInfo.getTitleFontTypeface());

        TextView durationText = (TextView) headerView.findViewById(R.id.date);
        // "CC" is the alpha byte 204 of 255, about 80 percent opacity, so the date reads lighter
        // than the description.
        int fontColorWith80Opacity = ALCUtils.getColorIntWithAlpha(aThemeInfo.getBodyFontColor(), "CC");
        durationText.setTextColor(fontColorWith80Opacity);
        durationText.setTypeface(aThemeInfo.getBodyFontTypeface());

        mNumCommentsText.setTextColor(aThemeInfo.colorCategoryText());
        mNumCommentsText.setTypeface(aThemeInfo.getTitleFontTypeface());
        mNumCommentsText.setBackgroundColor(aThemeInfo.colorCategoryBg());

        TextView descriptionText = (TextView) headerView.findViewById(R.id.post_description);
        descriptionText.setTextColor(ALCUtils.getColorInt(aThemeInfo.getBodyFontColor()));
        descriptionText.setTypeface(aThemeInfo.getBodyFontTypeface());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("post_comments_info",mPostCommentInfo);
        outState.putInt("post_comments_page", mCurrentPage);
        // The adapter's items are copied into an ArrayList so they can be stored as one
        // Serializable value. When the adapter does not exist yet, no list is saved and
        // restoration falls back to setCommentInfoToAdapter.
        if (mCommentAdapter != null) {
            ArrayList<PostComment> comments = new ArrayList<PostComment>();
            for (int i = 0; i < mCommentAdapter.getCount(); i++) {
                comments.add(mCommentAdapter.getItem(i));
            }
            outState.putSerializable("post_comments_list", comments);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches the screen to another post. Old comments are cleared and the page goes back to 1
     * before the new header is built and page 1 is requested.
     */
    public void setPost(Post aPost) {
        mPost = aPost;
        mCurrentPage = 1;
        getGuestBookCommentAdapter().clear();
        getGuestBookCommentAdapter().notifyDataSetChanged();
        // The old header is removed first; otherwise addHeaderView in setHeaderView would stack a
        // second header above the list.
        getListView().removeHeaderView(headerView);
        setHeaderView();
        setHeaderButtons();
        performPostCommentsRequest(false);
    }

    private void setHeaderView() {
//      Hide the sliding tabs and, if requested, the toolbar
        hideSlidingTabs();
        // The toolbar is hidden only when the caller asked for it through the argument read in
        // onCreate.
        if (shouldHideToolbar) hideToolBar();

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.guestbook_comment_header,null);

//      User Name

        TextView postUserName = (TextView) headerView.findViewById(R.id.user_name);
        postUserName.setText(mPost.getUserName());

//      Post Time
        TextView postTime = (TextView) headerView.findViewById(R.id.date);
        postTime.setText(NewGuestBookFragment.getFormattedPostTime((mPost.getPostTime())));

//        Number of comments
        mNumCommentsText = (TextView) headerView.findViewById(R.id.num_comments);
        // Shows the post's own count straight away, with 0 if it does not parse; a later response
        // replaces it with the server's total.
        updateNumberOfCommentsText(getIntValueFromString(mPost.getCommentsCount()));

//       Post Description
        TextView postDescription = (TextView) headerView.findViewById(R.id.post_description);
        postDescription.setText(mPost.getDescription());

        ImageView userImage = (ImageView) headerView.findViewById(R.id.user_image);
        // The avatar is loaded over HTTPS and cropped to a circle, with the theme placeholder
        // shown while it loads; without a URL the default user icon is used.
        if (!TextUtils.isEmpty(mPost.getUserImageUrl())) {
            Picasso.with(getContext()).load(ALCUtils.getHttpsUrl(mPost.getUserImageUrl()))
                    .placeholder(getThemeInfo().getPlaceHolderImage()).transform(new CircleTransform())
                    .into(userImage);
        }else{
            userImage.setImageResource(R.drawable.ic_user_default);
        }

        ImageView postImage = (ImageView) headerView.findViewById(R.id.post_image);
        // The post image is shown only when the post has an image URL, and is sized only in that
        // case.
        UIUtils.setVisible(postImage,(!TextUtils.isEmpty(mPost.getPostImage())));
        if(postImage.getVisibility() == View.VISIBLE){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int imageWidth = displayMetrics.widthPixels;
            float aspectRatio = mPost.getPostImageAspect();
            // The height follows the post's width-to-height ratio at full screen width; for
            // example, a screen 1080 px wide and a ratio of 1.5 give a 720 px tall image.
            int imageHeight = (int) ((float) imageWidth / aspectRatio);
            Picasso.with(getContext()).load(mPost.getPostImage()).resize(imageWidth,imageHeight).placeholder(getThemeInfo().getPlaceHolderImage()).into(postImage);
        }

        setListShown(true);
        // The header is added as not selectable, so taps on it are not treated as comment clicks.
        getListView().addHeaderView(headerView, null, false);

        getGuestBookCommentAdapter();
    }

    private void updateNumberOfCommentsText(int aTotalCommentCount) {
        // Picks the singular label only for exactly 1; for example, 0 and 5 both use the plural
        // label. The count is filled into the label's format string.
        mNumCommentsText.setText(String.format(getString(aTotalCommentCount == 1 ? R.string.lbl_num_comment : R.string.lbl_num_comments),aTotalCommentCount));
    }

    /**
     * Applies the latest response. On swipe-to-refresh the current rows are cleared first, so page
     * 1 replaces the list; on load-more the new page is appended. An empty or missing comment list
     * leaves the rows and count as they are.
     */
    private void setCommentInfoToAdapter(){
        showLoadingView(false);
        if(isFromSwipeToRefresh()) {
            getGuestBookCommentAdapter().clear();
            setSwipeToRefreshComplete();
        }
        if(isLoadingMore()){
            onLoadMoreComplete();
        }
        if ((mPostCommentInfo != null) && mPostCommentInfo.getPostCommentsList().size() > 0) {
            getGuestBookCommentAdapter().addAll(mPostCommentInfo.getPostCommentsList());
            updateNumberOfCommentsText(mPostCommentInfo.getTotalCommentCount());
        }
    }

    private void setHeaderButtons() {
        getToolbar().setHeaderTitle(getTab().getTitle());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow removes this fragment from the top container.
                removeFragmentFromTopContainer(NewGuestBookDetailFragment.this);
            }
        });
//      Add Button
        getToolbar().setToolbarRightButton1(R.drawable.btn_add_post ,getString(R.string.header_add_new_comment),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Every tap is tracked, whether or not the user is logged in.
                        GAUtils.trackCustomDetailEvent(String.format("%s > Guestbook Detail: <%s>", getTab().getTitle(), mPost.getPid()), String.format("Tap to add comment for post <%s>", mPost.getPid()), getString(R.string.header_add_new_comment));
                        // Logged-in users go straight to the add-comment screen; everyone else
                        // gets the login choice dialog.
                        if (NewGuestBookFragment.isLoggedIn(getThemeInfo()))
                            pushAddNewCommentFragment();
                        else
                            showAuthenticationAlert();
                        return true;
                    }
                });
    }

    private GuestBookCommentAdapter getGuestBookCommentAdapter() {
        return mCommentAdapter;
    }

//  --------------------------------------------------------------
//  Guest Book Comments Web Services
//  --------------------------------------------------------------

    private void performPostCommentsRequest(boolean isSwipeToRefresh) {
        // Requests the current page for this post and tab. Both callbacks check isAdded, because a
        // response arriving after the fragment is detached would otherwise reach getString and
        // getContext with no host.
        mGuestBookRequest.getCommentsRequest(mRID, String.valueOf(mCurrentPage), mPost.getPid(), getTab().getIndex(), new Callback<PostCommentInfo>() {
            @Override
            public void onSuccess(PostCommentInfo aPostCommentInfo) {
                if (isAdded()) {
                    mPostCommentInfo = aPostCommentInfo;
                    // A null response counts as an error. It ends both the refresh and the
                    // load-more states so that their progress indicators do not stay on.
                    if (mPostCommentInfo != null) {
                        setCommentInfoToAdapter();
                    } else {
                        MCLog.e(TAG, getString(R.string.response_error));
                        setSwipeToRefreshComplete();
                        onLoadMoreComplete();
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                if (isAdded()) {
                    showLoadingView(false);
                    // Going back one page means a later load-more asks for the page that failed
                    // again. Page 1 is never lowered.
                    if (isLoadingMore() && mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    onLoadMoreComplete();
                    setSwipeToRefreshComplete();
                    PuttiExceptionHandler.showErrorToast(getContext(), error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // A refresh always restarts from page 1, and setCommentInfoToAdapter replaces the list
        // with it.
        mCurrentPage = 1;
        performPostCommentsRequest(true);
    }

    protected void pushAddNewCommentFragment() {
        LatLng latLng = null;
        // The device location is attached to the new comment only when one is available; otherwise
        // the coordinates are null.
        Location location = getLocation();
        if (location != null)
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        NewAddPostFragment fragment = NewAddPostFragment.forAddingComment(mRID, getThemeInfo(),
                getTab(), isTabletSize(), latLng, mPost);
        // The listener lets a successful post refresh this list.
        fragment.setOnPostAddedListener(onPostCommentAddedListener);
        addFragmentToTopContainer(fragment);
    }

    /**
     * Kept in a field so the same instance can be attached both when the add screen is pushed and
     * when it is found again after recreation.
     */
    private NewAddPostFragment.OnPostAddedListener onPostCommentAddedListener = new NewAddPostFragment.OnPostAddedListener() {
        @Override
        public void onPostAddedSuccess() {
            beginRefreshRequest();
        }
    };


    /**
     * Authentication Alert popup helper
     */
    public void showAuthenticationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.message_board_login);
        String[] items = getResources().getStringArray(R.array.message_board_login_options);
        // On Active Directory themes the first option is relabelled; position 0 stays the sign-in
        // choice either way.
        if (getThemeInfo().isActiveDirectory())
            items[0] = getString(R.string.sign_in_ad);
        ListView authList = new ListView(getActivity());
        authList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item, items));
        builder.setView(authList);
        final AlertDialog dialog = builder.show();
        authList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 opens the Active Directory login or the membership flow, depending on
                // the theme, and position 1 starts Facebook login. Any other position only closes
                // the dialog.
                switch (i) {
                    case 0:
                        if (getThemeInfo().isActiveDirectory()) {
                            ActiveDirectoryFragment fragment = ActiveDirectoryFragment.newInstanceWithLogin(getThemeInfo(), getTab(), false);
                            addFragmentToTopContainer(fragment);
                        } else {
                            NewMembershipContainerFragment fragment = NewMembershipContainerFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), NewMembershipHostFragment.EntryType.FROM_NEW_TICKET_CHECKOUT);
                            addFragmentToTopContainer(fragment);
                        }
                        break;
                    case 1:
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.fb_login_alert_title));
                        // Fb Login
                        ShareUtils shareUtils = new ShareUtils(getActivity());
                        shareUtils.setFBGraphUserCallback(new FBUserCallback());
                        ShareUtils.loginToFacebookForUserInfo(getActivity(), getThemeInfo().getFbAppId(), new FBUserCallback());
                        break;
                }
                // The dialog is closed after every choice, including positions that start nothing.
                dialog.dismiss();
            }
        });

    }

    /**
     * Handles the Facebook profile response. When a user comes back, it stores the name, the id
     * and a profile-picture URL built from that id in shared preferences, then opens the
     * add-comment screen; with a null user nothing happens.
     */
    private class FBUserCallback implements Request.GraphUserCallback{

        @Override
        public void onCompleted(final GraphUser user, Response response) {
            if (user != null) {
                MCLog.d(TAG, "Success - FB User info");
                ALCUtils.getSharedPreference().edit()
                        .putString("fb_username", user.getName())
                        .commit();
                ALCUtils.getSharedPreference().edit()
                        .putString("fb_username_id", user.getId())
                        .commit();
                ALCUtils.getSharedPreference().edit()
                        .putString("fb_profile_pic_url", String.format("https://graph." + ALCSettings.FACEBOOK_DOMAIN + "/%s/picture?type=normal",user.getId()))
                        .commit();
                // Skipped when the fragment is no longer attached to an activity. The screen
                // change is posted to the UI thread because it touches views and fragments.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingView(false);
                            pushAddNewCommentFragment();
                        }
                    });
                }
            }
        }

    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView duration;
        public TextView userName;
        public ImageView userImage;
        public TextView comment;
        public View mainContainer;
    }

    /**
     * Shows comments newest-last in the order they were added. Each row is styled from the
     * fragment's current theme on every bind, so theme colours stay correct for recycled rows.
     */
    public class GuestBookCommentAdapter extends ArrayAdapter<PostComment> {

        private LayoutInflater inflater = null;

        private final String OPACITY_80PERCENT_HEX = "CC";
        private final String OPACITY_25PERCENT_HEX = "40";

        public GuestBookCommentAdapter(Context aContext) {
            super(aContext, 0);
            inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup parent) {
            View view = aConvertView;
            ViewHolder holder = null;

            // A new row is inflated and its holder filled only when there is no recycled view to
            // reuse.
            if (aConvertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.guestbook_comment_item_phone, null);
                holder.mainContainer = view.findViewById(R.id.main_container);
                holder.userImage = (ImageView) view.findViewById(R.id.user_image);

                holder.userName = (TextView) view.findViewById(R.id.user_name);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.comment = (TextView) view.findViewById(R.id.post_comment);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final PostComment comment = getItem(aPosition);

            // On tablets the row background takes the theme background colour; on phones the
            // layout's own background is kept.
            if (isTabletSize())
                holder.mainContainer.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

            holder.userName.setText(comment.getUserName());
            holder.userName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            holder.userName.setTypeface(getThemeInfo().getTitleFontTypeface());

            String durationText = GuestBookFragment.getFormattedPostTime(comment.getDateTime());
            holder.duration.setText(durationText);
            holder.duration.setTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_80PERCENT_HEX));
            holder.duration.setTypeface(getThemeInfo().getBodyFontTypeface());

            holder.comment.setText(comment.getDescription());
            holder.comment.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            holder.comment.setTypeface(getThemeInfo().getBodyFontTypeface());

            // Same avatar rule as the header: circular HTTPS image with the theme placeholder, or
            // the default icon when there is no URL.
            if (!TextUtils.isEmpty(comment.getUserImageUrl())) {
                Picasso.with(getContext()).load(ALCUtils.getHttpsUrl(comment.getUserImageUrl()))
                        .placeholder(getThemeInfo().getPlaceHolderImage()).transform(new CircleTransform())
                        .into(holder.userImage);
            } else {
                holder.userImage.setImageResource(R.drawable.ic_user_default);
            }

            return view;
        }


        /**
         * Adds items one at a time through add, then notifies once more at the end.
         * setCommentInfoToAdapter and the restore path both append through this method.
         */
        @Override
        public void addAll(Collection<? extends PostComment> items) {
            for (PostComment comment : items) {
                add(comment);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            if (getCount() == 0) {
                return false;
            } else
                return super.isEmpty();
        }

    }

    /**
     * Parses a count string and returns 0 for anything Integer.valueOf rejects, including null;
     * for example, "12" gives 12 and "abc" gives 0.
     */
    private int getIntValueFromString(String aStr) {
        int count = 0;
        try {
            count = Integer.valueOf(aStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Sticky, with priority 2. It reacts only when Consume returns true and the message is exactly
     * "success", and then opens the add-comment screen.
     */
    @Subscribe(priority = 2, sticky = true)
    public void onEvent(CustomEvent customEvent) {
        if(customEvent.Consume() == true){
            if(customEvent.getMessage().equals("success")) {
                pushAddNewCommentFragment();
            }
        }
    }

}
