/*
 * Shows a nested refine (filter) menu for ecommerce results as a list fragment. The root level
 * lists refine categories, and tapping one pushes another instance of this fragment, built around
 * that category, to show its options or sub-items. Selections are kept by changing the
 * ECommerceRefineValue list inside each EcommerceRefineCategory object, and parent and child share
 * those objects; a child asks its parent to redraw through updateView when it is popped. One
 * RefineMenuAdapter switches between a category list and an option list. Done empties the back
 * stack and asks the host fragment to apply the refine, while the root footer asks it to reset.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.ecommerce.response.ECommerceRefineValue;
import com.belvinor.API.network.ecommerce.response.EcommerceRefineCategory;
import com.belvinor.API.network.ecommerce.response.EcommerceSubCategory;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

public class EcommerceRefineFragment extends ListFragment {

	private TextView mCategoryHeader;
	private View mCategoryHeaderBottomLine = null;
	private LinearLayout mCategoryHeaderLayout = null;

	private TextView header;
	private ImageView mHomeIconBtn = null;
	private MCIconButton mDoneBtn = null;
	private View mFooterMainLayout = null;
	private View headerBottomLine;
	private View mFooterTopLine = null;
	private RelativeLayout rootLayout;
	private TextView resetTxtView = null;

	/**
	 * Null at the root level, which uses the no-argument constructor; set through the
	 * three-argument constructor for each pushed sub-level.
	 */
	private EcommerceRefineCategory eBayRefineCategory = null;
	/**
	 * The subcategory currently opened inside a category-type refine; showSubCategoryList sets it
	 * and a header tap that returns to the top options clears it.
	 */
	private EcommerceSubCategory eBaySubCategory = null;
	private ArrayList<EcommerceRefineCategory> mRefineSettings;

	/**
	 * Fragment to redraw when this level is left with the back icon; null at the root.
	 */
	private EcommerceRefineFragment eParentRefineMenuFragment = null;

	private ThemeInfo mThemeInfo;

	private static final String LOGID = EcommerceRefineFragment.class
			.getSimpleName();

	public EcommerceRefineFragment() {
	}

	/**
	 * showSubRefineView uses this constructor with a null subcategory. These three fields live
	 * only in memory and are not put into the saved state.
	 */
	public EcommerceRefineFragment(EcommerceRefineFragment parentFragment,
			EcommerceRefineCategory rCategory, EcommerceSubCategory rSubCategory) {
		super();
		eParentRefineMenuFragment = parentFragment;
		eBayRefineCategory = rCategory;
		eBaySubCategory = rSubCategory;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the arguments. Sub-levels get only the theme in their
		// arguments, so their mRefineSettings stays null.
		Bundle bundle = savedInstanceState != null ? savedInstanceState
				: getArguments();
		if (bundle != null) {
			mThemeInfo = bundle.getParcelable("key_theme_info");
			mRefineSettings = (ArrayList<EcommerceRefineCategory>) bundle
					.getSerializable("key_ecommerce_refine_settings");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate and written in showSubRefineView.
		outState.putParcelable("key_theme_info", mThemeInfo);
		outState.putSerializable("key_ecommerce_refine_settings",
				mRefineSettings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ecommerce_refine,
				container, false);
		header = (TextView) view.findViewById(R.id.header);
		header.setText("Refine");

		mHomeIconBtn = (ImageView) view.findViewById(R.id.home_icon);
		mHomeIconBtn.setVisibility(View.VISIBLE);
		resetTxtView = (TextView) view.findViewById(R.id.reset_text);

		mCategoryHeader = (TextView) view.findViewById(R.id.refine_header);
		mCategoryHeaderBottomLine = view
				.findViewById(R.id.refine_header_bottom_line);

		mCategoryHeaderLayout = (LinearLayout) view
				.findViewById(R.id.category_header_container);
	
		mDoneBtn = (MCIconButton) view.findViewById(R.id.btn_done);
		mDoneBtn.setVisibility(View.VISIBLE);

		headerBottomLine = view.findViewById(R.id.header_bottom_line);
		rootLayout = (RelativeLayout) view
				.findViewById(R.id.category_root_view);
		mFooterTopLine = view.findViewById(R.id.footer_top_line);

		// The tag given when the fragment was added picks the mode. Fragments pushed by
		// showSubRefineView are tagged "sub_level_refine_menu", so only a fragment added elsewhere
		// as "root_level_refine_menu" gets the reset footer and a blank home icon.
		if (getTag().equalsIgnoreCase("root_level_refine_menu")) {
			mHomeIconBtn.setImageResource(R.drawable.transparent);

			mFooterMainLayout = (LinearLayout) view
					.findViewById(R.id.footer_layout);
			mFooterMainLayout.setVisibility(View.VISIBLE);

			mFooterMainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The reset runs only for a completed tap on the footer.
					getEcommerceHostFragment().resetRefineSettings();
				}
			});
			resetTxtView.setVisibility(View.VISIBLE);

		} else {
			mHomeIconBtn.setImageResource(R.drawable.ic_back);
			// Back from a sub-level: prices typed into the cells are stored first, so the parent's
			// redraw already shows them in its row summary; then only this one back stack entry is
			// popped.
			mHomeIconBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					savePriceRefineValue();
					if (eParentRefineMenuFragment != null) {
						eParentRefineMenuFragment.updateView();
					}
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.popBackStack();
				}
			});
		}
		return view;
	}

	/**
	 * The cast needs this fragment to be nested inside an EcommerceHostFragment; any other parent
	 * fails with a ClassCastException.
	 */
	private EcommerceHostFragment getEcommerceHostFragment() {
		return (EcommerceHostFragment) getParentFragment();
	}

	/**
	 * Storing the list keeps it for onSaveInstanceState. Passing it to the adapter also switches
	 * the adapter back to category mode.
	 */
	public void setRefineSettings(
			ArrayList<EcommerceRefineCategory> refineSettings) {
		mRefineSettings = refineSettings;
		getRefineMenuAdapter().setRefineCategoryInfo(refineSettings);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(null);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setSelector(new ColorDrawable(Color.GREEN));
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView()
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		// The keyboard is closed and prices are read from the visible cells before any pop removes
		// this fragment's views. Popping with a null name and the inclusive flag removes every
		// back stack entry, which leaves only the root menu.
		mDoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ALCUtils.closeSoftKeyboard(getActivity(), v);
				savePriceRefineValue();

				FragmentManager fragmentManger = getFragmentManager();

				if (fragmentManger.getBackStackEntryCount() > 0) {
					fragmentManger.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

				EcommerceRefineFragment eBayRefineMenuFragment = (EcommerceRefineFragment) fragmentManger
						.findFragmentByTag("root_level_refine_menu");

				if (eBayRefineMenuFragment != null) {
					// Apply changes only if the root refine menu is present
					getEcommerceHostFragment().applyRefine();
				}
			}
		});

		// Moves up one level. If the object returned for the current subcategory id is the refine
		// category itself and it has options, the top option list is shown and the header hidden.
		// Any other result is cast to EcommerceSubCategory and opened with a slide-right
		// animation.
		mCategoryHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Object obj = eBayRefineCategory
						.getRootCategory(eBaySubCategory.getId());

				if (obj != null && obj instanceof EcommerceRefineCategory
						&& ((EcommerceRefineCategory) obj).getOptions().size() > 0) {

					eBaySubCategory = null;
					mCategoryHeaderLayout.setVisibility(View.GONE);
					getRefineMenuAdapter().setRefineSubCategoryInfo(
							(EcommerceRefineCategory) obj,
							eBayRefineCategory.getCaption());

				} else {
					showSubCategoryList((EcommerceSubCategory) obj,
							HeaderAnimationDirection.SLIDE_RIGHT);
				}

			}
		});
		// updateTheme reads mThemeInfo, so onCreate must already have loaded the bundle.
		updateTheme();
		// At the root this shows the saved settings. On a sub-level mRefineSettings is null, so
		// getCount returns 0 until the branch below loads the level's own data.
		getRefineMenuAdapter().setRefineCategoryInfo(mRefineSettings);

		if (eBayRefineCategory != null) {
			header.setText(eBayRefineCategory.getCaption());
			mHomeIconBtn.setVisibility(View.VISIBLE);
			// A category with options lists those options with check marks or price fields. One
			// without options lists its sub-items as nested categories.
			if (eBayRefineCategory.getOptions().size() > 0) {
				ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory
						.getRefineValues();
				// A "category" refine that already has a selection opens where that selection
				// lives. The first selected value's id is resolved; if the result is the refine
				// category with options, the top options are shown. Otherwise the list opens at
				// the subcategory that holds it, sliding left.
				if (eBayRefineCategory.getType().equalsIgnoreCase("category")) {

					if (selectedRefineOptionList.size() > 0) {
						ECommerceRefineValue refineValue = selectedRefineOptionList
								.get(0);

						String catId = refineValue.getId();
						Object categoryObj = eBayRefineCategory
								.getRootCategory(catId);

						if (categoryObj != null
								&& categoryObj instanceof EcommerceRefineCategory &&
								((EcommerceRefineCategory) categoryObj)
										.getOptions().size() > 0) {

							getRefineMenuAdapter().setRefineSubCategoryInfo(
									eBayRefineCategory,
									eBayRefineCategory.getCaption());

						} else {
							showSubCategoryList((EcommerceSubCategory) categoryObj,
									HeaderAnimationDirection.SLIDE_LEFT);
						}

					} else {
						getRefineMenuAdapter().setRefineSubCategoryInfo(
								eBayRefineCategory,
								eBayRefineCategory.getCaption());
					}
				} else {
					getRefineMenuAdapter().setRefineSubCategoryInfo(
							eBayRefineCategory, eBayRefineCategory.getCaption());
				}

			} else {
				getRefineMenuAdapter().setRefineCategoryInfo(
						eBayRefineCategory.getSubItems());
			}
		}
	}

	/**
	 * Every colour comes from mThemeInfo. The footer exists only at the root level, hence the null
	 * check.
	 */
	private void updateTheme() {
		MCLog.d(LOGID, "updateTheme()");

		rootLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderBG()));

		if (mFooterMainLayout != null) {
			mFooterMainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
					.getSlideHeaderBG()));
		}

		getListView().setBackgroundColor(
				ALCUtils.getColorInt(mThemeInfo.getSlideHeaderBG()));

		header.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderBG()));
		header.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderFont()));
		header.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);

		resetTxtView.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderFont()));
		resetTxtView.setTypeface(ALCSettings.HELVETICA_BOLD_FONT_TYPEFACE);

		mDoneBtn.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderFont()));

		headerBottomLine.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderLine()));
		mCategoryHeaderBottomLine.setBackgroundColor(ALCUtils
				.getColorInt(mThemeInfo.getSlideHeaderLine()));

		mFooterTopLine.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getSlideHeaderLine()));
	}

	/**
	 * Creates the adapter on first use, so getActivity must be non-null, meaning the fragment is
	 * attached. Later calls return the same adapter.
	 */
	public RefineMenuAdapter getRefineMenuAdapter() {
		if (getListAdapter() == null) {
			setListAdapter(new RefineMenuAdapter(getActivity()));
		}
		return ((RefineMenuAdapter) getListAdapter());
	}

	/**
	 * Chooses which of the adapter's two lists getCount, getItem and the row binding read.
	 */
	public static enum RefineType {
		CATEGORY, SUBCATEGORY
	}

	private enum HeaderAnimationDirection {
		SLIDE_LEFT, SLIDE_RIGHT
	}

	/**
	 * Holds a category list and an option list together. mRefineType decides which one is shown,
	 * so switching modes keeps the other list for later.
	 */
	public class RefineMenuAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Activity mActivity;
		private ArrayList<EcommerceRefineCategory> mEBayRefineCategoryList;
		private ArrayList<EcommerceSubCategory> mEBayRefineSubCategoryList;
		private RefineType mRefineType = RefineType.CATEGORY;

		public RefineMenuAdapter(Activity activity) {
			mActivity = activity;
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Category mode has no current subcategory, so the subcategory header row is hidden.
		 */
		public void setRefineCategoryInfo(
				ArrayList<EcommerceRefineCategory> ebayRefineCategorys) {
			mEBayRefineCategoryList = ebayRefineCategorys;
			mRefineType = RefineType.CATEGORY;
			mCategoryHeaderLayout.setVisibility(View.GONE);
			notifyDataSetChanged();

		}

		/**
		 * Returns to category mode while keeping whatever category list was set before.
		 */
		public void setRefineCategoryInfo() {

			mRefineType = RefineType.CATEGORY;
			mCategoryHeaderLayout.setVisibility(View.GONE);
			notifyDataSetChanged();

		}

		/**
		 * Both overloads replace the fragment's title with hText while option rows are shown.
		 */
		public void setRefineSubCategoryInfo(EcommerceRefineCategory refineCategory,
				String hText) {
			mEBayRefineSubCategoryList = refineCategory.getOptions();
			mRefineType = RefineType.SUBCATEGORY;
			header.setText(hText);

			notifyDataSetChanged();
		}

		public void setRefineSubCategoryInfo(
				EcommerceSubCategory subCategory, String hText) {
			mEBayRefineSubCategoryList = subCategory.getOptions();
			mRefineType = RefineType.SUBCATEGORY;
			header.setText(hText);

			notifyDataSetChanged();
		}

		/**
		 * Does not notify the list; the caller must call notifyDataSetChanged for rows to redraw.
		 */
		public void setRefineType(RefineType rType) {
			mRefineType = rType;
		}

		@Override
		public int getCount() {
			// A null list for the current mode counts as 0 rows, so the list shows empty.
			int count = 0;
			if (mRefineType == RefineType.CATEGORY) {
				if (mEBayRefineCategoryList != null) {
					count = mEBayRefineCategoryList.size();
				}
			} else {
				if (mEBayRefineSubCategoryList != null) {
					count = mEBayRefineSubCategoryList.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Called only for positions below getCount, so the list for the current mode is
			// non-null here.
			return mRefineType == RefineType.CATEGORY ? mEBayRefineCategoryList
					.get(position) : mEBayRefineSubCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; its child views are
			// looked up once and kept in a ViewHolder tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.slide_menu_list_item, null);

				holder = new ViewHolder();
				holder.categoryName = (TextView) vi
						.findViewById(R.id.category_name);
				holder.categoryValue = (TextView) vi
						.findViewById(R.id.category_value);
				holder.categoryIcon = (ImageView) vi.findViewById(R.id.cat_icon);
				holder.cellTopDivider = vi.findViewById(R.id.cell_top_divider);
				holder.cellBottomDivider = vi
						.findViewById(R.id.cell_bottom_divider);
				holder.cellContainer = (LinearLayout) vi
						.findViewById(R.id.cell_container);
				holder.checkMark = (ImageView) vi.findViewById(R.id.check_mark);
				holder.priceValue = (EditText) vi.findViewById(R.id.price_value);
				// The raw input type asks for a phone-style keypad when a price is typed.
				holder.priceValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
				holder.toggleCheckMark = (ImageView) vi
						.findViewById(R.id.toggle_check_mark);

				vi.setTag(holder);

			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.categoryName
					.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellFont()));
			holder.categoryName.setTypeface(ALCSettings.TITLE_FONT_DEFAULT_TYPEFACE);

			holder.cellTopDivider.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
					.getSlideCellLineShadow()));
			holder.cellBottomDivider.setBackgroundColor(ALCUtils
					.getColorInt(mThemeInfo.getSlideCellLine()));

			holder.cellContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
					.getSlideHeaderBG()));

			// A recycled row keeps the widget states of the row it showed before. Hiding every
			// optional widget first lets setListItemView turn on only what this row needs.
			holder.categoryIcon.setVisibility(View.GONE);
			holder.categoryValue.setVisibility(View.GONE);
			holder.checkMark.setVisibility(View.GONE);
			holder.priceValue.setVisibility(View.GONE);
			// Records this row's position on its price field.
			holder.priceValue.setTag(Integer.valueOf(position));
			holder.toggleCheckMark.setVisibility(View.GONE);
			setListItemView(holder, position);

			return vi;
		}

		/**
		 * Category rows show a toggle for "boolean" types and a summary of the chosen values for
		 * other types. Option rows show a check mark for selection types or an editable field for
		 * "price".
		 */
		private void setListItemView(ViewHolder holder, int position) {
			EcommerceRefineCategory refineCategory;
			EcommerceSubCategory subCategory;
			if (mRefineType == RefineType.CATEGORY) {
				refineCategory = mEBayRefineCategoryList.get(position);
				
				holder.categoryName.setText(String.format("  %s",
						refineCategory.getCaption()));
				holder.categoryValue.setVisibility(View.GONE);
				if (refineCategory.getType().equals("boolean")) {

					ArrayList<ECommerceRefineValue> selectedRefineOptionList = refineCategory
							.getRefineValues();

					int refineOptionListSize = selectedRefineOptionList.size();
					// With no stored value the toggle is off. A first value of "true" turns it on,
					// and any other first value leaves the id at -1.
					int imageResId = -1;
					if (refineOptionListSize > 0) {
						ECommerceRefineValue refineValue = selectedRefineOptionList
								.get(0);
						if (refineValue.getValue().equals("true")) {
							imageResId = R.drawable.img_tic_on;
						}

					} else {
						imageResId = R.drawable.img_tic_off;
					}
					holder.toggleCheckMark.setImageResource(imageResId);
					holder.toggleCheckMark.setVisibility(View.VISIBLE);

				}
				else {
					
					String refineValueDesc = refineCategory.shortSelectedRefineValueDescription();
					MCLog.d(LOGID, "category value is"+refineValueDesc);
					// An empty summary leaves the value text hidden.
					if (!(refineValueDesc.equalsIgnoreCase(""))) {
						
						holder.categoryValue.setVisibility(View.VISIBLE);
						holder.categoryValue.setText(refineValueDesc);
					}
				}

			} else if (mRefineType == RefineType.SUBCATEGORY) {
				subCategory = mEBayRefineSubCategoryList.get(position);
				holder.categoryName.setText(String.format("  %s",
						subCategory.getCaption()));

				// Option mode reads selections from eBayRefineCategory, so it is used only on
				// sub-levels, where that field is set.
				ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory
						.getRefineValues();
				String refineType = eBayRefineCategory.getType();
				// A row is checked when its option id equals the id of any stored value. The loop
				// does not stop at a match, which does not change the result.
				if (refineType.equals("category") || refineType.equals("single")
						|| refineType.equals("multiple")) {
					boolean optionSelected = false;
					for (int refineIndex = 0; refineIndex < selectedRefineOptionList
							.size(); refineIndex++) {

						ECommerceRefineValue refineValue = selectedRefineOptionList
								.get(refineIndex);

						if (subCategory.getId().equals(refineValue.getId())) {
							optionSelected = true;

						}
					}
					if (optionSelected) {
						holder.checkMark.setVisibility(View.VISIBLE);
					} else {
						holder.checkMark.setVisibility(View.GONE);
					}
				} else if (refineType.equals("price")) {

					// Row 0 is the minimum price and every other row the maximum. When more than
					// one value has the same id, the last one wins. For example, with values
					// MinPrice=10 and MaxPrice=50, row 0 shows 10 and row 1 shows 50.
					holder.priceValue.setVisibility(View.VISIBLE);
					String price = null;
					int refineValuesListSize = selectedRefineOptionList.size();

					for (int valueIndex = 0; valueIndex < refineValuesListSize; valueIndex++) {
						ECommerceRefineValue refineValue = selectedRefineOptionList
								.get(valueIndex);
						if (position == 0) {
							if (refineValue.getId().equalsIgnoreCase("MinPrice")) {
								price = refineValue.getValue();
							}
						} else {
							if (refineValue.getId().equalsIgnoreCase("MaxPrice")) {
								price = refineValue.getValue();
							}
						}
					}
					if (price != null) {
						holder.priceValue.setText(price);
					} else {
						holder.priceValue.setText("");
					}

					// The first field takes focus and its keyboard action moves on to the next
					// field; the other row ends entry with Done.
					if (position == 0) {
						holder.priceValue.requestFocus();
						holder.priceValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					} else {
						holder.priceValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}

				}
			}
		}

	}

	public class ViewHolder {
		EditText priceValue;
		ImageView categoryIcon;
		TextView categoryValue;
		TextView categoryName;
		TextView categoryBadge;
		View cellTopDivider;
		View cellBottomDivider;
		LinearLayout cellContainer;
		ImageView checkMark;
		ImageView toggleCheckMark;
	}

	/**
	 * Handles four cases. A category with sub-items or options opens a new level. A childless
	 * "boolean" category toggles its value. A subcategory with options opens in place. A leaf
	 * option toggles its selection.
	 */
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Object obj = lv.getItemAtPosition(position);
		if (obj != null && obj instanceof EcommerceRefineCategory) {
			EcommerceRefineCategory refineCategory = (EcommerceRefineCategory) obj;
			if (refineCategory.getSubItems().size() > 0
					|| refineCategory.getOptions().size() > 0) {
				showSubRefineView(refineCategory);
			}

			else if (refineCategory.getType().equals("boolean")) {
				ArrayList<ECommerceRefineValue> selectedRefineOptionList = refineCategory
						.getRefineValues();

				// Toggle off removes the first stored value. Toggle on stores a "true" value keyed
				// by the category key. Only this row is then redrawn.
				if (selectedRefineOptionList.size() > 0) {
					ECommerceRefineValue refineValue = selectedRefineOptionList
							.get(0);
					selectedRefineOptionList.remove(refineValue);
				} else {
					ECommerceRefineValue refineValue = new ECommerceRefineValue();
					refineValue.setId(refineCategory.getKey());
					refineValue.setCaption(refineCategory.getCaption());
					refineValue.setValue("true");
					refineCategory.setRefineValues(refineValue);
				}
				updateItemAtPosition(position);
			}

		} else if (obj != null && obj instanceof EcommerceSubCategory
				&& ((EcommerceSubCategory) obj).getOptions().size() > 0) {
			showSubCategoryList((EcommerceSubCategory) obj,
					HeaderAnimationDirection.SLIDE_LEFT);

		} else if (obj != null
				&& obj instanceof EcommerceSubCategory
				&& ((EcommerceSubCategory) obj).getOptions().size() == 0) {

			EcommerceSubCategory subCategory = (EcommerceSubCategory) obj;

			ECommerceRefineValue selectedRefineValue = null;
			ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory
					.getRefineValues();

			// Finds the first stored value whose id matches the tapped option.
			for (int refineIndex = 0; refineIndex < selectedRefineOptionList
					.size(); refineIndex++) {

				ECommerceRefineValue refineValue = selectedRefineOptionList
						.get(refineIndex);

				if (subCategory.getId().equals(refineValue.getId())) {

					selectedRefineValue = refineValue;
					break;

				}
			}

			if (selectedRefineValue != null) {
				selectedRefineOptionList.remove(selectedRefineValue);
			} else {
				// Example: in a "single" refine with A selected, tapping B clears A and stores B,
				// and tapping B again stores nothing. In a "multiple" refine, tapping B keeps A as
				// well.
				if (eBayRefineCategory.getType().equals("single")) {
					selectedRefineOptionList.clear();
				}
				ECommerceRefineValue refineValue = new ECommerceRefineValue();
				refineValue.setId(subCategory.getId());
				refineValue.setCaption(subCategory.getCaption());
				eBayRefineCategory.setRefineValues(refineValue);

			}

			// The whole list is redrawn because a "single" change can clear the check mark on
			// another row.
			getRefineMenuAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * The list is hidden while the header slides in. The adapter switches to the subcategory's
	 * options only when the animation ends, and then the list is shown again.
	 */
	public void showSubCategoryList(EcommerceSubCategory subCategory,
			HeaderAnimationDirection animationDir) {

		getListView().setVisibility(View.GONE);
		// Taken from the refine category, so the title keeps the category caption while the header
		// row shows the subcategory.
		final String headerTxt = eBayRefineCategory.getCaption();

		eBaySubCategory = subCategory;

		mCategoryHeader.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.img_category_up, 0, 0, 0);

		if (eBaySubCategory.getOptions().size() > 0) {

			final String caption = String.format("  %s",
					eBaySubCategory.getCaption());

			mCategoryHeader.setText(caption);

			Animation headerAnimation = AnimationUtils.loadAnimation(getActivity(),
					animationDir == HeaderAnimationDirection.SLIDE_LEFT ? R.anim.slide_left_in
							: R.anim.slide_right_in);
			headerAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getRefineMenuAdapter().setRefineSubCategoryInfo(
							eBaySubCategory, headerTxt);
					getListView().setVisibility(View.VISIBLE);
				}
			});

			// The animation is attached, not started. It plays when the header is drawn after its
			// container becomes visible on the next line.
			mCategoryHeader.setAnimation(headerAnimation);

			mCategoryHeaderLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The child gets only the theme in its arguments and gets the category object itself, so its
	 * edits are seen here when it calls updateView. The child is added on top of this fragment
	 * rather than replacing it, and the back stack entry lets a pop remove it.
	 */
	private void showSubRefineView(EcommerceRefineCategory refineCategory) {
		EcommerceRefineFragment refineMenuFragment = new EcommerceRefineFragment(
				this, refineCategory, null);

		Bundle bundle = new Bundle();
		bundle.putParcelable("key_theme_info", mThemeInfo);

		refineMenuFragment.setArguments(bundle);

		FragmentManager fragmentManager = getFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit,
				R.anim.pop_enter, R.anim.pop_exit);
		fragmentTransaction.add(R.id.right_content_frame, refineMenuFragment,
				"sub_level_refine_menu");

		fragmentTransaction.addToBackStack(null);

		fragmentTransaction.commit();
	}

	/**
	 * For each price option, the stored value with that option's id is removed and the text from
	 * the list row at the same index is stored again if it is not empty. This needs row i on
	 * screen to show option i. For example, a minimum of "10" and an empty maximum leave only the
	 * minimum stored, and any earlier maximum is dropped.
	 */
	private void savePriceRefineValue() {

		if (eBayRefineCategory != null
				&& eBayRefineCategory.getType().equalsIgnoreCase("price")) {

			ArrayList<EcommerceSubCategory> subCategoryList = eBayRefineCategory
					.getOptions();

			for (int listIndex = 0; listIndex < subCategoryList.size(); listIndex++) {

				EcommerceSubCategory subCategory = subCategoryList.get(listIndex);

				ECommerceRefineValue refineValue = null;
				ArrayList<ECommerceRefineValue> selectedRefineOptionList = eBayRefineCategory
						.getRefineValues();

				int size = selectedRefineOptionList.size();
				for (int refineIndex = 0; refineIndex < size; refineIndex++) {

					ECommerceRefineValue tmpRefineValue = selectedRefineOptionList
							.get(refineIndex);

					if (tmpRefineValue.getId().equals(subCategory.getId())) {

						refineValue = tmpRefineValue;
						break;

					}
				}

				if (refineValue != null) {
					selectedRefineOptionList.remove(refineValue);
				}

				View cellView = getListView().getChildAt(listIndex);
				EditText editTextView = (EditText) cellView
						.findViewById(R.id.price_value);

				String price = editTextView.getText().toString();

				if (!price.equals("")) {

					ECommerceRefineValue newRefineValue = new ECommerceRefineValue();
					newRefineValue.setId(subCategory.getId());
					newRefineValue.setCaption(subCategory.getCaption());
					newRefineValue.setValue(price);

					eBayRefineCategory.setRefineValues(newRefineValue);

				}
			}

		}
	}

	/**
	 * A child level calls this when it is left with the back icon, so row summaries show its
	 * changes.
	 */
	public void updateView() {
		getRefineMenuAdapter().notifyDataSetChanged();
	}

	/**
	 * Turns an adapter position into a child index by subtracting the first visible position; for
	 * example, position 5 with the first visible row at 3 is child 2. Passing the existing child
	 * view to getView redraws that row in place.
	 */
	private void updateItemAtPosition(int position) {
		int visiblePosition = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(position - visiblePosition);
		getListView().getAdapter()
				.getView(position, view, getListView());
	}

}
