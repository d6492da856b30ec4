/*
 * Shows a full-screen, swipeable gallery of photos that arrive through the fragment arguments,
 * with a toolbar and caption overlay that fades out. newInstance packs the photos, the gallery
 * type and the start page into a Bundle, and onCreate unpacks them. onCreateView then builds the
 * pager, using the saved position instead of the start page after recreation. The overlay appears
 * on load and whenever a page is tapped, and it hides after a delay or as soon as a swipe scrolls;
 * its title and caption follow the selected page. Sharing builds a ShareData from the current
 * photo and the bitmap of its on-screen view. Leaving the screen puts phones back into portrait
 * after onActivityCreated let them rotate.
 */
package com.belvinor.improved.ui.fragment;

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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.GalleryType;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ExtendedViewPager;
import com.belvinor.ui.widget.TouchImageView;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.BitmapGod;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.facebook.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewGalleryDetailFragment extends FeatureFragment implements ShareUtils.ShareListener {

    /**
     * Bundle keys for the values only this class reads; the shared entries in newInstance use
     * literal keys instead.
     */
    private static final String ARGUMENT_IMAGES = "images";
    private static final String ARGUMENT_GALLERY_TYPE = "galleryType";
    private static final String ARGUMENT_PAGE_NUMBER = "pageNumber";
    /**
     * Key for the pager index saved in onSaveInstanceState; onCreateView reads it back so it
     * overrides ARGUMENT_PAGE_NUMBER after recreation.
     */
    private static final String STATE_SELECTED_IMAGE_POSITION = "selectedImagePosition";

    private TextView mImageCaption;
    private List<Photo> mImageList;
    private GalleryType mGalleryType;
    private int mPageNumber;

    private NewALCToolbar mToolbar;

    private ImageSwipePageAdapter mImageSwipePageAdapter;
    private ExtendedViewPager mPager;

    private final long HEADER_FOOTER_SHOW_TIME_MILLIS = 4000;
    /**
     * Lets onPageScrolled hide the overlay once, instead of restarting the fade on every scroll
     * callback.
     */
    private boolean isHeaderFooterViewVisible = false;
    /**
     * Raised on every show; a pending hide acts only if its captured token still equals this
     * value. Example: a show at 0 ms takes token 1 and a tap at 3000 ms takes token 2. The first
     * timer fires at 4000 ms, sees 1 != 2 and does nothing, and the second hides the overlay at
     * 7000 ms.
     */
    private int mHeaderFooterShowToken = 0;

    /**
     * pageNumber is the zero-based index of the first photo shown. The list is copied into an
     * ArrayList because putParcelableArrayList requires that type.
     */
    public static NewGalleryDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab feature,
                                                       boolean isTabletSize, List<Photo> imageList, GalleryType galleryType, int pageNumber) {

        NewGalleryDetailFragment fragment = new NewGalleryDetailFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", feature);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putParcelableArrayList(ARGUMENT_IMAGES, new ArrayList<>(imageList));
        arguments.putSerializable(ARGUMENT_GALLERY_TYPE, galleryType);
        arguments.putInt(ARGUMENT_PAGE_NUMBER, pageNumber);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be non-null, because the adapter's getCount calls size on it.
        mImageList = getArguments().getParcelableArrayList(ARGUMENT_IMAGES);
        mGalleryType = (GalleryType) getArguments().getSerializable(ARGUMENT_GALLERY_TYPE);
        mPageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the swipe position across rotation, which phones allow once onActivityCreated sets
        // USER orientation.
        outState.putInt(STATE_SELECTED_IMAGE_POSITION, mPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_gallery_detail, container, false);
        if (savedInstanceState != null) {
            // After recreation, the saved pager index replaces the index from the arguments.
            mPageNumber = savedInstanceState.getInt(STATE_SELECTED_IMAGE_POSITION, 0);
        }
        setupViews(v);
        // Runs after setupViews because applyTheme only acts once mToolbar has been found.
        applyTheme(getThemeInfo());
        return v;
    }

    private void setupViews(View v) {

        mImageCaption = (TextView) v.findViewById(R.id.image_caption);

        mImageSwipePageAdapter = new ImageSwipePageAdapter(mImageList);

        mPager = (ExtendedViewPager) v.findViewById(R.id.image_view_pager);
        mPager.setAdapter(mImageSwipePageAdapter);
        mPager.setOnPageChangeListener(mImageChangedListener);

        // The pager needs its adapter before setCurrentItem, and setAppHeaderView below needs both
        // the adapter and mImageCaption, because setHeaderTextCount reads them.
        mPager.setCurrentItem(mPageNumber);

        setAppHeaderView(v);
        // Runs last because showHeaderFooterViews uses mToolbar, which setAppHeaderView assigns.
        showHeaderFooterWithAnimationViews();
    }

    private void setAppHeaderView(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        setHeaderTextCount(mPageNumber);

        mToolbar.setToolbarRightButton1(R.drawable.ic_share_new, getString(R.string.toolbar_btn_share), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onShareClick();
                return true;
            }
        });

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Drawable leftIcon = mToolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // users of the same resource; the icon is set again so the toolbar shows the tinted
            // copy.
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
        if(!isTabletSize()){
            // Phones may rotate freely while the gallery is open; tablets keep whatever
            // orientation they had.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * Shows the overlay now and hides it after HEADER_FOOTER_SHOW_TIME_MILLIS (4000 ms) on a
     * background thread. Each call starts a separate timer, and only the latest one hides the overlay.
     */
    private void showHeaderFooterWithAnimationViews() {
        showHeaderFooterViews(true);
        final int token = ++mHeaderFooterShowToken;
        // The sleep runs off the main thread so the UI stays responsive; if the thread is
        // interrupted, the hide simply happens early.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(HEADER_FOOTER_SHOW_TIME_MILLIS);
                } catch (InterruptedException e) {
                }
                // Null once the fragment is detached; in that case the hide is skipped.
                final FragmentActivity activity = getActivity();
                if(activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread, the same thread that raises the token, so
                            // the comparison sees the latest show.
                            if (token == mHeaderFooterShowToken) {
                                showHeaderFooterViews(false);
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }


    /**
     * Showing clears any running fade so the views appear at once; hiding attaches the fade-out
     * animation to both views after their visibility is set.
     */
    private void showHeaderFooterViews(boolean show) {
        isHeaderFooterViewVisible = show;
        UIUtils.setVisible(mToolbar, show);
        UIUtils.setVisible(mImageCaption, show);

        if(show){
            mToolbar.clearAnimation();
            mImageCaption.clearAnimation();
        }else{
            mToolbar.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.afade_out));
            mImageCaption.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.afade_out));
        }
    }

    private void setHeaderTextCount(int page) {
        // Converts the zero-based page to the one-based number in the title. For example, page 0
        // of 5 photos passes 1 and 5 to the gallery_detail_title format.
        int newPage = page + 1;
        int totalPages = mPager.getAdapter().getCount();
        if (mToolbar != null) {
            mToolbar.setHeaderTitle( String.format(getString(R.string.gallery_detail_title), newPage, totalPages));
        }
        // page must be a valid index into mImageList; the caption updates even when there is no
        // toolbar.
        mImageCaption.setText(mImageList.get(page).getDescription());

    }

    private ViewPager.OnPageChangeListener mImageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Any scroll movement while the overlay is visible fades it out at once, without
            // waiting for the timer.
            if(isHeaderFooterViewVisible){
                showHeaderFooterViews(false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setHeaderTextCount(position);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the active Facebook session, if there is one, so a Facebook
        // flow started from the share options can complete.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    private void onShareClick() {

        // Takes the photo at the pager's current index.
        Photo photo = (Photo) mImageSwipePageAdapter.getCurrentItem();

        String title;
        String description;

        // Can be null when the adapter holds no live view for the current page.
        Bitmap mShareBitmap = mImageSwipePageAdapter.getCurrentImageBitmap();

        // With a description, the title includes it. For example, app name "X" and description
        // "Beach" give "X app - Beach " with a trailing space; without a description the title is
        // just "X app".
        if (!TextUtils.isEmpty(photo.getDescription())) {
            description = photo.getDescription();
            title = String.format("%s app - %s ", ALCUtils.getApplicationName(), description);
        } else {
            description = "";
            title = String.format("%s app", ALCUtils.getApplicationName());
        }

        String mailBody =  String.format(getString(R.string.email_share_gallery), ALCUtils.getApplicationName(), photo.getDetailImageUrl());
        // The subject reuses the title, while the ShareData title and description hold only the
        // photo description.
        String mailSubject = title;

        GAUtils.trackDetailEvent(getTab().getTitle(), description, getString(R.string.toolbar_btn_share));

        ShareData shareContentData = new ShareData();
        shareContentData.setTitle(description);
        shareContentData.setDescription(description);
        shareContentData.setLink(photo.getDetailImageUrl());
        shareContentData.setMailBody(mailBody);
        shareContentData.setMailSubject(mailSubject);
        shareContentData.setMailTo("");
        shareContentData.setMailAttachment("");
        shareContentData.setImageURL(photo.getDetailImageUrl());
        shareContentData.setFbImageURL(photo.getDetailImageUrl());
        shareContentData.setFbShareType(ShareUtils.ShareType.IMAGE);
        shareContentData.setGalleryType(mGalleryType);

        // Passes this fragment as the ShareListener, so the twitterShare callback returns here.
        ShareUtils shareUtils = new ShareUtils(getActivity(), shareContentData, getThemeInfo(), this);
        shareUtils.showShareOptionViewForGallery(getActivity(), mShareBitmap);
    }

    @Override
    public void twitterShare(Fragment fragment) {
        // Puts the fragment supplied by the share flow on top of the current screen.
        addFragmentToTopContainer(fragment);
    }

    @Override
    public boolean onBackPressed() {
        // Removes itself through the parent's child FragmentManager when nested, and returns true
        // so back is consumed even without a parent.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            parentFragment.getChildFragmentManager().beginTransaction().remove(this).commit();
        }
        if(!isTabletSize()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return true;
    }

    /**
     * Toolbar back arrow. It closes the fragment through the navigation listener, not through the
     * parent's child FragmentManager that onBackPressed uses.
     */
    private void onBackClick() {
        if(!isTabletSize()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.removeFragmentFromTop(this);
        }
    }


    @Override
    protected void applyTheme(ThemeInfo themeInfo) {

        if (mToolbar != null) {
            mToolbar.setThemeInfo(themeInfo);
            // Alpha 127 of 255 makes the toolbar background about half transparent, so the image
            // shows through it.
            mToolbar.getBackground().setAlpha(127);
        }

    }


    /**
     * Image Swipe adapter
     */
    private class ImageSwipePageAdapter extends PagerAdapter {
        /**
         * Live page views keyed by position; instantiateItem fills it and destroyItem clears it,
         * so getCurrentImageBitmap can find the view on screen.
         */
        private SparseArray<View> mViews = new SparseArray<>();
        private List<Photo> mImages;
        private GalleryImageLoader mGalleryImageLoader;

        /**
         * A tap on a page shows the overlay again and starts a new hide timer, which supersedes
         * any earlier one.
         */
        public View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderFooterWithAnimationViews();
            }
        };

        public ImageSwipePageAdapter(List<Photo> imageList) {
            mImages = imageList;
            // getActivity is non-null here because the adapter is built during onCreateView.
            mGalleryImageLoader = new GalleryImageLoader(getActivity());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Photo imageItem = mImages.get(position);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; it is attached with MATCH_PARENT parameters when added to
            // the container below.
            View view = inflater.inflate(R.layout.image_pager_item, null, false);
            final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.spinner);
            final TouchImageView detailImage = (TouchImageView) view.findViewById(R.id.touch_detail_image);
            final RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

            String detailImageName = String.format("detail_%s", FileCache.createFileName(imageItem.getDetailImageUrl()));
            // Clears the image before loading starts.
            detailImage.setImageResource(android.R.color.transparent);
            UIUtils.setVisible(spinner, true);

            // Each case loads the detail URL with Picasso and the theme placeholder, and GALLERY
            // first shows a cached thumbnail if the loader has one. A type that matches no case
            // leaves the image transparent and the spinner visible.
            switch (mGalleryType) {
                case GALLERY:
                    String thumbImageName = String.format("thumb_%s", FileCache.createFileName(imageItem.getThumbnailImageUrl()));
                    Bitmap thumbBitmap = mGalleryImageLoader.getBitmap("", thumbImageName);
                    if (thumbBitmap != null) {
                        detailImage.setImageBitmap(thumbBitmap);
                    }
                    // The "detail_" file name is set as the view tag only for GALLERY pages.
                    detailImage.setTag(detailImageName);
                        Picasso.with(getContext())
                                .load(mImages.get(position).getDetailImageUrl())
                                .placeholder(getThemeInfo().getPlaceHolderImage())
                                .into(detailImage);
                        UIUtils.setVisible(spinner, false);

                    if (thumbBitmap != null) {
                        thumbBitmap.recycle();
                    }


                    break;

                case WORDPRESS:
                    Picasso.with(getContext())
                            .load(mImages.get(position).getDetailImageUrl())
                            .placeholder(getThemeInfo().getPlaceHolderImage())
                            .into(detailImage);
                    UIUtils.setVisible(spinner, false);
                    break;

                case ECOMMERCE:
                    Picasso.with(getContext())
                            .load(mImages.get(position).getDetailImageUrl())
                            .placeholder(getThemeInfo().getPlaceHolderImage())
                            .into(detailImage);

                    UIUtils.setVisible(spinner, false);
                    break;
            }

            mainLayout.setOnClickListener(onClickListener);
            detailImage.setOnClickListener(onClickListener);

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Records the view so share can read the bitmap of the current page.
            mViews.put(position, view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Keeps mViews limited to pages that are still attached.
            mViews.remove(position);
        }


        public Object getCurrentItem() {
            // Returns Object, so onShareClick casts the result to Photo.
            final int position = mPager.getCurrentItem();
            return mImages.get(position);
        }

        @Nullable
        public Bitmap getCurrentImageBitmap() {
            Bitmap bitmap = null;
            int position = mPager.getCurrentItem();
            View v = mViews.get(position);
            if (v != null) {
                TouchImageView imageView = (TouchImageView) v.findViewById(R.id.touch_detail_image);
                // Converts whatever the image view currently shows; if loading has not finished,
                // that can be the placeholder.
                bitmap = BitmapGod.convertDrawableToBitmap(imageView.getDrawable());
            }
            return bitmap;
        }

    }


}
