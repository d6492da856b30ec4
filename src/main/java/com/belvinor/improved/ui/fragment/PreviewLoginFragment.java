/*
 * Shows the login screen, sends the email and password to a Nucleus presenter, and renders what it
 * reports back: a loading dialog, an error alert, paged preview apps, or a restaurant ID. A chosen
 * ID, from a successful login or from a tap on a preview app icon, goes through notifyClientApp.
 * That method stores the email and ID in shared preferences and then tells the Listener picked in
 * onAttach. Preview apps are split into pages of four, and each page is a PreviewAppFragment held
 * by the child fragment manager, so each page's parent fragment is this one. The show methods use
 * views found in onViewCreated, so they rely on the view already existing.
 */
package com.belvinor.improved.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.improved.ui.presenter.PreviewLoginPresenter;
import com.belvinor.model.App;
import com.belvinor.model.PreviewApp;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import belrinix.MCConfig;
import belrinix.utils.MCLog;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusSupportFragment;

@RequiresPresenter(PreviewLoginPresenter.class)
public class PreviewLoginFragment extends NucleusSupportFragment<PreviewLoginPresenter> implements PreviewLoginPresenter.View {

    private static final String TAG = PreviewLoginFragment.class.getSimpleName();

    /**
     * Callback to the host; onLoginSuccess receives the restaurant ID chosen either by login or by
     * tapping a preview app.
     */
    public interface Listener {
        void onLoginSuccess(@NonNull String rid);
    }

    /**
     * Set to the parent fragment or the activity in onAttach and cleared in onDetach; it is null
     * outside that span, which is why notifyClientApp checks it.
     */
    private Listener mListener;
    private EditText mEmailET;
    private ImageView mBackgroundImage;
    private TextView mPreviewAppsTitle;
    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private ProgressDialog mProgressDialog;

    private ALCViewPager mPreviewAppPager;
    private CirclePageIndicator mPageIndicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A nested fragment reports to its parent, otherwise to the activity; the cast throws
        // ClassCastException if the chosen host does not implement Listener.
        if (getParentFragment() != null) {
            mListener = (Listener) getParentFragment();
        } else {
            mListener = (Listener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a later presenter callback or icon tap cannot reach a
        // detached host.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }

    private void setupViews(View view) {
        //Init Background for Login screen
        mBackgroundImage = (ImageView) view.findViewById(R.id.background_image);
        // Only tablets get a background chosen here, picked by orientation; phones keep whatever
        // the layout sets.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (getResources().getBoolean(R.bool.is_portrait)) {
                mBackgroundImage.setImageResource(R.drawable.background_splash);
            } else {
                mBackgroundImage.setImageResource(R.drawable.background_splash_landscape_tablet);
            }
        }

        mPreviewAppsTitle = (TextView) view.findViewById(R.id.preview_apps_title);

        //Init login and view portion
        UIUtils.setVisible(view.findViewById(R.id.login_views_container), true);

        //Init EditText Email
        mEmailET = (EditText) view.findViewById(R.id.et_email);
        // Prefills the email saved by the last successful login; an empty or missing value leaves
        // the field blank.
        String previousLogInEmail = ALCUtils.getSharedPreference().getString("user_email", "");
        if (!TextUtils.isEmpty(previousLogInEmail)) {
            mEmailET.setText(previousLogInEmail);
        }

        //Init EditText Password
        final EditText etPassword = (EditText) view.findViewById(R.id.et_password);

        TextView lblAppVersion = (TextView) view.findViewById(R.id.lbl_app_version);
        lblAppVersion.setText(getAppInfoVersion());

        //Init Login Button
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onLoginClick(UIUtils.getText(mEmailET), UIUtils.getText(etPassword));
            }
        });

        //for testing purpose
        if (!MCConfig.isLive()) {
            // Non-live builds overwrite any prefilled email with fixed sample credentials.
            mEmailET.setText("tester@mail.example");
            etPassword.setText("password_placeholder");
        }

        //Init Preview App Pager
        mPreviewAppPager = (ALCViewPager) view.findViewById(R.id.preview_apps_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring pages of icons
        // are not rebuilt while swiping.
        mPreviewAppPager.setOffscreenPageLimit(2);
        mPreviewAppPager.setClipToPadding(false);

        if (getResources().getBoolean(R.bool.is_tablet)) {
            //setup width of PreviewAppPager on tablet
            mPreviewAppPager.getLayoutParams().width = UIUtils.valueToDp(600, getActivity());
        }

        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicators);
        // Opaque black fill for the current page's dot.
        mPageIndicator.setFillColor(0xFF000000);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Phones are locked to portrait, while tablets may rotate, which is why setupViews picks a
        // tablet background by orientation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void onLoginClick(String email, String password) {

        ALCUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        // Online, both fields must be filled; offline, only the email is needed. For example, a
        // filled email with an empty password sends the request when offline but shows the alert
        // when online.
        if ((ALCUtils.checkConnection(getActivity()) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password))
                || (!ALCUtils.checkConnection(getActivity()) && !TextUtils.isEmpty(email)) ) {
            performLoginRequest(email, password);
        } else {
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.alert_enter_login_fields));
        }
    }

    private void performLoginRequest(String email, String password) {

        getPresenter().login(email, password);
    }

    /**
     * Both callers pass clearCache true. The stored-ID check must run before restaurant_id is
     * overwritten, otherwise it would compare the new ID with itself and never see a change.
     */
    private void notifyClientApp(@NonNull String rid, boolean clearCache) {
        if (clearCache) {
            clearOldCacheOnNewRestaurantID(rid);

            // Saves the email field's current text, which setupViews prefills on the next visit.
            ALCUtils.setStringPreference("user_email", UIUtils.getText(mEmailET));
            ALCUtils.setStringPreference("restaurant_id", rid);
        }

        if (mListener != null) {
            mListener.onLoginSuccess(rid);
        }
    }

    @Override
    public void showContainer(@NonNull String rid) {
        // Presenter callback on success; the ID is saved and passed on to the listener.
        notifyClientApp(rid, true);
    }

    @Override
    public void showPreviewApps(@NonNull PreviewApp previewApp) {
        // Apps are grouped into pages of four before they reach the adapter.
        PreviewAppPagerAdapter previewAppPagerAdapter = new PreviewAppPagerAdapter(getReArrangedList(previewApp.apps));
        mPreviewAppPager.setAdapter(previewAppPagerAdapter);
        // Swiping is allowed only when there is more than one page: 4 apps make one page and
        // paging stays off, while 5 apps make two pages.
        mPreviewAppPager.setPagingEnabled(previewApp.apps.size() > 4);
        mPageIndicator.setViewPager(mPreviewAppPager);
        mPageIndicator.notifyDataSetChanged();

        mPreviewAppsTitle.setText(previewApp.title);
    }

    @Override
    public void showError(@StringRes int message) {
        UIUtils.simpleMessageAlert(getActivity(), getString(message));
    }

    @Override
    public void showLoadingIndicator() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingIndicator() {
        dismissProgressDialog();
    }

    /**
     * Builds one PreviewAppFragment per page; using the child fragment manager makes this fragment
     * the parent of each page, which the icon click handler relies on.
     */
    private class PreviewAppPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<ArrayList<App>> mApps = null;

        public PreviewAppPagerAdapter(ArrayList<ArrayList<App>> apps) {
            super(getChildFragmentManager());
            mApps = apps;
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewAppFragment.newInstance(mApps.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mApps != null ? mApps.size() : 0;
        }
    }

    /**
     * Splits the list into consecutive pages of four and keeps their order, so 10 apps give pages
     * of 4, 4 and 2. A page starts whenever the index is a multiple of four, so the first pass
     * always creates one before any add. An empty list yields no pages.
     */
    private ArrayList<ArrayList<App>> getReArrangedList(ArrayList<App> apps) {
        int numOfItemsPerPage = 4;
        ArrayList<ArrayList<App>> appList = new ArrayList<ArrayList<App>>();
        ArrayList<App> pageItemList = null;

        int size = apps.size();
        for (int i = 0; i < size; i++) {
            if (i % numOfItemsPerPage == 0) {
                pageItemList = new ArrayList<App>();
                appList.add(pageItemList);
            }

            pageItemList.add(apps.get(i));
        }
        return appList;
    }

    /**
     * One page of up to four app icons; the apps travel in the arguments as a Serializable, so the
     * fragment manager can recreate the page.
     */
    public static class PreviewAppFragment extends Fragment {
        public static final String KEY_APPS = "key.apps";

        public DisplayImageOptions imageOptions = ALCUtils.getRoundImageOptions();

        public static PreviewAppFragment newInstance(ArrayList<App> apps) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_APPS, apps);

            PreviewAppFragment newFragment = new PreviewAppFragment();
            newFragment.setArguments(bundle);

            return newFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.preview_app_item, container, false);
            LinearLayout mainContainer = (LinearLayout) view.findViewById(R.id.main_container);

            // The list stored by newInstance; the unchecked cast relies on the arguments holding
            // that same ArrayList type.
            final ArrayList<App> pageItemList = (ArrayList<App>) getArguments().getSerializable(KEY_APPS);

            final int itemSize = pageItemList.size();
            for (int j = 0; j < itemSize; j++) {
                // Slots are found by position, not by id: slot j of main_container holds a
                // FrameLayout (progress bar at index 0, icon at 1) and a label at index 1. The
                // layout needs at least as many slots as the page has items, which is at most
                // four.
                LinearLayout itemContainer = (LinearLayout) mainContainer.getChildAt(j);

                FrameLayout imageContainer = (FrameLayout) itemContainer.getChildAt(0);

                final ImageView appIcon = (ImageView) imageContainer.getChildAt(1);
                final ProgressBar progressBar = (ProgressBar) imageContainer.getChildAt(0);
                TextView appName = (TextView) itemContainer.getChildAt(1);

                App app = pageItemList.get(j);

                // The spinner stays visible until loading completes, since only onLoadingComplete
                // hides it.
                progressBar.setVisibility(View.VISIBLE);

                appName.setText(app.label);
                // The restaurant ID is stored in the icon's tag so the click handler can read it
                // back.
                appIcon.setTag(app.rid);

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.icon, appIcon, imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                appIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String rid = (String) view.getTag();
                        // The parent is the PreviewLoginFragment whose child manager holds this
                        // page, so the cast holds; the tapped app's ID is then handled like a
                        // login result.
                        if (rid != null) {
                            ((PreviewLoginFragment) getParentFragment()).notifyClientApp(rid, true);
                        }
                    }
                });
            }

            return view;
        }
    }

    /**
     * Compares the new ID with the stored one, ignoring case. When they differ, including when no
     * ID is stored yet, ShareUtils.clearFBInfo wipes the saved share info. The new ID is stored
     * afterwards by notifyClientApp.
     */
    private void clearOldCacheOnNewRestaurantID(String newRid) {
        String oldRestId = ALCUtils.getSharedPreference().getString("restaurant_id", "");
        if (!newRid.equalsIgnoreCase(oldRestId)) {
            MCLog.e("Change in RID - Clearing old RID cache");
            ShareUtils.clearFBInfo(getActivity());
        }
    }

    /**
     * Empties the image cache, the cached JSON files and the shared GlobalVariables data.
     */
    private void clearAllCacheData() {
        ImageLoader.getInstance().clearCompleteApplicationData();
        FileLoader.clearJSONFileCache();
        GlobalVariables.getInstance().clearAllData();
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(getActivity());
            this.mProgressDialog.setMessage(getString(R.string.lbl_progress_validating));
            this.mProgressDialog.setIndeterminate(true);
            // Not cancelable, so it stays up until hideLoadingIndicator or onDestroy dismisses it.
            this.mProgressDialog.setCancelable(false);
        }

        // A second showLoadingIndicator while the dialog is visible does nothing.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the version label as the fixed word Live, a spaced colon, and then the current
     * application version.
     */
    private String getAppInfoVersion() {
        String appVersion = ALCUtils.getCurrentApplicationVersion();
        String versionString = "Live";
        return String.format("%s : %s", versionString, appVersion);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment is destroyed, so the dialog does not outlive
        // its window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
