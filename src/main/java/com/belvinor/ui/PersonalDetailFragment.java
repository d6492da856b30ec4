/*
 * Collects billing and delivery contact details for the current shopping bag and writes them back
 * into it. The layout holds two pages, billing and shipping. They are shown as tabs unless the
 * delivery type is missing or "pickup", in which case only billing stays. Picking a shipping
 * address opens a map fragment. The chosen address and coordinates come back through a local
 * "address" broadcast while this fragment stays registered. Saving checks the fields for the
 * current delivery type and entry type, updates the bag, stores the "remember" switches as
 * preferences, then broadcasts the bag on "personal_detail" and pops this fragment.
 */
package com.belvinor.ui;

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

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.ShipTo;
import com.belvinor.model.ShippingInfo;
import com.belvinor.ui.widget.SlidingTabLayout;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.model.LatLng;

public class PersonalDetailFragment extends BaseMenuOrderFragment {
    private TextView rememberBillingText;
    private TextView rememberDeliveryText;

    public static final String KEY_REMEMBER_BILLING_DETAIL = "RememberBillingDetail";
    public static final String KEY_REMEMBER_DELIVERY_DETAIL = "RememberDeliveryDetail";

    private ViewPager mViewPager;
    private SwitchCompat mSwitchBilling;
    private SwitchCompat mSwitchDelivery;

    private EditText bFirstName;
    private EditText bLastName;
    private EditText bPhoneNumber;
    private EditText bEmail;
    private EditText bAddress;

    private EditText sFirstName;
    private EditText sLastName;
    private EditText sPhoneNumber;
    private Button sameAsShippingAddress;
    private EditText sEmail;
    private Button sAddress;
    /**
     * Taken from the "entry_type" argument; together with the bag's delivery type it picks which
     * section validate() requires and which section onSaveClick() writes.
     */
    private EntryType mEntryType;
    /**
     * Coordinates of the shipping address, null until the map result or an existing ShipTo
     * supplies them; saved into the ShipTo only when non-null.
     */
    private LatLng mLatLng = null;

    /**
     * Receives the map screen's result: it replaces the shipping address text and coordinates. A
     * broadcast with no "lat_lng" extra sets mLatLng back to null.
     */
    private BroadcastReceiver mAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sAddress.setText(intent.getStringExtra("address"));
            mLatLng = intent.getParcelableExtra("lat_lng");
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than onResume, so it keeps listening while the map
        // fragment covers this one; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddressReceiver, new IntentFilter("address"));

        mEntryType = (EntryType) getArguments().getSerializable("entry_type");
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        setHeaderText(getString(R.string.title_personal_detail));

        setFooterCenterButton(197, 40, R.drawable.btn_save, getString(R.string.btn_save));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSaveClick();
            }
        });

        View v = getActivity().getLayoutInflater().inflate(R.layout.personal_detail_view, null);
        addViewToMainContainer(v);

        final TabViewPagerAdapter tabAdapter = new TabViewPagerAdapter();
        tabAdapter.setCount(2);

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(tabAdapter);
        // Page 1 is the shipping page (see titleForTab), so a delivery entry opens straight on it.
        if (mEntryType == EntryType.DELIVER_TO) {
            mViewPager.setCurrentItem(1);
        }

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        // Each pass overwrites the previous description, so the tab strip keeps the title of the
        // last index.
        for (int i = 0; i < 2; i++) {
            slidingTabLayout.setContentDescription(tabAdapter.titleForTab(i));
        }
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(mViewPager);

        slidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
        slidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        final int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());

        sameAsShippingAddress = (Button) v.findViewById(R.id.same_as_shipping);
        sameAsShippingAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
        sameAsShippingAddress.setTextColor(bodyFontColor);
        sameAsShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onSameAsShippingAddressClick();
            }
        });

        // A missing delivery type is treated like pickup: no tabs, no copy button, and a count of
        // 1 leaves only page 0, billing.
        if (mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup")) {
            slidingTabLayout.setVisibility(View.GONE);
            sameAsShippingAddress.setVisibility(View.GONE);
            tabAdapter.setCount(1);
        }

        //Billing
        rememberBillingText = (TextView) v.findViewById(R.id.billing_remember_text);
        rememberBillingText.setTypeface(mThemeInfo.getBodyFontTypeface());
        rememberBillingText.setTextColor(bodyFontColor);

        mSwitchBilling = (SwitchCompat) v.findViewById(R.id.btn_billing_remember_toggle);
        // The switches default to on when the preference has never been saved.
        mSwitchBilling.setChecked(ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", true));

        //Shipping
        rememberDeliveryText = (TextView) v.findViewById(R.id.delivery_remember_text);
        rememberDeliveryText.setTypeface(mThemeInfo.getBodyFontTypeface());
        rememberDeliveryText.setTextColor(bodyFontColor);

        mSwitchDelivery = (SwitchCompat) v.findViewById(R.id.btn_delivery_remember_toggle);
        mSwitchDelivery.setChecked(ALCUtils.getSharedPreference().getBoolean("is_delivery_detail_enabled", true));

        //Billing EditText
        bFirstName = (EditText) v.findViewById(R.id.fname);
        bFirstName.setTypeface(mThemeInfo.getBodyFontTypeface());

        bLastName = (EditText) v.findViewById(R.id.lname);
        bLastName.setTypeface(mThemeInfo.getBodyFontTypeface());

        bPhoneNumber = (EditText) v.findViewById(R.id.phone);
        bPhoneNumber.setTypeface(mThemeInfo.getBodyFontTypeface());

        bEmail = (EditText) v.findViewById(R.id.email);
        bEmail.setTypeface(mThemeInfo.getBodyFontTypeface());

        bAddress = (EditText) v.findViewById(R.id.address);
        bAddress.setTypeface(mThemeInfo.getBodyFontTypeface());

        //Shipping EditText
        sFirstName = (EditText) v.findViewById(R.id.sfname);
        sFirstName.setTypeface(mThemeInfo.getBodyFontTypeface());

        sLastName = (EditText) v.findViewById(R.id.slname);
        sLastName.setTypeface(mThemeInfo.getBodyFontTypeface());

        sPhoneNumber = (EditText) v.findViewById(R.id.sphone);
        sPhoneNumber.setTypeface(mThemeInfo.getBodyFontTypeface());

        sEmail = (EditText) v.findViewById(R.id.semail);
        sEmail.setTypeface(mThemeInfo.getBodyFontTypeface());

        sAddress = (Button) v.findViewById(R.id.saddress);
        sAddress.setTypeface(mThemeInfo.getBodyFontTypeface());

        // The address is a Button, not an EditText, so it is made focusable so it can take focus.
        // Its text only changes through the map result or the prefill below.
        sAddress.setFocusable(true);
        sAddress.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UIUtils.closeSoftKeyboard(getActivity(), sAddress);
                String shippingAddress = sAddress.getText().toString().trim();
                Bundle b = new Bundle();
                b.putParcelable("current_location", getLocation());
                b.putParcelable("key_theme_info", mThemeInfo);
                // The previous address is handed to the map only when both the text and its
                // coordinates exist; otherwise the map gets just the current location.
                if (shippingAddress.length() > 0 && mLatLng != null) {
                    b.putString("shipping_address", shippingAddress);
                    b.putParcelable("lat_lng", mLatLng);
                }
                AppClient.pushAddFragment(new OrderMapFragment(), b, true);
            }
        });

        // Shipping fields are prefilled only for a "shipping" bag that already has a ShipTo, and
        // the coordinates come with it.
        if (mShoppingBag.getDeliveryType() != null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping")) {
            if (mShoppingBag.getShippingInfo() != null && mShoppingBag.getShippingInfo().getShipTo() != null) {
                sFirstName.setText(mShoppingBag.getShippingInfo().getShipTo().getFirstName());
                sLastName.setText(mShoppingBag.getShippingInfo().getShipTo().getLastName());
                sPhoneNumber.setText(mShoppingBag.getShippingInfo().getShipTo().getPhone());
                sEmail.setText(mShoppingBag.getShippingInfo().getShipTo().getEmail());
                sAddress.setText(mShoppingBag.getShippingInfo().getShipTo().getAddress());
                mLatLng = new LatLng(mShoppingBag.getShippingInfo().getShipTo().getLa(), mShoppingBag.getShippingInfo().getShipTo().getLo());
            }
        }

        // Billing is prefilled for null, "shipping" and "pickup" delivery types, whatever the
        // entry type.
        if ((mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup"))) {
            if (mShoppingBag.getBillingInfo() != null) {
                bFirstName.setText(mShoppingBag.getBillingInfo().getFirstName());
                bLastName.setText(mShoppingBag.getBillingInfo().getLastName());
                bPhoneNumber.setText(mShoppingBag.getBillingInfo().getPhone());
                bEmail.setText(mShoppingBag.getBillingInfo().getEmail());
                bAddress.setText(mShoppingBag.getBillingInfo().getAddress());
            }
        }
    }

    /**
     * Copies each shipping field into the matching billing field and overwrites whatever billing
     * already held; coordinates are not copied.
     */
    private void onSameAsShippingAddressClick() {
        bFirstName.setText(sFirstName.getText().toString());
        bLastName.setText(sLastName.getText().toString());
        bPhoneNumber.setText(sPhoneNumber.getText().toString());
        bEmail.setText(sEmail.getText().toString());
        bAddress.setText(sAddress.getText().toString());
    }

    /**
     * Nothing is written unless validate() passes. For a delivery type other than null, "pickup"
     * or "shipping", validate() passes and nothing is written, yet the broadcast and pop still
     * run.
     */
    private void onSaveClick() {
        UIUtils.closeSoftKeyboard(getActivity(), getView());

        if (validate()) {
            if (mShoppingBag.getDeliveryType() != null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping")) {
                if (mEntryType == EntryType.DELIVER_TO) {
                    ShipTo shipping = new ShipTo();
                    shipping.setFirstName(sFirstName.getText().toString().trim());
                    shipping.setLastName(sLastName.getText().toString().trim());
                    shipping.setPhone(sPhoneNumber.getText().toString().trim());
                    shipping.setEmail(sEmail.getText().toString().trim());
                    shipping.setAddress(sAddress.getText().toString().trim());

                    if (mLatLng != null) {
                        shipping.setLa(mLatLng.latitude);
                        shipping.setLo(mLatLng.longitude);
                    }

                    // An existing ShippingInfo keeps its other data and only gets the new ShipTo;
                    // a new one is created only when the bag has none.
                    if (mShoppingBag.getShippingInfo() != null) {
                        mShoppingBag.getShippingInfo().setShipTo(shipping);
                    }
                    else {
                        ShippingInfo shippingInfo = new ShippingInfo();
                        shippingInfo.setShipTo(shipping);
                        mShoppingBag.setShippingInfo(shippingInfo);
                    }

                    // Billing is optional on a delivery entry; validate() has already made sure
                    // the billing fields are either all filled or all empty, so checking the first
                    // name is enough.
                    if (!isEmpty(bFirstName)) {
                        BillingInfo billing = new BillingInfo();
                        billing.setFirstName(bFirstName.getText().toString().trim());
                        billing.setLastName(bLastName.getText().toString().trim());
                        billing.setPhone(bPhoneNumber.getText().toString().trim());
                        billing.setEmail(bEmail.getText().toString().trim());
                        billing.setAddress(bAddress.getText().toString().trim());
                        mShoppingBag.setBillingInfo(billing);
                    }
                    // Both switches are stored here because the delivery entry may also have saved
                    // billing.
                    ALCUtils.setBooleanPreference("is_delivery_detail_enabled", mSwitchDelivery.isChecked());
                    ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
                }
                else if (mEntryType == EntryType.BILLING) {
                    BillingInfo billing = new BillingInfo();
                    billing.setFirstName(bFirstName.getText().toString().trim());
                    billing.setLastName(bLastName.getText().toString().trim());
                    billing.setPhone(bPhoneNumber.getText().toString().trim());
                    billing.setEmail(bEmail.getText().toString().trim());
                    billing.setAddress(bAddress.getText().toString().trim());
                    mShoppingBag.setBillingInfo(billing);
                    ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
                }
            }
            else if (mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup")) {
                BillingInfo billing = new BillingInfo();
                billing.setFirstName(bFirstName.getText().toString().trim());
                billing.setLastName(bLastName.getText().toString().trim());
                billing.setPhone(bPhoneNumber.getText().toString().trim());
                billing.setEmail(bEmail.getText().toString().trim());
                billing.setAddress(bAddress.getText().toString().trim());
                mShoppingBag.setBillingInfo(billing);
                ALCUtils.setBooleanPreference("is_billing_detail_enabled", mSwitchBilling.isChecked());
            }
            notifyPersonalDetailReceiver();
        }
    }

    /**
     * The checks add up instead of returning early, so a bad billing and a bad shipping section
     * can each show a toast on one press. Billing empty-checks leave out email; only the email
     * format check covers it.
     */
    private boolean validate() {
        boolean success = true;

        if (mShoppingBag.getDeliveryType() == null || mShoppingBag.getDeliveryType().equalsIgnoreCase("pickup") || (mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") && mEntryType == EntryType.BILLING)) {
            if (isEmpty(bFirstName) || isEmpty(bLastName) || isEmpty(bPhoneNumber) || isEmpty(bAddress)) {
                success = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_fields));
            }
            else if (ALCUtils.isInvalidEmail(bEmail)) {
                success = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
            }
        }

        // On a delivery entry every shipping field is required. Billing is all or nothing: typing
        // only a billing first name fails with the "all billing fields" alert, while leaving all
        // five empty passes.
        if (mShoppingBag.getDeliveryType() != null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping") && mEntryType == EntryType.DELIVER_TO) {
            if (isEmpty(sFirstName) || isEmpty(sLastName) || isEmpty(sPhoneNumber) || isEmpty(sEmail) || isEmpty(sAddress)) {
                success = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_fields));
            }
            else if (ALCUtils.isInvalidEmail(sEmail)) {
                success = false;
                UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
            }

            if (!isEmpty(bFirstName) || !isEmpty(bLastName) || !isEmpty(bPhoneNumber) || !isEmpty(bEmail) || !isEmpty(bAddress)) {
                if (isEmpty(bFirstName) || isEmpty(bLastName) || isEmpty(bPhoneNumber) || isEmpty(bEmail) || isEmpty(bAddress)) {
                    success = false;
                    UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_all_billing_fields));
                }
                else if (ALCUtils.isInvalidEmail(bEmail)) {
                    success = false;
                    UIUtils.showMessageToastInCenter(getActivity(), getString(R.string.alert_enter_valid_email));
                }
            }
        }

        return success;
    }

    /**
     * Trims before testing, so whitespace-only text counts as empty. It takes a TextView so the
     * sAddress Button can be checked too.
     */
    private boolean isEmpty(TextView view) {
        return TextUtils.isEmpty(view.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The bag is broadcast before the pop, while getActivity() is still attached to this fragment.
     */
    private void notifyPersonalDetailReceiver() {
        Intent callbackIntent = new Intent("personal_detail");
        callbackIntent.putExtra("shopping_cart", mShoppingBag);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(callbackIntent);
        AppClient.popTopFragment();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddressReceiver);
        super.onDestroy();
    }

    /**
     * Serves the two pages already present in the inflated layout: instantiateItem returns the
     * pager's existing child at that index instead of creating a view, and mCount limits how many
     * of them are paged.
     */
    private class TabViewPagerAdapter extends PagerAdapter {
        @Override public Object instantiateItem(ViewGroup collection, int position) {
            View v = mViewPager.getChildAt(position);
            return v;
        }

        private int mCount;

        public TabViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are matched by identity, which works because instantiateItem hands back the
            // page view itself.
            return view == ((View) o);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleForTab(position);
        }

        public String titleForTab(int position) {
            // Index 0 is billing; any other index gets the shipping title.
            return getString((position == 0) ? R.string.billing : R.string.shipping_to);
        }

        /**
         * notifyDataSetChanged lets the pager pick up a count change made after setAdapter, as the
         * pickup case does.
         */
        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    /**
     * BILLING edits only the billing details; DELIVER_TO edits shipping and, optionally, billing.
     */
    public enum EntryType {
        BILLING, DELIVER_TO
    }
}
