/*
 * Runs the payment step of a menu order. It totals the shopping bag with tax and delivery, shows
 * those totals, lists the configured payment methods as radio options and adds a billing-address
 * row; Pay Now then posts the bag to the menu service. The pay-now response picks the next step:
 * cash completes the order at once, PayPal, JudoPayments and DPS start their own activities whose
 * results return through onActivityResult, and web payment pushes a web fragment whose outcome
 * arrives by local broadcast. The stored pay-now response supplies the order number for
 * completion, checkout and cancellation, so it must exist before any of those run. A completed
 * order sets a flag that makes onPause clear the cached bag instead of saving it.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.menu.MenuAPIV3;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.MobileConfirmationResponse.MobileConfirmationBaseResponse;
import com.belvinor.API.network.menu.response.MobileConfirmationResponse.MobileConfirmationSuccessResponse;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.PayNowResponse;
import com.belvinor.model.ServerMaintenance;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.talrono.android.api.action.JudoPayments;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.ui.DpsActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import belrinix.utils.MCLog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewOrderPaymentFragment extends NewBaseMenuOrderFragment {

    // CONSTANT
    private static final String LOGID = NewOrderPaymentFragment.class.getSimpleName();
    /**
     * Saved-state key for mOriginalPrice, so a recreated fragment keeps the bag total from before
     * this screen rewrote it.
     */
    private static final String STATE_ORIGINAL_PRICE = "original_price";
    /**
     * The five payment type strings are compared case-insensitively against the payment method
     * named in the pay-now response.
     */
    public static final String PAYMENT_TYPE_CASH = "cash";
    public static final String PAYMENT_TYPE_PAYPAL = "paypal";
    public static final String PAYMENT_TYPE_WEB = "web";
    public static final String PAYMENT_TYPE_JUDO = "judo";
    public static final String PAYMENT_TYPE_DPS = "dps";
    /**
     * Bundle key for the option position stored in each radio button's tag.
     */
    public static final String KEY_OPTION_POSITION = "key_option_position";
    public static final String ARGUMENT_PAYMENT_SETTINGS = "paymentSettings";
    /**
     * Also the extra key under which the JudoPayments activity returns its receipt string.
     */
    public static final String KEY_PAYMENT_RESPONSE = "payment.response";
    /**
     * Request codes tell onActivityResult which flow returned; any cancelled result except
     * REQUEST_BILLING_ADDRESS triggers an order cancel request.
     */
    public static final int REQUEST_JUDO = 293;
    public static final int REQUEST_BILLING_ADDRESS = 294;
    public static final int REQUEST_PAYPAL = 292;
    public static final int REQUEST_WEB = 296;
    public static final int REQUEST_CODE_DPS = 297;
    /**
     * Passed as the server ID to JudoPayments.init, and reset to 3 in every onCreate.
     */
    private static int SERVER = 3;


    //VARIABLES
    private double mTotalPrice;
    /**
     * Total before tax when tax is inclusive, and equal to the bag total when tax is exclusive or
     * off.
     */
    private double mSubTotalPrice;
    /**
     * Delivery fee read from the bag's shipping info; it stays 0 when delivery is disabled.
     */
    private double mDevlieryPrice;
    private double mTaxPrice;
    /**
     * Bag total string captured on first display; the back and error paths write it back into the
     * bag.
     */
    private String mOriginalPrice;
    /**
     * Set when the PayPal service is started, so onDestroy stops that service only if it is
     * running.
     */
    private boolean isPaypalServiceStarted = false;
    /**
     * Set by the order-complete dialog; onPause reads it to clear the cached bag instead of saving
     * it, then resets it.
     */
    private boolean isOrderPlaced = false;
    /**
     * Environment given to PayPalConfiguration in startPaypalService; onCreate resets it.
     */
    private static String PAYPAL_ENVIRONMENT = "live";
    /**
     * Latest pay-now response, whose order number the completion, checkout and cancel requests all
     * use; it survives recreation through saved state.
     */
    private PayNowResponse payNowResponse;
    private PaymentSettings mPaymentSettings;
    /**
     * Used only by paymentConfirmation to fetch the DPS checkout URL.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    //UI VIEWs
    private TextView mBillingAddress;
    /**
     * Created lazily and reused, so repeated show calls update one dialog instead of stacking new
     * ones.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Name of the checked payment option, sent as the analytics label when Pay Now is tapped.
     */
    private String selectedPaymentName = "";


    /**
     * Packs every argument into a Bundle. This class reads back only the payment settings, and
     * they must be present because calculatePrice dereferences them with no null check.
     */
    public static NewOrderPaymentFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, MenuOrderSettings menuOrderSettings, ShoppingBag shoppingBag, PaymentSettings paymentSettings) {
        NewOrderPaymentFragment fragment = new NewOrderPaymentFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelable(NewBaseMenuOrderFragment.ARGUMENT_MENU_SETTINGS, menuOrderSettings);
        args.putParcelable(NewBaseMenuOrderFragment.ARGUMENT_SHOPPING_BAG, shoppingBag);
        args.putParcelable(ARGUMENT_PAYMENT_SETTINGS, paymentSettings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the theme once the host activity exists.
        applyTheme(getThemeInfo());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static fields are reset on each creation, so a value changed elsewhere does not carry
        // into a new instance.
        SERVER = 3;
        PAYPAL_ENVIRONMENT = "live";

        // Both receivers are registered here and unregistered in onDestroy; they deliver billing
        // details and web payment results.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPersonalDetailsReceiver, new IntentFilter("personal_detail"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWebPaymentReceiver, new IntentFilter("web_payment"));

        if (getArguments() != null) {
            mPaymentSettings = getArguments().getParcelable(ARGUMENT_PAYMENT_SETTINGS);
        }

        // Restoring the response keeps the order number for results that arrive after recreation,
        // for example a cancel coming back from an external payment activity.
        if (savedInstanceState != null) {
            payNowResponse = savedInstanceState.getParcelable(KEY_PAYMENT_RESPONSE);
            mOriginalPrice = savedInstanceState.getString(STATE_ORIGINAL_PRICE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The response is written only when present; the original price is written even when it is
        // null.
        if (payNowResponse != null) {
            outState.putParcelable(KEY_PAYMENT_RESPONSE, payNowResponse);
        }
        outState.putString(STATE_ORIGINAL_PRICE, mOriginalPrice);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the header, footer, totals and payment options once the view exists.
        initViews();
    }

    /**
     * Comtains logic to display top section view and footer view
     * */
    private void initViews(){
        //create and add category title view
        setHeaderText(getString(R.string.lbl_payment));

        //create and add footer buttons
        setFooterCenterButton(197, 40, R.drawable.btn_paynow, getString(R.string.btn_pay_now));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the pay-now request both start from this handler.
                onPayNowClick();
            }
        });
        //calculate price
        calculatePrice();
        // calculatePrice must run first, because this section view reads the totals it sets.
        createAndAddTopSectionView();
        createAndAddPaymentMethods();
    }

    /**
     * calculate price based on inclusive and exclusive and display on UIs
     * */
    private void calculatePrice(){
        // Captured only on the first pass. After recreation the saved value is kept, because the
        // bag's total has by then been overwritten with the rounded grand total.
        if (mOriginalPrice == null) {
            mOriginalPrice = mShoppingBag.getTotalPrice();
        }
        // Numeric total from the bag, separate from the string total kept in mOriginalPrice.
        mTotalPrice = mShoppingBag.getPriceTotal();
        // A zero numeric total falls back to parsing the bag's original string total.
        if (mTotalPrice == 0) {
            mTotalPrice = ALCUtils.getDecimalValue(mOriginalPrice);
        }
        mSubTotalPrice = mTotalPrice;
        // Exclusive tax is added on top, e.g. total 20.00 and taxExclusive returning 2.00 gives a
        // total of 22.00; inclusive tax leaves the total alone and lowers the subtotal, e.g.
        // taxInclusive returning 1.82 gives a subtotal of 18.18.
        if(mPaymentSettings.isTaxEnabled()){
            if(!mPaymentSettings.isTaxInclusive()){
                mTaxPrice = mPaymentSettings.taxExclusive(mTotalPrice);
                mTotalPrice = mTotalPrice + mTaxPrice;
            }else{
                mTaxPrice = mPaymentSettings.taxInclusive(mTotalPrice);
                mSubTotalPrice = mSubTotalPrice - mTaxPrice;
            }
        }
        // The fee is added after tax, so it is never taxed here; e.g. 22.00 plus a 3.00 fee gives
        // 25.00. Shipping info and its fee must be set when delivery is enabled.
        if(mShoppingBag.isDeliveryEnabled()) {
            mDevlieryPrice = mShoppingBag.getShippingInfo().getShippingFee().getFee();
            mTotalPrice = mTotalPrice + mDevlieryPrice;
        }
    }

    /**
     * Creates and adds top section view like subtotal, tax, total amount
     * */
    private void createAndAddTopSectionView(){
        View view = createNewSectionView();
        addViewToMainContainer(view);
        int fontColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor());
        boolean isTaxEnable = mPaymentSettings.isTaxEnabled();
        TextView rightTextView = (TextView) view.findViewById(R.id.subtotal_value);
        // The subtotal row appears only when something (tax or delivery) separates it from the
        // total.
        if(mShoppingBag.isDeliveryEnabled() || isTaxEnable) {
            view.findViewById(R.id.subtotal_section_view).setVisibility(View.VISIBLE);
            TextView leftTextView = (TextView) view.findViewById(R.id.subtotal_text);
            leftTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface(), Typeface.NORMAL);
            leftTextView.setTextColor(fontColor);

            rightTextView.setTypeface(Typeface.SANS_SERIF);
            rightTextView.setTextColor(fontColor);
            rightTextView.setText(mMenuOrderSettings.formatCurrency(mSubTotalPrice));
        }
        TextView taxSectionTextView = (TextView) view.findViewById(R.id.text_tax);
        // The whole tax row is shown or hidden by toggling the tax label's parent view.
        UIUtils.setVisible((View) taxSectionTextView.getParent(), isTaxEnable);
        if(isTaxEnable){
            taxSectionTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
            taxSectionTextView.setTextColor(fontColor);
            taxSectionTextView.setText(mPaymentSettings.getTaxName());
            // For inclusive tax the subtotal shown is recomputed from the total minus rounded tax
            // and fee; e.g. 23.00 total, 1.82 tax and 3.00 fee shows 18.18.
            if(mPaymentSettings.isTaxInclusive()){
                //calculate new subtotal amount
                double priceAfterDeducted = mTotalPrice - mPaymentSettings.round(mTaxPrice);
                if(mShoppingBag.isDeliveryEnabled()) priceAfterDeducted -= mDevlieryPrice;
                rightTextView.setText(mMenuOrderSettings.formatCurrency(priceAfterDeducted));
            }
            TextView priceAfterInTaxSectionTextView = (TextView) view.findViewById(R.id.text_taxprice);
            priceAfterInTaxSectionTextView.setTypeface(Typeface.SANS_SERIF);
            priceAfterInTaxSectionTextView.setTextColor(fontColor);
            // Tax is displayed rounded, while mTaxPrice itself keeps the unrounded value sent to
            // the server.
            priceAfterInTaxSectionTextView.setText(mMenuOrderSettings.formatCurrency(mPaymentSettings.round(mTaxPrice)));
        }
        if(mShoppingBag.isDeliveryEnabled()){
            view.findViewById(R.id.delivery_section_view).setVisibility(View.VISIBLE);
            TextView deliverTextView = (TextView) view.findViewById(R.id.delivery_text);
            deliverTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface(), Typeface.NORMAL);
            deliverTextView.setTextColor(fontColor);
            rightTextView = (TextView) view.findViewById(R.id.delivery_value);
            rightTextView.setTypeface(Typeface.SANS_SERIF);
            rightTextView.setTextColor(fontColor);
            rightTextView.setText(mMenuOrderSettings.formatCurrency(mDevlieryPrice));
        }
        TextView leftTextView = (TextView) view.findViewById(R.id.left_text);
        leftTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        leftTextView.setTextColor(fontColor);
        leftTextView.setText(getString(R.string.lbl_total));
        rightTextView = (TextView) view.findViewById(R.id.right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setTypeface(Typeface.SANS_SERIF);
        rightTextView.setTextColor(fontColor);
        // The total line is the currency code followed by the rounded, formatted total.
        rightTextView.setText(mMenuOrderSettings.getCurrencyCode() + " " + mMenuOrderSettings.formatCurrency(mPaymentSettings.round(mTotalPrice)));

        // The bag's string total becomes the rounded grand total; PayPal and JudoPayments later
        // take their amount from this string.
        mShoppingBag.setTotalPrice(String.valueOf(mPaymentSettings.round(mTotalPrice)));
        mShoppingBag.setSubTotalPrice(String.valueOf(mSubTotalPrice));
        // Each nonzero item subtotal is rounded in place; zero subtotals are skipped and left as
        // they are.
        for(ProductItem item : mShoppingBag.getItems()){
            if(item.getSubTotalPriceDouble() == 0)
                continue;
            item.setSubTotalPrice(String.valueOf(mPaymentSettings.round(item.getSubTotalPriceDouble())));
        }
    }

    /**
     * Adds one radio option per configured payment method, then the billing section. The buttons
     * are not grouped by the platform, so the shared list keeps them mutually exclusive by hand.
     */
    private void createAndAddPaymentMethods(){
        final ArrayList<RadioButton> radioButtonList = new ArrayList<>();
        int cnt = 0;
        int optionCnt = mMenuOrderSettings.getPaymentMethodList().size();
        for (; cnt < optionCnt; cnt++) {
            // create tag for keeping the option position
            final Bundle bundleTag = new Bundle();
            bundleTag.putInt(KEY_OPTION_POSITION, cnt);
            View view = createNewRadioOptionView();
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_option);
            radioButton.setTypeface(getThemeInfo().getBodyFontTypeface());
            radioButton.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
            // The view ID is the option's position, so IDs run 0, 1, 2 in list order.
            radioButton.setId(bundleTag.getInt(KEY_OPTION_POSITION));
            radioButton.setText(mMenuOrderSettings.getPaymentMethodList().get(cnt).getName());
            radioButton.setTag(bundleTag);
            radioButtonList.add(radioButton);
            // Only a change to checked is handled; unchecking another button inside
            // processRadioButtonClick does not re-enter it.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        processRadioButtonClick(buttonView, radioButtonList);
                    }
                }
            });
            addViewToMainContainer(view);
        }

        // The billing block reuses the shipping layout with its header text replaced.
        View shippingToView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);
        addViewToMainContainer(shippingToView);
        TextView headerShippingTextView = (TextView) shippingToView.findViewById(R.id.header_shipping);
        headerShippingTextView.setText(getString(R.string.billing));
        headerShippingTextView.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        headerShippingTextView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor()));
        headerShippingTextView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

        View separatorView = shippingToView.findViewById(R.id.shipping_separator);
        separatorView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
        separatorView.setVisibility(View.VISIBLE);

        mBillingAddress = (TextView) shippingToView.findViewById(R.id.shipping_address_text);
        mBillingAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBillingAddress.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mBillingAddress.setText(getString(R.string.lbl_choose));
        // Tapping the address opens the personal-detail screen; the result returns through
        // mPersonalDetailsReceiver.
        mBillingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushPersonalDetailScreen();
            }
        });

        BillingInfo billingInfo = mShoppingBag.getBillingInfo();
        // A saved billing address is shown only when the bag has one and the preference is set,
        // with false as the default.
        boolean isBillingDetailsEnabled = ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", false);

        if (billingInfo != null && isBillingDetailsEnabled) {
            updateBillingAddress(billingInfo);
        }
    }

    /**
     * Unchecks every other button, then reads the option position from the tag and stores that
     * method's type in the bag and its name for analytics.
     */
    private void processRadioButtonClick(CompoundButton buttonView, ArrayList<RadioButton> radioButtonList) {
        for (RadioButton rButton : radioButtonList) {
            if (rButton != buttonView)
                rButton.setChecked(false);
        }
        // get the tag to identify the option
        Bundle bundleTag = (Bundle) buttonView.getTag();
        int position = bundleTag.getInt(KEY_OPTION_POSITION);
        // Storing a non-empty type here is what lets onPayNowClick pass its first check.
        String paymentType = mMenuOrderSettings.getPaymentMethodList().get(position).getType();
        selectedPaymentName = mMenuOrderSettings.getPaymentMethodList().get(position).getName();
        mShoppingBag.setSelectedPaymentMethod(paymentType);
    }

    /**
     * Requires a stored pay-now response, because the cancel request needs its order number.
     */
    public void requestToCancelPay(){
        requestForPaymentCancel(payNowResponse.getOrderNumber());
    }

    private void pushPersonalDetailScreen() {
        // Opens the personal-detail screen in BILLING mode with the current bag.
        NewPersonalDetailFragment fragment = NewPersonalDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), NewPersonalDetailFragment.EntryType.BILLING, mShoppingBag, null);
        addFragmentToTopContainer(fragment);
    }

    private void updateBillingAddress(BillingInfo bInfo) {
        // Shows name, phone, email and address on four lines, with first and last name sharing the
        // first line.
        mBillingAddress.setText(String.format("%s %s\n%s\n%s\n%s", bInfo.getFirstName(), bInfo.getLastName(), bInfo.getPhone(), bInfo.getEmail(), bInfo.getAddress()));
    }

    // make one click payment
    public void makeOneClickJudoPayment(final Context ctx, String purchaseAmount, String judoID,
                                        String appToken, String appSecret, String paymentReference,
                                         String consumerID, String emailAddress, String mobileNumber,
                                         boolean presentAVS, final Class<AddCardActivity2> activity, int serverID) {

        // Initialises JudoPayments with the credentials and server ID, then starts the card
        // activity for a REQUEST_JUDO result.
        MCLog.d(LOGID, "makeOneClickJudoPayment()");
        JudoPayments.init(ctx, appToken, appSecret, judoID, serverID);

        final Intent i = new Intent(ctx, activity);
        i.putExtra("TalroNo-amount", purchaseAmount);
        i.putExtra("TalroNo-judoId", judoID);
        // Basic mode is set when the address check is not to be presented.
        if (!presentAVS) {
            i.putExtra("TalroNo-Mode", "basic");
        }

        i.putExtra("TalroNo-yourPaymentReference", paymentReference);
        // Optional references are added only when non-null, so the activity gets no extra for a
        // missing value.
        if (consumerID != null) {
            i.putExtra("TalroNo-yourConsumerReference", consumerID);
        }

        if (emailAddress != null) {
            i.putExtra("TalroNo-emailAddress", emailAddress);
        }

        if (mobileNumber != null) {
            i.putExtra("TalroNo-mobileNumber", mobileNumber);
        }

        // The result, with its receipt under KEY_PAYMENT_RESPONSE, is handled in onActivityResult.
        startActivityForResult(i, REQUEST_JUDO);
    }

    public void makePaypalPayment(BigDecimal totalAmount, String paymentCurrency, String shortDesc, String clientId, String mAccountPayPal) {
        // Builds a sale-type PayPalPayment and starts the PayPal payment activity; the
        // configuration comes from the service started beforehand in startPaypalService.
        MCLog.d(LOGID, "makePaypalPayment()");
        PayPalPayment payPalPayment = new PayPalPayment(totalAmount, paymentCurrency, shortDesc, PayPalPayment.PAYMENT_INTENT_SALE);
        final Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
        paymentIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, payPalPayment);
        startActivityForResult(paymentIntent, REQUEST_PAYPAL);
    }

    private void requestToPostPayNowDetails() {
        // Serialises the bag to JSON and posts it with the subtotal, tax and total; the response
        // is routed through payNowResponseHandling.
        MCLog.d(LOGID, "requestToPostPayNowDetails()");
        try {
            // The dialog is shown before serialising, so each catch branch has to dismiss it.
            showProgressDialog(getString(R.string.lbl_processing));

            // convert shoppingBag to JSON using jacson library
            StringWriter writer = new StringWriter();
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
            // Jackson writes the whole bag, including the rounded totals set when the view was
            // built.
            mapper.writeValue(writer, mShoppingBag);
            MCLog.d(LOGID, writer.toString());

            // The doubles sent here are the unrounded values from calculatePrice.
            mMenuService.payNowRequest(mRID, writer.toString(), mSubTotalPrice, mTaxPrice, mTotalPrice, new Callback<PayNowResponse>() {
                @Override
                public void onSuccess(PayNowResponse payNowResponse) {
                    // Results that arrive after the fragment is detached are dropped to avoid
                    // touching a missing activity.
                    if (!isAdded()) {
                        return;
                    }

                    payNowResponseHandling(payNowResponse);
                }

                @Override
                public void onFailure(PuttiException e) {
                    if (!isAdded())
                        return;

                    dismissProgressDialog();
                    PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
                }

            });
        } catch (JsonGenerationException e) {
            // JsonGenerationException and JsonMappingException are subclasses of IOException, so
            // the three branches differ only in the type caught.
            e.printStackTrace();
            dismissProgressDialog();
        } catch (JsonMappingException e) {
            e.printStackTrace();
            dismissProgressDialog();
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * Stores the response, then branches first on server maintenance, next on success, and then on
     * the payment method it names.
     */
    private void payNowResponseHandling(PayNowResponse mpayNowResponse) {
        payNowResponse = mpayNowResponse;
        ServerMaintenance serverMaintenance = payNowResponse.getServer_maintenance();
        // A maintenance flag takes priority over success and stops the flow with a toast.
        if (serverMaintenance != null && serverMaintenance.isStatus()) {
            dismissProgressDialog();
            UIUtils.showMessageToast(getActivity(), payNowResponse.getServer_maintenance().getMessage());
        } else {
            if (payNowResponse.isSuccess()) {
                String paymentType = payNowResponse.getPaymentMethod();
                MCLog.d(LOGID, "paymentType is:" + paymentType);
                // For cash the progress dialog stays open while the order-complete request runs;
                // the receipt JSON is built but replaced by null in that request.
                if (paymentType.equalsIgnoreCase(PAYMENT_TYPE_CASH)) {
                    final String receipt = new Gson().toJson(payNowResponse);
                    requestForOrderComplete(receipt, true);
                } else if (paymentType.equalsIgnoreCase(PAYMENT_TYPE_PAYPAL)) {
                    // Each external-payment branch dismisses the dialog before checking the
                    // credentials from the server.
                    dismissProgressDialog();
                    // payPal
                    if (TextUtils.isEmpty(payNowResponse.getPaymentInfo().getClientId())) {
                        showNoServerInfoErrorMessage();
                    } else {
                        String clientID = payNowResponse.getPaymentInfo().getClientId();
                        String payPalAccount = payNowResponse.getPaymentInfo().getAccount();
                        // The PayPal service is started with the client ID before the payment
                        // activity opens.
                        startPaypalService(clientID);
                        // The amount is parsed from the bag's string total; if parsing fails the
                        // amount stays 0.
                        BigDecimal amt = new BigDecimal(0);
                        try {
                            amt = new BigDecimal(mShoppingBag.getTotalPrice());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        GlobalVariables.isComingFromOutsideApp = true;
                        makePaypalPayment(amt, mShoppingBag.getCurrencyCode(), payNowResponse.getOrderNumber(), clientID, payPalAccount);
                    }
                } else if (paymentType.equalsIgnoreCase(PAYMENT_TYPE_JUDO)) {
                    dismissProgressDialog();
                    // All three of ID, secret and token must be non-empty for the JudoPayments
                    // path.
                    if (TextUtils.isEmpty(payNowResponse.getPaymentInfo().getId()) ||
                            TextUtils.isEmpty(payNowResponse.getPaymentInfo().getSecret())
                            || TextUtils.isEmpty(payNowResponse.getPaymentInfo().getToken())) { //In case of no info from server:
                        showNoServerInfoErrorMessage();
                    } else {
                        GlobalVariables.isComingFromOutsideApp = true;
                        // The order number serves as the payment reference and the device ID as
                        // the consumer reference; email and mobile are not passed, and AVS is off.
                        makeOneClickJudoPayment(getActivity(), mShoppingBag.getTotalPrice(),
                                payNowResponse.getPaymentInfo().getId(),
                                payNowResponse.getPaymentInfo().getToken(),
                                payNowResponse.getPaymentInfo().getSecret(),
                                payNowResponse.getOrderNumber(),
                                ALCUtils.getDeviceID(), null, null,
                                false, AddCardActivity2.class, SERVER);
                    }
                } else if (paymentType.equalsIgnoreCase(PAYMENT_TYPE_DPS)) {
                    dismissProgressDialog();
                    final String[] cardTypes;
                    // Card types from the response become an array; e.g. two types give length 2.
                    cardTypes = payNowResponse.getPaymentInfo().getCardtypes().toArray(new String[payNowResponse.getPaymentInfo().getCardtypes().size()]);
                    // The error shows only when username, password and card types are all empty;
                    // any one of them present is enough to continue.
                    if (TextUtils.isEmpty(payNowResponse.getPaymentInfo().getUsername()) && TextUtils.isEmpty(payNowResponse.getPaymentInfo().getPassword()) && cardTypes.length == 0) {
                        showNoServerInfoErrorMessage();
                    } else {
                        // DPS is charged mTotalPrice, the unrounded double, not the rounded bag
                        // string used by PayPal and JudoPayments.
                        continueToDPSPayment(mTotalPrice);
                    }
                } else if (paymentType.equalsIgnoreCase(PAYMENT_TYPE_WEB)) {
                    dismissProgressDialog();
                    final String redirectUrl = payNowResponse.getPaymentInfo().getRedirectUrl();
                    final String successTrigger = payNowResponse.getPaymentInfo().getSuccessTrigger();
                    final String failureTrigger = payNowResponse.getPaymentInfo().getFailureTrigger();
                    MCLog.d(LOGID, "redirectUrl: " + redirectUrl + "successTrigger: " + successTrigger);

                    // As with DPS, the error shows only when the redirect URL and both triggers
                    // are all empty.
                    if (TextUtils.isEmpty(redirectUrl) && TextUtils.isEmpty(successTrigger) && TextUtils.isEmpty(failureTrigger)) {
                        showNoServerInfoErrorMessage();
                    } else {
                        GlobalVariables.isComingFromOutsideApp = true;
                        // The web fragment reports its result through the web_payment broadcast.
                        NewWebPaymentFragment fragment = NewWebPaymentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), redirectUrl, successTrigger, failureTrigger, false);
                        addFragmentToTopContainer(fragment);
                    }
                }
            } else {
                dismissProgressDialog();
                // Failure shows the server message, and its goto value decides how much of the bag
                // is cleared.
                showPayNowErrorAlertMessage("", payNowResponse.getMessage(), payNowResponse.getGoto());
            }
        }
    }

    @Override
    public void onActivityResult(int requestType, int resultType, Intent data) {
        // Routes results by request code; only RESULT_OK and RESULT_CANCELED are acted on.
        MCLog.e(LOGID, "onActivityResult()");
        if (resultType == Activity.RESULT_OK) {
            if (requestType == REQUEST_JUDO) {
                // The dialog stays up until order completion is processed; a null receipt leaves
                // it open and sends no request.
                showProgressDialog(getString(R.string.lbl_please_wait));
                //payment went through
                String receipt = data.getExtras().getString(KEY_PAYMENT_RESPONSE);
                if (receipt != null) {
                    // successfully charged card
                    requestForOrderComplete(receipt, false);
                }

            } else if (requestType == REQUEST_PAYPAL) {
                //successfully paid
                showProgressDialog(getString(R.string.lbl_please_wait));
                // The PayPal confirmation is sent to the server as its JSON text.
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    requestForOrderComplete(confirm.toJSONObject().toString(), false);
                }
            } else if (requestType == REQUEST_CODE_DPS) {
                // The DPS result is sent to mobile checkout with the billing details; the bag must
                // hold billing info at this point.
                DpsResponse mDpsResponse = data.getExtras().getParcelable("dpsResponse");
                // check out the order using the dps response object
                BillingInfo billingInfo = mShoppingBag.getBillingInfo();
                mMenuService.mobileCheckout(payNowResponse.getOrderNumber(),
                        RestClientV3.getCheckoutSuccessURL(),
                        RestClientV3.getCheckoutFailureURL(),
                        mRID, MemberUtils.memberId(),
                        mShoppingBag.getSelectedPaymentMethod(),
                        NewTicketingCheckoutFragment.getUDID(getActivity().getApplicationContext()),
                        billingInfo.getEmail(), billingInfo.getFirstName(),
                        billingInfo.getLastName(), billingInfo.getAddress(),
                        billingInfo.getPhone(), null, null,
                        new MenuAPIV3.Additional(mDpsResponse, Double.valueOf(mTotalPrice)),
                        new Callback<MobileCheckoutResponse>() {
                    @Override
                    public void onSuccess(MobileCheckoutResponse mobileCheckoutResponse) {
                        // The checkout URL from the response is fetched next to obtain the order
                        // details.
                        paymentConfirmation(mobileCheckoutResponse.checkoutURL);
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // Errors from checkout are shown in a plain alert with a fixed title.
                        showAlertMessage("Error", e.getMessage());
                    }
                });
            }
        } else if (resultType == Activity.RESULT_CANCELED) {
            // Backing out of a payment activity cancels the order server-side; the billing-address
            // request is exempt because no order is at stake.
            if (requestType != REQUEST_BILLING_ADDRESS) {
                //cancel payment
                requestForPaymentCancel(payNowResponse.getOrderNumber());
            }
        }
    }

    // Loads the checkout URL and shows the confirmation screen for the returned order details
    public void paymentConfirmation(String checkoutURL) {
        // A null URL does nothing, including no loading view.
        if (checkoutURL != null) {
            showLoadingView(true);
            Request request = new Request.Builder().url(checkoutURL).build();
            // OkHttp runs these callbacks off the main thread, so every view update is posted to
            // the main looper and checks isAdded first.
            mClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {

                    // Run view-related code back on the main thread.
                    // Using a handler requires you to pass the handler a Runnable
                    // that will be executed on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            showLoadingView(false);
                            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.err_msg_something_went_wrong));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once and parsed twice: first as the base type to test
                    // success, then as the success type to reach the order details.
                    if (response.isSuccessful()) {
                        final String successResponse = response.body().string();
                        MobileConfirmationBaseResponse apiResponse = new Gson().fromJson(successResponse, MobileConfirmationBaseResponse.class);
                        if (apiResponse != null && apiResponse.isSuccess()) {
                            final MobileConfirmationSuccessResponse apiSuccessResponse = new Gson().fromJson(successResponse, MobileConfirmationSuccessResponse.class);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded())
                                        return;
                                    showLoadingView(false);
                                    processToConfirmationScreen(apiSuccessResponse.getData().getOrderDetails());
                                }
                            });
                        } else {
                            // An unsuccessful or unparsable body is routed through onFailure,
                            // which shows the generic error.
                            onFailure(call, new IOException(apiResponse != null ? apiResponse.getErrorMsg() : response.toString()));
                        }
                    } else {
                        // The response is closed before the failure path, since its body is never
                        // read there.
                        response.close();
                        onFailure(call, new IOException(response.toString()));
                    }
                }
            });
        }
    }

    //  PAYNOW: DPS Payment
    public void continueToDPSPayment(double totalPrice) {
        // Builds DPS payment info from the stored response's credentials and the bag's currency,
        // then starts DpsActivity for a REQUEST_CODE_DPS result.
        String pxUserID = payNowResponse.getPaymentInfo().getPxUserID();
        String pxPayKey = payNowResponse.getPaymentInfo().getPxPayKey();
        String username = payNowResponse.getPaymentInfo().getUsername();
        String password = payNowResponse.getPaymentInfo().getPassword();
        // The amount is formatted with Locale.US to two decimals, e.g. 25.5 becomes "25.50", so
        // the separator is a point whatever the device locale. Currency.getInstance throws if the
        // bag's code is not a valid ISO 4217 code.
        final DpsPaymentInfo paymentInfo = new DpsPaymentInfo(Currency.getInstance(mShoppingBag.getCurrencyCode()),
                String.format(Locale.US, "%.2f", totalPrice),
                payNowResponse.getOrderNumber(), username, password, pxUserID, pxPayKey);
        // the activity you want to call should be "startActivityForResult()" in order to get dps response object from the return Intent
        startActivityForResult(DpsActivity.getCallingIntent(getActivity(), paymentInfo), REQUEST_CODE_DPS);
    }

    private void requestForOrderComplete(String paymentResponse, boolean isCashPayment) {
        // Cash sends null as the payment response; the other flows send the receipt or
        // confirmation JSON.
        mMenuService.orderCompleteRequest(mRID, payNowResponse.getOrderNumber(), isCashPayment ? null : paymentResponse, new Callback<OrderComplete>() {
            @Override
            public void onSuccess(OrderComplete orderComplete) {
                if (!isAdded())
                    return;

                processToConfirmationScreen(orderComplete);
            }

            @Override
            public void onFailure(PuttiException e) {
                if (!isAdded())
                    return;

                // On failure the dialog is dismissed here; on success the dialogs opened by
                // processToConfirmationScreen dismiss it.
                dismissProgressDialog();
                PuttiExceptionHandler.showErrorToast(getContext(), e, 0);
            }
        });
    }

    private void requestForPaymentCancel(String number) {
        MCLog.d(LOGID, "requestForPaymentCancel()");
        // Asks the server to cancel the order with the given number.
        mMenuService.paymentCancelRequest(number, mRID, new Callback<ServerMaintenance>() {
            @Override
            public void onSuccess(ServerMaintenance serverMaintenance) {

            }

                @Override
                public void onFailure(PuttiException e) {

                }
        });
    }

    private void processToConfirmationScreen(OrderComplete orderComplete) {
        MCLog.d(LOGID, "processToConfirmationScreen()");
        // A maintenance flag wins over success; the server maintenance object must be non-null.
        boolean isInMaintenance = orderComplete.getServerMaintenance().isStatus();
        if (!isInMaintenance) {
            boolean isOrderCompleted = orderComplete.isSuccess();
            if (isOrderCompleted) {
                // Success opens the order-complete dialog; any other result shows the server
                // message.
                showOrderCompleteAlertMessage("", false, orderComplete);
            } else {
                showAlertMessage("", orderComplete.getMessage());
            }
        } else {
            //show the server maintenance message
            dismissProgressDialog();
            UIUtils.showMessageToast(getActivity(), orderComplete.getServerMaintenance().getMessage());
        }
    }

    private void onPayNowClick() {
        boolean showFinalOrderAlert = true;
        // A payment method is checked before billing info, so only one message shows at a time.
        if (TextUtils.isEmpty(mShoppingBag.getSelectedPaymentMethod())) {
            showFinalOrderAlert = false;
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_payment_method));
        } else if (mShoppingBag.getBillingInfo() == null) {
            showFinalOrderAlert = false;
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_billing_details));
        }
        if (showFinalOrderAlert) {
            // The left footer button is disabled while the request runs; onResume and the
            // no-server-info path enable it again.
            getFooterLeftButton().setEnabled(false);
            GAUtils.trackEvent(getString(R.string.lbl_payment), selectedPaymentName);
            requestToPostPayNowDetails();
        }
    }

    private void startPaypalService(String clientID) {
        isPaypalServiceStarted = true;
        // Configures the PayPal service with the environment field and the client ID from the
        // response.
        PayPalConfiguration payPalConfiguration = new PayPalConfiguration().environment(PAYPAL_ENVIRONMENT).clientId(clientID);
        final Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfiguration);
        getActivity().startService(intent);
    }

    private void showOrderCompleteAlertMessage(String title, final boolean isWebPayment, final OrderComplete orderComplete) {
        // Setting the flag here makes the next onPause clear the cached bag instead of saving it.
        isOrderPlaced = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setCancelable(false);
        // A null order result, as in web payment, falls back to a generic placed-order message.
        builder.setMessage(orderComplete != null ? orderComplete.getMessage() : getString(R.string.alert_order_placed));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // push the order detail screen
                NewOrderPaymentConfirmationFragment fragment;
                // A server result from a non-web flow goes to the payment confirmation view;
                // otherwise the order detail view is opened by order number.
                if (orderComplete != null && !isWebPayment) {
                    fragment = NewOrderPaymentConfirmationFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                            NewOrderPaymentConfirmationFragment.EntryType.PAYMENT_CONFORMATION, orderComplete, mShoppingBag, null);
                } else {
                    fragment = NewOrderPaymentConfirmationFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                            NewOrderPaymentConfirmationFragment.EntryType.ORDER_DETAIL, null, mShoppingBag, payNowResponse.getOrderNumber());
                }
                addFragmentToTopContainer(fragment);
            }
        });
        // The progress dialog is dismissed before the result dialog is shown.
        dismissProgressDialog();
        showDialog(builder);
    }

    /**
     * Non-cancelable alert whose OK only closes it; it also dismisses any progress dialog.
     */
    private void showAlertMessage(String title, String mssg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(mssg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        dismissProgressDialog();
        showDialog(builder);
    }

    private void showNoServerInfoErrorMessage() {
        showAlertMessage("", getString(R.string.alert_no_info_from_server));
        // The left footer button is enabled again so the user can retry after choosing another
        // method.
        getFooterLeftButton().setEnabled(true);
    }

    /**
     * The OK button clears payment info from the bag and closes this screen; unless the goto value
     * is "delivery", delivery info is cleared too.
     */
    private void showPayNowErrorAlertMessage(String title, String mssg, final String gotoScreen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(mssg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (gotoScreen.equalsIgnoreCase("delivery")) {
                    clearPaymentShippingFeeInfoFromShoppingBag();
                    removeFragmentFromTopContainer(NewOrderPaymentFragment.this);
                } else {
                    clearPaymentShippingFeeInfoFromShoppingBag();
                    clearDeliveryInfoFromShoppingBag();
                    removeFragmentFromTopContainer(NewOrderPaymentFragment.this);
                }
                dialog.dismiss();
            }
        });
        showDialog(builder);
    }

    @Override
    public void onNavigationBackClick() {
        // Payment info is cleared before the base class handles navigation.
        clearPaymentShippingFeeInfoFromShoppingBag();
        super.onNavigationBackClick();
    }

    /**
     * Remove payment related info
     * */
    private void clearPaymentShippingFeeInfoFromShoppingBag() {
        // Resets the payment method, restores the original total string and drops billing info
        // only when the preference is explicitly false, because this read defaults to true.
        MCLog.d(LOGID, "clearDeliveryDeliveryInfoFromShoppingBag()");
        mShoppingBag.setSelectedPaymentMethod("");
        if (!ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled", true)) {
            mShoppingBag.setBillingInfo(null);
        }
        mShoppingBag.setTotalPrice(mOriginalPrice);
    }
    /**
     *  Remove delivery info
     * */
    private void clearDeliveryInfoFromShoppingBag(){
        // Clears the shipping fee, pickup info, delivery type and branch; the fee is touched only
        // when shipping info exists.
        MCLog.d(LOGID, "clearDeliveryDeliveryInfoFromShoppingBag()");
        if(mShoppingBag.getShippingInfo() != null) {
            mShoppingBag.getShippingInfo().setShippingFee(null);
        }
        mShoppingBag.setPickupInfo(null);
        mShoppingBag.setDeliveryType("");
        mShoppingBag.setSelectedBranch("");
    }


    @Override
    public boolean onBackPressed() {
        // Clears payment info like navigation back does, then returns false.
        MCLog.d(LOGID, "onBackPressed()");
        clearPaymentShippingFeeInfoFromShoppingBag();
        return false;

    }

    @Override
    public void onDestroy() {
        // Stops the PayPal service only if this fragment started it.
        if (isPaypalServiceStarted) {
            getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        }

        // Matches the registrations made in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPersonalDetailsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWebPaymentReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MCLog.d(LOGID, "onResume()");
        // Re-enables the controls when the screen returns, for example after a payment activity or
        // the detail screen.
        getFooterLeftButton().setEnabled(true);
        mBillingAddress.setEnabled(true);
    }

    @Override
    public void onPause() {
        // The cache is keyed by restaurant ID and tab index; a placed order clears the bag,
        // otherwise the current bag is saved.
        if(isOrderPlaced) {
            // clear shopping bag for the RID + Tab index
            new MenuOrderCache(getContext(), mRID, getTab().getIndex()).clearAndUpdateShoppingBag(mShoppingBag);
            isOrderPlaced = false;
        } else {
            // save shopping bag for the RID + Tab index
            new MenuOrderCache(getContext(), mRID, getTab().getIndex()).saveShoppingBagToCache(mShoppingBag);
        }
        super.onPause();
    }

    /**
     * Reuses one dialog; it is indeterminate and non-cancelable, so it must be dismissed in code.
     */
    private void showProgressDialog(String mssg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(mssg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Receives the bag back from the personal-detail screen and replaces this fragment's bag with
     * it, so later reads and saves use the returned instance.
     */
    private BroadcastReceiver mPersonalDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            mBillingAddress.setEnabled(true);

            // get our shoppingBag from the intent
            mShoppingBag = intent.getParcelableExtra("shopping_cart");

            // set billing address
            if (mShoppingBag.getBillingInfo() != null) {
                // The address row is updated only when the returned bag has billing info.
                updateBillingAddress(mShoppingBag.getBillingInfo());
            }

        }
    };

    /**
     * Handles the web payment outcome sent by the web fragment.
     */
    private BroadcastReceiver mWebPaymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0 and is handled only if it equals one of the two
            // web result codes.
            int paymentResult = intent.getIntExtra("result", 0);

            // Success opens the order-complete dialog in web mode, which leads to the order detail
            // view by order number.
            if (paymentResult == NewWebPaymentFragment.RESULT_OK) {
                showOrderCompleteAlertMessage("Success", true, null);
            } else if (paymentResult == NewWebPaymentFragment.RESULT_CANCELED) {
                String errorMessage = intent.getStringExtra("key_error_message");
                if (!TextUtils.isEmpty(errorMessage)) {
                    showAlertMessage("Error", errorMessage);
                } else {
                    // A cancel with no error message also cancels the order on the server, using
                    // the stored order number.
                    requestForPaymentCancel(payNowResponse.getOrderNumber());
                }
            }
        }
    };
}
