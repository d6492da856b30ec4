/*
 * Full-screen fragment that shows one image loaded from a URL with Picasso, scaled to fill the
 * view and cropped to its center. newInstance stores the URL in the arguments. onCreateView reads
 * it, finds the ImageView and then starts the load, in that order because the load needs both.
 */
package com.belvinor.improved.booking.ui.booking.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.R;
import com.squareup.picasso.Picasso;

public class ImageUrlFragment extends Fragment {

    private static final String KEY_IMAGE_URL = "imageUrl";
    
    private String mImageUrl;

    private ImageView mImage;

    public static ImageUrlFragment newInstance(String url) {
        ImageUrlFragment fragment = new ImageUrlFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs an empty public constructor to recreate the fragment; arguments are
     * restored separately.
     */
    public ImageUrlFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_url_image, container, false);

        initialize();
        setupViews(rootView);
        loadImage();

        return rootView;
    }

    /**
     * Missing arguments throw a RuntimeException; a bundle without the key gives an empty URL.
     */
    private void initialize() {
        if (getArguments() != null) {
            mImageUrl = getArguments().getString(KEY_IMAGE_URL, "");
        } else {
            throw new RuntimeException("Please use newInstance() to instantiate this class.");
        }
    }

    private void setupViews(View rootView) {
        mImage = (ImageView)rootView.findViewById(R.id.image);
    }

    /**
     * The load is asynchronous, and fit() waits until the ImageView has been measured before
     * resizing.
     */
    private void loadImage() {
        Picasso.with(getActivity())
                .load(mImageUrl)
                .fit()
                .centerCrop()
                .into(mImage);
    }
}
