/*
 * Shows billing and shipping forms for the shopping bag, fills them from data already stored, and
 * on save checks the fields, writes them back into the bag and closes itself. The forms sit in a
 * two-page pager with billing as page 0 and shipping as page 1; for a null or "pickup" delivery
 * type the pager drops to one page and the tabs are hidden. The delivery type and mEntryType
 * together decide what validate() checks and what onSaveClick() stores. An "address" local
 * broadcast, listened for from onCreate until onDestroy, sets the shipping address text and
 * mLatLng. After a successful save, a "personal_detail" broadcast carries the bag back to whoever
 * listens.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.R;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.ShipTo;
import com.belvinor.model.ShippingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.SlidingTabLayout;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;

/**
 * Renders personal detail.
 */
public class NewPersonalDetailFragment extends NewBaseMenuOrderFragment {

    /**
     * Prefixing the key with the class's simple name keeps it apart from the plain keys such as
     * "rid" that share the same arguments bundle.
     */
    private static final String ARGUMENT_ENTRY_TYPE = NewPersonalDetailFragment.class.getSimpleName() + "ARGUMENT_ENTRY_TYPE";
    public static final String KEY_REMEMBER_BILLING_DETAIL = "RememberBillingDetail";
    public static final String KEY_REMEMBER_DELIVERY_DETAIL = "RememberDeliveryDetail";
    /**
     * Read from the arguments in onCreate. DELIVER_TO opens the shipping page and validates
     * shipping, with billing optional. BILLING validates and saves only billing, and only when the
     * bag's delivery type is "shipping".
     */
    private EntryType mEntryType;
    /**
     * Fields with the b prefix hold billing input and fields with the s prefix hold shipping
     * input; onSameAsShippingAddressClick copies the s group into the b group.
     */
    private EditText bFirstName;
    private EditText bLastName;
    private EditText bPhoneNumber;
    private EditText bEmail;
    private EditText bAddress;
    private EditText sFirstName;
    private EditText sLastName;
    private EditText sPhoneNumber;
    private EditText sEmail;
    private Button sameAsShippingAddress;
    /**
     * A button rather than an input, so its text changes only through a prefill, the address
     * broadcast or the same-as-shipping copy; tapping it opens the map fragment.
     */
    private Button sAddress;
    private SwitchCompat mSwitchBilling;
    private SwitchCompat mSwitchDelivery;
    private TextView rememberBillingText;
    private TextView rememberDeliveryText;


    private ViewPager mViewPager;
    /**
     * Stays null until a stored ship-to is loaded or an address broadcast arrives. onSaveClick
     * copies it into ShipTo only when it is non-null.
     */
    private LatLng mLatLng = null;

    public static NewPersonalDetailFragment newInstance(final String rid,
                                                        final ThemeInfo themeInfo,
                                                        final Tab tab,
                                                        final boolean isTabletSize,
                                                        final EntryType type,
                                                        final ShoppingBag shoppingBag,
                                                        final MenuOrderSettings menuOrderSettings) {
        // The plain keys ("rid", "themeInfo", "featureTab", "isTabletSize") and the two inherited
        // argument constants are presumably read back by the base fragment, since this class only
        // reads ARGUMENT_ENTRY_TYPE itself.
        NewPersonalDetailFragment f = new NewPersonalDetailFragment();
        Bundle b = new Bundle();
        b.putString("rid", rid);
        b.putParcelable("themeInfo", themeInfo);
        b.putParcelable("featureTab", tab);
        b.putBoolean("isTabletSize", isTabletSize);
        b.putSerializable(ARGUMENT_ENTRY_TYPE, type);
        b.putParcelable(ARGUMENT_SHOPPING_BAG, shoppingBag);
        b.putParcelable(ARGUMENT_MENU_SETTINGS, menuOrderSettings);
        f.setArguments(b);
        return f;
    }

    /**
     * Registers receiver with {@link LocalBroadcastManager}
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here, not in onResume, so it stays active while another
        // fragment covers this one, and it is unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddressReceiver, new IntentFilter("address"));
        // The cast yields null if no entry type was passed; then neither EntryType branch runs in
        // validate or onSaveClick.
        mEntryType = (EntryType) getArguments().getSerializable(ARGUMENT_ENTRY_TYPE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The theme is applied after onViewCreated has already built the views in initViews.
        applyTheme(getThemeInfo());
    }

    /**
     * Builds the header and footer, inflates the form layout into the main container, wires up the
     * pager and tabs, themes each field, and then prefills from the bag. Prefilling comes last
     * because it needs every view to be found and the billing switch state to be read.
     */
    private void initViews() {
        setHeaderText(getString(R.string.title_personal_detail));
        setFooterCenterButton(197, 40, R.drawable.btn_save, getString(R.string.btn_save));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        // Inflating with a null parent means layout params from the root tag are not applied until
        // addViewToMainContainer attaches it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.personal_detail_view, null);
        addViewToMainContainer(view);

        TabViewPagerAdapter tabAdapter = new TabViewPagerAdapter();
        // Starts with both pages; a pickup or null delivery type cuts this to 1 below, after the
        // adapter is already attached.
        tabAdapter.setCount(2);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(tabAdapter);
        // Page 1 is the shipping form, as titleForTab shows, so a delivery entry opens straight on
        // it.
        if(mEntryType== EntryType.DELIVER_TO){
            mViewPager.setCurrentItem(1);
        }
        final SlidingTabLayout slidingTabLayout =
                (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        for (int i = 0; i < 2; i++)
            slidingTabLayout.setContentDescription(tabAdapter.titleForTab(i));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);

        slidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(getThemeInfo()
                .getHeaderColor()));
        slidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo()
                .getHeaderBGColor()));

        // The body font colour is parsed once and reused for the copy button and both "remember"
        // labels.
        int bodyFontColorInt = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        sameAsShippingAddress = (Button) view.findViewById(R.id.same_as_shipping);
        sameAsShippingAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        sameAsShippingAddress.setTextColor(bodyFontColorInt);
        sameAsShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSameAsShippingAddressClick();
            }
        });

        // The null check must come first because equalsIgnoreCase is called on the value. Pickup
        // orders have no shipping step, so the tabs, the copy button and the second page are all
        // removed.
        if (mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup")) {
            slidingTabLayout.setVisibility(View.GONE);
            sameAsShippingAddress.setVisibility(View.GONE);
            tabAdapter.setCount(1);
        }

        rememberBillingText = (TextView) view.findViewById(R.id.billing_remember_text);
        rememberBillingText.setTypeface(getThemeInfo().getBodyFontTypeface());
        rememberBillingText.setTextColor(bodyFontColorInt);
        mSwitchBilling = (SwitchCompat) view.findViewById(R.id.btn_billing_remember_toggle);
        // Both remember switches default to on when no preference has been stored yet; onSaveClick
        // writes the chosen states back.
        mSwitchBilling.setChecked( ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", true));

        rememberDeliveryText = (TextView) view.findViewById(R.id.delivery_remember_text);
        rememberDeliveryText.setTypeface(getThemeInfo().getBodyFontTypeface());
        rememberDeliveryText.setTextColor(bodyFontColorInt);
        mSwitchDelivery = (SwitchCompat) view.findViewById(R.id.btn_delivery_remember_toggle);
        mSwitchDelivery.setChecked(ALCUtils.getSharedPreference().getBoolean("is_delivery_detail_enabled", true));


        bFirstName = (EditText) view.findViewById(R.id.fname);
        bFirstName.setTypeface(getThemeInfo().getBodyFontTypeface());
        bLastName = (EditText) view.findViewById(R.id.lname);
        bLastName.setTypeface(getThemeInfo().getBodyFontTypeface());
        bPhoneNumber = (EditText) view.findViewById(R.id.phone);
        bPhoneNumber.setTypeface(getThemeInfo().getBodyFontTypeface());
        bEmail = (EditText) view.findViewById(R.id.email);
        bEmail.setTypeface(getThemeInfo().getBodyFontTypeface());
        bAddress = (EditText) view.findViewById(R.id.address);
        bAddress.setTypeface(getThemeInfo().getBodyFontTypeface());

        sFirstName = (EditText) view.findViewById(R.id.sfname);
        sFirstName.setTypeface(getThemeInfo().getBodyFontTypeface());
        sLastName = (EditText) view.findViewById(R.id.slname);
        sLastName.setTypeface(getThemeInfo().getBodyFontTypeface());
        sPhoneNumber = (EditText) view.findViewById(R.id.sphone);
        sPhoneNumber.setTypeface(getThemeInfo().getBodyFontTypeface());
        sEmail = (EditText) view.findViewById(R.id.semail);
        sEmail.setTypeface(getThemeInfo().getBodyFontTypeface());
        sAddress = (Button) view.findViewById(R.id.saddress);
        sAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        // Making the button focusable lets validate treat it like a text field, since isEmpty
        // accepts any TextView.
        sAddress.setFocusable(true);
        sAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the map fragment is stacked on top. The trimmed
                // current text and the last known mLatLng are passed so the map can start at the
                // present choice.
                UIUtils.closeSoftKeyboard(getActivity(), sAddress);
                final String address = sAddress.getText().toString().trim();
                addFragmentToTopContainer(NewOrderMapFragment.newInstance(
                        mRID,
                        getThemeInfo(),
                        getTab(),
                        isTabletSize(),
                        address,
                        getLocation(),
                        mLatLng));
            }
        });

        // Shipping fields are prefilled only for a "shipping" bag that already holds a ShipTo; its
        // stored coordinates also seed mLatLng.
        if(mShoppingBag.getDeliveryType()!=null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping")){
            if (mShoppingBag.getShippingInfo() != null && mShoppingBag.getShippingInfo().getShipTo() != null) {
                sFirstName.setText(mShoppingBag.getShippingInfo().getShipTo().getFirstName());
                sLastName.setText(mShoppingBag.getShippingInfo().getShipTo().getLastName());
                sPhoneNumber.setText(mShoppingBag.getShippingInfo().getShipTo().getPhone());
                sEmail.setText(mShoppingBag.getShippingInfo().getShipTo().getEmail());
                sAddress.setText(mShoppingBag.getShippingInfo().getShipTo().getAddress());
                mLatLng = new LatLng(mShoppingBag.getShippingInfo().getShipTo().getLa(), mShoppingBag.getShippingInfo().getShipTo().getLo());
            }
        }

        // Any delivery type other than null, "shipping" or "pickup" skips the billing prefill.
        // Even when stored billing exists, it is shown only if the remember-billing switch is on.
        if(mShoppingBag.getDeliveryType()==null || mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup")) {

            if (mShoppingBag.getBillingInfo() != null && mSwitchBilling.isChecked()) {
                bFirstName.setText(mShoppingBag.getBillingInfo().getFirstName());
                bLastName.setText(mShoppingBag.getBillingInfo().getLastName());
                bPhoneNumber.setText(mShoppingBag.getBillingInfo().getPhone());
                bEmail.setText(mShoppingBag.getBillingInfo().getEmail());
                bAddress.setText(mShoppingBag.getBillingInfo().getAddress());
            }
        }
    }

    /**
     * Copies the visible shipping text field by field into billing, replacing anything typed
     * there; coordinates are not copied.
     */
    private void onSameAsShippingAddressClick() {
        bFirstName.setText(sFirstName.getText().toString());
        bLastName.setText(sLastName.getText().toString());
        bPhoneNumber.setText(sPhoneNumber.getText().toString());
        bEmail.setText(sEmail.getText().toString());
        bAddress.setText(sAddress.getText().toString());
    }

    private void onSaveClick() {
        // The keyboard is closed before validation so any error toast is not hidden behind it.
        UIUtils.closeSoftKeyboard(getActivity(), getView());
        if (validate()) {

            // In the shipping case a DELIVER_TO save replaces the bag's ShipTo, creating
            // ShippingInfo if the bag has none, while a BILLING save replaces only the
            // BillingInfo.
            if(mShoppingBag.getDeliveryType() !=null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping")) {
                if (mEntryType == EntryType.DELIVER_TO) {
                    ShipTo shipTo = new ShipTo();
                    shipTo.setFirstName(sFirstName.getText().toString().trim());
                    shipTo.setLastName(sLastName.getText().toString().trim());
                    shipTo.setPhone(sPhoneNumber.getText().toString().trim());
                    shipTo.setEmail(sEmail.getText().toString().trim());
                    shipTo.setAddress(sAddress.getText().toString().trim());
                    if (mLatLng != null) {
                        shipTo.setLa(mLatLng.latitude);
                        shipTo.setLo(mLatLng.longitude);
                    }
                    if (mShoppingBag.getShippingInfo() != null) {
                        (mShoppingBag.getShippingInfo()).setShipTo(shipTo);
                    } else {
                        ShippingInfo shippingInfo = new ShippingInfo();
                        shippingInfo.setShipTo(shipTo);
                        mShoppingBag.setShippingInfo(shippingInfo);
                    }
                    // validate has already forced billing to be all blank or all filled on this
                    // screen, so checking the first name alone tells the two apart; blank billing
                    // leaves any existing BillingInfo in the bag unchanged.
                    if (!isEmpty(bFirstName)) {
                        BillingInfo billingInfo = new BillingInfo();
                        billingInfo.setFirstName(bFirstName.getText().toString().trim());
                        billingInfo.setLastName(bLastName.getText().toString().trim());
                        billingInfo.setPhone(bPhoneNumber.getText().toString().trim());
                        billingInfo.setEmail(bEmail.getText().toString().trim());
                        billingInfo.setAddress(bAddress.getText().toString().trim());
                        mShoppingBag.setBillingInfo(billingInfo);
                    }
                    // Both remember flags are stored because this screen shows both switches; the
                    // billing-only branches store just the billing flag.
                    ALCUtils.setBooleanPreference("is_delivery_detail_enabled", mSwitchDelivery.isChecked());
                    ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
                } else if (mEntryType == EntryType.BILLING) {
                    BillingInfo billingInfo = new BillingInfo();
                    billingInfo.setFirstName(bFirstName.getText().toString().trim());
                    billingInfo.setLastName(bLastName.getText().toString().trim());
                    billingInfo.setPhone(bPhoneNumber.getText().toString().trim());
                    billingInfo.setEmail(bEmail.getText().toString().trim());
                    billingInfo.setAddress(bAddress.getText().toString().trim());
                    mShoppingBag.setBillingInfo(billingInfo);
                    ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
                }
            }else if (mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup")) {
                BillingInfo billingInfo = new BillingInfo();
                billingInfo.setFirstName(bFirstName.getText().toString().trim());
                billingInfo.setLastName(bLastName.getText().toString().trim());
                billingInfo.setPhone(bPhoneNumber.getText().toString().trim());
                billingInfo.setEmail(bEmail.getText().toString().trim());
                billingInfo.setAddress(bAddress.getText().toString().trim());
                mShoppingBag.setBillingInfo(billingInfo);
                ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
            }
            // Reached only when validate() passes, so a failed check keeps the fragment open with
            // the user's input.
            notifyPersonalDetailReceiver();
        }

    }

    /**
     * Runs every applicable check without stopping early, so more than one toast can appear.
     * Example: a "shipping" DELIVER_TO save with shipping complete but only billing first name
     * "Ann" filled fails the billing block and returns false with alert_enter_all_billing_fields.
     */
    private boolean validate() {
        boolean isValid = true;

        // Billing is required for null or pickup (matched in any case, e.g. "Pickup"), and for a
        // shipping BILLING entry. Email is left out of the blank check here and tested only by
        // isValidEmail.
        if (mShoppingBag.getDeliveryType()==null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup") || (mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") && mEntryType == EntryType.BILLING)) {

            if (isEmpty(bFirstName) || isEmpty(bLastName) || isEmpty(bPhoneNumber) || isEmpty(bAddress)) {
                isValid = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_fields));
            } else if (!ALCUtils.isValidEmail(bEmail)) {
                isValid = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
            }
        }

        // The shipping form requires all five fields, the address button's text included, before
        // its email is checked.
        if (mShoppingBag.getDeliveryType()!=null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") && mEntryType == EntryType.DELIVER_TO) {
            if (isEmpty(sFirstName) || isEmpty(sLastName) || isEmpty(sPhoneNumber) || isEmpty(sEmail) || isEmpty(sAddress)) {
                isValid = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_fields));
            } else if (!ALCUtils.isValidEmail(sEmail)) {
                isValid = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
            }

            // On the delivery screen billing is optional: all five billing fields blank is
            // accepted, but once any one is filled all five are required and the email must pass
            // isValidEmail.
            if(!(isEmpty(bFirstName) && isEmpty(bLastName) && isEmpty(bPhoneNumber) && isEmpty(bEmail) && isEmpty(bAddress))) {

                if (isEmpty(bFirstName) || isEmpty(bLastName) || isEmpty(bPhoneNumber) || isEmpty(bEmail) || isEmpty(bAddress)) {
                    isValid = false;
                    UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_billing_fields));
                } else if (!ALCUtils.isValidEmail(bEmail)) {
                    isValid = false;
                    UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
                }
            }
        }

        return isValid;
    }

    /**
     * Whitespace-only input counts as empty: a phone of "  " trims to "" and fails.
     */
    private boolean isEmpty(final TextView editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public enum EntryType {
        BILLING, DELIVER_TO
    }

    /**
     * Serves the two pages already declared inside the pager in the layout, not new views, so the
     * page count only limits how many of them are shown.
     */
    private class TabViewPagerAdapter extends PagerAdapter {
        private int mCount;

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Returns the pager's existing child at that index and adds nothing to the collection;
            // isViewFromObject then matches it by identity.
            View v = mViewPager.getChildAt(position);
            return v;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleForTab(position);
        }

        /**
         * Index 0 is titled billing and any other index shipping, matching the order of the pages
         * in the layout.
         */
        public String titleForTab(int position) {
            return getString(position == 0 ? R.string.billing : R.string.shipping_to);
        }

        /**
         * notifyDataSetChanged makes the attached pager re-read the count, which initViews relies
         * on when it drops to one page after setAdapter.
         */
        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the selected delivery address and its coordinates
     */
    private BroadcastReceiver mAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the address text and replaces mLatLng with whatever "lat_lng" holds, which is
            // null if the extra is absent; a null coordinate is then simply not saved.
            sAddress.setText(intent.getStringExtra("address"));
            mLatLng = intent.getParcelableExtra("lat_lng");

        }
    };

    /**
     * Sends callback with shopping bag information to calling fragment
     */
    private void notifyPersonalDetailReceiver() {
        // The whole bag, with whichever of ShipTo or BillingInfo this save replaced, goes out
        // under "shopping_cart". The fragment then removes itself, so the broadcast is sent before
        // the screen closes.
        Intent callbackIntent = new Intent("personal_detail");
        callbackIntent.putExtra("shopping_cart", mShoppingBag);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(callbackIntent);
        removeFragmentFromTopContainer(this);
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate, so no "address" broadcast reaches the views
        // of a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddressReceiver);
        super.onDestroy();
    }

}
