/*
 * Builds the delivery step of a menu-order flow, where the user picks pickup or shipping, then a
 * branch or a delivery fee, a time, a recipient and a comment. Continue checks these against the
 * shopping bag and then pushes the payment screen. Views are built in code into two vertical
 * containers, one per delivery type, which are added to the main container; checking a delivery
 * radio hides one container and rebuilds the other. Two local broadcast receivers, registered in
 * onCreate and removed in onDestroy, bring the comment text and an updated bag back from the
 * screens this fragment pushes. The bag is saved to a cache on pause, its billing info is restored
 * from that cache on resume, and back navigation clears the delivery choices from it.
 */
package com.belvinor.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.Branches;
import com.belvinor.API.network.menu.response.DeliveryType;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.PickupInfo;
import com.belvinor.model.ShippingFee;
import com.belvinor.model.ShippingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.ui.widget.DateTimePicker;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.OnBackPressedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import belrinix.utils.MCLog;

/**
 * Every builder method reads mShoppingBag, mMenuOrderSettings and mThemeInfo from the base class,
 * so these must already be set when onViewCreated runs.
 */
public class DeliveryFragment extends BaseMenuOrderFragment implements
		OnBackPressedListener {
	private final static String LOGID = DeliveryFragment.class.getSimpleName();
	private TextView mPickupDateTimeText;
	private TextView mDeliveryDateTimeText;
	private TextView mPickupCommentsText;
	private TextView mDeliveryCommentText;
	private TextView mShippingAddress;
	/**
	 * Holds the millis from the most recently confirmed picker dialog. Pickup and delivery dialogs
	 * share it, and it is read only right after being set.
	 */
	private long mPickerUpdatedDateTimeMillis=0;
	private LinearLayout mPickupContainer;
	private LinearLayout mShippingContainer;
	/**
	 * Matched case-insensitively against DeliveryType.getType() and the bag's delivery type to
	 * choose which container, label and validation path apply.
	 */
	public static final String DELIVERY_TYPE_PICKUP = "pickup";
	public static final String DELIVERY_TYPE_SHIPPING = "shipping";

	/**
	 * Routes the "comments" extra into the comment label of the bag's current delivery type. If
	 * the type is neither pickup nor shipping, the text is dropped.
	 */
	private BroadcastReceiver mCommentsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {	
			String commentStr = intent.getStringExtra("comments");
			

			if (mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_PICKUP)) {
				mPickupCommentsText.setText(commentStr);
			} else if (mShoppingBag.getDeliveryType()
					.equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)) {
				mDeliveryCommentText.setText(commentStr);
			}
		}
	};
	/**
	 * Replaces the fragment's bag reference with the parcel carried by the intent, so later reads
	 * use the bag the detail screen sent. It then refreshes the address label when shipping info
	 * is present.
	 */
	private BroadcastReceiver mPersonalDetailsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mShoppingBag = (ShoppingBag) intent
					.getParcelableExtra("shopping_cart");
			if (mShoppingBag.getShippingInfo() != null) {
				updateShippingAddress(mShoppingBag.getShippingInfo());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers stay registered until onDestroy, so results still arrive while another
		// fragment is pushed on top of this one.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mCommentsReceiver, new IntentFilter("comment"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mPersonalDetailsReceiver, new IntentFilter("personal_detail"));

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set Headertitle
		String headerTitle = getString(R.string.lbl_delivery);
		setHeaderText(headerTitle);
		setFooterCenterButton(197, 38, R.drawable.btn_ordernow,
				getString(R.string.btn_continue));
		// The footer's centre button is the only path to validation and to the payment screen.
		getFooterCenterButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onContinueClick();
					}
				});
		setupDeliveryOptionViews();
	}

	/**
	 * Adds one radio per delivery type to the main container and then builds the matching
	 * containers. With two types, both containers are built but stay GONE until a radio is
	 * checked. With one type, its container is shown at once, and addDeliveryOptionView has
	 * already stored that type in the bag. With zero types, or more than two, no container is
	 * built.
	 */
	private void setupDeliveryOptionViews() {
		int size;
		String deliveryFirstType;
		ArrayList<RadioButton> deliveryRadioButtonList = new ArrayList<RadioButton>();
		
		
		size = mMenuOrderSettings.getDeliveryTypeList().size();
		for (int i = 0; i < size; i++) {
			addDeliveryOptionView(mMenuOrderSettings.getDeliveryTypeList().get(i), i,
					deliveryRadioButtonList,size);
		}

		if (size > 0) {
			deliveryFirstType=(mMenuOrderSettings.getDeliveryTypeList().get(0)).getType();
			// Both containers must exist before any radio is checked, because showPickupViews and
			// showShippingViews only rebuild and show what is already there.
			if (size == 2) {// both pickup and shipping types are offered
				createPickupContainerAndAddItsViews();
				createShippingContainerAndAddItsViews();
	
			} else if (size == 1
					&& deliveryFirstType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP)) {
				createPickupContainerAndAddItsViews();
				mPickupContainer.setVisibility(View.VISIBLE);
			} else if (size == 1
					&& deliveryFirstType
							.equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)) {
				createShippingContainerAndAddItsViews();
				mShippingContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates the container once and then empties and refills it on every call, so a rebuild
	 * resets the time to now plus one hour, clears the comment and recreates the branch radios
	 * unchecked. The container is attached only when it has no parent, because adding a view that
	 * already has one throws. Child order is time section, branches header, branch radios sorted
	 * by distance, then comments.
	 */
	private void createPickupContainerAndAddItsViews() {
		if (mPickupContainer == null) {
			mPickupContainer = new LinearLayout(getActivity());
			mPickupContainer.setId(R.id.pickup_container);
			mPickupContainer.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mPickupContainer.setOrientation(LinearLayout.VERTICAL);
			mPickupContainer.setVisibility(View.GONE);
		}
		mPickupContainer.removeAllViews();
		if (mPickupContainer.getParent() == null)
			addViewToMainContainer(mPickupContainer);

		addPickupSectionAndDateTimeView();
		// The sort reorders the settings' branch list in place before the radios are made. The
		// position tags on the radios therefore index the sorted list that
		// processBranchRadioButtonClick later reads.
		updateDistanceAndSortBranchList(mMenuOrderSettings.getBranches());
		// A fresh list on every rebuild keeps radios from an earlier build out of the manual
		// exclusivity loop.
		ArrayList<RadioButton> branchRadioButtonList = new ArrayList<RadioButton>();
		int size = mMenuOrderSettings.getBranches().size();
		for (int j = 0; j < size; j++) {
			addBranchOptionView(mMenuOrderSettings.getBranches().get(j), j,
					branchRadioButtonList);
		}
		addCommentSectionAndView(DELIVERY_TYPE_PICKUP);
	}

	/**
	 * Child order is time section, then an optional fee section, then address, then comments. The
	 * fee section appears only when fees are configured, and it holds either one radio per fee or
	 * a single free-delivery row.
	 */
	private void createShippingContainerAndAddItsViews() {
		if (mShippingContainer == null) {
			mShippingContainer = new LinearLayout(getActivity());
			mShippingContainer.setId(R.id.shipping_container);
			mShippingContainer.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mShippingContainer.setOrientation(LinearLayout.VERTICAL);
			mShippingContainer.setVisibility(View.GONE);
		}
		mShippingContainer.removeAllViews();
		if (mShippingContainer.getParent() == null)
			addViewToMainContainer(mShippingContainer);

		addDeliverySectionAndDateTimeView();
		
		int shippingSize = mMenuOrderSettings.getShippingFees().size();
		if (shippingSize > 0) {
			View shippingFeeSectionView = createNewSectionView();
			shippingFeeSectionView.setId(R.id.shipping_fee_section_view);			
			TextView branchTitle = (TextView) shippingFeeSectionView.findViewById(R.id.left_text);
			branchTitle.setId(R.id.branch_title);
			branchTitle.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
			branchTitle.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
			branchTitle.setText(getString(R.string.lbl_delivery_fee));
			mShippingContainer.addView(shippingFeeSectionView);
			
			double freeShippingAmount = mMenuOrderSettings.getFreeShippingAmount();
			// A threshold of 0 means the fee is always charged. With a threshold of 50, a total of
			// 42 is charged and fee radios appear. A total of 50 or 60 is not below the threshold,
			// so the free row is shown instead.
			boolean isShippingCharged = (freeShippingAmount == 0 || ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice()) < freeShippingAmount)?true:false;
			if (isShippingCharged) {
				ArrayList<RadioButton> shippingRadioButtonList = new ArrayList<RadioButton>();
				for (int k = 0; k < shippingSize; k++) {
					addShippingFeeOptionView(
							mMenuOrderSettings.getShippingFees().get(k), k,
							shippingRadioButtonList);
				}
			} else {
				int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
				View freeShippingView = createNewSectionView();
				freeShippingView.setId(R.id.free_shipping_view);
				freeShippingView.setTag("");
				freeShippingView.setBackgroundColor(Color.TRANSPARENT);
				View fieldContainer = freeShippingView
						.findViewById(R.id.total_section_view);
				fieldContainer.getLayoutParams().height = ALCUtils.valueToDp(46);
				fieldContainer.setMinimumHeight(ALCUtils.valueToDp(46));

				TextView freeShippingTitle = (TextView) freeShippingView
						.findViewById(R.id.left_text);
				freeShippingTitle
						.setId(R.id.free_shipping_title);
				freeShippingTitle.setTypeface(mThemeInfo
						.getBodyFontTypeface(), Typeface.NORMAL);
				freeShippingTitle.setTextColor(bodyFontColor);
				freeShippingTitle.setText(getString(R.string.lbl_free_delivery));

				TextView freeShippingValue = (TextView) freeShippingView
						.findViewById(R.id.right_text);
				freeShippingValue.setId(R.id.free_shipping_value);
				freeShippingValue.setVisibility(View.VISIBLE);
				freeShippingValue.setTypeface(Typeface.SANS_SERIF);
				freeShippingValue.setTextColor(bodyFontColor);
				// Shows zero in the configured currency format, the same way the fee radios show
				// their amounts.
				freeShippingValue.setText(String.format("%s%s",
						mMenuOrderSettings.getCurrencySymbol(), 
						ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), 0.0)));
				mShippingContainer.addView(freeShippingView);
			}

		}

		addShippingSectionAddressView();
		addCommentSectionAndView(DELIVERY_TYPE_SHIPPING);
		// Restores a recipient already in the bag, for example one chosen before this container
		// was rebuilt.
		if (mShoppingBag.getShippingInfo() != null
				&& mShoppingBag.getShippingInfo().getShipTo() != null) {
			updateShippingAddress(mShoppingBag.getShippingInfo());
		}
	}

	/**
	 * Each radio gets this base id plus its position, so ids differ within the group, and its tag
	 * holds the position used to index getDeliveryTypeList. With more than one option, checking a
	 * radio drives the selection. With only one, no listener is attached, compound drawables are
	 * cleared, and the type is written to the bag immediately because there is nothing to choose.
	 */
	private void addDeliveryOptionView(
			DeliveryType deliveryType, final int deliveryPosition,
			final ArrayList<RadioButton> deliveryRadioButtonList, int deliveryOptionSize) {
		int tempId = 0X123456;
		
		
		View deliveryOptionView = createNewRadioOptionView();
		RadioButton radioButton = (RadioButton) deliveryOptionView
				.findViewById(R.id.radio_option);
		radioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
		radioButton.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		radioButton.setId(tempId + deliveryPosition);
		radioButton.setTag(deliveryPosition);
		radioButton.setText(deliveryType.getName());
		deliveryRadioButtonList.add(radioButton);
		if (deliveryOptionSize>1) {
			radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						processDeliveryRadioButtonClick(
								buttonView, deliveryRadioButtonList);
					}

				}
			});
		} else {
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			mShoppingBag.setDeliveryType(deliveryType.getType());
		}
		addViewToMainContainer(deliveryOptionView);
	}

	/**
	 * The time label starts at now plus one hour in the "dd MMM yyyy - hh:mm aa" pattern.
	 * getPickUpTimeStamp later parses that text back, so the label must keep exactly this format.
	 */
	private void addPickupSectionAndDateTimeView() {
		
		View pickupToView = getActivity().getLayoutInflater().inflate(
				R.layout.shipping_to_view, null);
		mPickupContainer.addView(pickupToView);
		TextView headerPickupTime = (TextView) pickupToView
				.findViewById(R.id.header_shipping);
		headerPickupTime.setText(getString(R.string.lbl_pickup_time));
		headerPickupTime.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		headerPickupTime.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryFontColor()));
		headerPickupTime.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryBGColor()));

		mPickupDateTimeText = (TextView) pickupToView
				.findViewById(R.id.shipping_address_text);
		mPickupDateTimeText.setMinHeight(ALCUtils.valueToDp(45));
		mPickupDateTimeText
				.setText(getRequiredFormattedDateTime(getCurrentDateTimeWithOneHourIncrement(new Date())
						.getTimeInMillis()));
		mPickupDateTimeText.setTypeface(mThemeInfo.getBodyFontTypeface());
		mPickupDateTimeText.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
		mPickupDateTimeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label stays disabled until the dialog's dismiss listener re-enables it, so
				// further taps open no second dialog while one is showing.
				mPickupDateTimeText.setEnabled(false);
				showDateTimeDialog(DELIVERY_TYPE_PICKUP);
			}
		});
		// Header above the branch radios that the caller appends next.
		View branchSView = createNewSectionView();
	
		TextView branchTitle = (TextView) branchSView.findViewById(R.id.left_text);
		branchTitle.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		branchTitle.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
		branchTitle.setText(getString(R.string.lbl_branches));
		mPickupContainer.addView(branchSView);
	
		
	}

	/**
	 * Mirrors the pickup time section for shipping, reusing the same layout, the same one-hour
	 * default and the same parse format.
	 */
	private void addDeliverySectionAndDateTimeView() {
		View deliveryToView = getActivity().getLayoutInflater().inflate(
				R.layout.shipping_to_view, null);
		mShippingContainer.addView(deliveryToView);
		TextView headerPickupTime = (TextView) deliveryToView
				.findViewById(R.id.header_shipping);
		headerPickupTime
				.setText(getString(R.string.lbl_preferred_delivery_time));
		headerPickupTime.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		headerPickupTime.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryFontColor()));
		headerPickupTime.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryBGColor()));

		mDeliveryDateTimeText = (TextView) deliveryToView
				.findViewById(R.id.shipping_address_text);
		
		mDeliveryDateTimeText.setMinHeight(ALCUtils.valueToDp(45));
		// Like the pickup label, this text is parsed back on Continue.
		mDeliveryDateTimeText
				.setText(getRequiredFormattedDateTime(getCurrentDateTimeWithOneHourIncrement(
						new Date()).getTimeInMillis()));

		mDeliveryDateTimeText.setTypeface(mThemeInfo.getBodyFontTypeface());
		mDeliveryDateTimeText.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		mDeliveryDateTimeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeliveryDateTimeText.setEnabled(false);
				showDateTimeDialog(DELIVERY_TYPE_SHIPPING);

			}
		});
	}

	/**
	 * The label starts with the "choose" text, and updateShippingAddress replaces it once a
	 * recipient exists. Tapping it opens the personal-detail screen, whose result comes back
	 * through mPersonalDetailsReceiver.
	 */
	private void addShippingSectionAddressView() {
		View shippingToView = getActivity().getLayoutInflater().inflate(
				R.layout.shipping_to_view, null);
		mShippingContainer.addView(shippingToView);
		TextView headerShipping = (TextView) shippingToView
				.findViewById(R.id.header_shipping);
		headerShipping.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		headerShipping.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryFontColor()));
		headerShipping.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryBGColor()));

		mShippingAddress = (TextView) shippingToView
				.findViewById(R.id.shipping_address_text);

		mShippingAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
		mShippingAddress.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		mShippingAddress.setText(getString(R.string.lbl_choose));
		mShippingAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pushPersonalDetailScreen();

			}
		});
	}

	/**
	 * eType picks the container that receives the section and the field that keeps its label. The
	 * two checks are independent, so a value matching neither type leaves the inflated view
	 * unattached.
	 */
	private void addCommentSectionAndView(String eType) {
		View commentView = getActivity().getLayoutInflater().inflate(
				R.layout.shipping_to_view, null);
		int menuCatBgColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor());
		TextView headerComment = (TextView) commentView
				.findViewById(R.id.header_shipping);
		headerComment.setText(getString(R.string.lbl_comments));
		headerComment.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		headerComment.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getMenuCategoryFontColor()));
		headerComment.setBackgroundColor(menuCatBgColor);
		View commentSeparator = commentView
				.findViewById(R.id.shipping_separator);
		// The separator is shown and tinted with the category background colour only in the
		// comments section.
		commentSeparator.setBackgroundColor(menuCatBgColor);
		commentSeparator.setVisibility(View.VISIBLE);
		if (eType.equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)) {
			mShippingContainer.addView(commentView);
			mDeliveryCommentText = (TextView) commentView
					.findViewById(R.id.shipping_address_text);
			setCommentTextView(mDeliveryCommentText);
		} if (eType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP)) {
			mPickupContainer.addView(commentView);
			mPickupCommentsText = (TextView) commentView
					.findViewById(R.id.shipping_address_text);
			setCommentTextView(mPickupCommentsText);
		}
	}

	/**
	 * Tapping opens OrderAddressFragment in comments mode, seeded with the label's current text.
	 * mCommentsReceiver, listening for the "comment" action, is what writes text back into these
	 * labels.
	 */
	private void setCommentTextView(final TextView commentTv) {
		commentTv.setTypeface(mThemeInfo.getBodyFontTypeface());
		commentTv.setTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		commentTv.setHint(getString(R.string.hint_comment));
		commentTv.setHintTextColor(ALCUtils.getColorInt(mThemeInfo
				.getBodyFontColor()));
		commentTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("view_type",
						OrderAddressFragment.ViewType.COMMENTS);
				bundle.putString("comments", commentTv.getText().toString());
				bundle.putParcelable("key_theme_info",
						mThemeInfo);	
				AppClient.pushAddFragment(
						new OrderAddressFragment(), bundle,true);
			}
		});
	}

	/**
	 * The radio's id is a base plus the branch position, and its tag is the index into the sorted
	 * branch list. The distance label is shown only when a distance string exists, which
	 * updateDistanceAndSortBranchList sets only when a current location is known.
	 */
	private void addBranchOptionView(Branches branch,
			final int branchPosition, final ArrayList<RadioButton> branchRadioButtonList) {
		int tempId = 0X6666;
		
		View branchOptionView = createNewRadioOptionView();
		int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
		RadioButton branchRadioButton = (RadioButton) branchOptionView
				.findViewById(R.id.radio_option);
		branchRadioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
		branchRadioButton.setTextColor(bodyFontColor);
		branchRadioButton.setId(tempId + branchPosition);
		branchRadioButton.setTag(branchPosition);
		branchRadioButton.setText(branch.getName());
	
		
		branchRadioButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							processBranchRadioButtonClick(buttonView,
									branchRadioButtonList);
						}

					}
				});
		branchRadioButtonList.add(branchRadioButton);
		TextView optionValueText = (TextView) branchOptionView
				.findViewById(R.id.option_value);
		optionValueText.setTypeface(mThemeInfo.getBodyFontTypeface());
		optionValueText.setTextColor(bodyFontColor);
		if (!TextUtils.isEmpty(branch.getDistanceWithUnit())) {
			optionValueText.setText(branch.getDistanceWithUnit());	
			optionValueText.setVisibility(View.VISIBLE);
		} else
			optionValueText.setVisibility(View.GONE);

		mPickupContainer.addView(branchOptionView);

	}

	/**
	 * The fee caption is on the left and the fee on the right, built as currency symbol plus the
	 * fee formatted to the configured number of decimals.
	 */
	private void addShippingFeeOptionView(ShippingFee shippingFee,
			final int shippingPosition,
			final ArrayList<RadioButton> shippingRadioButtonList) {

		int tempId = 0X5555;
		
		View shippingOptionView = createNewRadioOptionView();
		int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
		RadioButton shippingRadioButton = (RadioButton) shippingOptionView
				.findViewById(R.id.radio_option);
		shippingRadioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
		shippingRadioButton.setTextColor(bodyFontColor);
		shippingRadioButton.setId(tempId + shippingPosition);
		shippingRadioButton.setTag(shippingPosition);
		shippingRadioButton.setText(shippingFee.getCaption());
		
		shippingRadioButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							processShippingFeesRadioButtonClick(buttonView,
									shippingRadioButtonList);
						}
					}
				});
		shippingRadioButtonList.add(shippingRadioButton);
		TextView optionValueText = (TextView) shippingOptionView
				.findViewById(R.id.option_value);
		optionValueText.setTypeface(Typeface.SANS_SERIF);
		optionValueText.setTextColor(bodyFontColor);
		optionValueText.setVisibility(View.VISIBLE);
		optionValueText.setText(String.format("%s%s",
				mMenuOrderSettings.getCurrencySymbol(), 
				ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), shippingFee.getFee())));
		mShippingContainer.addView(shippingOptionView);
	}

	/**
	 * These radios sit in separate option views rather than one RadioGroup, so exclusivity is kept
	 * by hand: every other button is unchecked. That unchecking fires their listeners with
	 * isChecked false, which they ignore.
	 */
	private void processDeliveryRadioButtonClick(CompoundButton buttonView,
			ArrayList<RadioButton> deliveyRadioButtonList) {
		
		for (RadioButton rButton : deliveyRadioButtonList) {
			if (rButton != buttonView) {
				rButton.setChecked(false);
			}
		}
		
		DeliveryType deliveryType = mMenuOrderSettings
				.getDeliveryTypeList().get((int) buttonView.getTag());
		if (deliveryType.getType().equalsIgnoreCase(DELIVERY_TYPE_PICKUP)) {
			showPickupViews();
		} else if (deliveryType.getType().equalsIgnoreCase(
				DELIVERY_TYPE_SHIPPING)) {

			if (mShoppingBag.getShippingInfo() != null
					&& mShoppingBag.getShippingInfo().getShipTo() != null) {
				updateShippingAddress(mShoppingBag.getShippingInfo());
			}
			showShippingViews();
		}
		// Must come after showPickupViews or showShippingViews, because those call
		// clearDeliverySelectionsFromShoppingBag, which sets the type to null.
		mShoppingBag.setDeliveryType(deliveryType.getType());
	}

	/**
	 * Keeps branch radios exclusive by hand and stores only the chosen branch's id in the bag. The
	 * tag indexes the same sorted list the radios were built from.
	 */
	private void processBranchRadioButtonClick(CompoundButton buttonView,
			ArrayList<RadioButton> deliveryRadioButtonList) {
		for (RadioButton rButton : deliveryRadioButtonList) {
			if (rButton != buttonView) {
				rButton.setChecked(false);
			}
		}
		Branches branch = mMenuOrderSettings.getBranches().get(
				(int) buttonView.getTag());
		MCLog.d("BranchId: " + branch.getId());
		MCLog.d("BranchName: " + branch.getName());
		mShoppingBag.setSelectedBranch(branch.getId());
	}

	/**
	 * Stores the chosen fee in the bag's ShippingInfo, creating one if absent, so a fee can be
	 * chosen before any recipient has been entered.
	 */
	private void processShippingFeesRadioButtonClick(CompoundButton buttonView,
			ArrayList<RadioButton> deliveryRadioButtonList) {
		for (RadioButton button : deliveryRadioButtonList) {
			if (button != buttonView) {
				button.setChecked(false);
			}
		}
		ShippingFee shippingFee = mMenuOrderSettings.getShippingFees().get(
				(int) buttonView.getTag());
		if (mShoppingBag.getShippingInfo() != null) { 
			mShoppingBag.getShippingInfo().setShippingFee(shippingFee);
		} else {
			ShippingInfo shippingInfo = new ShippingInfo();
			shippingInfo.setShippingFee(shippingFee);
			mShoppingBag.setShippingInfo(shippingInfo);
		}
	}

	/**
	 * Pickup requires a branch. Shipping requires ShippingInfo, then a fee (only when fees exist
	 * and the total is below the threshold or the threshold is 0), then a recipient. In both paths
	 * the time and comment are written to the bag even when a check fails; failure only prevents
	 * navigation.
	 */
	private void onContinueClick() {
		boolean isValid = true;
		PickupInfo pickInfo;
		if (TextUtils.isEmpty(mShoppingBag.getDeliveryType())) {
			isValid = false;
			UIUtils.showMessageToast(getActivity(),
					getString(R.string.alert_choose_delivery_options));
		} else {
			if (mShoppingBag.getDeliveryType().equalsIgnoreCase(
					DELIVERY_TYPE_PICKUP)) {
				if (TextUtils.isEmpty((mShoppingBag.getSelectedBranch()))) {
					isValid = false;
					UIUtils.showMessageToast(getActivity(),
							getString(R.string.alert_choose_branches));
				}
				pickInfo = new PickupInfo();
				// Stores the label time as seconds since the epoch in text, or an empty string if
				// it cannot be parsed.
				pickInfo.setTime(getPickUpTimeStamp(mPickupDateTimeText));
				mShoppingBag.setPickupInfo(pickInfo);

				mShoppingBag.setComment(mPickupCommentsText.getText()
						.toString());

			} else if (mShoppingBag.getDeliveryType().equalsIgnoreCase(
					DELIVERY_TYPE_SHIPPING)) {
				if (mShoppingBag.getShippingInfo() == null) {
					isValid = false;
					UIUtils.showMessageToast(getActivity(),
							getString(R.string.alert_choose_delivery_option));

				} else if (mMenuOrderSettings.getShippingFees().size()>0 && mShoppingBag.getShippingInfo().getShippingFee() == null && 
					(mMenuOrderSettings.getFreeShippingAmount() == 0 || ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice()) < mMenuOrderSettings.getFreeShippingAmount())) {
					isValid = false;
					UIUtils.showMessageToast(getActivity(),
							getString(R.string.alert_choose_delivery_fee));

				} else if (mShoppingBag.getShippingInfo().getShipTo() == null) {
					isValid = false;
					UIUtils.showMessageToast(getActivity(),
							getString(R.string.alert_enter_delivery_details));
				}
				// Shipping also stores its preferred time in a PickupInfo, read from the delivery
				// label.
				pickInfo = new PickupInfo();
				pickInfo.setTime(getPickUpTimeStamp(mDeliveryDateTimeText));
				mShoppingBag.setPickupInfo(pickInfo);

				mShoppingBag.setComment(mDeliveryCommentText.getText()
						.toString());
			}
		}

		// The left footer button stays disabled until onResume re-enables it.
		if (isValid) {
			getFooterLeftButton().setEnabled(false);
			// Drops the fee when the total is strictly above a non-zero threshold. With a
			// threshold of 50, a total of 60 drops it, while a total of exactly 50 keeps whatever
			// fee is set.
			if (mShoppingBag.getDeliveryType().equalsIgnoreCase(
					DELIVERY_TYPE_SHIPPING) && mMenuOrderSettings.getFreeShippingAmount() != 0
					&& ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice()) >
						mMenuOrderSettings.getFreeShippingAmount()) {
				mShoppingBag.getShippingInfo().setShippingFee(null);
			}
			printJSONObject(mShoppingBag);
			Bundle bundle = new Bundle();
			bundle.putParcelable("shopping_cart",
					mShoppingBag);
			bundle.putParcelable("menu_order_setting",
					mMenuOrderSettings);
			bundle.putParcelable("key_theme_info",
					mThemeInfo);
			AppClient.pushAddFragment(new OrderPaymentFragment(),
					bundle,true);
		}
	}
	
	/**
	 * Loads the cached bag for this theme's RID and copies its billing info only when the live bag
	 * has none, so data held in memory wins over the cache. It also re-enables the address label
	 * and the footer button disabled by onContinueClick.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		ShoppingBag sBag = new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0).getShoppingBagFromCache();
		if (sBag.getBillingInfo() != null && mShoppingBag.getBillingInfo() == null) {
			mShoppingBag.setBillingInfo(sBag.getBillingInfo());
		}
		
		if (mShippingAddress != null)
			mShippingAddress.setEnabled(true);
		if (getFooterLeftButton() != null) {
			getFooterLeftButton().setEnabled(true);
		}
	}
	
	@Override
	public void onPause() {
		// Saves the bag before super.onPause, so a later onResume on this fragment can restore
		// billing info from the cache.
		MenuOrderCache cache = new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0);
		cache.saveShoppingBagToCache(mShoppingBag);
		super.onPause();
	}

	/**
	 * Only clears delivery data from the bag. isBackPressHandled returns false, so this class does
	 * not claim the back press itself.
	 */
	@Override
	public void onBackPressed() {
		MCLog.d(LOGID, "onBackPressed()");
		clearDeliveryInfoFromShoppingBag();	
	}

	@Override
	public boolean isBackPressHandled() {
		return false;
	}
	
	@Override 
	public void onNavigationBackClick() {
		clearDeliveryInfoFromShoppingBag();
		super.onNavigationBackClick();
	}
	
	/**
	 * Always drops the fee. The recipient and billing info are dropped only when their preference
	 * flags are false; a missing flag counts as true and keeps them. Type, branch and comment are
	 * reset to empty strings here, whereas clearDeliverySelectionsFromShoppingBag sets type and
	 * branch to null.
	 */
	private void clearDeliveryInfoFromShoppingBag() {
		MCLog.d(LOGID, "clearDeliveryInfoFromShoppingBag()");
		if (mShoppingBag.getShippingInfo() != null) {
			mShoppingBag.getShippingInfo().setShippingFee(null);	
			if (!ALCUtils.getSharedPreference().getBoolean("is_delivery_detail_enabled", true))
				mShoppingBag.getShippingInfo().setShipTo(null);
		}
		if (!ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", true))
			mShoppingBag.setBillingInfo(null);
		
		mShoppingBag.setPickupInfo(null);
		mShoppingBag.setDeliveryType("");			
		mShoppingBag.setSelectedBranch("");
		mShoppingBag.setComment("");	
	}
	
	/**
	 * Runs only when a current location and a list exist. Otherwise the list keeps its order and
	 * each branch keeps any earlier distance values. Distances come from LocationUtils in meters,
	 * and the label is in kilometres.
	 */
	private void updateDistanceAndSortBranchList(ArrayList<Branches> branchList){
		Location cLocation = GlobalVariables.getInstance()
				.getCurrentLocation();
		if (cLocation != null && branchList != null) {
			for (Branches branch : branchList) {
				double dist = LocationUtils
						.getDistanceInMeters(branch.getLatitude(),
								branch.getLongitude(), cLocation);
				branch.setDistance(dist);
				branch.setDistanceWithUnit(LocationUtils.getDistance(dist,
						LocationUtils.DISTANCE_KM));
			}
			Collections.sort(branchList, new DistanceComparator());
		}
	}
	
	/**
	 * Orders branches by ascending distance, nearest first, for example 300 before 1200. It
	 * compares explicitly instead of subtracting doubles, which would need a cast to int.
	 */
	private class DistanceComparator implements Comparator<Branches> {

		@Override
		public int compare(Branches o1, Branches o2) {
			return o1.getDistance() < o2.getDistance() ? -1 : (o1.getDistance() == o2
					.getDistance() ? 0 : 1);
		}
	}
	
	/**
	 * Passes the bag, settings, theme and the DELIVER_TO entry type. The updated bag returns
	 * through the "personal_detail" broadcast handled by mPersonalDetailsReceiver.
	 */
	private void pushPersonalDetailScreen(){
	
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_theme_info",
				mThemeInfo);
		bundle.putParcelable("shopping_cart",
				mShoppingBag);
		bundle.putParcelable("menu_order_setting",
				mMenuOrderSettings);
		bundle.putSerializable(
				"entry_type",
				PersonalDetailFragment.EntryType.DELIVER_TO);
		AppClient.pushAddFragment(
				new PersonalDetailFragment(), bundle,true);
	}
	
	/**
	 * Hides the shipping container, clears the previous delivery choices and rebuilds pickup, so
	 * branch, time and comment start fresh. Nothing is rebuilt unless the pickup container exists.
	 */
	private void showPickupViews() {

		if (mShippingContainer != null) {
			mShippingContainer.setVisibility(View.GONE);
		}
		if (mPickupContainer != null) {
			clearDeliverySelectionsFromShoppingBag();
			createPickupContainerAndAddItsViews();
			mPickupContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the pickup container, clears the earlier choices and rebuilds the shipping container.
	 * The rebuild re-reads the saved recipient but shows fee radios unselected, because the fee
	 * was just cleared.
	 */
	private void showShippingViews() {
		if (mPickupContainer != null) {
			mPickupContainer.setVisibility(View.GONE);
		}
		if (mPickupContainer != null) {
			clearDeliverySelectionsFromShoppingBag();
			createShippingContainerAndAddItsViews();
			mShippingContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets type, pickup info and branch to null and keeps any existing ShippingInfo, including its
	 * recipient, dropping only its fee.
	 */
	private void clearDeliverySelectionsFromShoppingBag(){
		mShoppingBag.setDeliveryType(null);
		mShoppingBag.setPickupInfo(null);
		mShoppingBag.setSelectedBranch(null);
		if (mShoppingBag.getShippingInfo() == null)
			mShoppingBag.setShippingInfo(null);
		else
			mShoppingBag.getShippingInfo().setShippingFee(null);
	}
	
	/**
	 * Writes name on the first line, then phone, email and address on three more lines. It does
	 * nothing when no recipient is set and needs the address label built beforehand.
	 */
	private void updateShippingAddress(ShippingInfo sInfo) {
		if (sInfo.getShipTo() != null) {
			mShippingAddress.setText(String.format("%s %s\n%s\n%s\n%s",
					sInfo.getShipTo().getFirstName(), sInfo.getShipTo()
							.getLastName(), sInfo.getShipTo().getPhone(), sInfo
							.getShipTo().getEmail(), sInfo.getShipTo()
							.getAddress()));
		}
	}
	
	
	
	/**
	 * Calendar.add carries into larger fields, so 23:30 becomes 00:30 on the next day.
	 */
	private Calendar getCurrentDateTimeWithOneHourIncrement(Date date) {
		Calendar calender = Calendar.getInstance();
		calender.setTime(date);
		calender.add(Calendar.HOUR, 1);
		return calender;
	}
	
	/**
	 * No Locale or time zone is passed, so the device defaults apply. getPickUpTimeStamp uses the
	 * same pattern, which keeps format and parse consistent.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getRequiredFormattedDateTime(long timeInMillis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy - hh:mm aa");
		return dateFormat.format(new Date(timeInMillis));
	}
	
	/**
	 * Parses the label back into milliseconds and divides by 1000, so 90,500 ms becomes "90".
	 * Seconds are always zero because the pattern stops at minutes. An empty label or a parse
	 * failure yields an empty string.
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getPickUpTimeStamp(TextView dateTimeView) {
		String dateStr = dateTimeView.getText().toString();
		String unixTimeStamp = "";
		if (!TextUtils.isEmpty(dateStr)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd MMM yyyy - hh:mm aa");
			try {
				Date d = dateFormat.parse(dateStr);
				unixTimeStamp = String.valueOf(d.getTime() / 1000);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return unixTimeStamp;
	}
	
	
	/**
	 * Removes both receivers registered in onCreate, before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mCommentsReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mPersonalDetailsReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * The picker always starts at now plus one hour, not at the label's current value. Set writes
	 * the chosen time to the pickup label when dType is pickup and to the delivery label
	 * otherwise. Dialog.cancel also dismisses, so both buttons reach the dismiss listener, which
	 * re-enables both time labels.
	 */
	private void showDateTimeDialog(final String dType) {

		RelativeLayout dateTimeDialogView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.date_time_dialog,null);
		final DateTimePicker dateTimePicker = (DateTimePicker) dateTimeDialogView.findViewById(R.id.DateTimePicker);
		dateTimePicker
				.setCalendarInstance(getCurrentDateTimeWithOneHourIncrement(new Date()));
		dateTimePicker.initDateTimePickers();
		dateTimePicker.setType(dType);
		dateTimePicker.setIs24HourView(false);
		final Dialog dateTimeDialog= new Dialog(getActivity());
		dateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateTimeDialog.setContentView(dateTimeDialogView);
		dateTimeDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (mPickupDateTimeText != null)
							mPickupDateTimeText.setEnabled(true);
						if (mDeliveryDateTimeText != null)
							mDeliveryDateTimeText.setEnabled(true);
					}
				});
		Button setDateTime = (Button) dateTimeDialogView
				.findViewById(R.id.SetDateTime);
		setDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePicker.clearFocus();
				mPickerUpdatedDateTimeMillis = dateTimePicker
						.getDateTimeMillis();
				if (dType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP))
					mPickupDateTimeText
							.setText(getRequiredFormattedDateTime(mPickerUpdatedDateTimeMillis));
				else
					mDeliveryDateTimeText
							.setText(getRequiredFormattedDateTime(mPickerUpdatedDateTimeMillis));
				dateTimeDialog.dismiss();
			}
		});
		Button cancelDateTime = (Button) dateTimeDialogView
				.findViewById(R.id.CancelDialog);
		cancelDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimeDialog.cancel();
			}
		});
		dateTimeDialog.show();
	}

}
