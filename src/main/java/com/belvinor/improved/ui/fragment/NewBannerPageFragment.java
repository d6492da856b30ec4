/*
 * Shows one banner inside the host's pager. The image is loaded from its URL into a padded
 * ImageView, whose root starts at the scale the host passed in. A tap gives the banner's target
 * URL to NewLaunchScreen. When the launch screen calls goToTab, the bottom container is brought
 * forward and replaced with the fragment mapped for that tab.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.R;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.improved.util.TabToFragmentMapper;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.PageLinearLayout;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;

public class NewBannerPageFragment extends FeatureFragment implements NewLaunchScreen.LaunchScreenListener {

    private static final String ARGUMENT_BANNER = "banner";
    private static final String ARGUMENT_SCALE = "scale";

    private ImageView mBannerImage;
    private View mLoadingView;

    public static NewBannerPageFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, Banner banner, float scale) {
        NewBannerPageFragment fragment = new NewBannerPageFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putParcelable(ARGUMENT_BANNER, banner);
        arguments.putFloat("scale", scale);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_page, container, false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view) {

        PageLinearLayout root = (PageLinearLayout) view.findViewById(R.id.root);
        // This is the starting scale from newInstance; the host changes it on the same layout
        // while scrolling.
        float scale = getArguments().getFloat("scale");
        root.setScaleBoth(scale);
        mLoadingView = view.findViewById(R.id.loading_indicator);
        mBannerImage = (ImageView) view.findViewById(R.id.banner_image);

        // Horizontal padding narrows the image on each side: 100 on portrait tablets, 200 on
        // landscape tablets and 40 on phones, each converted by valueToDp.
        int padding;
        if (isTabletSize()) {
            if (getResources().getBoolean(R.bool.is_portrait)) {
                padding = ALCUtils.valueToDp(100);
            } else {
                padding = ALCUtils.valueToDp(200);
            }
        } else {
            padding = ALCUtils.valueToDp(40);
        }
        mBannerImage.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The banner is read back from the arguments, so it is still there after the fragment is
        // recreated.
        Banner mBanner = getArguments().getParcelable(ARGUMENT_BANNER);

        String bannerUrl = mBanner.getImageUrl();
        if (bannerUrl != null && bannerUrl.length() > 0) {
            // The tag name joins the banner id with its image date, stripped by formatString.
            String bannerImageName = String.format("banner%s_%s.png",
                    mBanner.getId(), formatString(mBanner.getImageDate()));
            mBannerImage.setTag(bannerImageName);
            Picasso.with(getContext()).load(bannerUrl).placeholder(getThemeInfo().getPlaceHolderImage()).into(mBannerImage);
        }

        mBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new launch screen is built for each tap with this fragment as its listener, so
                // goToTab is called back here.
                NewLaunchScreen launchScreen = new NewLaunchScreen(getActivity(), NewBannerPageFragment.this);
                launchScreen.processScannedResults(mBanner.getTargetUrl(), getThemeInfo(), false);
            }
        });
        // The loading view is hidden once the Picasso load has started; Picasso finishes the load
        // asynchronously.
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Removes dashes, colons and spaces, so "12-34 56:78" becomes "12345678"; null or empty input
     * gives an empty string.
     */
    private String formatString(String str) {
        return !TextUtils.isEmpty(str)
                ? (str.replace("-", "")).replace(":", "").replace(" ", "")
                : "";
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {

    }

    @Override
    public void goToTab(int index) {
        moveToBottomFragmentContainer();

        // index is looked up in the theme's tab list, so it must lie within that list.
        Tab newTab = getThemeInfo().getTabsList().get(index);
        Fragment fragment = TabToFragmentMapper.getFragment(newTab, mRID, getThemeInfo(), isTabletSize());
        replaceBottomFragment(fragment);
    }
}
