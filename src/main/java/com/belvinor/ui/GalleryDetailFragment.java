/*
 * Shows gallery photos from the fragment arguments as a full-screen swipeable pager. A translucent
 * toolbar with a "page of total" title and a caption appears on open or on tap, and fades out
 * after four seconds or when the user swipes. onCreate reads the arguments, onCreateView restores
 * the saved page, and setupViews wires the adapter, pager and toolbar in that order. The
 * page-change listener keeps the title and caption matched to the current photo, and the share
 * button builds share data from that photo. Back navigation returns phone-size containers to
 * portrait and pops the fragment.
 */
package com.belvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.GalleryType;
import com.belvinor.model.ShareData;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.ExtendedViewPager;
import com.belvinor.ui.widget.TouchImageView;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Session;
import com.belrinix.membership.OnBackPressedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GalleryDetailFragment extends Fragment implements OnBackPressedListener {

	private ImageSwipePageAdapter mImageSwipePageAdapter;
	private ExtendedViewPager mPager;

	/**
	 * 4 * 1000 = 4000 ms, the time the header and caption stay up after each show before the
	 * delayed hide.
	 */
	private final long HEADER_FOOTER_SHOW_TIME_MILLIS = 4 * 1000;
	/**
	 * Generation counter: every show increments it, and a delayed hide runs only if no later show
	 * happened, so a tap at 3 s gives a fresh 4 s instead of hiding 1 s later.
	 */
	private int mHeaderFooterShowToken = 0;

	/**
	 * Zero-based index of the photo to open; taken from the arguments and replaced by saved state
	 * in onCreateView.
	 */
	private int mPageNumber;
	private ThemeInfo mThemeInfo;
	private ALCToolbar mToolbar;
	private TextView mImageCaption;
	private List<Photo> mImageList;
	private String mTabName;
	/**
	 * Lets scroll callbacks hide the header once instead of reloading the fade on every scroll
	 * offset.
	 */
	private boolean isHeaderFooterViewVisible = false;
	private int mHeaderBGColor;
	private GalleryType mGalleryType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be present and hold a ThemeInfo, since its header colour is read at once
		// below; the image list must be non-empty for the title and caption lookup.
		mThemeInfo = getArguments().getParcelable("key_theme_info");
		mPageNumber = getArguments().getInt("key_selected_image_position", 0);
		mGalleryType = (GalleryType) getArguments().getSerializable("key_gallery_type");
		mImageList = getArguments().getParcelableArrayList("key_images");
		mHeaderBGColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
		mTabName = getArguments().getString("key_tab_name");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the pager's current page, not mPageNumber, so a recreate reopens on the photo the
		// user swiped to rather than the one first selected.
		outState.putInt("key_selected_image_position", mPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gallery_detail, container, false);

		// Load previously saved state, if available.
		if (savedInstanceState != null) {
			// A saved position overrides the argument position, e.g. opened at 0, swiped to 5,
			// rotated: reopens at 5.
			mPageNumber = savedInstanceState.getInt("key_selected_image_position", 0);
		}

		setupViews(view);
		return view;
	}

	private void setupViews(final View v) {
		mImageCaption = (TextView) v.findViewById(R.id.image_caption);

		mImageSwipePageAdapter = new ImageSwipePageAdapter(mImageList);

		mPager = (ExtendedViewPager) v.findViewById(R.id.image_view_pager);
		mPager.setAdapter(mImageSwipePageAdapter);
		mPager.setOnPageChangeListener(mImageChangedListener);
		// setAppHeaderView must follow, because setHeaderTextCount reads the page count through
		// mPager.getAdapter().
		mPager.setCurrentItem(mPageNumber);

		setAppHeaderView(v);

		// Header shows on open and auto-hides after the delay.
		showHeaderFooterWithAnimationViews();
	}

	private void setAppHeaderView(final View v) {
		mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setBackgroundColor(mHeaderBGColor);
		// Alpha 127 of 255 makes the toolbar background about half transparent so the photo shows
		// through.
		mToolbar.getBackground().setAlpha(127);


		setHeaderTextCount(mPageNumber);

		mToolbar.setToolbarRightButton1(R.drawable.ic_share_new, getString(R.string.toolbar_btn_share), new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onShareClick();
				return true;
			}
		});

		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		Drawable leftIcon = mToolbar.getNavigationIcon();
		if (leftIcon != null) {
			// mutate() gives this drawable its own state so the tint does not change other users
			// of the same resource; SRC_IN recolours the icon's pixels while keeping its shape.
			leftIcon.mutate().setColorFilter(ALCSettings.HEADER_COLOR, PorterDuff.Mode.SRC_IN);
			mToolbar.setNavigationIcon(leftIcon);
		}
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On phone-size containers, sets the shared MainFragment flag and lets the user rotate
		// while viewing photos; onBackClick clears the flag and requests portrait again.
		if (MainFragment.isFragmentContainerPhoneSize) {
			MainFragment.isOrientationChangeByOtherFragment = true;
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/**
	 * show header footer view, then hide it again after a delay
	 */
	private void showHeaderFooterWithAnimationViews() {
		showHeaderFooterViews(true);
		final int token = ++mHeaderFooterShowToken;
		// The delay runs on a background thread; an interrupt only ends the sleep early, and the
		// hide still follows.
		Thread mLeftRight = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(HEADER_FOOTER_SHOW_TIME_MILLIS);
				} catch (InterruptedException ignored) {
				}
				final FragmentActivity activity = getActivity();
				// A null activity means the fragment detached during the sleep, so nothing is
				// posted.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Compared on the UI thread, the same thread that increments the
							// token, so only the newest show's timer hides the views.
							if (token == mHeaderFooterShowToken) {
								showHeaderFooterViews(false);
							}
						}
					});
				}
			}
		};
		mLeftRight.start();
	}

	/**
	 * show or hide header footer view; hiding fades the views out
	 *
	 * @param show to hide/show header footer
	 */
	private void showHeaderFooterViews(boolean show) {
		isHeaderFooterViewVisible = show;
		UIUtils.setVisible(mToolbar, show);
		UIUtils.setVisible(mImageCaption, show);
		if (show) {
			// Clearing pending fades keeps a fade from an earlier hide from playing over the newly
			// shown views.
			mToolbar.clearAnimation();
			mImageCaption.clearAnimation();
		} else {
			mToolbar.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.afade_out));
			mImageCaption.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.afade_out));
		}
	}

	/**
	 * set header title text and count
	 *
	 * @param page current page number
	 */
	private void setHeaderTextCount(int page) {
		// Page is zero-based; the title shows it one-based, e.g. page 2 of a 10-photo list formats
		// 3 and 10 into the title string.
		final int newPage = page + 1;
		final int totalPages = mPager.getAdapter().getCount();
		if (mToolbar != null) {
			mToolbar.setHeaderTitle(String.format(getString(R.string.gallery_detail_title), newPage, totalPages));
		}
		// Unlike the toolbar, the caption is used without a null check, so it must be bound before
		// this runs.
		mImageCaption.setText(mImageList.get(page).getDescription());
	}

	private ViewPager.OnPageChangeListener mImageChangedListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll movement hides the header and caption; only a tap brings them back.
			if (isHeaderFooterViewVisible) {
				showHeaderFooterViews(false);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Updates title and caption for the newly settled page without reshowing the header.
			setHeaderTextCount(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the active Facebook session so a login or share flow started
		// from the share options can finish.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		}
	}

	// OnClick gallery image share.
	private void onShareClick() {

		// The current photo is looked up from the pager's position through the adapter.
		Photo rssFeed = (Photo) mImageSwipePageAdapter.getCurrentItem();

		// Below content is send when share via email intent.
		String fileTitleName = rssFeed.getDescription();
		String mailBody = String.format(getString(R.string.email_share_gallery), ALCUtils.getApplicationName(), rssFeed.getDetailImageUrl());
		String mailSubject;
		// With a description "Sunset" the subject reads "<app name> app - Sunset "; with none, it
		// is just "<app name> app" and the title becomes "" rather than null for tracking and
		// share data.
		if (!TextUtils.isEmpty(fileTitleName)) {
			mailSubject = String.format("%s app - %s ", ALCUtils.getApplicationName(), fileTitleName);
		} else {
			fileTitleName = "";
			mailSubject = String.format("%s app", ALCUtils.getApplicationName());
		}

		GAUtils.trackDetailEvent(mTabName, fileTitleName, getString(R.string.toolbar_btn_share));

		ShareData shareDataObject = new ShareData();
		shareDataObject.setTitle(fileTitleName);
		shareDataObject.setDescription(fileTitleName);
		// The same detail image URL serves as link, image and Facebook image.
		shareDataObject.setLink(rssFeed.getDetailImageUrl());
		shareDataObject.setMailBody(mailBody);
		shareDataObject.setMailSubject(mailSubject);
		// Recipient and attachment are left blank.
		shareDataObject.setMailTo("");
		shareDataObject.setMailAttachment("");
		shareDataObject.setImageURL(rssFeed.getDetailImageUrl());
		shareDataObject.setFbImageURL(rssFeed.getDetailImageUrl());
		shareDataObject.setFbShareType(ShareUtils.ShareType.IMAGE);
		shareDataObject.setGalleryType(mGalleryType); //set gallery type in share object

		ShareUtils shareUtils = new ShareUtils(getActivity(), shareDataObject, mThemeInfo, null);
		shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.GALLERY);
	}

	private void onBackClick() {
		// Reverses onActivityCreated: clears the shared flag and locks back to portrait before the
		// fragment is removed.
		if (MainFragment.isFragmentContainerPhoneSize) {
			MainFragment.isOrientationChangeByOtherFragment = false;
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		AppClient.popTopFragment();
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	@Override
	public boolean isBackPressHandled() {
		// Always reports the back press as handled here, so the host relies on onBackPressed
		// above.
		return true;
	}

	/**
	 * Builds one page per photo in the shared image list, using the loader that matches the
	 * gallery type.
	 */
	private class ImageSwipePageAdapter extends PagerAdapter {

		private List<Photo> mImages;
		private GalleryImageLoader mGalleryImageLoader;

		/**
		 * Tapping the image or its background reshows the header and restarts the hide timer.
		 */
		public View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeaderFooterWithAnimationViews();
			}
		};

		public ImageSwipePageAdapter(List<Photo> imageList) {
			mImages = imageList;
			// Needs an attached activity at construction; setupViews creates it during
			// onCreateView.
			mGalleryImageLoader = new GalleryImageLoader(getActivity());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
			// changed.
			return POSITION_NONE;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final Photo imageItem = mImages.get(position);

			final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated without a parent; it is added to the container below with MATCH_PARENT so
			// it fills the page.
			final View view = inflater.inflate(R.layout.image_pager_item, null, false);

			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.spinner);
			final TouchImageView detailImage = (TouchImageView) view.findViewById(R.id.touch_detail_image);
			final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

			// The "detail_" prefix keeps the full image's cache name apart from the "thumb_" name
			// built for the thumbnail.
			String detailImageName = String.format("detail_%s", FileCache.createFileName(imageItem.getDetailImageUrl()));
			// Clears the recycled view's image and shows the spinner until loading completes.
			detailImage.setImageResource(android.R.color.transparent);
			UIUtils.setVisible(spinner, true);
			// GALLERY shows a cached thumbnail as a placeholder first; WORDPRESS loads the detail
			// image directly; ECOMMERCE uses the Universal Image Loader singleton, where the
			// spinner hides only on success.
			switch (mGalleryType) {
				case GALLERY:
					String thumbImageName = String.format("thumb_%s", FileCache.createFileName(imageItem.getThumbnailImageUrl()));
					final Bitmap thumbBitmap = mGalleryImageLoader.getBitmap("", thumbImageName);
					if (thumbBitmap != null) {
						detailImage.setImageBitmap(thumbBitmap);
					}
					detailImage.setTag(detailImageName);

					mGalleryImageLoader.DisplayImage(mImages.get(position).getDetailImageUrl(), detailImage, detailImageName, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete() {
							UIUtils.setVisible(spinner, false);
							// Once the detail image is in place, frees the placeholder thumbnail's
							// pixel memory.
							if (thumbBitmap != null) {
								thumbBitmap.recycle();
							}
						}
					});
					break;
				case WORDPRESS:
					mGalleryImageLoader.DisplayImage(mImages.get(position).getDetailImageUrl(), detailImage, detailImageName, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete() {
							UIUtils.setVisible(spinner, false);
						}
					});
					break;
				case ECOMMERCE:
					ImageLoader.getInstance().displayImage(mImages.get(position).getDetailImageUrl(), detailImage, null, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							UIUtils.setVisible(spinner, false);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					break;
			}

			mainLayout.setOnClickListener(onClickListener);
			detailImage.setOnClickListener(onClickListener);

			container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, matching isViewFromObject's
			// view-equals-object rule.
			container.removeView((View) object);
		}

		public Object getCurrentItem() {
			// Indexes the list by the pager's current page; used by onShareClick.
			return mImages.get(mPager.getCurrentItem());
		}
	}
}
