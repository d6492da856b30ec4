/*
 * Displays one banner page inside the host carousel. It reads a scale, a banner and a theme from
 * its arguments, sizes its root and image padding by device type and orientation, and loads the
 * banner image with a spinner shown until loading completes. A tap hands the banner's target URL
 * and the theme to LaunchScreen, unless the host fragment is reloading.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.banner.response.Banner;
import com.belvinor.R;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.PageLinearLayout;
import com.belvinor.util.ALCUtils;

public class BannerPageFragment extends Fragment {
	
	private ImageView mBannerImage;
	private View mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_banner_page, container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View view) {
		PageLinearLayout root = (PageLinearLayout) view.findViewById(R.id.root);
		
		// The host passes 1.0 for the middle page and 0.7 for all others. Scrolling in the host
		// adjusts this scale later.
		float scale = getArguments().getFloat("key_scale");
		root.setScaleBoth(scale);
		
		mLoadingView = view.findViewById(R.id.loading_view);
		mLoadingView.setVisibility(View.GONE);
        
		mBannerImage = (ImageView) view.findViewById(R.id.banner_image);
		
		int padding = 0;
		
		// Side padding narrows the image so it fits the overlapping pager pages: 100 dp on a
		// tablet in portrait, 200 dp on a tablet in landscape, and 40 dp otherwise.
		if(MainFragment.isFragmentContainerTabletSize) {
		    
		    if( getResources().getBoolean(R.bool.is_portrait)) {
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
		
		
        final Banner mBanner = getArguments().getParcelable("key_banner");
        
        String bannerUrl = mBanner.getImageUrl();
        // With a null or empty URL, no load is started and the spinner stays hidden.
        if(bannerUrl != null && bannerUrl.length() > 0) {
            mLoadingView.setVisibility(View.VISIBLE);
        	
        	// The cache name is built from the banner id and the image date with its separators
        	// removed, so a changed date loads a new file.
        	String bannerImageName = String.format("banner%s_%s.png", mBanner.getId(), formatString(mBanner.getImageDate()));
        	mBannerImage.setTag(bannerImageName);
        	
        	GalleryImageLoader imageLoader = new GalleryImageLoader(getActivity());
	        imageLoader.DisplayImage(bannerUrl, mBannerImage, bannerImageName, new SimpleImageLoadingListener() {
	        	@Override
	        	public void onLoadingComplete() {
	                mLoadingView.setVisibility(View.GONE);
	            }
	        });
        }
        
        mBannerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the host's static isReloading flag is set.
				if(!BannerHostFragment.isReloading){
					ThemeInfo themeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");			
					LaunchScreen launchScreen = new LaunchScreen(getActivity());
			        launchScreen.processScannedResults(mBanner.getTargetUrl(), themeInfo);
				}
			}
		});
	}

	
	private String formatString(String str) {
		// Removes dashes, colons and spaces, so "A-B:C D" becomes "ABCD". A null or empty input
		// gives "".
		return !TextUtils.isEmpty(str) ? str.replace("-", "").replace(":", "").replace(" ", "") : "";
	}
}
