/*
 * Shows one guest book post with its comments as a paged list under a header view built from the
 * post. onCreate reads the post, theme and tab from the arguments, and onActivityCreated builds
 * the header and wires up load-more, swipe-to-refresh and an add-comment toolbar button. Comments
 * arrive page by page from a GuestBookService. Each response replaces mPostCommentInfo and its
 * comments are appended to the adapter, while mCurrentPage is advanced before a load-more request
 * and rolled back when one fails. The add button needs ShareUtils.isFBUserInfoAndSessionActive()
 * to be true; otherwise an alert starts a Facebook user-info request whose callback opens the
 * add-comment screen.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.API.network.guestbook.response.Post;
import com.belvinor.API.network.guestbook.response.PostComment;
import com.belvinor.API.network.guestbook.response.PostCommentInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.model.LatLng;
import com.belrinix.membership.OnBackPressedListener;

import java.util.ArrayList;
import java.util.Collection;

import belrinix.utils.MCLog;

public class GuestBookDetailFragment extends BaseListFragment implements OnBackPressedListener {

	/**
	 * Log tag passed to MCLog.
	 */
	private static final String LOGID = GuestBookDetailFragment.class
			.getSimpleName();
	private TextView mNumCommentsText;
	private Post mPost;
	/**
	 * Holds only the most recent page response, not the accumulated comments; its current and
	 * total page counts decide whether load-more asks for another page. It stays null until the
	 * first successful response.
	 */
	private PostCommentInfo mPostCommentInfo;
	/**
	 * The default of true is overwritten in onCreate, where Bundle.getBoolean yields false if the
	 * key is absent.
	 */
	private boolean shouldHideToolbar = true;
	private Tab mFeatureTab;
	GuestBookService mGuestBookRequest;
	private View headerView;
	/**
	 * One-based page number, sent to the service as a string. It rises before each load-more
	 * request, falls back on a failed load-more, and is reset to 1 by a refresh and by setPost.
	 */
	private int mCurrentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGuestBookRequest = new RetrofitGuestBookService();
		mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
		mFeatureTab = (Tab) getArguments().getParcelable("key_tab");
		mPost = (Post) getArguments().getSerializable("key_post");
		shouldHideToolbar = getArguments().getBoolean(
				"key_hide_toolbar");
	}

	@Override
	public boolean hasToolbar() {
		return true;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tablet-sized containers get a translucent backdrop and a 60 margin; other sizes get a 30
		// margin.
		if(MainFragment.isFragmentContainerTabletSize){
			setBackgroundColor(getResources().getColor(R.color.black_opacity_25percent));
			setMarginLayout(60);
		} else {
			setMarginLayout(30);
		}

		showListDividers(false);
		setEnableSwipeToRefresh(true);
		setHeaderView();

		setHeaderButtons();
		// Asks for a page only while the last response reports more pages. For example, page 2 of
		// 3 sets mCurrentPage to 3 and requests it, while page 3 of 3 just ends the load-more
		// state. Before any response has arrived, the callback does nothing.
		setOnLoadMoreListener(new BaseListFragment.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (mPostCommentInfo != null) {
					if (mPostCommentInfo.getTotalPageCount() > mPostCommentInfo.getCurrentPage()) {
						mCurrentPage++;
						performPostCommentsRequest(false);
					} else {
						onLoadMoreComplete();
					}
				}
			}
		});

		if (savedInstanceState == null) {
			// On first creation the list is fetched only when the post's comment count parses
			// above zero. A null or non-numeric count parses to 0, so no request is sent.
			if (getIntValueFromString(mPost.getCommentsCount()) > 0) {
				performPostCommentsRequest(false);
			}
		} else {
			// After recreation, an add-comment screen that is still open gets this fragment's
			// listener again, so a comment posted there still refreshes this list.
			Fragment addPostFragment = getActivity().getSupportFragmentManager().findFragmentByTag(AddPostFragment.class.getSimpleName());
			if(addPostFragment != null) {
				((AddPostFragment)addPostFragment).setOnPostAddedListener(onPostCommentAddedListener);
			}
			// All comments shown so far and the page counter are put back, so later load-more
			// requests continue after the last page received.
			mPostCommentInfo = (PostCommentInfo) savedInstanceState.getSerializable("post_comments_info");
			mCurrentPage = savedInstanceState.getInt("post_comments_page", 1);
			@SuppressWarnings("unchecked")
			ArrayList<PostComment> savedComments = (ArrayList<PostComment>) savedInstanceState.getSerializable("post_comments_list");
			// The list is missing when the adapter did not exist at save time. The fallback then
			// shows the comments of the saved response, which is only its last page.
			if (savedComments != null) {
				showLoadingView(false);
				getGuestBookCommentAdapter().addAll(savedComments);
				// The header keeps the post's own count unless a response was saved and at least
				// one comment was restored.
				if (mPostCommentInfo != null && savedComments.size() > 0)
					updateNumberOfCommentsText(mPostCommentInfo.getTotalCommentCount());
			} else {
				setCommentInfoToAdapter();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("post_comments_info", mPostCommentInfo);
		outState.putInt("post_comments_page", mCurrentPage);
		// The adapter's items are copied one by one into an ArrayList so they can be stored as a
		// Serializable. Nothing is stored while no adapter exists.
		if (getListAdapter() != null) {
			ArrayList<PostComment> comments = new ArrayList<PostComment>();
			for (int i = 0; i < getGuestBookCommentAdapter().getCount(); i++) {
				comments.add(getGuestBookCommentAdapter().getItem(i));
			}
			outState.putSerializable("post_comments_list", comments);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Switches the screen to another post. The old header is removed before a new one is built, so
	 * the list never shows two headers, and page 1 is requested whatever the post's comment count.
	 * mPostCommentInfo keeps the previous post's response until the new one arrives.
	 */
	public void setPost(Post aPost) {
		mPost = aPost;
		mCurrentPage = 1;
		getGuestBookCommentAdapter().clear();
		getGuestBookCommentAdapter().notifyDataSetChanged();
		getListView().removeHeaderView(headerView);
		setHeaderView();
		setHeaderButtons();
		performPostCommentsRequest(false);
	}

	/**
	 * Builds the header from mPost and mThemeInfo, choosing the phone or tablet layout. It adds
	 * the header as a non-selectable list header and makes sure the adapter exists.
	 */
	private void setHeaderView() {

		hideSlidingTabs();

		if(shouldHideToolbar) {
			hideToolBar();
		}

		int titleFontColor = ALCUtils.getColorInt(mThemeInfo.getTitleFontColor());

		int headerLayoutId;
		if (MainFragment.isFragmentContainerPhoneSize) {
			headerLayoutId = R.layout.guestbook_comment_header;
		} else {
			headerLayoutId = R.layout.guestbook_comment_header_tablet;
		}

		headerView = LayoutInflater.from(getActivity())
				.inflate(headerLayoutId, null);

		if(MainFragment.isFragmentContainerTabletSize) {
			View container = headerView.findViewById(R.id.container);
			container.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
		}

		// user name
		TextView userName = (TextView) headerView.findViewById(R.id.user_name);
		userName.setTextColor(titleFontColor);
		userName.setTypeface(mThemeInfo.getTitleFontTypeface());
		userName.setText(mPost.getUserName());

		// duration
		TextView duration = (TextView) headerView.findViewById(R.id.duration);
		// The body colour gets the alpha suffix "CC", the value the adapter names
		// OPACITY_80PERCENT_HEX.
		duration.setTextColor(ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), "CC"));
		duration.setTypeface(mThemeInfo.getBodyFontTypeface());
		duration.setText(GuestBookFragment.getFormattedPostTime(mPost.getPostTime()));

		// number of comments text
		mNumCommentsText = (TextView)headerView.findViewById(R.id.num_comments);
		mNumCommentsText.setTextColor(titleFontColor);
		mNumCommentsText.setTypeface(mThemeInfo.getTitleFontTypeface());
		mNumCommentsText.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
		// Starts from the post's own count, which becomes 0 if it cannot be parsed; later
		// responses replace it with the server's total.
		updateNumberOfCommentsText(getIntValueFromString(mPost.getCommentsCount()));

		// post description
		TextView description= (TextView)headerView.findViewById(R.id.post_description);
		description.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
		description.setTypeface(mThemeInfo.getBodyFontTypeface());
		description.setText(mPost.getDescription());

		final ImageView userImage = (ImageView) headerView.findViewById(R.id.user_image);
		if (!TextUtils.isEmpty(mPost.getUserImageUrl())) {
			// The cache name is keyed by post id, so pid 42 gives "guestbooku42_post.png". The
			// stub is set before each DisplayImage call because it is a setting on the shared
			// loader instance.
			String userImgName = String.format("guestbooku%s_post.png",
					mPost.getPid());
			userImage.setTag(userImgName);
			ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);
			ImageLoader.getInstance().DisplayImage(ALCUtils.getHttpsUrl(mPost.getUserImageUrl()),
					userImage, userImgName,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed() {
							userImage.setImageResource(R.drawable.ic_user_default);
						}
					});
		} else {
			// Without a URL the view is reset in the loader and then given the default user icon.
			ImageLoader.getInstance().resetDisplayImage(userImage);
			userImage.setImageResource(R.drawable.ic_user_default);
		}

		final ImageView postImage = (ImageView) headerView.findViewById(R.id.post_image);
		if (!TextUtils.isEmpty(mPost.getBigImageUrl())) {
			UIUtils.setVisible(postImage, true);
			String postImgName = String.format("guestbookpb%s_post.png",
					mPost.getPid());
			postImage.setTag(postImgName);
			ImageLoader.getInstance().setDefualtStub(R.drawable.ic_blank_img);
			ImageLoader.getInstance().DisplayImage(mPost.getBigImageUrl(), postImage,
					postImgName, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed() {
					// A post image that fails to load is hidden instead of showing the blank stub.
					UIUtils.setVisible(postImage, false);
				}
			});
		} else {
			UIUtils.setVisible(postImage, false);
		}

		setListShown(true);
		// The header carries no data and cannot be selected.
		getListView().addHeaderView(headerView, null, false);
		getGuestBookCommentAdapter();
	}

	private void updateNumberOfCommentsText(int numComments) {
		// A count of one uses lbl_num_comment; every other count uses lbl_num_comments.
		mNumCommentsText.setText(String.format(getString((numComments == 1) ? R.string.lbl_num_comment
				: R.string.lbl_num_comments), numComments));
	}

	/**
	 * Applies mPostCommentInfo to the list. A swipe refresh clears the adapter first, so page 1
	 * replaces the old rows instead of being appended to them. An empty or missing comment list
	 * leaves the rows and the count text as they were.
	 */
	private void setCommentInfoToAdapter() {
		showLoadingView(false);

		if(isFromSwipeToRefresh()) {
			getGuestBookCommentAdapter().clear();
			setSwipeToRefreshComplete();
		}

		if(isLoadingMore()){
			onLoadMoreComplete();
		}

		if (mPostCommentInfo != null && mPostCommentInfo.getPostCommentsList().size() > 0) {
			getGuestBookCommentAdapter().addAll(
					mPostCommentInfo.getPostCommentsList());
			updateNumberOfCommentsText(mPostCommentInfo.getTotalCommentCount());
		}
	}

	/**
	 * Requires the parent fragment to be a MainFragment; any other parent causes a
	 * ClassCastException.
	 */
	private ALCToolbar getMainFragmentToolbar() {
		return ((MainFragment)getParentFragment()).getToolbar();
	}

	/**
	 * The right toolbar button logs an analytics event with the tab title and post id, then opens
	 * the add-comment screen or the Facebook login alert. Returning true marks the click as
	 * consumed.
	 */
	private void setHeaderButtons() {
		getToolbar().showHeaderImage(mThemeInfo);
		getToolbar().setToolbarRightButton1(R.drawable.btn_add_post,
				getString(R.string.header_add_new_comment), new Toolbar.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						GAUtils.trackCustomDetailEvent(
								String.format("%s > Guestbook Detail: <%s>", mFeatureTab.getTitle(), mPost.getPid()),
								String.format("Tap to add comment for post <%s>",mPost.getPid()),
								getString(R.string.header_add_new_comment));
						if (ShareUtils.isFBUserInfoAndSessionActive()) {
							pushAddNewCommentFragment();
						} else {
							showAuthenticationAlert();
						}
						return true;
					}
				});
	}

	/**
	 * Creates the adapter lazily the first time it is needed. Every access goes through this
	 * method, so the list adapter is always a GuestBookCommentAdapter.
	 */
	private GuestBookCommentAdapter getGuestBookCommentAdapter() {
		if (getListAdapter() == null) {
			setListAdapter(new GuestBookCommentAdapter(getActivity()));
		}
		return (GuestBookCommentAdapter) getListAdapter();
	}

	private void performPostCommentsRequest(boolean isSwipeToRefresh) {
		// Sends the theme's RID, the current page as a string, the post id and the tab index.
		mGuestBookRequest.getCommentsRequest(mThemeInfo.getRID(), String.valueOf(mCurrentPage),
						mPost.getPid(), mFeatureTab.getIndex(), new Callback<PostCommentInfo>() {
					@Override
					public void onSuccess(PostCommentInfo postCommentInfo) {
						mPostCommentInfo = postCommentInfo;
						// A null response ends the spinners without changing the list or
						// mCurrentPage.
						if (mPostCommentInfo != null) {
							setCommentInfoToAdapter();
						} else {
							MCLog.e(LOGID, getString(R.string.response_error));
							setSwipeToRefreshComplete();
							onLoadMoreComplete();
						}

						showLoadingView(false);
					}

					@Override
					public void onFailure(PuttiException e) {
						showLoadingView(false);
						// Only a load-more that already advanced the page is rolled back. A failed
						// page 3 returns mCurrentPage to 2, so the next load-more asks for page 3
						// again. Page 1 is never decremented.
						if (isLoadingMore() && mCurrentPage > 1) {
							mCurrentPage--;
						}
						onLoadMoreComplete();
						setSwipeToRefreshComplete();
						UIUtils.showMessageToast(getActivity(), e.getMessage());
					}
				});
	}

	@Override
	protected void beginRefreshRequest() {
		super.beginRefreshRequest();
		mCurrentPage = 1;
		performPostCommentsRequest(true);
	}

	/**
	 * Uses the same argument keys that onCreate reads, so the add screen receives the same post,
	 * theme and tab. A location is attached only when one is available. The listener is set so
	 * that a successful post refreshes this list.
	 */
	protected void pushAddNewCommentFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_add_type", AddPostFragment.Type.COMMENT);
		bundle.putParcelable("key_theme_info", mThemeInfo);
		bundle.putParcelable("key_tab", mFeatureTab);
		bundle.putSerializable("key_post", mPost);

		final Location location = getLocation();
		if (location != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			bundle.putParcelable("lat_lng", latLng);
		}

		AddPostFragment addPostFragment = new AddPostFragment();
		addPostFragment.setOnPostAddedListener(onPostCommentAddedListener);
		AppClient.pushAddFragment(addPostFragment, bundle, true);
	}

	@Override
	public void onBackPressed() {
		// Back is delegated to the GuestBookFragment found in MainFragment's child fragment
		// manager. A MainFragment tagged with its simple class name must exist in the activity.
		MainFragment mainFragment =(MainFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag(MainFragment.class.getSimpleName());

		GuestBookFragment guestBookFragment = (GuestBookFragment) mainFragment.getChildFragmentManager().
				findFragmentByTag(GuestBookFragment.class.getSimpleName());
		if(guestBookFragment != null) {
			guestBookFragment.onBackClick();
		}
	}

	@Override
	public boolean isBackPressHandled() {
		return true;
	}

	/**
	 * Shared by pushAddNewCommentFragment and the restore path in onActivityCreated, so both kinds
	 * of add screen trigger the same refresh.
	 */
	private AddPostFragment.OnPostAddedListener onPostCommentAddedListener = new AddPostFragment.OnPostAddedListener() {

		@Override
		public void onPostAddedSuccess() {
			beginRefreshRequest();
		}
	};

	/**
	 * The positive button starts a Facebook user-info request answered by FBUserCallback; the
	 * negative button only cancels the dialog.
	 */
	protected void showAuthenticationAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.fb_login_alert_message));
		builder.setPositiveButton(getString(
				R.string.fb_login_alert_title), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.fb_login_alert_title));
				// User clicked OK button
				ShareUtils shareUtils = new ShareUtils(getActivity());
				shareUtils.setFBGraphUserCallback(new FBUserCallback());
				shareUtils.newFBShare(ShareUtils.FBType.USER_INFO);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Stores the user's first name, id and profile-picture URL in shared preferences, with one
	 * commit each. It then opens the add-comment screen on the UI thread, but only while the
	 * fragment is still attached. A null user changes nothing.
	 */
	private class FBUserCallback implements Request.GraphUserCallback {
		@Override
		public void onCompleted(GraphUser user, Response response) {
			if (user != null) {
				MCLog.d(LOGID, "Success - FB User info");
				ALCUtils.getSharedPreference().edit()
						.putString("fb_username", user.getFirstName())
						.commit();
				ALCUtils.getSharedPreference().edit()
						.putString("fb_username_id", user.getId())
						.commit();
				ALCUtils.getSharedPreference().edit().putString("fb_profile_pic_url",
						String.format("https://graph.facebook.com/%s/picture?type=normal", user.getId()))
						.commit();

				if (getActivity() != null) {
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
	 * Passes resource id 0 to ArrayAdapter because getView inflates its own phone or tablet
	 * layout.
	 */
	public class GuestBookCommentAdapter extends ArrayAdapter<PostComment> {

		private final String OPACITY_80PERCENT_HEX = "CC";
		private final String OPACITY_25PERCENT_HEX = "40";

		private LayoutInflater inflater =null;

		public GuestBookCommentAdapter(Context context){
			super(context, 0);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;
			View vi = convertView;

			// Theme colours and typefaces are applied only when a row is inflated. Recycled rows
			// reuse the ViewHolder kept in the view's tag and only get new data.
			if(convertView == null){

				holder = new ViewHolder();
				int layoutId;
				if (MainFragment.isFragmentContainerPhoneSize) {
					layoutId = R.layout.guestbook_comment_item_phone;
				} else {
					layoutId = R.layout.guestbook_comment_item_tablet;
				}
				vi = inflater.inflate(layoutId, null);

				holder.mainContainer = vi.findViewById(R.id.main_container);
				if(MainFragment.isFragmentContainerTabletSize) {
					holder.mainContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
				}

				holder.userImage = (ImageView) vi.findViewById(R.id.user_image);

				// user name
				holder.userName = (TextView) vi.findViewById(R.id.user_name);
				holder.userName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
				holder.userName.setTypeface(mThemeInfo.getTitleFontTypeface());

				// duration
				holder.duration = (TextView) vi.findViewById(R.id.duration);
				holder.duration.setTextColor(ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), "CC"));
				holder.duration.setTypeface(mThemeInfo.getBodyFontTypeface());

				// comment
				holder.comment = (TextView) vi.findViewById(R.id.post_comment);
				holder.comment.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
				holder.comment.setTypeface(mThemeInfo.getBodyFontTypeface());

				holder.divider = vi.findViewById(R.id.list_divider);
				holder.divider.setBackgroundColor(ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), "40"));
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			final PostComment postComment = getItem(position);
			holder.userName.setText(postComment.getUserName());
			holder.duration.setText(GuestBookFragment.getFormattedPostTime(postComment.getDateTime()));
			holder.comment.setText(postComment.getDescription());

			if (!TextUtils.isEmpty(postComment.getUserImageUrl())) {
				// The cache name is keyed by comment id, so cid 7 gives "guestbookc7_user.png".
				String userImgName = String.format("guestbookc%s_user.png",
						postComment.getCid());
				holder.userImage.setTag(userImgName);
				ImageLoader.getInstance().setDefualtStub(R.drawable.ic_user_default);
				ImageLoader.getInstance().DisplayImage(ALCUtils.getHttpsUrl(postComment.getUserImageUrl()),
						holder.userImage, userImgName, new SimpleImageLoadingListener());
			} else {
				// Without a URL the row's image view is only reset in the loader.
				ImageLoader.getInstance().resetDisplayImage(holder.userImage);
			}

			return vi;
		}

		@Override
		public void addAll(Collection<? extends PostComment> collection) {
			for (PostComment comment : collection) {
				add(comment);
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0? false: super.isEmpty();
		}
	}

	/**
	 * Caches one row's views in the row's tag so getView avoids repeated findViewById calls.
	 */
	public static class ViewHolder {
		public View mainContainer;
		public ImageView userImage;
		public TextView userName;
		public TextView duration;
		public TextView comment;
		public View divider;
	}

	/**
	 * Parses a count string and falls back to 0 when parsing fails. For example, "12" gives 12,
	 * while "", null or "abc" give 0 after printing the stack trace.
	 */
	private int getIntValueFromString(String intStr) {
		int intValue = 0;
		try {
			intValue = Integer.valueOf(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return intValue;
	}

}
