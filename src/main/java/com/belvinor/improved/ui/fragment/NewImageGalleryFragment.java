/*
 * Shows one gallery image filling its frame and opens the full gallery detail when the frame is
 * tapped. newInstance packs the image URL, page index and gallery list into the arguments bundle.
 * onCreateView reads them back, builds the view in code and loads the image asynchronously with
 * Picasso. A tap hands the whole list, converted to Photo objects, to NewGalleryDetailFragment,
 * starting at this image's page index.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.cache.FileCache;
import com.belvinor.model.Gallery;
import com.belvinor.model.GalleryType;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewImageGalleryFragment extends FeatureFragment {

	private static final String ARGUMENT_IMAGE_URL = "imageUrl";
	private static final String ARGUMENT_PAGE_INDEX = "pageIndex";

	/**
	 * Shared by every instance of the class. Each onCreateView replaces it with the list from its
	 * own arguments, so it ends up holding the list of whichever view was created last.
	 */
	public static ArrayList<Gallery> mImageGalleryList = new ArrayList<Gallery>();
	private String mImageUrl;
	private int mPageIndex;
	private static final String ARGUMENT_GALLERY_IMAGE_LIST = "ARGUMENT_GALLERY_IMAGE_LIST";

	@Override
	protected void applyTheme(final ThemeInfo themeInfo) {

	}

	/**
	 * Stores every input in the arguments bundle so the values survive the fragment being
	 * recreated. The gallery list goes in as a Serializable, so its elements must be serializable
	 * too.
	 */
	public static NewImageGalleryFragment newInstance(final String rid,
													  final ThemeInfo themeInfo, final Tab tab,
													  final boolean isTabletSize, final String imageUrl,
													  final int pageIndex,
													  final ArrayList<Gallery> imageGalleryList) {
		final NewImageGalleryFragment fragment = new NewImageGalleryFragment();

		final Bundle arguments = new Bundle();
		arguments.putString("rid", rid);
		arguments.putParcelable("themeInfo", themeInfo);
		arguments.putParcelable("featureTab", tab);
		arguments.putBoolean("isTabletSize", isTabletSize);
		arguments.putString(ARGUMENT_IMAGE_URL, imageUrl);
		arguments.putInt(ARGUMENT_PAGE_INDEX, pageIndex);
		arguments.putSerializable(ARGUMENT_GALLERY_IMAGE_LIST,
				imageGalleryList);

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {

		// Assumes the fragment was built through newInstance. Without arguments, getArguments
		// returns null and this line throws.
		final Bundle arguments = getArguments();
		mImageUrl = arguments.getString(ARGUMENT_IMAGE_URL);
		mPageIndex = arguments.getInt(ARGUMENT_PAGE_INDEX);
		mImageGalleryList = (ArrayList<Gallery>) arguments
				.getSerializable(ARGUMENT_GALLERY_IMAGE_LIST);

		// The view is built in code with no layout file. CENTER_INSIDE only scales the image down,
		// never up, and keeps its aspect ratio.
		final ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		final FrameLayout layout = new FrameLayout(getActivity());

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(imageView);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showImageInGallery();
			}
		});

		final String imageFileName = String.format("product_%s.png",
				FileCache.createFileNameFromUrl(mImageUrl));

		// Picasso loads the image off the main thread and shows the theme placeholder until the
		// image arrives.
		Picasso.with(getContext()).load(mImageUrl)
				.placeholder(getThemeInfo().getPlaceHolderImage())
				.into(imageView);

		return layout;
	}

	private void showImageInGallery() {

		// Passing mPageIndex makes the detail view open at the image shown here, not at the first
		// one.
		NewGalleryDetailFragment galleryDetailFragment = NewGalleryDetailFragment
				.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
						getImageList(), GalleryType.ECOMMERCE, mPageIndex);
		addFragmentToTopContainer(galleryDetailFragment);

	}

	/**
	 * Reads the list from this instance's arguments rather than the shared static field, so it
	 * always belongs to this fragment. Each Gallery is copied field by field into a new Photo in
	 * the same order, which keeps mPageIndex pointing at the same image. A missing list would
	 * throw in the loop.
	 */
	private ArrayList<Photo> getImageList() {
		ArrayList<Photo> imageList = new ArrayList<Photo>();
		final ArrayList<Gallery> galleryList = (ArrayList<Gallery>) getArguments()
				.getSerializable(ARGUMENT_GALLERY_IMAGE_LIST);

		for (Gallery gallery : galleryList) {
			Photo photo = new Photo();
			photo.setDescription(gallery.getDescription());
			photo.setDetailImageUrl(gallery.getDetailImageUrl());
			photo.setImageDate(gallery.getImageDate());
			photo.setThumbnailImageUrl(gallery.getThumbnailImageUrl());
			imageList.add(photo);
		}

		return imageList;

	}
}
