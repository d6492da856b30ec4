/*
 * Shows one e-commerce product as a list: a header with a swipeable image pager and the product
 * name, one row per product detail, and a bottom bar with Share and Buy Now buttons. onCreate
 * reads the arguments and any saved product. onActivityCreated adds the header, then either
 * renders the saved product or requests it through the service; a successful reply stores the
 * product, fills the adapter, shows the bottom bar and adds the cart button. Header views are
 * created in getHeaderView and kept in fields that the adapters and click handlers share, and the
 * product title is read back from the name TextView.
 */
package com.belvinor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ecommerce.EcommerceService;
import com.belvinor.API.network.ecommerce.RetrofitEcommerceService;
import com.belvinor.API.network.ecommerce.response.EcommerceProductDetail;
import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Gallery;
import com.belvinor.model.GalleryType;
import com.belvinor.model.ShareData;
import com.belvinor.model.ShoppingCart;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class EcommerceDetailFragment extends BaseListFragment {
	private String mModuleType;
	
	private EcommerceService mEcommerceRequests;
	/**
	 * Null until a request succeeds or saved state restores it; onSaveInstanceState stores it so a
	 * recreated fragment can render without a new request.
	 */
	private EcommerceProductInfo mProductDetailInfo;
	private ShoppingCart mShoppingCart;
	private String mFeatureTitle;
	private String mProductID;
	private ArrayList<EcommerceProductDetail> mDetailList;
	/**
	 * Defaults to 1 when the argument is absent; it is sent with each detail request and forwarded
	 * to extension screens.
	 */
	private int tabIndex;
	/**
	 * Cache for getListViewHeight; zero means it has not been computed yet.
	 */
	private int listViewHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mEcommerceRequests = new RetrofitEcommerceService();
		
		Bundle bundle = getArguments();
		tabIndex = bundle.getInt("key_tab_index", 1);
		mThemeInfo = bundle.getParcelable("key_theme_info");
		mFeatureTitle = bundle.getString("key_tab_name");
		mProductID = bundle.getString("product_id");
		mModuleType = bundle.getString("key_ecommerce_module_type");
		mShoppingCart = (ShoppingCart) bundle.getSerializable("shopping_cart_info");
		// Given only for an extension row's screen: it still loads the product for the header and
		// Buy Now, but lists that row's sub-items in place of the product's details.
		mDetailList = (ArrayList<EcommerceProductDetail>) bundle.getSerializable("key_ecommerce_detail_list");

		// A restored product makes onActivityCreated render at once and skip performDetailRequest.
		if(savedInstanceState != null) {
			mProductDetailInfo = (EcommerceProductInfo) savedInstanceState.getSerializable("key_ecommerce_detail_info");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("key_ecommerce_detail_info", mProductDetailInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super builds the layout that includes mBottomBarView, so it must run before setUpViews
		// looks up the bottom bar buttons.
		View detailView = super.onCreateView(inflater, container, savedInstanceState);
		setUpViews();
		return detailView;
	}

	/**
	 * Wires the bottom bar; both handlers do nothing while the product has no detail URL.
	 */
	private void setUpViews() {
		mBottomBarView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
		MCIconButton shareFooterBtn = (MCIconButton) mBottomBarView.findViewById(R.id.btn_footer_share);
		shareFooterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareData shareData = new ShareData();
				String title = getProductTitle();
				if(mProductDetailInfo.getDetailURL() != null) {
					String link = mProductDetailInfo.getDetailURL();
					String mailBody = "";
					// The mail body is the link between two empty placeholders, separated by HTML
					// line breaks.
					mailBody += String.format("<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>", "", link, "");

					shareData.setTitle(title);
					shareData.setLink(link);
					shareData.setMailBody(mailBody);
					shareData.setMailSubject(title);
					shareData.setMailTo("");
					shareData.setFbImageURL("");
					shareData.setFbShareType(ShareUtils.ShareType.LINK);
					shareData.setSmsBody("" + link);

					ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, mThemeInfo, null);
					shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
				}
			}
		});

		MCIconButton buyNowBtn = (MCIconButton) mBottomBarView.findViewById(R.id.btn_buy_now);
		buyNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Buy Now records an "Add to Cart" event, then opens the product's detail URL in
				// an external web view.
				if(mProductDetailInfo.getDetailURL() != null) {
					String title = getProductTitle();
					GAUtils.trackDetailEvent(mFeatureTitle, title, "Add to Cart");

					Bundle bundle = new Bundle();
					bundle.putParcelable("key_theme_info", mThemeInfo);
					bundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
					bundle.putString("launch_url", mProductDetailInfo.getDetailURL());
					AppClient.pushAddFragment(new WebViewFragment(), bundle, true);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getToolbar().showHeaderImage(mThemeInfo);
		showEmptyTextView(false);
		setEmptyText(getString(R.string.detail_empty_text));
		setEnableSwipeToRefresh(true);

		getListView().setDivider(new ColorDrawable(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor())));
		getListView().setDividerHeight(1);
		getListView().setSelector(android.R.color.transparent);
		getListView().setVerticalScrollBarEnabled(false);
		// The header is added here, before getEProductDetailAdapter first sets the list adapter,
		// because older ListView versions accept header views only before an adapter is set.
		getListView().addHeaderView(getHeaderView());

		// With a restored product, the rows, cart button and bottom bar are shown directly;
		// otherwise the loading view stays up until performDetailRequest's callback hides it.
		if(mProductDetailInfo != null) {
			setProductDetailInfoAdapter();
			setHeaderButtons();
			mBottomBarView.setVisibility(View.VISIBLE);
		} else {
			showLoadingView(true);
			performDetailRequest();
		}
	}

	private void setHeaderButtons() {
		// The cart button appears only when a cart is given and its type is not "none", ignoring
		// case.
		if(mShoppingCart != null && !mShoppingCart.getType().equalsIgnoreCase("none")) {
			getToolbar().showCartButton(
					new Toolbar.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							String title = getProductTitle();

							if(!TextUtils.isEmpty(title)) {
								GAUtils.trackDetailEvent(mFeatureTitle, title, "Cart");
							}

							// Only a "web" cart with a non-empty URL navigates; other types only
							// record the event, and the click is always consumed.
							if(mShoppingCart.getType().equalsIgnoreCase("web") && !TextUtils.isEmpty(mShoppingCart.getUrl())) {
								Bundle bundle = new Bundle();
								bundle.putParcelable("key_theme_info", mThemeInfo);
								bundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
								bundle.putString("launch_url", mShoppingCart.getUrl());
								AppClient.pushAddFragment(new WebViewFragment(), bundle, true);
							}

							return true;
						}
					}, 0);
		}
	}
	
	@Override
	protected void beginRefreshRequest() {
		super.beginRefreshRequest();
		// A pull-to-refresh reloads the product; setProductDetailInfoAdapter then sees
		// isFromSwipeToRefresh and clears the old rows first.
		performDetailRequest();
	}

	/**
	 * Renders mProductDetailInfo into the header and list; callers must set that field first.
	 */
	private void setProductDetailInfoAdapter() {
		setListShown(true);
		// Without this clear, a refresh would append a second copy of every row after the existing
		// ones.
		if(isFromSwipeToRefresh()) {
			getEProductDetailAdapter().clear();
			setSwipeToRefreshComplete();
		}
		showLoadingView(false);
		// An extension screen lists its given sub-items rather than the product's own details.
		ArrayList<EcommerceProductDetail> details = mDetailList != null ? mDetailList : mProductDetailInfo.getDetails();

		// An empty list shows only the empty text; the name and images are not updated.
		if(details.size() > 0) {
			showEmptyTextView(false);
			// The name is set before createImageGallery runs, because that method reads the title
			// back from this TextView.
			mProductNameTxt.setText(mProductDetailInfo.getProductName());
			ArrayList<Gallery> imageGallery = createImageGallery(mProductDetailInfo.getImages());
			// The indicator starts hidden in getHeaderView and is shown only for two or more
			// images.
			if(imageGallery.size() > 1) {
				mPageIndicator.setVisibility(View.VISIBLE);				
			}

			mImagePagerAdapter.setImageInfo(imageGallery);
			mImagePagerAdapter.notifyDataSetChanged();

			for(EcommerceProductDetail ep : details) {
				getEProductDetailAdapter().add(ep);
			}
			getEProductDetailAdapter().notifyDataSetChanged();
		} else {
			showEmptyTextView(true);
		}
	}

	private void performDetailRequest() {
		// The request is keyed by module type, the theme's RID, product ID and tab index, all
		// taken from the arguments.
		mEcommerceRequests.getEcommerceItemDetailsRequest(mModuleType, mThemeInfo.getRID(),
				mProductID, tabIndex, new Callback<EcommerceProductInfo>() {
					@Override
					public void onSuccess(EcommerceProductInfo eBayProductInfo) {
						// A reply after the user left has no host for getString or the views;
						// onDestroy already cleared the loading view.
						if(!isAdded()) {
							return;
						}
						// A missing maintenance block means a server error toast; a status of true
						// shows the server's maintenance message; only false renders the product.
						if(eBayProductInfo.getServer_maintenance() != null) {
							if(!eBayProductInfo.getServer_maintenance().isStatus()) {
								mProductDetailInfo = eBayProductInfo;
								setProductDetailInfoAdapter();
								mBottomBarView.setVisibility(View.VISIBLE);
								setHeaderButtons();
							} else {
								UIUtils.showMessageToast(getActivity(), eBayProductInfo.getServer_maintenance().getMessage());
							}
						} else {
							UIUtils.showMessageToast(getActivity(), getString(R.string.server_error));
						}
						// Reached from every branch, so the spinner and refresh indicator stop
						// whatever the reply held.
						setSwipeToRefreshComplete();
						showLoadingView(false);
					}

					@Override
					public void onFailure(final PuttiException e) {
						// A failed request stops the spinner and refresh indicator and shows the
						// error's message.
						setSwipeToRefreshComplete();
						showLoadingView(false);
						UIUtils.showMessageToast(getActivity(), e.getMessage());
					}
				});
	}
	
	@Override
	public void onDestroy() {
		// Hides the loading view here, so a reply that arrives later can return without touching
		// it.
		showLoadingView(false);
		super.onDestroy();
	}

	/**
	 * Computes the list height minus the bottom bar's layout height once and caches it; for
	 * example 1200 px minus a 150 px bar gives 1050. If the list has not been laid out, the result
	 * can be zero or negative; a zero result is computed again on the next call.
	 */
	private int getListViewHeight() {
		if(listViewHeight == 0) {
			FrameLayout.LayoutParams footerBarLayoutParams = (FrameLayout.LayoutParams) mBottomBarView.getLayoutParams();
			int footerHeight = footerBarLayoutParams.height;
			listViewHeight = getListView().getHeight()-footerHeight;
			return listViewHeight;
		} else {
			return listViewHeight;
		}
	}

	/**
	 * Builds one Gallery per image URL, in order, each described by the current product title.
	 */
	private ArrayList<Gallery> createImageGallery(String[] imagesList) {
		ArrayList<Gallery> imageList = new ArrayList<Gallery>();

		for(int imageIndex = 0; imageIndex < imagesList.length; imageIndex++) {
			/* Set Image Gallery */
			Gallery gallery = new Gallery();
			gallery.setDetailImageUrl(imagesList[imageIndex]);
			final String title = getProductTitle();
			if(title != null) {
				gallery.setDescription(title);
			}
			imageList.add(gallery);
		}

		return imageList;
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		// Positions count the header view added in onActivityCreated, so the header count is
		// subtracted to get the adapter index. A tap on the header itself gives a negative index
		// and is ignored.
		int i = position - lv.getHeaderViewsCount();
		if(i < 0) {
			return;
		}
		EcommerceProductDetail eBayProductDetail = getEProductDetailAdapter().getItem(i);

		GAUtils.trackDetailPageView(String.format("%s > %s", mFeatureTitle, getProductTitle()), eBayProductDetail.getLabel());
		
		// An "html" row opens the product's detail URL, not a URL belonging to the row.
		if(eBayProductDetail.getType().equalsIgnoreCase("html")) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("key_theme_info", mThemeInfo);
			bundle.putSerializable("view_type", WebViewFragment.WebViewType.EXTERNAL);
			bundle.putString("launch_url", mProductDetailInfo.getDetailURL());
			AppClient.pushAddFragment(new WebViewFragment(), bundle, true);
		} else if(eBayProductDetail.getType().equalsIgnoreCase("extension")) {
			EcommerceDetailFragment eCommerceDetailFragment = new EcommerceDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("key_tab_index", tabIndex);
			bundle.putParcelable("key_theme_info", mThemeInfo);
			bundle.putString("key_tab_name", mFeatureTitle);
			bundle.putSerializable("key_ecommerce_detail_list", eBayProductDetail.getSubItems());
			bundle.putSerializable("shopping_cart_info", mShoppingCart);
			bundle.putSerializable("key_ecommerce_module_type", mModuleType);
			bundle.putSerializable("product_id", mProductID);
			AppClient.pushAddFragment(eCommerceDetailFragment, bundle, true);
		}
	}
	
	@Override
	public boolean hasToolbar() {
		return true;
	}

	/**
	 * Creates the adapter on first use so clear, add and getItem all work on the same instance.
	 */
	private EProductDetailAdapter getEProductDetailAdapter() {
		if (getListAdapter() == null) {
			setListAdapter(new EProductDetailAdapter(getActivity()));
		}
		return (EProductDetailAdapter) getListAdapter();
	}

	private String getProductTitle() {
		// Gives an empty string until the header has been built.
		return mProductNameTxt != null ? mProductNameTxt.getText().toString() : "";
	}

	/**
	 * Builds the list header and assigns the pager, pager adapter, page indicator and name fields
	 * that the rest of the fragment uses.
	 */
	private View getHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.ecommerce_detail_header, null);

		mImagePager = (ViewPager) headerView.findViewById(R.id.pager);
		mImagePager.setPageMargin(ALCUtils.valueToDp((10)));
		DisplayMetrics dimension = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimension);
		int displayHeight = dimension.heightPixels;
		// The pager gets half the display height in a tablet-size container and a third otherwise;
		// a 1920 px display gives 960 or 640.
		int newHeight = displayHeight / (MainFragment.isFragmentContainerTabletSize ? 2 : 3);
   		mImagePager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight));
		
		// The pages are fragments nested in this one, so they need the child fragment manager.
		mImagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
		mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				boolean isInterceptHorizontalScrollEvents = true;
				// While a page is scrolling, the list is asked not to intercept touches, so a
				// horizontal swipe is not taken over as a vertical list scroll.
				mImagePager.getParent().requestDisallowInterceptTouchEvent(isInterceptHorizontalScrollEvents);
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
		mImagePager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isInterceptVerticalScrollEvents = true;
				// The same request is made on every touch, so the gesture stays with the pager
				// from its start; returning false lets the pager still handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(isInterceptVerticalScrollEvents);
				return false;
		    }
		});

		mImagePager.setAdapter(mImagePagerAdapter);

		mPageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.circlePageIndicator);
		mPageIndicator.setViewPager(mImagePager);
		mPageIndicator.setFillColor(Color.BLACK);
		mPageIndicator.setStrokeColor(Color.LTGRAY);
		mPageIndicator.setVisibility(View.GONE);

		mProductNameTxt = ((TextView) headerView.findViewById(R.id.productNameText));
		mProductNameTxt.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
		mProductNameTxt.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));

		return headerView;
	}

	/**
	 * Rows come from the product's detail list, or an extension row's sub-items. Each row's layout
	 * depends on its type string, compared ignoring case.
	 */
	private class EProductDetailAdapter extends ArrayAdapter<EcommerceProductDetail> {
		private LayoutInflater mInflator;

		public EProductDetailAdapter(Context context) {
			super(context, 0);
			mInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemViewType(int position) {
			// Maps "header" to 1; "text", "longtext", "extension" and "html" to 2; any other type
			// to 0, a blank spacer row. The values must stay below getViewTypeCount.
			EcommerceProductDetail eBayProductDetail = getItem(position);

			if (eBayProductDetail.getType().equalsIgnoreCase("header"))
				return 1;
			else if(eBayProductDetail.getType().equalsIgnoreCase("text") 
					|| eBayProductDetail.getType().equalsIgnoreCase("longtext") 
					|| eBayProductDetail.getType().equalsIgnoreCase("extension")
					|| eBayProductDetail.getType().equalsIgnoreCase("html")) {
				return 2;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Three types, matching the values 0, 1 and 2 that getItemViewType returns.
			return 3;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			// A new row is inflated for its type and a holder is cached in its tag; a recycled
			// view always comes from a row of the same type, so its holder has the fields this
			// type needs.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = mInflator.inflate(R.layout.blank_header, null);
					holder.backgroundView = convertView.findViewById(R.id.blank_view);
					break;
				case 1:
					convertView = mInflator.inflate(R.layout.ecommerce_detail_section_header, null);
					holder.backgroundView = convertView.findViewById(R.id.blank_view);
					holder.sectionTxView = (TextView) convertView.findViewById(R.id.header_text);
					break;
				case 2:
					convertView = mInflator.inflate(R.layout.eproduct_detail_list_item, null);
					holder.productLabel = (TextView) convertView.findViewById(R.id.item_label);
					holder.productValue = (TextView) convertView.findViewById(R.id.item_value);
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EcommerceProductDetail eBayProductDetail = getItem(position);
			switch (type) {
			case 0:
				holder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
	            break;
			case 1:
				holder.backgroundView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
				holder.sectionTxView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
				holder.sectionTxView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
				// Section headers are shown in upper case using the default locale, which is why
				// the DefaultLocale lint check is suppressed.
				holder.sectionTxView.setText(eBayProductDetail.getLabel().toUpperCase());
				break;
			case 2:
				holder.productLabel.setTypeface(ALCSettings.DESCRIPTION_FONT_TYPEFACE);
				holder.productLabel.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
				holder.productValue.setTypeface(ALCSettings.TITLE_FONT_TYPEFACE);
				holder.productValue.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));

				holder.productLabel.setText(eBayProductDetail.getLabel());
				// Visibility is set in every branch because a recycled row may still hold the
				// state of its previous item.
				if (eBayProductDetail.getType().equalsIgnoreCase("extension") 
						|| eBayProductDetail.getType().equalsIgnoreCase("html")) {
					holder.productValue.setVisibility(View.VISIBLE);
					holder.productValue.setText(">");
				} else if (eBayProductDetail.getType().equalsIgnoreCase("longtext")) {
					holder.productValue.setVisibility(View.GONE);
					holder.productLabel.setText(eBayProductDetail.getValue());
				} else {
					holder.productValue.setVisibility(View.VISIBLE);
					holder.productValue.setText(eBayProductDetail.getValue());
				}
				break;
			default:;
			}
			return convertView;
		}
	}

	private ViewPager mImagePager;
	private ImagePagerAdapter mImagePagerAdapter;
	private CirclePageIndicator mPageIndicator;
	private TextView mProductNameTxt;

	/**
	 * Each page is an ImageGalleryFragment for one image; the count stays zero until setImageInfo
	 * supplies a list.
	 */
	private class ImagePagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Gallery> mImageGalleryList;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
			mImageGalleryList = null;
		}

		@Override
		public Fragment getItem(int position) {
			final Gallery imageData = mImageGalleryList.get(position);
			final String imageUrl = imageData.getDetailImageUrl();

			return ImageGalleryFragment.newInstance(imageUrl, position, mThemeInfo, mFeatureTitle);
		}

		public void setImageInfo(ArrayList<Gallery> imageGalleryList) {
			mImageGalleryList = imageGalleryList;
			// The static copy lets each page pass the full image list to the gallery screen; it is
			// shared by every instance, so the list set last is the one used.
			ImageGalleryFragment.mImageGalleryList = imageGalleryList;
		}

		@Override
		public int getCount() {
			return mImageGalleryList != null ? mImageGalleryList.size() : 0;
		}
	}

	public static final class ImageGalleryFragment extends Fragment {
		public static ArrayList<Gallery> mImageGalleryList;

		/**
		 * Builds a page for one image, storing its URL, page index, theme and tab name as
		 * arguments.
		 */
		public static ImageGalleryFragment newInstance(String imageUrl, int pageIndex, ThemeInfo themeInfo, String featureName) {
			ImageGalleryFragment fragment = new ImageGalleryFragment();
			Bundle args = new Bundle();
			args.putString("imageUrl", imageUrl);
			args.putInt("pageIndex", pageIndex);
			args.putParcelable("key_theme_info", themeInfo);
			args.putString("key_tab_name", featureName);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Bundle args = getArguments();
			final String imageUrl = args.getString("imageUrl");
			final int pageIndex = args.getInt("pageIndex");

			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);

			FrameLayout layout = new FrameLayout(getActivity());
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.addView(imageView);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("key_theme_info", getArguments().getParcelable("key_theme_info"));
					bundle.putInt("key_selected_image_position", pageIndex);
					bundle.putSerializable("key_gallery_type", GalleryType.ECOMMERCE);
					// The gallery opens at this page, with a new list copied from the shared
					// static one at the moment of the tap.
					bundle.putParcelableArrayList("key_images", new ArrayList<Gallery>(mImageGalleryList));
					bundle.putString("key_tab_name", getArguments().getString("key_tab_name"));
					AppClient.pushAddFragment(new GalleryDetailFragment(), bundle, true);
				}
			});

			// The cached file name is derived from the image URL, so the same URL reuses the same
			// cached file.
			String productImageName = String.format("product_%s.png", FileCache.createFileNameFromUrl(imageUrl));
			// The listener only logs the outcome; the loader puts the image into the ImageView.
			ImageLoader.getInstance().DisplayImage(imageUrl, imageView, productImageName, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(Bitmap loadedImage) {
					MCLog.v("loading complete");
				}
				
				@Override
				public void onLoadingComplete() {
					MCLog.v("loading complete");
				}
				
				@Override
				public void onLoadingFailed() {
					MCLog.v("loading failed");
				}
				@Override
				public void onLoadingCancelled() {
					super.onLoadingCancelled();
					MCLog.v("loading cancelled");
				}
			});

			return layout;
		}
	}

	/**
	 * Holds the views of one row; fields that the row's type does not use stay null.
	 */
	public static class ViewHolder {
		public TextView sectionTxView;
		public TextView productLabel;
		public TextView productValue;
		public View backgroundView;
	}
}
