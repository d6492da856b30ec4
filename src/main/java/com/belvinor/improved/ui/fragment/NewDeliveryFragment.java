/*
 * Builds and drives the delivery step of a menu order, where the user picks pickup or shipping,
 * then a branch or a shipping fee, a date-time, a comment and, for shipping, an address. Each
 * choice is written straight into the shared shopping bag. The screen is built in code: one radio
 * row per configured delivery type, then a pickup container and a shipping container that are
 * created lazily and shown one at a time. Radio rows are kept exclusive by hand through tags that
 * index the settings lists. Continue validates the bag, loads payment settings and pushes the
 * payment screen.
 */
package com.belvinor.improved.ui.fragment;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.API.network.menu.response.Branches;
import com.belvinor.API.network.menu.response.DeliveryType;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.PickupInfo;
import com.belvinor.model.ShippingFee;
import com.belvinor.model.ShippingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.DateTimePicker;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import belrinix.utils.MCLog;

/**
 * Reads mMenuOrderSettings, mShoppingBag, mRID and mCoreService, none of which are declared in
 * this class. The containers and text fields below stay null until their section is built, so code
 * that touches them must run after setupDeliveryOptionViews has created the matching container.
 */
public class NewDeliveryFragment extends NewBaseMenuOrderFragment {

    // ------------------------------------
    // Static Variables
    // ------------------------------------
    private static final String LOGID = NewDeliveryFragment.class.getSimpleName();

    /**
     * Delivery type keys. They are compared case-insensitively with DeliveryType.getType() and
     * with the bag's stored type, and they decide which container is shown, which fields Continue
     * checks and which comment view the comments receiver fills.
     */
    public static final String DELIVERY_TYPE_PICKUP = "pickup";
    public static final String DELIVERY_TYPE_SHIPPING = "shipping";


    // ------------------------------------
    // Class variables
    // ------------------------------------
    private LinearLayout mPickupContainer;
    /**
     * Each container is null until its first build. After that the same LinearLayout is reused and
     * only its children are removed and re-added, so it keeps its place in the main container.
     */
    private LinearLayout mShippingContainer;

    /**
     * Holds the chosen pickup time as formatted text. Continue parses this text back into epoch
     * seconds, so the string shown here is the only record of the pickup time.
     */
    private TextView mPickupDateTimeText;
    /**
     * Continue copies this text into the bag's comment when the delivery type is pickup. The
     * comments receiver fills it.
     */
    private TextView mPickupCommentsText;

    /**
     * Plays the same roles as the pickup fields, for shipping: the text is parsed at Continue into
     * the bag's PickupInfo time, and the comment goes to the bag's comment.
     */
    private TextView mDeliveryDateTimeText;
    private TextView mDeliveryCommentText;

    /**
     * Starts with the "choose" label and is replaced by the ship-to summary from
     * updateShippingAddress. Clicking it opens the personal detail screen.
     */
    private TextView mShippingAddress;

    /**
     * Millis from the date-time picker's last OK press. It is formatted into the matching text
     * view at once and is not read anywhere else in this class.
     */
    private long mPickerUpdatedDateTimeMillis = 0;


    // ------------------------------------
    // Class methods
    // ------------------------------------

    public static NewDeliveryFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab, boolean isTabletSize,
                                                  ShoppingBag shoppingCart, MenuOrderSettings menuOrderSettings) {
        // Packs every constructor input into the argument Bundle. The bag and settings go under
        // base-class key constants, so they survive fragment re-creation by the framework.
        NewDeliveryFragment fragment = new NewDeliveryFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);

        args.putParcelable(ARGUMENT_SHOPPING_BAG, shoppingCart);
        args.putParcelable(ARGUMENT_MENU_SETTINGS, menuOrderSettings);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both receivers are registered here and unregistered in onDestroy, so they keep listening
        // while the view is recreated, for example while another fragment sits on top.
        super.onCreate(savedInstanceState);

        //register delivery comments receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mCommentsReceiver, new IntentFilter("comment"));

        //register delivery personal details receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mPersonalDetailsReceiver, new IntentFilter("personal_detail"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Header, footer and option views are set up on every view creation. Theme colours and
        // fonts are still read per view from getThemeInfo() while building.
        super.onViewCreated(view, savedInstanceState);

        //set header text
        setHeaderText(getString(R.string.lbl_delivery));

        //set footer center button
        setFooterCenterButton(197, 38, R.drawable.btn_ordernow, getString(R.string.btn_continue));
        // The footer's centre button is the only way forward from this screen; onContinueClick
        // validates before anything is sent.
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });

        //Setup delivery option views
        setupDeliveryOptionViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the theme is applied once the delivery option rows already
        // exist.
        applyTheme(getThemeInfo());
    }

    /**
     * Adds one radio row per delivery type, then decides which containers to build from the list
     * size. Example: types [pickup, shipping] give two clickable rows and two hidden containers; a
     * single [shipping] gives one icon-less row, fixes the bag's type to shipping and shows the
     * shipping container at once.
     */
    private void setupDeliveryOptionViews() {

        ArrayList <RadioButton> deliveryRadioButtonList = new ArrayList<RadioButton>();    //Hold delivery radio buttons
        int index = 0;
        // The size is read once and also passed to each row, because a row behaves differently
        // when it is the only option.
        int size = mMenuOrderSettings.getDeliveryTypeList().size();
        while (index < size){
            addDeliveryOptionView(mMenuOrderSettings.getDeliveryTypeList().get(index), index, deliveryRadioButtonList, size);
            index++;
        }
        // Show pickup or shipping section by default
        if (size > 0){
            // Only the first entry's type is read, and only the single-option branches use it to
            // choose the container.
            String deliveryFirstType = mMenuOrderSettings.getDeliveryTypeList().get(0).getType();
            // With exactly two types, both containers are built but stay GONE until the user
            // checks a delivery row.
            if (size == 2){
                createPickupContainerAndAddItsViews();
                createShippingContainerAndAddItsViews();
            }
            else if (size == 1 && deliveryFirstType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
                // A lone pickup type shows its container immediately, since no radio click will
                // ever reveal it.
                createPickupContainerAndAddItsViews();
                mPickupContainer.setVisibility(View.VISIBLE);
            }
            else if (size == 1 && deliveryFirstType.equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)){
                createShippingContainerAndAddItsViews();
                mShippingContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the pickup container on first use, then clears and rebuilds its children. The result
     * is header and date-time, branch banner, sorted branch rows and comments, so a rebuild leaves
     * every branch radio unchecked.
     */
    private void createPickupContainerAndAddItsViews(){
        // create pickup container
        if (mPickupContainer == null){
            // create pickup container and add its views programmatically
            mPickupContainer = new LinearLayout(getActivity());
            mPickupContainer.setId(R.id.pickup_container);
            mPickupContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mPickupContainer.setOrientation(LinearLayout.VERTICAL);
            // Created hidden; callers decide when to show it.
            mPickupContainer.setVisibility(View.GONE);
        }

        // remove views from pickup container
        mPickupContainer.removeAllViews();

        // Attaches the container only if it has no parent yet, so repeated rebuilds reuse the same
        // slot instead of adding it twice.
        if (mPickupContainer.getParent() == null){
            addViewToMainContainer(mPickupContainer);
        }

        //-------------------------------------------
        // add PICKUP section and DATE TIME view
        //-------------------------------------------
        addPickupSectionAndDateTimeView();

        //-------------------------------------------
        // Update and sort Branch list distance wise
        //-------------------------------------------
        updateDistanceAndSortBranchList(mMenuOrderSettings.getBranches());  // MUST BE CALLED BEFORE addBranchOptionView()

        //-------------------------------------------
        // add Branch radio button views
        //-------------------------------------------
        final ArrayList <RadioButton> branchRadioButtonList = new ArrayList<>();    //Hold branch radio buttons
        // Read after the sort, so each branch row's tag is its index in the sorted list that
        // processBranchRadioButtonClick later indexes.
        int bSize = mMenuOrderSettings.getBranches().size();
        for (int j = 0; j < bSize; j++){
            // The same list is shared by every branch row, so any row's listener can uncheck all
            // the others.
            addBranchOptionView(mMenuOrderSettings.getBranches().get(j), j, branchRadioButtonList);
        }

        // Added last, so the comments section sits below the branch rows.
        addCommentSectionAndView(DELIVERY_TYPE_PICKUP);
    }

    /**
     * Mirrors the pickup builder for shipping: header and date-time, then a fee section, then the
     * ship-to address and comments, all rebuilt from scratch on each call.
     */
    private void createShippingContainerAndAddItsViews(){

        if (mShippingContainer == null){
            mShippingContainer = new LinearLayout(getActivity());
            mShippingContainer.setId(R.id.shipping_container);
            mShippingContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mShippingContainer.setOrientation(LinearLayout.VERTICAL);
            mShippingContainer.setVisibility(View.GONE);
        }

        //remove all views from shipping container
        mShippingContainer.removeAllViews();

        if (mShippingContainer.getParent() == null){
            addViewToMainContainer(mShippingContainer);
        }

        //-------------------------------------------
        // add SHIPPING section and DATE TIME view
        //-------------------------------------------
        addDeliverySectionAndDateTimeView();

        //-------------------------------------------
        // add shipping fee options views
        //-------------------------------------------
        final ArrayList <RadioButton> shippingRadioButtonList = new ArrayList<>();//Hold shipping fees radio buttons
        // The fee header and either the fee rows or the free-delivery row appear only when the
        // settings list at least one fee.
        int shippingSize = mMenuOrderSettings.getShippingFees().size();

        if (shippingSize > 0){

            //add delivery fee section header view
            View shippingFeeSectionView = createNewSectionView();
            shippingFeeSectionView.setId(R.id.shipping_fee_section_view);

            //Set shipping fee title
            TextView shippingFeeTitle = shippingFeeSectionView.findViewById(R.id.left_text);
            shippingFeeTitle.setId(R.id.branch_title);
            shippingFeeTitle.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
            shippingFeeTitle.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
            shippingFeeTitle.setText(getString(R.string.lbl_delivery_fee));

            mShippingContainer.addView(shippingFeeSectionView);

            //check: is FREE SHIPPING amount enable OR not
            boolean isShippingCharged = false;
            double freeShippingAmount = mMenuOrderSettings.getFreeShippingAmount();
            // Shipping is charged when no free threshold is set (0) or the bag total is below it.
            // Example: with a threshold of 50, a total of 40 lists the fee rows, while a total of
            // 60 shows the free-delivery row instead.
            if (freeShippingAmount == 0 || ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice()) < freeShippingAmount){
                isShippingCharged = true;
            }

            //if free shipping service is not enable
            if (isShippingCharged){
                // Each fee row gets its index as tag and shares shippingRadioButtonList for
                // exclusivity.
                for (int k = 0; k < shippingSize; k++){
                    addShippingFeeOptionView(mMenuOrderSettings.getShippingFees().get(k), k, shippingRadioButtonList);
                }
            }
            else{
                //if free shipping service is enable show "free delivery" view
                int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
                // Reuses the section layout as a plain body row, with a transparent background and
                // the body font instead of the category style.
                View freeShippingView = createNewSectionView();
                freeShippingView.setId(R.id.free_shipping_view);
                freeShippingView.setTag("");
                freeShippingView.setBackgroundColor(Color.TRANSPARENT);

                //modify height of this view
                View fieldContainer = freeShippingView.findViewById(R.id.total_section_view);
                // Sets both the layout height and the minimum height to 46 dp, so the row keeps
                // that height whatever the inflated layout asked for.
                fieldContainer.getLayoutParams().height = ALCUtils.valueToDp(46);
                fieldContainer.setMinimumHeight(ALCUtils.valueToDp(46));

                //set title
                TextView freeShippingTitle = freeShippingView.findViewById(R.id.left_text);
                freeShippingTitle.setId(R.id.free_shipping_title);
                freeShippingTitle.setTypeface(getThemeInfo().getBodyFontTypeface(), Typeface.NORMAL);
                freeShippingTitle.setTextColor(bodyFontColor);
                freeShippingTitle.setText(getString(R.string.lbl_free_delivery));

                //add fee amount
                TextView freeShippingValue = freeShippingView.findViewById(R.id.right_text);
                freeShippingValue.setId(R.id.free_shipping_value);
                freeShippingValue.setVisibility(View.VISIBLE);
                freeShippingValue.setTypeface(Typeface.SANS_SERIF);
                freeShippingValue.setTextColor(bodyFontColor);
                // Shows the currency symbol followed by zero, formatted with the configured
                // currency decimals, to match the look of the fee rows.
                freeShippingValue.setText(String.format("%s%s",
                        mMenuOrderSettings.getCurrencySymbol(),
                        ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), 0.0)));

                mShippingContainer.addView(freeShippingView);
            }
        }

        //-------------------------------------------
        // add Shipping Address section and views
        //-------------------------------------------
        addShippingSectionAddressView();

        // Comments follow the address section, at the bottom of the shipping container.
        addCommentSectionAndView(DELIVERY_TYPE_SHIPPING);

        //Show shipping address
        if (mShoppingBag.getShippingInfo() != null && mShoppingBag.getShippingInfo().getShipTo() != null){
            // A rebuild replaces mShippingAddress with a fresh "choose" view, so an already known
            // ship-to must be written back here.
            updateShippingAddress(mShoppingBag.getShippingInfo());
        }
    }


    /**
     * Add delivery type option views
     */
    private void addDeliveryOptionView(DeliveryType deliveryType, int deliveryPosition,
                                       final ArrayList<RadioButton> deliveryRadioButtonList,
                                       int deliveryOptionSize) {

        //-------------------------------------------
        // add DELIVERY OPTIONS views
        // NOTE: ids of views added below are modified to use in some methods of this class
        //-------------------------------------------
        int idBase = 1193046;
        // Builds one delivery-type row and adds it straight to the main container, above the
        // pickup and shipping containers that are added later.
        View deliveryOptionView = createNewRadioOptionView(); //Common methods

        //set text option name
        RadioButton radioButton = deliveryOptionView.findViewById(R.id.radio_option);
        radioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
        radioButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        // Each row group gets ids from its own base plus the position, so rows inside one group
        // differ by id; for example, the delivery row at position 1 gets the base plus 1.
        radioButton.setId(idBase + deliveryPosition);
        // The tag stores the position that processDeliveryRadioButtonClick uses to index
        // getDeliveryTypeList().
        radioButton.setTag(deliveryPosition);
        radioButton.setText(deliveryType.getName());
        deliveryRadioButtonList.add(radioButton);
        // A listener is attached only when there is a choice to make; it reacts only to checking,
        // since unchecking siblings also fires it.
        if (deliveryOptionSize > 1){
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        processDeliveryRadioButtonClick(buttonView, deliveryRadioButtonList);
                }
            });
        }
        else{
            // With one option the radio icon is removed and the type is written to the bag here,
            // because no click will ever set it.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); //show no image with radio option
            //update delivery type
            mShoppingBag.setDeliveryType(deliveryType.getType());
        }

        //add view to main container
        addViewToMainContainer(deliveryOptionView);
    }

    /**
     * Add pickup section and Date time views
     */
    private void addPickupSectionAndDateTimeView() {
        //-------------------------------------------
        // add PICKUP section and DATE TIME view
        // NOTE: ids of views added below are modified to use in some methods of this class
        //-------------------------------------------
        View pickupToView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);
        // Builds the pickup time block from the shared shipping_to_view layout, so the header and
        // text ids come from that layout.
        mPickupContainer.addView(pickupToView);

        TextView headerPickupTime = pickupToView.findViewById(R.id.header_shipping);
        headerPickupTime.setText(getString(R.string.lbl_pickup_time));
        headerPickupTime.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        headerPickupTime.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        headerPickupTime.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

        //TextView for showing Date-Time record
        mPickupDateTimeText = pickupToView.findViewById(R.id.shipping_address_text);
        mPickupDateTimeText.setMinHeight(ALCUtils.valueToDp(45));
        // The default shows the current time plus one hour. Example: opening the screen at 2:30 PM
        // shows 03:30 PM with today's date, or tomorrow's if that crosses midnight.
        mPickupDateTimeText.setText(getRequiredFormattedDateTime(getCurrentDateTimeWithOneHourIncrement(new Date()).getTimeInMillis()));
        mPickupDateTimeText.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPickupDateTimeText.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mPickupDateTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the text until the dialog is dismissed stops a second tap from opening
                // a second picker.
                mPickupDateTimeText.setEnabled(false);
                showDateTimeDialog(DELIVERY_TYPE_PICKUP);
            }
        });

        //-------------------------------------------
        // add Branches banner
        //-------------------------------------------
        View branchSView = createNewSectionView();

        // Banner placed above the branch rows that createPickupContainerAndAddItsViews adds next.
        TextView branchTitle = branchSView.findViewById(R.id.left_text);
        branchTitle.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        branchTitle.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        branchTitle.setText(getString(R.string.lbl_branches));

        mPickupContainer.addView(branchSView);
    }

    /**
     * Add delivery section and Date time views
     */
    private void addDeliverySectionAndDateTimeView() {
        //-------------------------------------------
        // add SHIPPING section and DATE TIME view
        // NOTE: ids of views added below are modified to use in some methods of this class
        //-------------------------------------------
        View deliveryToView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);
        // Same layout and steps as the pickup time block, with the delivery header text and its
        // own text view.
        mShippingContainer.addView(deliveryToView);

        TextView headerDeliveryTime = deliveryToView.findViewById(R.id.header_shipping);
        headerDeliveryTime.setText(getString(R.string.lbl_preferred_delivery_time));
        headerDeliveryTime.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        headerDeliveryTime.setTextColor(getThemeInfo().colorCategoryText());
        headerDeliveryTime.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

        //TextView for showing Date-Time record
        mDeliveryDateTimeText = deliveryToView.findViewById(R.id.shipping_address_text);
        mDeliveryDateTimeText.setMinHeight(ALCUtils.valueToDp(45));
        // Starts at the current time plus one hour, as on the pickup side, so Continue always has
        // a parsable value.
        mDeliveryDateTimeText.setText(getRequiredFormattedDateTime(getCurrentDateTimeWithOneHourIncrement(new Date()).getTimeInMillis()));
        mDeliveryDateTimeText.setTypeface(getThemeInfo().getBodyFontTypeface());
        mDeliveryDateTimeText.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mDeliveryDateTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the shipping key tells the dialog's OK handler to write into
                // mDeliveryDateTimeText.
                mDeliveryDateTimeText.setEnabled(false);
                showDateTimeDialog(DELIVERY_TYPE_SHIPPING);
            }
        });
    }

    private void addShippingSectionAddressView() {

        // The shipping_to_view layout again: its header stays as inflated and its text view
        // becomes the ship-to summary.
        View shippingToView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);
        mShippingContainer.addView(shippingToView);

        TextView headerShipping = shippingToView.findViewById(R.id.header_shipping);
        headerShipping.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        headerShipping.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        headerShipping.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

        mShippingAddress = shippingToView.findViewById(R.id.shipping_address_text);
        mShippingAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mShippingAddress.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        // The placeholder stays until updateShippingAddress sees a non-null ship-to.
        mShippingAddress.setText(getString(R.string.lbl_choose));
        mShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ship-to details are entered on another screen; the result comes back through
                // mPersonalDetailsReceiver.
                pushPersonalDetailScreen();
            }
        });
    }

    private void addCommentSectionAndView(String deliveryType) {
        //using "R.layout.shipping_to_view" because it contains two views and we need same views
        //for shipping view and comment view
        View commentView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);

        // One colour is used for both the header background and the separator, so the comment
        // block matches the category style.
        int menuCatBgColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor());
        //header
        TextView headerComment = commentView.findViewById(R.id.header_shipping);
        headerComment.setText(getString(R.string.lbl_comments));
        headerComment.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        headerComment.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        headerComment.setBackgroundColor(menuCatBgColor);

        //separator
        View commentSeparator = (View)commentView.findViewById(R.id.shipping_separator);
        // The separator is made visible for comment blocks.
        commentSeparator.setBackgroundColor(menuCatBgColor);
        commentSeparator.setVisibility(View.VISIBLE);

        //comment text view
        //TextView mPickupCommentsText, mDeliveryCommentText - used to read the comment when continuing
        if (deliveryType.equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)){
            // The shipping and pickup branches each store their text view in a different field,
            // which tells Continue and the comments receiver where to read and write.
            mShippingContainer.addView(commentView);

            mDeliveryCommentText = commentView.findViewById(R.id.shipping_address_text);
            setCommentTextView(mDeliveryCommentText);
        }

        // A separate if, not else-if; each call passes exactly one of the two keys.
        if (deliveryType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
            mPickupContainer.addView(commentView);

            mPickupCommentsText = commentView.findViewById(R.id.shipping_address_text);
            setCommentTextView(mPickupCommentsText);
        }
    }

    /**
     * Styles the comment text as a tappable field with a hint and opens the comments screen with
     * the current text, so an existing comment is pre-filled there.
     */
    private void setCommentTextView(final TextView commentTv) {
        commentTv.setTypeface(getThemeInfo().getBodyFontTypeface());
        commentTv.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        commentTv.setHint(getString(R.string.hint_comment));
        commentTv.setHintTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        // The edited comment is not returned directly; the receiver registered for "comment"
        // writes it back into the visible comment view.
        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open comments screen
                addFragmentToTopContainer(
                        NewOrderAddressFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), "",
                                commentTv.getText().toString(), NewOrderAddressFragment.ViewType.COMMENTS, null));
            }
        });
    }

    /**
     * Add branches option views
     */
    private void addBranchOptionView(Branches branch, int branchPosition, ArrayList<RadioButton> branchRadioButtonList) {
        //-------------------------------------------
        // add view options
        //-------------------------------------------
        int idBase = 26214;
        // Builds one branch row inside the pickup container, with its name on the radio and its
        // distance, when known, on the right.
        View branchOptionView = createNewRadioOptionView();
        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

        //Radio for Branch Name
        final RadioButton branchRadioButton = branchOptionView.findViewById(R.id.radio_option);
        branchRadioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
        branchRadioButton.setTextColor(bodyFontColor);
        // Id from the branch base plus the position in the sorted list; the tag holds the same
        // position.
        branchRadioButton.setId(idBase + branchPosition);
        branchRadioButton.setTag(branchPosition);
        branchRadioButton.setText(branch.getName());
        // Checking a row unchecks the others and stores that branch's id in the bag.
        branchRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    processBranchRadioButtonClick(buttonView, branchRadioButtonList);
                }
            }
        });
        branchRadioButtonList.add(branchRadioButton);

        //TextView for Branch distance
        TextView optionValueText = branchOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(getThemeInfo().getBodyFontTypeface());
        optionValueText.setTextColor(bodyFontColor);
        // The distance label is shown only when updateDistanceAndSortBranchList filled it. Without
        // a current location the text stays empty and the label is hidden.
        if (!TextUtils.isEmpty(branch.getDistanceWithUnit())){
            optionValueText.setText(branch.getDistanceWithUnit());
            optionValueText.setVisibility(View.VISIBLE);
        }
        else{
            optionValueText.setVisibility(View.GONE);
        }
        mPickupContainer.addView(branchOptionView);
    }

    /**
     * Add shipping fees option views
     */
    private void addShippingFeeOptionView(ShippingFee shippingFee, final int shippingPosition,
                                          final ArrayList<RadioButton> shippingRadioButtonList){
        //-------------------------------------------
        // add view options
        //-------------------------------------------
        int idBase = 21845;
        // Builds one fee row: the caption goes on the radio, and the currency amount on the right
        // is always visible.
        View shippingOptionView = createNewRadioOptionView();
        int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

        //Radio for Shipping fee title
        final RadioButton shippingRadioButton = shippingOptionView.findViewById(R.id.radio_option);
        shippingRadioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
        shippingRadioButton.setTextColor(bodyFontColor);
        shippingRadioButton.setId(idBase + shippingPosition);
        shippingRadioButton.setTag(shippingPosition);
        shippingRadioButton.setText(shippingFee.getCaption());
        shippingRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    processShippingFeesRadioButtonClick(buttonView, shippingRadioButtonList);
                }
            }
        });
        shippingRadioButtonList.add(shippingRadioButton);

        //TextView for Shipping fee amount
        TextView optionValueText = shippingOptionView.findViewById(R.id.option_value);
        optionValueText.setTypeface(Typeface.SANS_SERIF);
        optionValueText.setTextColor(bodyFontColor);
        optionValueText.setVisibility(View.VISIBLE);
        // The symbol and the formatted fee are joined with nothing between them.
        optionValueText.setText(String.format("%s%s",
                mMenuOrderSettings.getCurrencySymbol(),
                ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), shippingFee.getFee())));

        //add view options to shipping section
        mShippingContainer.addView(shippingOptionView);
    }


    /**
     * Unchecks the sibling rows, switches the visible container for the chosen type, then records
     * the type in the bag.
     */
    private void processDeliveryRadioButtonClick(CompoundButton buttonView, ArrayList<RadioButton> deliveyRadioButtonList) {
        //Uncheck all other radio buttons
        for (RadioButton rButton : deliveyRadioButtonList){
            if (rButton != buttonView){
                rButton.setChecked(false);
            }
        }

        //On option click, show views of pickup or shipping
        DeliveryType deliveryType = mMenuOrderSettings.getDeliveryTypeList().get((Integer) buttonView.getTag());
        // showPickupViews and showShippingViews clear the bag's delivery type, which is why the
        // type is set only after them, at the end of this method.
        if (deliveryType.getType().equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
            showPickupViews();
        }
        else if (deliveryType.getType().equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)){
            // Restores the known ship-to text before the container is rebuilt; the rebuild also
            // restores it in createShippingContainerAndAddItsViews.
            if (mShoppingBag.getShippingInfo() != null && mShoppingBag.getShippingInfo().getShipTo() != null){
                updateShippingAddress(mShoppingBag.getShippingInfo());
            }
            showShippingViews();
        }

        //update delivery type
        mShoppingBag.setDeliveryType(deliveryType.getType());
    }


    /**
     * Keeps the branch rows exclusive and saves the chosen branch id, which Continue later
     * requires for pickup.
     */
    private void processBranchRadioButtonClick(CompoundButton buttonView, ArrayList<RadioButton> branchRadioButtonList) {
        //Uncheck all other radio buttons
        for (RadioButton rButton : branchRadioButtonList){
            if (rButton != buttonView){
                rButton.setChecked(false);
            }
        }

        // The tag index lines up with getBranches() only because the list was sorted before the
        // rows were built, in the same rebuild.
        Branches branch = mMenuOrderSettings.getBranches().get((Integer)buttonView.getTag());
        MCLog.d("BranchId: " + branch.getId());
        MCLog.d("BranchName: " + branch.getName());

        //SET selected branch id
        mShoppingBag.setSelectedBranch(branch.getId());
    }

    /**
     * Keeps the fee rows exclusive and stores the chosen ShippingFee on the bag's ShippingInfo.
     */
    private void processShippingFeesRadioButtonClick(CompoundButton buttonView,
                                                     ArrayList<RadioButton> shippingRadioButtonList) {
        //Uncheck all other radio buttons
        for (RadioButton button : shippingRadioButtonList){
            if (button != buttonView){
                button.setChecked(false);
            }
        }

        //Get selected shipping fee
        ShippingFee shippingFee = mMenuOrderSettings.getShippingFees().get((Integer)buttonView.getTag());

        //SET selected shipping fees record
        if (mShoppingBag.getShippingInfo() != null){
            // Replaces only the fee, so a ship-to already stored on the same ShippingInfo is kept.
            mShoppingBag.getShippingInfo().setShippingFee(shippingFee);
        }
        else {
            // Without ShippingInfo, a new one holding only the fee is created. Continue then still
            // needs its ship-to before it passes.
            ShippingInfo shippingInfo = new ShippingInfo();
            shippingInfo.setShippingFee(shippingFee);
            mShoppingBag.setShippingInfo(shippingInfo);
        }
    }

    /***********************************************************
     * DISTANCE COMPARATOR CLASS - FOR SORTING BRANCHES
     ***********************************************************/

    private class DistanceComparator implements Comparator<Branches> {

        /**
         * Orders branches by ascending distance. Example: distances 1200 and 800 return 1, so the
         * 800 m branch sorts first.
         */
        @Override
        public int compare(Branches o1, Branches o2) {
            return o1.getDistance() < o2.getDistance() ? -1 : o1.getDistance() == o2.getDistance()? 0 : 1;
        }
    }

    // -----------------------------------
    // Private Methods
    // -----------------------------------

    /**
     * Checks if pickup OR shipping required fields are entered.
     */
    private void onContinueClick() {
        // Each failed check shows its own toast and clears isValid. Payment settings are requested
        // only if every check held.
        boolean isValid = true;

        // The delivery type is empty until a delivery row is checked or a single type is set; the
        // clearing methods leave it null or empty.
        if (TextUtils.isEmpty(mShoppingBag.getDeliveryType())){
            isValid = false;
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_delivery_options));
        }
        else{
            if (mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
                //Validate entered data for pickup section
                if (TextUtils.isEmpty(mShoppingBag.getSelectedBranch())){
                    isValid = false;
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_branches));
                }

                //update dat time
                PickupInfo pickInfo = new PickupInfo();
                // The time and comment are written to the bag even when the branch check failed.
                // The time is the text view's value converted to epoch seconds, or "" if it cannot
                // be parsed.
                pickInfo.setTime(getPickUpTimeStamp(mPickupDateTimeText));
                mShoppingBag.setPickupInfo(pickInfo);


                mShoppingBag.setComment(mPickupCommentsText.getText().toString());
            }

            else if (mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)){
                //Validate entered data for shipping section
                if (mShoppingBag.getShippingInfo() == null){
                    // The else-if chain reports only the first missing item: ShippingInfo, then a
                    // fee (checked only when fees exist and shipping is charged, as in the
                    // container builder), then the ship-to.
                    isValid = false;
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_delivery_option));
                }
                else if (mMenuOrderSettings.getShippingFees().size() > 0 &&
                        (mShoppingBag.getShippingInfo().getShippingFee() == null &&
                                (mMenuOrderSettings.getFreeShippingAmount() == 0 || ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice())
                                        < mMenuOrderSettings.getFreeShippingAmount()))){
                    isValid = false;
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_delivery_fee));
                }
                else if (mShoppingBag.getShippingInfo().getShipTo() == null){
                    isValid = false;
                    UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_delivery_details));
                }

                //update dat time
                PickupInfo pickInfo = new PickupInfo();
                // Shipping also stores its chosen time in a PickupInfo, so both paths fill the
                // same bag field.
                pickInfo.setTime(getPickUpTimeStamp(mDeliveryDateTimeText));
                mShoppingBag.setPickupInfo(pickInfo);

                // Reading mDeliveryCommentText here relies on the shipping container having been
                // built.
                mShoppingBag.setComment(mDeliveryCommentText.getText().toString());
            }
        }

        //If delivery detail fields are entered successfully, Proceed to payment screen
        if (isValid){
            // Disables the left footer button while payment settings load; onResume turns it back
            // on.
            getFooterLeftButton().setEnabled(false);

            if(mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_SHIPPING) &&
                    mMenuOrderSettings.getFreeShippingAmount() != 0.0 && ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice()) > mMenuOrderSettings.getFreeShippingAmount()){
                // Clears the fee when the total exceeds a set free threshold, so the payment step
                // sees no fee. Example: with a threshold of 50 and a total of 60 the fee becomes
                // null.
                mShoppingBag.getShippingInfo().setShippingFee(null);
            }

            //PRINT mShoppingBag INFORMATION
            printJSONObject(mShoppingBag);

            //LOAD PAYMENT SETTINGS
            loadPaymentSettings();
        }
    }

    /**
     * Shows the loading view, asks the core service for this rid's payment settings and hides the
     * loading view on either outcome. Success pushes the payment screen with the bag and settings;
     * failure shows a short error toast.
     */
    private void loadPaymentSettings() {
        showLoadingView(true);
        mCoreService.paymentSettingsRequest(mRID, new Callback<PaymentSettingsResponse>() {
            @Override
            public void onSuccess(PaymentSettingsResponse paymentSettingsResponse) {
                showLoadingView(false);
                //Proceed to Payment selection screen
                addFragmentToTopContainer(NewOrderPaymentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                        mMenuOrderSettings, mShoppingBag, paymentSettingsResponse.getPaymentSettings()));
            }

            @Override
            public void onFailure(PuttiException e) {
                showLoadingView(false);
                PuttiExceptionHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
            }
        });

    }

    /******
     * Method to resume this fragment
     ***/
    @Override
    public void onResume() {
        // The cache is keyed by rid and tab index, the same pair that onPause saves under.
        super.onResume();
        //GET shopping bag information from cache to set billing information records (in case if they are null)
        ShoppingBag sBag = new MenuOrderCache(
                getContext(), mRID, getTab().getIndex()).getShoppingBagFromCache();
        // Only missing billing info is taken from the cache; a billing record already in
        // mShoppingBag wins.
        if (sBag.getBillingInfo() != null && mShoppingBag.getBillingInfo() == null){
            mShoppingBag.setBillingInfo(sBag.getBillingInfo());
        }

        //Enable shipping address view
        if (mShippingAddress != null)
            mShippingAddress.setEnabled(true);

        //Enable left footer button
        if (getFooterLeftButton() != null){
            getFooterLeftButton().setEnabled(true);
        }
    }

    /**
     * Saves the bag before super.onPause, so the cache holds every selection made on this screen.
     */
    @Override
    public void onPause() {
        //cache shopping bag
        new MenuOrderCache(getContext(), mRID, getTab().getIndex()).saveShoppingBagToCache(mShoppingBag);

        //call super
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        MCLog.d(LOGID, "onBackPressd()");

        // Back press clears the delivery data first, so returning to this step starts without a
        // stale type, branch or fee.
        clearDeliveryInfoFromShoppingBag();

        return false;
    }

    /**
     * The navigation-bar back path clears the same delivery data before deferring to the base
     * class.
     */
    @Override
    public void onNavigationBackClick() {
        //Before going back, clear delivery info from shopping bag
        clearDeliveryInfoFromShoppingBag();

        //call super
        super.onNavigationBackClick();
    }

    /**
     * Always drops the fee, pickup info, type, branch and comment. Ship-to and billing info are
     * dropped only when their shared-preference flag is false, and a missing flag counts as true,
     * which keeps them.
     */
    private void clearDeliveryInfoFromShoppingBag() {
        MCLog.d(LOGID, "clearDeliveryInfoFromShoppingBag()");
        if (mShoppingBag.getShippingInfo() != null){
            mShoppingBag.getShippingInfo().setShippingFee(null);
            if (!ALCUtils.getSharedPreference().getBoolean("is_delivery_detail_enabled", true)){
                mShoppingBag.getShippingInfo().setShipTo(null);
            }
        }
        if (!ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", true)){
            mShoppingBag.setBillingInfo(null);
        }

        mShoppingBag.setPickupInfo(null);
        // Empty strings, like the nulls set elsewhere, make TextUtils.isEmpty true, which Continue
        // checks.
        mShoppingBag.setDeliveryType("");
        mShoppingBag.setSelectedBranch("");
        mShoppingBag.setComment("");
    }

    /**
     * Gives each branch a distance from the current location and sorts nearest first, in place.
     * The same list instance is later indexed by branch-row tags.
     */
    private void updateDistanceAndSortBranchList(ArrayList<Branches> branchList){
        Location cLocation = GlobalVariables.getInstance().getCurrentLocation();
        // If the location or the list is null, nothing is set or sorted and branches keep their
        // incoming order.
        if (cLocation != null && branchList != null){
            double dist;
            for (Branches branch : branchList){
                dist = LocationUtils.getDistanceInMeters(branch.getLatitude(), branch.getLongitude(), cLocation);
                branch.setDistance(dist);
                // The km label is what addBranchOptionView shows next to each branch name.
                branch.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
            }

            //update branch list after sorting distance wise
            Collections.sort(branchList, new NewDeliveryFragment.DistanceComparator());
        }
    }

    /**
     * Passes the bag and settings so the personal detail screen can fill the ship-to; the updated
     * bag returns through the "personal_detail" broadcast.
     */
    private void pushPersonalDetailScreen() {
        addFragmentToTopContainer(NewPersonalDetailFragment.newInstance(mRID,
                getThemeInfo(), getTab(), isTabletSize(),
                NewPersonalDetailFragment.EntryType.DELIVER_TO, mShoppingBag, mMenuOrderSettings));
    }

    /**
     * Hides shipping, clears earlier selections and rebuilds pickup so branch radios start
     * unchecked. Rebuilding also re-sorts branches against the current location before the
     * container is shown.
     */
    private void showPickupViews() {
        if (mShippingContainer != null){
            mShippingContainer.setVisibility(View.GONE);
        }
        if (mPickupContainer != null){
            clearDeliverySelectionsFromShoppingBag();

            //FIRST: create new pickup container with refreshed branches
            createPickupContainerAndAddItsViews();

            //SECOND: Show container with new branches
            mPickupContainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides pickup; when a pickup container exists, clears selections and rebuilds the shipping
     * container so fee radios start unchecked, then shows it.
     */
    private void showShippingViews() {
        if (mPickupContainer != null){ mPickupContainer.setVisibility(View.GONE); }
        if (mPickupContainer != null){
            clearDeliverySelectionsFromShoppingBag();

            //FIRST: create new shipping container with refreshed shipping fees
            createShippingContainerAndAddItsViews();

            //SECOND: Show shipping container
            mShippingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears type, pickup info and branch, and clears only the fee on an existing ShippingInfo, so
     * a ship-to entered earlier is kept across type switches.
     */
    private void clearDeliverySelectionsFromShoppingBag(){
        mShoppingBag.setDeliveryType(null);
        mShoppingBag.setPickupInfo(null);
        mShoppingBag.setSelectedBranch(null);
        if (mShoppingBag.getShippingInfo() == null) {
            mShoppingBag.setShippingInfo(null);
        }
        else{
            mShoppingBag.getShippingInfo().setShippingFee(null);
        }
    }


    /**
     * Shows the ship-to on four lines: first and last name, then phone, email and address.
     */
    private void updateShippingAddress(ShippingInfo sInfo) {
        if (sInfo.getShipTo() != null){
            mShippingAddress.setText(String.format("%s %s\n%s\n%s\n%s",
                    sInfo.getShipTo().getFirstName(), sInfo.getShipTo().getLastName(),
                    sInfo.getShipTo().getPhone(), sInfo.getShipTo().getEmail(), sInfo.getShipTo().getAddress()));
        }
    }

    /**
     * Calendar.add rolls later fields, so adding an hour at 11:30 PM moves to 12:30 AM the next
     * day.
     */
    private Calendar getCurrentDateTimeWithOneHourIncrement(Date date){
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        calender.add(Calendar.HOUR, 1);

        return calender;
    }

    @SuppressLint("SimpleDateFormat")
    private String getRequiredFormattedDateTime(long timeInMillis){
        // The same pattern is used by getPickUpTimeStamp, so only text written by this method or
        // the picker parses back; hh with aa means a 12-hour clock with an AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy - hh:mm aa");
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Turns the shown date-time text into Unix seconds as a string, and returns "" for empty or
     * unparsable text.
     */
    @SuppressLint("SimpleDateFormat")
    private String getPickUpTimeStamp(TextView dateTimeView){

        String dateStr = dateTimeView.getText().toString();
        String unixTimeStamp = "";
        if(!TextUtils.isEmpty(dateStr)) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy - hh:mm aa");

            Date d;
            try {
                d = dateFormat.parse(dateStr);
                // Integer division drops sub-second millis; the minute-level pattern leaves none
                // anyway.
                unixTimeStamp = String.valueOf(d.getTime() / 1000);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unixTimeStamp;
    }



    /**
     * Unregisters both receivers registered in onCreate, before super.onDestroy.
     */
    @Override
    public void onDestroy() {

        //unregister receivers
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCommentsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPersonalDetailsReceiver);

        //call super
        super.onDestroy();
    }

    /***********************************************************************
     * PRIVATE BROADCAST RECEIVERS
     ***********************************************************************/
    private BroadcastReceiver mCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the returned comment into the comment view of the current delivery type; with
            // another type nothing changes.
            String commentStr = intent.getStringExtra("comments");

            if(mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
                mPickupCommentsText.setText(commentStr);
            }
            else if(mShoppingBag.getDeliveryType().equalsIgnoreCase(DELIVERY_TYPE_SHIPPING)){
                mDeliveryCommentText.setText(commentStr);
            }
        }
    };

    private BroadcastReceiver mPersonalDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Replaces the fragment's bag with the instance from the intent, so every later read,
            // including Continue and onPause, uses this new object.
            mShoppingBag = intent.getParcelableExtra("shopping_cart");
            if (mShoppingBag.getShippingInfo() != null){
                updateShippingAddress(mShoppingBag.getShippingInfo());
            }
        }
    };

    /**
     * Opens a picker dialog starting at now plus one hour. OK formats the picked millis into the
     * pickup or delivery text; any dismissal re-enables both time fields.
     */
    private void showDateTimeDialog(final String deliveryType) {
        //CREATE DIALOG AND REQUIRED VIEWS
        RelativeLayout dateTimeDialogView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.date_time_dialog, null);

        //get DateTimePicker
        final DateTimePicker dateTimePicker = dateTimeDialogView.findViewById(R.id.DateTimePicker);

        //Set Calendar instance, that will be used for current date record
        dateTimePicker.setCalendarInstance(getCurrentDateTimeWithOneHourIncrement(new Date()));

        //init DateTimePicker
        dateTimePicker.initDateTimePickers();
        // The key passed to the picker is the same one the OK handler uses to choose the target
        // text view.
        dateTimePicker.setType(deliveryType);
        dateTimePicker.setIs24HourView(false);

        final Dialog dateTimeDialog = new Dialog(getActivity());
        dateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateTimeDialog.setContentView(dateTimeDialogView);
        // Runs on OK, Cancel and outside dismissal alike, undoing the setEnabled(false) done when
        // the time text was tapped.
        dateTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //enable prev pushed views
                if (mPickupDateTimeText != null)
                    mPickupDateTimeText.setEnabled(true);
                // Each field is checked for null because only the containers that were built have
                // time fields.
                if (mDeliveryDateTimeText != null){
                    mDeliveryDateTimeText.setEnabled(true);
                }
            }
        });

        //---------------------------------------------
        // SET dialog OK---click listener
        //---------------------------------------------
        final Button okDialogButton = dateTimeDialogView.findViewById(R.id.SetDateTime);
        // Stores the picked millis, writes the formatted text to the field matching deliveryType,
        // then dismisses, which triggers the re-enable listener.
        okDialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //clear focus to update DateTimePicker fields if currently focused
                dateTimePicker.clearFocus();

                //Get selected time in millis
                mPickerUpdatedDateTimeMillis = dateTimePicker.getDateTimeMillis();

                // Any key other than pickup writes into the delivery field.
                if (deliveryType.equalsIgnoreCase(DELIVERY_TYPE_PICKUP)){
                    mPickupDateTimeText.setText(getRequiredFormattedDateTime(mPickerUpdatedDateTimeMillis));
                }
                else{
                    mDeliveryDateTimeText.setText(getRequiredFormattedDateTime(mPickerUpdatedDateTimeMillis));
                }

                //dismiss dialog
                dateTimeDialog.dismiss();
            }
        });

        //---------------------------------------------
        // SET dialog CANCEL---click listener
        //---------------------------------------------
        Button cancelDialogButton = dateTimeDialogView.findViewById(R.id.CancelDialog);
        // Dialog.cancel also dismisses the dialog, so the dismiss listener still re-enables the
        // time fields.
        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //dismiss dialog
                dateTimeDialog.cancel();
            }
        });

        //show Dialog
        dateTimeDialog.show();
    }
}
