/*
 * Drives checkout for a ticket or booking cart: it shows the price breakdown, gathers billing
 * details and hands payment to an in-app SDK screen, a web checkout, or a free submission.
 * onActivityCreated wires the presenter, which calls back into this fragment through the
 * TicketingCheckoutPresenter.View methods (cartRequestComplete, onPaymentMethodsLoaded,
 * onPrepaymentResponse, onDiscountCodeResponse). Pressing pay saves the billing fields, then
 * branches on the selected payment method. SDK results come back through onActivityResult and the
 * local broadcast receiver, and end in onPaymentResponse, which opens the receipt. Shared state
 * such as the cart total, the accepted discount code and the transaction reference must be set
 * before later steps read it.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.menu.MenuAPIV3;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.MobileConfirmationResponse.MobileConfirmationBaseResponse;
import com.belvinor.API.network.menu.response.MobileConfirmationResponse.MobileConfirmationSuccessResponse;
import com.belvinor.API.network.order_history.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.booking.ui.booking.fragment.BookingReceiptFragment;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.TicketingCheckoutPaymentMethodsAdapter;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter;
import com.belvinor.ui.widget.TicketingLinearLayoutManager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;
import com.talrono.android.api.action.JudoPayments;
import com.belrinix.dpslibrary.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.data.model.DpsResponse;
import com.belrinix.dpslibrary.ui.DpsActivity;
import com.belrinix.membership.PuttiMember;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.belrinix.membership.util.Utils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen for a ticket or booking cart. It shows price, tax and discount, collects billing
 * details, and routes payment to DPS, TalroNo, PayPal, PayPal Express or a free submission,
 * depending on the selected method.
 */
public class NewTicketingCheckoutFragment extends NewTicketingBaseFragment implements TicketingCheckoutPresenter.View, TicketingCheckoutPaymentMethodsAdapter.Callback {
    /**
     * Chooses the flow after payment is pressed. For TICKET, DPS, TalroNo and PayPal methods go
     * through the presenter's prepayment request, and the result opens a ticket receipt. For
     * BOOKING, prepayment is skipped, and success resets the shopping cart count to zero before
     * the booking receipt opens.
     */
    public enum CartType {TICKET, BOOKING};


    /**
     * Argument keys used by newInstance and read back in onActivityCreated; the two must use the
     * same strings.
     */
    private static final String ARGUMENT_CART_ID = "cartId";
    private static final String ARGUMENT_PAYMENT_SETTINGS = "paymentSettings";
    private static final String ARGUMENT_CART_TYPE = "cartType";

    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_CURRENT_PAYMENT_METHOD = "currentPaymentMethod";
    private static final String STATE_DISCOUNT_CODE = "discountCode";
    private static final String STATE_TOTAL_COST = "totalCost";
    private static final String STATE_CART_TOTAL = "cartTotal";
    private static final String STATE_CURRENT_USER_INFO = "currentUserInfo";

    /**
     * Request codes must stay distinct from each other and from the codes 297 (DPS) and
     * 1001 that onActivityResult also handles.
     */
    public static final int REQUEST_PAYPAL = 292;
    /**
     * Extra holding a JSON string, from which onActivityResult reads JUDO_PAYMENT_RESPONSE_KEY as
     * the payment reference.
     */
    public static final String KEY_PAYMENT_RESPONSE = "payment.response";
    public static final int REQUEST_JUDO = 293;
    public final static String JUDO_PAYMENT_RESPONSE_KEY = "yourPaymentReference";
    /**
     * A RESULT_OK under this code sends no further payment request.
     */
    public static final int REQUEST_WEB_CHECKOUT = 294;

    /**
     * Spinner shown alone by showLoadingView while all other checkout sections are hidden.
     */
    private View mLoadingView;
    private View ticketCheckoutBilling;
    private View ticketCeckoutPaymentMehotd;
    private View ticketingCartTop;
    /**
     * Created in onActivityCreated, so lifecycle methods that can run earlier check it for null.
     */
    private TicketingCheckoutPresenter presenter;
    private RecyclerView mPaymentMethodsRecycler;
    private TicketingCheckoutPaymentMethodsAdapter mPaymentMethodsAdapter;
    private OrderInfo orderInfo;
    /**
     * Restored from saved state only; nothing in this class writes or reads it otherwise.
     */
    private MenuOrderSettings mMenuOrderSettings;
    private ArrayList<PaymentMethod> mPaymentMethods;
    /**
     * Set only when the user picks an item in the adapter. While it is null, cardPayNow shows
     * "Payment method not set up" for any non-free cart.
     */
    private PaymentMethod mCurrentPaymentMethod;
    /**
     * Starts as the fragment argument and is replaced by the id delivered in cartRequestComplete.
     */
    private String mCartId;
    /**
     * Holds a code only after onDiscountCodeResponse accepts it. A non-null value adds a discount
     * line in updatePrice and sends the code with every payment request.
     */
    private DiscountCodeResponse mDiscountCode;
    private EditText txtCoupon;
    private TextView lblTax;
    private TextView lblTaxValue;
    private TextView lblSubtotalValue;
    private TextView lblSubtotal;
    private TextView lblCoupon;
    private TextView lblDiscountValue;
    private TextView lblDiscount;
    /**
     * Taken from PaymentSettings.getCurrency and passed to the ticket receipt.
     */
    private String mCurrencySymbol;
    private TextView lblTotalPrice;
    private EditText fNameField;
    private EditText lNameField;
    private EditText emailField;
    private EditText addressField;
    private EditText cityField;
    private EditText phoneField;
    private Button payNow;
    private String mMemberId;
    /**
     * Transaction reference from onPrepaymentResponse. It is reused as the DPS reference, the
     * TalroNo payment reference, the PayPal item description and the tref in the final payment
     * request.
     */
    private String mTref;
    /**
     * Set when the PayPal service is started, so onDestroy stops the service only if it was
     * started.
     */
    private boolean isPaypalServiceStarted = false;
    /**
     * The same getCurrency value as the symbol. It must be an ISO 4217 code, because
     * continueToDPSPayment passes it to Currency.getInstance, which throws for unknown codes.
     */
    private String mCurrencyCode;
    /**
     * Raw cart total from cartRequestComplete, before tax or discount handling. A value of zero or
     * less makes the checkout free.
     */
    private double mCartTotal;
    private Button btnRedeem;
    /**
     * The discount last computed by updatePrice, or 0 when no code applies. It is sent with the
     * coupon code in the payment requests.
     */
    private Double mDiscountAmount;
    private LinearLayout mTopSeparator;
    private BillingInfo mBillingInfo;
    private PaymentSettings mPaymentSettings;
    private CartType mCartType;

    /**
     * Static value set in onCreateView and passed to JudoPayments.init as its server argument.
     */
    private static int SERVER;

    /**
     * Environment string handed to PayPalConfiguration when the PayPal service starts.
     */
    private static String PAYPAL_ENVIRONMENT = "live";
    /**
     * A single client reused for every confirmation request in paymentConfirmation.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Packs every input into the arguments Bundle so it survives fragment recreation. The cart
     * type travels as a Serializable enum and comes back through a cast.
     */
    public static NewTicketingCheckoutFragment newInstance(String rID, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String device, PaymentSettings paymentSettings, String cartId, CartType cartType) {
        NewTicketingCheckoutFragment fragment = new NewTicketingCheckoutFragment();
        Bundle args = new Bundle();
        args.putString("rid", rID);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putString(ARGUMENT_DEVICE, device);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable(ARGUMENT_PAYMENT_SETTINGS, paymentSettings);
        args.putString(ARGUMENT_CART_ID, cartId);
        args.putSerializable(ARGUMENT_CART_TYPE, cartType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the payment list, selection, billing snapshot, discount code and cart total saved
     * earlier, then registers the "paypal_ticketing" local broadcast receiver that onDestroy
     * unregisters. It returns null without inflating when there is no container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;
        SERVER = 3;

        if (savedInstanceState != null) {
            mPaymentMethods = savedInstanceState.getParcelableArrayList("PAYMENT_METHODS");
            mCurrentPaymentMethod = savedInstanceState.getParcelable(STATE_CURRENT_PAYMENT_METHOD);
            mMenuOrderSettings = savedInstanceState.getParcelable("menuOrderSettings");
            orderInfo = savedInstanceState.getParcelable("orderInfo");
            mBillingInfo = savedInstanceState.getParcelable(STATE_CURRENT_USER_INFO);
            mDiscountCode = savedInstanceState.getParcelable(STATE_DISCOUNT_CODE);
            mCartTotal = savedInstanceState.getDouble(STATE_CART_TOTAL);
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPaypalXPaymentReceiver, new IntentFilter("paypal_ticketing"));

        final View view = inflater.inflate(R.layout.fragment_new_ticketing_checkout, container, false);
        setupView(view);
        return view;
    }

    /**
     * Billing is saved as a fresh snapshot of the text fields. On recreation it becomes
     * mBillingInfo, which retrieveAndSetFields prefers over member or cache data, so typed values
     * are not overwritten.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PAYMENT_METHODS", this.mPaymentMethods);
        outState.putParcelable(STATE_CURRENT_PAYMENT_METHOD, mCurrentPaymentMethod);
        outState.putParcelable(STATE_CURRENT_USER_INFO, getCurrentUserInfo());
        outState.putParcelable(STATE_DISCOUNT_CODE, mDiscountCode);
        outState.putDouble(STATE_CART_TOTAL, mCartTotal);
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Check out", false, false);
    }

    /**
     * Arguments are read first, because later callbacks use mPaymentSettings, mCartId and
     * mCartType. The presenter gets its view before initialize and requestPaymentMethods, so its
     * callbacks have a target.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPaymentSettings = getArguments().getParcelable(ARGUMENT_PAYMENT_SETTINGS);
        mCartId = this.getArguments().getString(ARGUMENT_CART_ID);
        mCartType = (CartType) this.getArguments().getSerializable(ARGUMENT_CART_TYPE);
        mPaymentMethodsAdapter = new TicketingCheckoutPaymentMethodsAdapter(this, getThemeInfo());
        presenter = new TicketingCheckoutPresenter();
        ticketCheckoutBilling = getView().findViewById(R.id.ticketing_checkout_billing_container);
        ticketCeckoutPaymentMehotd = getView().findViewById(R.id.ticketing_checkout_payment_method_container);
        ticketingCartTop = getView().findViewById(R.id.ticketing_cart_top_container);
        mPaymentMethodsRecycler = (RecyclerView) getView().findViewById(R.id.ticketing_checkout_payment_method);
        TextView ticketingPaymentMethod = (TextView) getView().findViewById(R.id.ticketing_payment_method);
        ticketingPaymentMethod.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_billing)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_checkout_total)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.text_coupon)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

        getView().findViewById(R.id.ticketing_checkout_background).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mTopSeparator = ((LinearLayout) getView().findViewById(R.id.separator0));
        mTopSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        mPaymentMethodsRecycler.setLayoutManager(new TicketingLinearLayoutManager(getView().getContext(), LinearLayout.VERTICAL, false));
        mPaymentMethodsRecycler.setAdapter(mPaymentMethodsAdapter);
        lblTotalPrice = (TextView) getView().findViewById(R.id.ticketing_cart_price_label);
        lblDiscount = (TextView) getView().findViewById(R.id.text_discount);
        lblDiscountValue = (TextView) getView().findViewById(R.id.text_discount_value);
        lblTax = (TextView) getView().findViewById(R.id.ticketing_tax);
        lblTaxValue = (TextView) getView().findViewById(R.id.ticketing_tax_value);
        lblSubtotal = (TextView) getView().findViewById(R.id.ticketing_subtotal);
        lblSubtotalValue = (TextView) getView().findViewById(R.id.ticketing_subtotal_value);
        lblCoupon = (TextView) getView().findViewById(R.id.text_coupon);
        txtCoupon = (EditText) getView().findViewById(R.id.field_coupon);
        btnRedeem = (Button) getView().findViewById(R.id.button_redeem_coupon);
        payNow = (Button) getView().findViewById(R.id.ticketing_checkout_bottom_button);
        fNameField = (EditText) getView().findViewById(R.id.checkout_billing_fName);
        lNameField = (EditText) getView().findViewById(R.id.checkout_billing_lName);
        emailField = (EditText) getView().findViewById(R.id.checkout_billing_email);
        addressField = (EditText) getView().findViewById(R.id.checkout_billing_address);
        cityField = (EditText) getView().findViewById(R.id.checkout_billing_city);
        phoneField = (EditText) getView().findViewById(R.id.checkout_billing_phone);
        mLoadingView = getView().findViewById(R.id.loading_indicator);
        mLoadingView.setVisibility(View.GONE);
        // The view lookups above must finish before applyTheme runs at the end, because applyTheme
        // dereferences those fields.
        boolean shouldSetup = true;
        if (shouldSetup) {
            presenter.setView(this);
            presenter.initialize(mRID, getActivity().getApplicationContext());
            showView();
            presenter.requestPaymentMethods();
            payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment starts only when the presenter accepts all six billing fields. The
                    // keyboard is closed afterwards.
                    if (presenter.checkCheckoutInformationFields(
                            fNameField.getText().toString(),
                            lNameField.getText().toString(),
                            emailField.getText().toString(),
                            addressField.getText().toString(),
                            cityField.getText().toString(),
                            phoneField.getText().toString())) {
                        cardPayNow();
                        Utils.closeSoftKeyboard(getContext(), payNow);
                    }

                }
            });

            btnRedeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty coupon field sends no discount check.
                    if (!UIUtils.isEmpty(txtCoupon)) {
                        presenter.checkDiscountCode(txtCoupon.getText().toString());
                    }
                }
            });
            applyTheme(getThemeInfo());
        }
    }

    /**
     * Colors every label, field and button from the theme. The payment-method list background is
     * cast to GradientDrawable, so the layout must give it a shape drawable, or a
     * ClassCastException follows.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        TextView ticketingPaymentMethod = (TextView) getView().findViewById(R.id.ticketing_payment_method);
        ticketingPaymentMethod.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_billing)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_checkout_total)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        getView().findViewById(R.id.ticketing_checkout_background).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mTopSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        payNow.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        payNow.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
        lblTotalPrice.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblDiscount.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblDiscountValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblCoupon.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        lblTax.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblTaxValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblSubtotal.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblSubtotalValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        ticketingCartTop.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        setBodyColor(txtCoupon);
        setBodyColor(fNameField);
        setBodyColor(lNameField);
        setBodyColor(emailField);
        setBodyColor(addressField);
        setBodyColor(cityField);
        setBodyColor(phoneField);
        setBodyColor(btnRedeem);
        GradientDrawable drawable = (GradientDrawable) mPaymentMethodsRecycler.getBackground();
        drawable.setStroke(3, ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        drawable.setColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mPaymentMethodsAdapter.applyTheme(themeInfo);
    }

    /**
     * The loading view is shown before any branch runs; only the cancel branch and the 101/1001
     * branch hide it here. On success, PayPal and TalroNo store a payment reference and then fall
     * through to requestingPaymentResponse.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showLoadingView();
        if (resultCode == Activity.RESULT_OK) {
            String memberId = MemberUtils.memberId();
            boolean needToRequest = true;
            switch (requestCode) {
                case REQUEST_PAYPAL:
                    // The PayPal proof-of-payment id becomes the payment reference that
                    // requestingPaymentResponse sends.
                    PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                    presenter.setPaymentReference(confirm.getProofOfPayment().getPaymentId());
                    break;
                case REQUEST_JUDO:
                    try {
                        // The TalroNo result arrives as a JSON string, and its
                        // yourPaymentReference value is the reference.
                        JSONObject reader = new JSONObject(data.getExtras().getString(KEY_PAYMENT_RESPONSE));
                        presenter.setPaymentReference(reader.getString(JUDO_PAYMENT_RESPONSE_KEY));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_WEB_CHECKOUT:
                    needToRequest = false;
                    break;
                // DPS sends its own online-payment request, which carries the DPS response and the
                // total as JSON, so the generic request is skipped.
                case NewOrderPaymentFragment.REQUEST_CODE_DPS: {
                    DpsResponse response = data.getExtras().getParcelable("dpsResponse");
                    needToRequest = false;
                    // Recovers the number from the formatted label by removing every character
                    // except digits and dots. For example, "$12.50" becomes 12.50.
                    Double total = Double.parseDouble(lblTotalPrice.getText().toString().replaceAll("[^.0-9]", ""));
                    String couponCode = null;
                    Double discount = null;
                    if (mDiscountCode != null) {
                        couponCode = mDiscountCode.getCode();
                        discount = mDiscountAmount;
                    }
                    presenter.makeOnlinePayment(mCurrentPaymentMethod.getTypeString(),
                            mCartId,
                            memberId,
                            emailField.getText().toString(),
                            fNameField.getText().toString(),
                            lNameField.getText().toString(),
                            addressField.getText().toString(),
                            getUDID(getActivity().getApplicationContext()),
                            couponCode,
                            discount,
                            new Gson().toJson(new MenuAPIV3.Additional(response, total)));
                    break;
                }
            }
            // Runs for PayPal, TalroNo and any other request code that returns RESULT_OK.
            if (needToRequest) {
                requestingPaymentResponse(memberId);

            }


        }
        else if (resultCode == 101) {
            // Result code 101 matters only for request 1001, which reloads the billing fields.
            if (requestCode == 1001) {
                hideLoadingView();
                retrieveAndSetFields();
            }
        } else {
            // Any result other than OK or 101 counts as a cancelled payment.
            showError("Payment canceled");
            hideLoadingView();
        }
    }


    /**
     * Sends the final payment request with the selected method, billing info built from the fields
     * plus the stored payment reference, the device id and mTref. The coupon code and discount are
     * added only when a discount code was accepted, and are null otherwise.
     */
    private void requestingPaymentResponse(String memberId) {
        Double discount = null;
        String couponCode = null;
        if (mDiscountCode != null) {
            couponCode=mDiscountCode.getCode();
            discount = mDiscountAmount;
        }
        presenter.requestPaymentResponse(memberId,
                mCurrentPaymentMethod, presenter.buildBillingInfo(
                        fNameField.getText().toString(),
                        lNameField.getText().toString(),
                        addressField.getText().toString(),
                        cityField.getText().toString(),
                        phoneField.getText().toString(),
                        emailField.getText().toString(),
                        presenter.getPaymentReference())
                , getUDID(getActivity().getApplicationContext()),
                mTref, couponCode, discount);
    }

    /**
     * Asks the presenter for member data using the stored member token and member id. The result
     * reaches the fields through the View callbacks, not through this method.
     */
    private void requestFieldSet() {
        presenter.requestMemberInfo(PuttiMember.getInstance().getMemberData("member_token"),
                MemberUtils.memberId());
    }

    public void retrieveMembershipInfo() {
        retrieveAndSetFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * Stops the PayPal service only if this fragment started it. The receiver registered in
     * onCreateView is removed before the presenter is destroyed.
     */
    @Override
    public void onDestroy() {
        if (isPaypalServiceStarted) {
            getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaypalXPaymentReceiver);
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Fills the billing fields from the first source available. Saved state comes first, then the
     * member type: an active directory profile, an asynchronous PUTTI member request, or otherwise
     * the billing info of the cached shopping bag that cardPayNow writes.
     */
    private void retrieveAndSetFields() {
        hideLoadingView();
        showView();
        if (mBillingInfo != null) {
            setUserInfoFields(mBillingInfo);
        } else {
            switch (GlobalVariables.getInstance().memberType) {
                case ACTIVE_DIRECTORY:
                    ActiveDirectoryService service = ActiveDirectoryService.getInstance();
                    this.setUserInfoFields(service.getProfile().toBillingInfo());
                    break;
                case PUTTI:
                    requestFieldSet();
                    break;
                default:
                    setUserInfoFields(new MenuOrderCache(getContext(), mRID, getTab().getIndex()).getShoppingBagFromCache().getBillingInfo());
                    break;
            }
        }
    }

    private void showView() {
        getView().findViewById(R.id.ticketing_checkout_container).setVisibility(View.VISIBLE);
    }

    /**
     * Last step of every successful path. The reference is stored, then the receipt for the cart
     * type is pushed with that reference.
     */
    @Override
    public void onPaymentResponse(String reference) {
        mLoadingView.setVisibility(View.GONE);
        presenter.setPaymentReference(reference);
        boolean fromCheckout = true;
        if (mCartType == CartType.BOOKING) {
            ShoppingCart.updateCartCount(0);
            pushFragment(BookingReceiptFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), presenter.getPaymentReference()));
        }else {
            pushFragment(NewTicketReceiptFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), presenter.getPaymentReference(), mCurrencySymbol, fromCheckout));
        }
    }

    /**
     * Rejects a code whose discount exceeds the cart total, or a cart below the code's threshold.
     * For example, with a cart of 20, a discount of 25 is invalid, and a threshold of 30 is not
     * met. An accepted code locks the coupon field, hides redeem and reprices.
     */
    @Override
    public void onDiscountCodeResponse(final DiscountCodeResponse response) {
        if (mCartTotal < response.getDiscount(mCartTotal)) {
            showErrorToast(getString(R.string.err_invalid_discount));
        } else if (mCartTotal < response.getThreshold()) {
            showErrorToast(getString(R.string.err_discount_threshold, response.getThreshold()));
        } else {
            mDiscountCode = response;
            btnRedeem.setVisibility(View.INVISIBLE);
            txtCoupon.setEnabled(false);
            updatePrice();
        }
    }

    /**
     * On a members API error the member is logged out, and the fields are refilled from whatever
     * source retrieveAndSetFields then chooses.
     */
    @Override
    public void membersApiError() {
        PuttiMember.getInstance().logout();
        retrieveAndSetFields();
    }

    @Override
    public boolean showLeftButton() {
        return true;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }


    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        ((View) btnRedeem.getParent()).setVisibility(View.INVISIBLE);
        ticketCheckoutBilling.setVisibility(View.INVISIBLE);
        ticketCeckoutPaymentMehotd.setVisibility(View.INVISIBLE);
        ticketingCartTop.setVisibility(View.INVISIBLE);
        mTopSeparator.setVisibility(View.INVISIBLE);
        payNow.setVisibility(View.INVISIBLE);
    }

    /**
     * Billing and the pay button are always shown again. The coupon row, payment-method list, cart
     * top and separator show only when the cart is not free.
     */
    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        UIUtils.setVisible(((View) btnRedeem.getParent()), !isFree());
        ticketCheckoutBilling.setVisibility(View.VISIBLE);
        UIUtils.setVisible(ticketCeckoutPaymentMehotd, !isFree());
        UIUtils.setVisible(ticketingCartTop, !isFree());
        UIUtils.setVisible(mTopSeparator, !isFree());
        payNow.setVisibility(View.VISIBLE);

    }

    @Override
    public void showLoadingIndicator(boolean show) {
        UIUtils.setVisible(mLoadingView, show);
    }

    /**
     * The total is stored before retrieveAndSetFields, because that method hides the loading view
     * and its visibility choices depend on isFree. Currency and price labels follow.
     */
    @Override
    public void cartRequestComplete(double total, String id) {
        mCartTotal = total;
        retrieveAndSetFields();
        mCartId = id;
        mCurrencySymbol = mPaymentSettings.getCurrency();
        mCurrencyCode = mPaymentSettings.getCurrency();
        updatePrice();
    }

    /**
     * A total of 0 or less counts as free. For example, a total of 0 skips payment and uses a
     * random UUID reference.
     */
    public boolean isFree() {
        return mCartTotal <= 0;
    }

    /**
     * With inclusive tax, the tax contained in the total is split off first, and the remainder
     * becomes the subtotal. A discount is then taken from the subtotal. Tax is recomputed on the
     * discounted amount when tax is exclusive, or when it is inclusive and a discount applied;
     * otherwise the extracted amount is added back. For example, if 10 of a total of 100 is tax,
     * the subtotal shows 90, and without a discount the total shows 100 again.
     */
    private void updatePrice() {
        double totalPrice = mCartTotal;
        double subTotalPrice = totalPrice;
        double taxPrice = 0, discountPrice = 0;
        if (mPaymentSettings.isTaxEnabled() && mPaymentSettings.isTaxInclusive()) {
            taxPrice = mPaymentSettings.round(mPaymentSettings.taxInclusive(totalPrice));
            totalPrice -= taxPrice;
            subTotalPrice = totalPrice;
        }
        if (mDiscountCode != null) {
            discountPrice = mPaymentSettings.round(mDiscountCode.getDiscount(subTotalPrice));
            totalPrice -= discountPrice;
            lblDiscountValue.setText(mPaymentSettings.formatPrice(discountPrice));
        }
        mDiscountAmount = discountPrice;
        if (mPaymentSettings.isTaxEnabled()) {
            if (mPaymentSettings.isTaxInclusive() && discountPrice != 0 || !mPaymentSettings.isTaxInclusive()) {
                taxPrice = mPaymentSettings.round(mPaymentSettings.taxExclusive(totalPrice));
            }
            totalPrice += taxPrice;
            lblTax.setText(mPaymentSettings.getTaxName());
            lblTaxValue.setText(mPaymentSettings.formatPrice(taxPrice));
        }
        // Each breakdown row is hidden when its amount is zero. The subtotal row shows when either
        // tax or discount applies.
        UIUtils.setVisible((View) lblTaxValue.getParent(), taxPrice != 0);
        UIUtils.setVisible((View) lblSubtotalValue.getParent(), taxPrice != 0 || discountPrice != 0);
        UIUtils.setVisible((View) lblDiscountValue.getParent(), discountPrice != 0);


        lblSubtotalValue.setText(mPaymentSettings.formatPrice(subTotalPrice));
        lblTotalPrice.setText(mPaymentSettings.formatPrice(mPaymentSettings.round(totalPrice)));

        // A free cart relabels the pay button to submit. The label is not reset here if the total
        // later becomes positive.
        if (isFree()) {
            payNow.setText(getString(R.string.submit));
        }

    }

    /**
     * Keeps only methods of a known type. A null or empty input yields an empty list, and the pay
     * button is shown either way.
     */
    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        mPaymentMethods = new ArrayList<>();
        if (paymentMethods != null && paymentMethods.size() > 0) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN) {
                    mPaymentMethods.add(paymentMethod);
                }

            }
        }
        mPaymentMethodsAdapter.setItems(mPaymentMethods);
        fieldsLoaded();
    }

    private void fieldsLoaded() {
        payNow.setVisibility(View.VISIBLE);
    }

    /**
     * PayPal Express opens the returned URL in a web payment fragment with the checkout success
     * and failure URLs. Every other method treats the URL as a confirmation endpoint.
     */
    @Override
    public void onMobileCheckoutAPIResponse(String URL) {
        hideLoadingView();
        switch (mCurrentPaymentMethod.getType()) {
            case METHOD_TYPE_PAYPAL_EXPRESS: {
                addFragmentToTopContainer(NewWebPaymentFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), URL, RestClientV3.getCheckoutSuccessURL(), RestClientV3.getCheckoutFailureURL(), true));
            }
            break;
            default:
                paymentConfirmation(URL);
                break;
        }

    }

    /**
     * Fetches the confirmation URL on OkHttp's background thread, so all UI work is posted to the
     * main looper. A null URL does nothing. A failed call or a response without success shows a
     * generic alert; the exception message is not displayed.
     */
    public void paymentConfirmation(final String URL) {
        if (URL != null) {
            showLoadingView();

            Request request = new Request.Builder()
                    .url(URL)
                    .build();
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingView();
                            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.err_msg_something_went_wrong));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so the same string is parsed twice:
                        // first to check success, then as the success type to get the order id.
                        final String json = response.body().string();
                        final MobileConfirmationBaseResponse baseConfirmation = new Gson().fromJson(json,
                                MobileConfirmationBaseResponse.class);
                        if (baseConfirmation!=null && baseConfirmation.isSuccess()) {
                            MobileConfirmationSuccessResponse successConfirmation = new Gson().fromJson(json,
                                    MobileConfirmationSuccessResponse.class);

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onPaymentResponse(successConfirmation.getData().getOrderId());
                                }
                            });
                        }
                        else {
                            // an unparseable body leaves no error message to report
                            onFailure(call,new IOException(baseConfirmation != null ? baseConfirmation.getErrorMsg() : response.toString()));
                        }




                    } else {
                        onFailure(call, new IOException(response.toString()));
                    }
                }
            });

        }
    }


    /**
     * Saves the typed billing details into the cached shopping bag before paying, so later visits
     * can prefill them. A free cart skips payment with a random UUID reference. SDK methods go
     * through prepayment, and PayPal Express asks for an online payment with no extra data.
     */
    private void cardPayNow() {
        MenuOrderCache cache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
        ShoppingBag bag = cache.getShoppingBagFromCache();

        if (bag != null) {
            BillingInfo info = bag.getBillingInfo();
            if (info == null) {
                info = new BillingInfo();
            }
            info.setFirstName(fNameField.getText().toString());
            info.setLastName(lNameField.getText().toString());
            info.setEmail(emailField.getText().toString());
            info.setAddress(addressField.getText().toString());
            info.setCity(cityField.getText().toString());
            info.setPhone(phoneField.getText().toString());
            bag.setBillingInfo(info);
            cache.saveShoppingBagToCache(bag);
        }
        String errorMessage = "Payment method not set up";
        if (isFree()) {
            presenter.setPaymentReference(UUID.randomUUID().toString());
            requestingPaymentResponse(MemberUtils.memberId());
        } else if (mCurrentPaymentMethod != null && mCurrentPaymentMethod.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN) {
            switch (mCurrentPaymentMethod.getType()) {
                case METHOD_TYPE_DPS:
                case METHOD_TYPE_TALRONO:
                case METHOD_TYPE_PAYPAL:
                    // Bookings skip the server prepayment and use a random UUID as the transaction
                    // reference.
                    if (mCartType == CartType.TICKET) {
                        presenter.prepaymentRequest(mCartId);
                    }else {
                        onPrepaymentResponse(UUID.randomUUID().toString());
                    }

                    break;
                case METHOD_TYPE_PAYPAL_EXPRESS: {
                    Double discount = null;
                    String couponCode = null;
                    if (mDiscountCode!=null) {
                        couponCode=mDiscountCode.getCode();
                        discount = mDiscountAmount;
                    }
                    presenter.makeOnlinePayment(mCurrentPaymentMethod.getTypeString(), mCartId, MemberUtils.memberId(),
                            emailField.getText().toString(), fNameField.getText().toString(),
                            lNameField.getText().toString(),
                            addressField.getText().toString(),
                            getUDID(getActivity().getApplicationContext()), couponCode,discount,null);

                }
                break;
                default:
                    showError(errorMessage);
            }
        } else {
            showError(errorMessage);
        }
    }

    /**
     * Stores the transaction reference, then starts the SDK for the selected method. The amount
     * comes from the total label with every character except digits and dots removed. PayPal needs
     * a client id, or only an error toast shows.
     */
    @Override
    public void onPrepaymentResponse(String paymentReference) {
        mTref = paymentReference;
        switch (mCurrentPaymentMethod.getType()) {
            case METHOD_TYPE_DPS:
                makeDPSPayment();
                break;
            case METHOD_TYPE_TALRONO: {
                makeOneClickJudoPayment(getActivity(), lblTotalPrice.getText().toString().replaceAll("[^.0-9]", ""),
                        mCurrentPaymentMethod.paymentMethods.judo_id,
                        mCurrentPaymentMethod.paymentMethods.judo_token,
                        mCurrentPaymentMethod.paymentMethods.judo_secret,
                        mTref, ALCUtils.getDeviceID(),
                        null, null, false,
                        AddCardActivity2.class,
                        SERVER);
            }
            break;
            case METHOD_TYPE_PAYPAL:
                if (TextUtils.isEmpty(mCurrentPaymentMethod.paymentMethods.paypal_client_id)) {
                    showErrorToast("Invalid mClient id");
                } else {
                    startPaypalService(mCurrentPaymentMethod.paymentMethods.paypal_client_id);
                    makePaypalPayment(new BigDecimal(lblTotalPrice.getText().toString().replaceAll("[^.0-9]", "")), mCurrencyCode, mTref);
                }
                break;
        }
    }

    /**
     * Rounds the label total to two decimals before the DPS screen starts.
     */
    private void makeDPSPayment() {
        double amount = PaymentSettings.round(Double.parseDouble(lblTotalPrice.getText().toString().replaceAll("[^.0-9]", "")), 2);
        continueToDPSPayment(amount);
    }

    /**
     * Formats the amount with Locale.US, so the decimal separator is always a dot, e.g. 12.5
     * becomes "12.50". The DPS result returns under REQUEST_CODE_DPS.
     */
    public void continueToDPSPayment(double amount) {
        String userID = mCurrentPaymentMethod.paymentMethods.pxPayUsername;
        String pxPayKey = mCurrentPaymentMethod.paymentMethods.pxPayKey;
        String username = mCurrentPaymentMethod.paymentMethods.username;
        String password = mCurrentPaymentMethod.paymentMethods.password;
        DpsPaymentInfo paymentInfo = new DpsPaymentInfo(Currency.getInstance(mCurrencyCode), String.format(Locale.US, "%.2f", amount), mTref, username, password, userID, pxPayKey);
        startActivityForResult(DpsActivity.getCallingIntent(getActivity(), paymentInfo), NewOrderPaymentFragment.REQUEST_CODE_DPS);
    }

    /**
     * The service must run with this configuration before PaymentActivity starts, and onDestroy
     * stops it because the flag is set.
     */
    private void startPaypalService(String merchantID) {
        isPaypalServiceStarted = true;
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PAYPAL_ENVIRONMENT)
                .clientId(merchantID);

        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getActivity().startService(intent);

    }

    /**
     * The reference is given as the PayPal item description with sale intent. The result returns
     * to onActivityResult under REQUEST_PAYPAL.
     */
    public void makePaypalPayment(BigDecimal amount, String currency, String paypalPaymentRef) {
        PayPalPayment payment = new PayPalPayment(amount, currency, paypalPaymentRef,
                PayPalPayment.PAYMENT_INTENT_SALE);

        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, REQUEST_PAYPAL);
    }

    /**
     * Handles the "paypal_ticketing" local broadcast. A missing "result" extra reads as 0. Only
     * NewWebPaymentFragment.RESULT_OK counts as success, and then the transaction_id goes to
     * onPaymentResponse as the reference.
     */
    private BroadcastReceiver mPaypalXPaymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingView();
            int status = intent.getIntExtra("result", 0);
            if (status == NewWebPaymentFragment.RESULT_OK) {
                String token = intent.getStringExtra("transaction_id");
                onPaymentResponse(token);
            } else {
                hideLoadingView();
                showError("Payment canceled");
            }
        }

    };

    @Override
    public void showErrorToast(String message) {
        SingleToast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public CartType provideCartType() {
        return mCartType;
    }

    @Override
    public String provideCartId() {
        return mCartId;
    }

    /**
     * The adapter's selection is the only way the current payment method gets set.
     */
    @Override
    public void paymentItemSelected(PaymentMethod paymentMethod) {
        mCurrentPaymentMethod = paymentMethod;
    }

    private void setUserInfoFields(BillingInfo info) {
        setUserInfoFields(info.getFirstName(), info.getLastName(), info.getEmail(), info.getAddress(), info.getCity(), info.getPhone());
    }

    /**
     * The phone field is set before city; neither depends on the other.
     */
    @Override
    public void setUserInfoFields(String fName, String lName, String email, String addr, String city, String phone) {
        fNameField.setText(fName);
        lNameField.setText(lName);
        emailField.setText(email);
        addressField.setText(addr);
        phoneField.setText(phone);
        cityField.setText(city);
    }

    /**
     * Initializes JudoPayments with the merchant credentials and server, then opens the given
     * activity with TalroNo-prefixed extras. Basic mode is set when hasPinAccess is false, and
     * null customer details are left out. The result returns under REQUEST_JUDO.
     */
    public void makeOneClickJudoPayment(Context ctx, String amount, String judoID, String token, String secret, String paymentRef, String customerRef, String customerEmail, String customerPhone, boolean hasPinAccess, Class<AddCardActivity2> activityToOpen, int server) {
        JudoPayments.init(ctx, token, secret, judoID, server);
        Intent i = new Intent(ctx, activityToOpen);
        i.putExtra("TalroNo-amount", amount);
        i.putExtra("TalroNo-judoId", judoID);
        if (!hasPinAccess) {
            i.putExtra("TalroNo-Mode", "basic");
        }
        i.putExtra("TalroNo-yourPaymentReference", paymentRef);
        if (customerRef != null) i.putExtra("TalroNo-yourConsumerReference", customerRef);
        if (customerEmail != null) i.putExtra("TalroNo-emailAddress", customerEmail);
        if (customerPhone != null) i.putExtra("TalroNo-mobileNumber", customerPhone);
        startActivityForResult(i, REQUEST_JUDO);
    }

    /**
     * Returns the device's Settings.Secure.ANDROID_ID, which is sent as the device id with payment
     * requests.
     */
    public static String getUDID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a new BillingInfo from the current field text each time it is called, so edits made
     * after the call are not reflected in it.
     */
    public BillingInfo getCurrentUserInfo() {
        BillingInfo info = new BillingInfo();
        info.setFirstName(fNameField.getText().toString());
        info.setLastName(lNameField.getText().toString());
        info.setAddress(addressField.getText().toString());
        info.setCity(cityField.getText().toString());
        info.setPhone(phoneField.getText().toString());
        info.setEmail(emailField.getText().toString());
        return info;
    }
}
