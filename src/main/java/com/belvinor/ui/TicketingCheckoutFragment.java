/*
 * Runs a ticket checkout screen: it collects billing fields, lists payment methods supplied by
 * TicketingCheckoutPresenter, and starts payment with the method the user picks in the adapter.
 * When membership is enabled in shared preferences and no member is logged in, it pushes the
 * membership module instead of wiring up the presenter. Pay now validates the fields, then either
 * asks the presenter for a prepayment reference (DPS, TALRONO and PAYPAL types), whose callback
 * launches the card or PayPal activity, or asks for an online payment whose URL opens in a
 * WebPaymentFragment. Activity results, or the "paypal_ticketing" local broadcast, lead to
 * presenter.requestPaymentResponse or straight to onPaymentResponse, which pushes the receipt.
 * mCurrentPaymentMethod and mTref are shared state: earlier steps set them and later callbacks
 * read them.
 */
package com.belvinor.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.order_history.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.improved.ui.fragment.NewTicketingCheckoutFragment;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.Tab;
import com.belvinor.ui.adapter.TicketingCheckoutPaymentMethodsAdapter;
import com.belvinor.ui.factory.TicketingFactory;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter;
import com.belvinor.ui.widget.TicketingLinearLayoutManager;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.talrono.android.api.action.JudoPayments;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.MembershipHostFragment;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, receiving callbacks such as onPaymentMethodsLoaded,
 * onPrepaymentResponse and onPaymentResponse. It is also the payment-methods adapter's callback,
 * which records the chosen method.
 */
public class TicketingCheckoutFragment extends TicketingBaseFragment implements TicketingCheckoutPresenter.View, TicketingCheckoutPaymentMethodsAdapter.Callback {
    /**
     * Created in onActivityCreated, but setView and initialize run only when setup is allowed.
     * While the membership login is shown instead, it has no view attached.
     */
    private TicketingCheckoutPresenter presenter;
    private TicketingCheckoutPaymentMethodsAdapter mPaymentMethodsAdapter;
    /**
     * Known-type methods kept after filtering in onPaymentMethodsLoaded; saved in
     * onSaveInstanceState and read back in onCreateView.
     */
    private ArrayList<PaymentMethod> mPaymentMethods;
    private RecyclerView mPaymentMethodsRecycler;
    private EditText fNameField, phoneField;
    private EditText lNameField;
    private EditText emailField;
    private EditText addressField;
    private EditText cityField;
    private EditText notesField;
    private TextView totalPrice;
    private String mCartId;
    private Button payNow;
    private LinearLayout mLoadingView, mTopSeparator;
    private String mCurrencySymbol;
    private String mCurrencyCode;
    private View ticketCheckoutBilling, ticketCeckoutPaymentMehotd, ticketingCartTop;
    /**
     * Set only by paymentItemSelected when the user taps a row; stays null until then, which
     * cardPayNow reports as an unset payment method.
     */
    private PaymentMethod mCurrentPaymentMethod;
    /**
     * Extra holding a JSON string in the card activity's result; JUDO_PAYMENT_RESPONSE_KEY names
     * the field in it that becomes the payment reference.
     */
    public static final String KEY_PAYMENT_RESPONSE = "payment.response";
    public static final String JUDO_PAYMENT_RESPONSE_KEY = "yourPaymentReference";
    /**
     * Request codes REQUEST_JUDO, REQUEST_PAYPAL and REQUEST_WEB_CHECKOUT let onActivityResult
     * tell the payment flows apart.
     */
    public static final int REQUEST_JUDO = 293;
    /**
     * Passed to PayPalConfiguration.environment when the PayPal service is started.
     */
    private static String PAYPAL_ENVIRONMENT = "live";
    public static final int REQUEST_PAYPAL = 292;
    /**
     * Set by startPaypalService so that onDestroy stops the service only when it was started.
     */
    private boolean isPaypalServiceStarted = false;
    public static final int REQUEST_WEB_CHECKOUT = 294;
    /**
     * mTref holds the transaction reference from onPrepaymentResponse; it becomes the card payment
     * reference and the PayPal payment string, and is sent again with the billing info.
     */
    private String mTref, mMemberId;
    private MenuOrderSettings mMenuOrderSettings;
    private OrderInfo orderInfo;
    /**
     * Assigned 3 in onCreateView and handed on to JudoPayments.init through
     * makeOneClickJudoPayment.
     */
    private static int SERVER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no container, which also skips the state restore and the
        // receiver registration below.
        if (container == null)
            return null;
        SERVER = 3;
        // After recreation, restores the payment list and any settings or order info present in
        // the saved bundle.
        if (savedInstanceState != null) {
            mPaymentMethods = savedInstanceState.getParcelableArrayList("PAYMENT_METHODS");
            mMenuOrderSettings = savedInstanceState.getParcelable("menuOrderSettings");
            orderInfo = savedInstanceState.getParcelable("orderInfo");
        }
        // The receiver stays registered until onDestroy. A "paypal_ticketing" broadcast either
        // completes the payment with a transaction id or shows a cancel error.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPaypalXPaymentReceiver,
                new IntentFilter("paypal_ticketing"));
        View view = inflater.inflate(R.layout.fragment_ticketing_checkout, container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PAYMENT_METHODS", mPaymentMethods);
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        setToolBar(TicketingCartHelper.CART_BADGE_HIDE, "Check out", false, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets this fragment as its callback, so a tap on a row reaches
        // paymentItemSelected.
        mPaymentMethodsAdapter = new TicketingCheckoutPaymentMethodsAdapter(this, mThemeInfo);
        presenter = new TicketingCheckoutPresenter();
        ticketCheckoutBilling = getView().findViewById(R.id.ticketing_checkout_billing_container);
        ticketCeckoutPaymentMehotd = getView().findViewById(R.id.ticketing_checkout_payment_method_container);
        ticketingCartTop = getView().findViewById(R.id.ticketing_cart_top_container);
        mPaymentMethodsRecycler = (RecyclerView) getView().findViewById(R.id.ticketing_checkout_payment_method);
        TextView paymentMethodTitle = (TextView) getView().findViewById(R.id.ticketing_payment_method);
        paymentMethodTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        TextView billingTitle = (TextView) getView().findViewById(R.id.ticketing_billing);
        billingTitle.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        TextView total = (TextView) getView().findViewById(R.id.ticketing_checkout_total);
        total.setTextColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        View background = getView().findViewById(R.id.ticketing_checkout_background);
        background.setBackgroundColor(ALCSettings.BG_COLOR);
        mTopSeparator = (LinearLayout) getView().findViewById(R.id.separator0);
        mTopSeparator.setBackgroundColor(ALCSettings.DESCRIPTION_FONT_COLOR);
        mPaymentMethodsRecycler.setLayoutManager(new TicketingLinearLayoutManager(getView().getContext(), TicketingLinearLayoutManager.VERTICAL, false));
        mPaymentMethodsRecycler.setAdapter(mPaymentMethodsAdapter);
        totalPrice = (TextView) getView().findViewById(R.id.ticketing_cart_price_label);
        payNow = (Button) getView().findViewById(R.id.ticketing_checkout_bottom_button);
        fNameField = (EditText) getView().findViewById(R.id.checkout_billing_fName);
        lNameField = (EditText) getView().findViewById(R.id.checkout_billing_lName);
        emailField = (EditText) getView().findViewById(R.id.checkout_billing_email);
        addressField = (EditText) getView().findViewById(R.id.checkout_billing_address);
        cityField = (EditText) getView().findViewById(R.id.checkout_billing_city);
        notesField = (EditText) getView().findViewById(R.id.checkout_billing_notes);
        phoneField = (EditText) getView().findViewById(R.id.checkout_billing_phone);
        mLoadingView = (LinearLayout) getView().findViewById(R.id.loading_view);
        // The loading view starts hidden; showLoadingView and hideLoadingView toggle it later,
        // together with the content sections.
        mLoadingView.setVisibility(View.GONE);
        payNow.setBackgroundColor(ALCSettings.HEADER_BG_COLOR);
        payNow.setTextColor(ALCSettings.HEADER_COLOR);
        totalPrice.setTextColor(ALCSettings.TITLE_FONT_COLOR);
        ticketingCartTop.setBackgroundColor(ALCSettings.BG_COLOR);
        setBodyColor(fNameField);
        setBodyColor(lNameField);
        setBodyColor(emailField);
        setBodyColor(addressField);
        setBodyColor(cityField);
        setBodyColor(notesField);
        setBodyColor(phoneField);
        // runSetup is true when membership is disabled, or when it is enabled and a member is
        // logged in. Otherwise the login fragment is pushed, no payment methods are requested and
        // the pay button gets no listener.
        boolean runSetup = false;
        boolean showMembershipView = ALCUtils.getSharedPreference().getBoolean("MEMBERSHIP_ENABLED_KEY", false);
        if (showMembershipView) {
            if (PuttiMember.getInstance().isMemberLoggedIn()) {
                runSetup = true;
            } else {
                showMembershipLogin();
            }
        } else {
            runSetup = true;
        }
        if (runSetup) {
            // The fragment is attached as the presenter's view before initialize with mRID and the
            // payment-method request. onPaymentMethodsLoaded later fills the adapter and shows the
            // pay button.
            presenter.setView(this);
            presenter.initialize(mRID, getActivity().getApplicationContext());
            showView();
            presenter.requestPaymentMethods();
            payNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment starts only when presenter.checkCheckoutInformationFields accepts
                    // the six billing values; the notes field is not passed in.
                    if (presenter.checkCheckoutInformationFields(fNameField.getText().toString(), lNameField.getText().toString(), emailField.getText().toString(),
                            addressField.getText().toString(), cityField.getText().toString(), phoneField.getText().toString())) {
                        TicketingCheckoutFragment.this.cardPayNow();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults to true, so PayPal, card and any other OK request code go on to send billing
        // info; only REQUEST_WEB_CHECKOUT skips that step.
        boolean requestPaymentResponse = true;
        if (resultCode == Activity.RESULT_OK) {
            // The member id, if any, is sent as the customer reference with the payment response
            // request.
            String customerRef = MemberUtils.memberIdOrNull();
            switch (requestCode) {
                case REQUEST_PAYPAL:
                    //PAYPAL
                    PaymentConfirmation confirm =
                            data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                    // The PayPal proof-of-payment id becomes the reference that
                    // requestingPaymentResponse sends with the billing info.
                    presenter.setPaymentReference(confirm.getProofOfPayment().getPaymentId());
                    break;
                case REQUEST_JUDO:
                    //JUDO
                    try {
                        // Reads the JSON string the card activity returns and takes its
                        // yourPaymentReference field. On a JSON error the trace is printed and the
                        // request below still runs, using whatever reference the presenter already
                        // holds.
                        JSONObject paymentResponse = new JSONObject(data.getExtras().getString(KEY_PAYMENT_RESPONSE));
                        String judoReference = paymentResponse.getString(JUDO_PAYMENT_RESPONSE_KEY);
                        presenter.setPaymentReference(judoReference);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_WEB_CHECKOUT:
                    requestPaymentResponse = false;
                    break;
            }
            if (requestPaymentResponse)
                requestingPaymentResponse(customerRef);
        } else if (resultCode == 101) {
            if (requestCode == 1001) {
                hideLoadingView();
                retrieveAndSetFields();
            }
        } else
            showError("Payment canceled");
    }

    private void requestingPaymentResponse(String customerRef) {
        // Combines the current field text with the presenter's stored payment reference, so
        // setPaymentReference has to run first, as it does in onActivityResult. This is sent along
        // with the selected method, the device's Android ID and mTref from the prepayment step.
        com.belvinor.http.retrofitRestAdapter.TicketingBillingInfo infoBilling = presenter.buildBillingInfo(fNameField.getText().toString(), lNameField.getText().toString(), addressField.getText().toString(), cityField.getText().toString(), phoneField.getText().toString(),
                emailField.getText().toString(), presenter.getPaymentReference());
        presenter.requestPaymentResponse(customerRef, mCurrentPaymentMethod, infoBilling,
                getUDID(getActivity().getApplicationContext()), mTref, null, null);
    }

    private void requestFieldSet() {
        // Asks the presenter for member details, using the token and id held by PuttiMember.
        presenter.requestMemberInfo(PuttiMember.getInstance().getMemberData("member_token"), PuttiMember.getInstance().getMemberData("member_id"));
    }

    /**
     * Public entry point that reruns the billing-field lookup in retrieveAndSetFields.
     */
    public void retrieveMembershipInfo() {
        retrieveAndSetFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter exists only after onActivityCreated, so lifecycle calls that come earlier are
        // skipped.
        if (presenter != null)
            presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.pause();
    }

    @Override
    public void onDestroy() {
        // The PayPal service is stopped only if startPaypalService ran; the receiver registered in
        // onCreateView is removed here.
        if (isPaypalServiceStarted)
            getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaypalXPaymentReceiver);
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    private void showMembershipLogin() {
        // ALCUtils builds the arguments for entering membership from ticket checkout; the host
        // fragment is then pushed over this screen.
        Bundle bundle = ALCUtils.startMembershipModule(getActivity(), mThemeInfo, MembershipHostFragment.EntryType.FROM_TICKET_CHECKOUT);
        MembershipHostFragment membershipHostFragment = new MembershipHostFragment();
        membershipHostFragment.setArguments(bundle);
        pushFragment(membershipHostFragment, false, false, false);
    }

    /**
     * Picks where billing data comes from. With a "members" tab and a logged-in member, it
     * requests member info. With the tab but no login, it pushes the login screen. Without the
     * tab, it copies billing info cached with the shopping bag. Every branch hides the loading
     * view, and the first and last also reveal the checkout container.
     */
    private void retrieveAndSetFields() {
        Tab myTab = mThemeInfo.getTabForType("members");
        if (myTab != null) {
            if (PuttiMember.getInstance().isMemberLoggedIn()) {
                hideLoadingView();
                requestFieldSet();
                showView();
            } else {
                Bundle bundle = ALCUtils.startMembershipModule(getActivity(), mThemeInfo, MembershipHostFragment.EntryType.FROM_TICKET_CHECKOUT);
                MembershipHostFragment membershipHostFragment = new MembershipHostFragment();
                membershipHostFragment.setArguments(bundle);
                pushFragment(membershipHostFragment, false, false, false);
                hideLoadingView();
            }
        } else {
            // Reads the shopping bag cached for this theme's RID; when no billing info is cached,
            // the fields keep their current text.
            BillingInfo infoBilling = new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0).getShoppingBagFromCache().getBillingInfo();
            if (infoBilling != null) {
                setUserInfoFields(infoBilling.getFirstName(), infoBilling.getLastName(), infoBilling.getEmail(), infoBilling.getAddress(), infoBilling.getCity(), infoBilling.getPhone());
            }
            hideLoadingView();
            showView();
        }
    }

    private void showView() {
        // Reveals the checkout container once setup has run or billing data is in place.
        View checkoutView = getView().findViewById(R.id.ticketing_checkout_container);
        checkoutView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaymentResponse(String paymentResponseMessage) {
        // Stores the message as the payment reference and pushes a receipt built from it and
        // mCurrencySymbol. The broadcast receiver also calls this with the web transaction id.
        mLoadingView.setVisibility(View.GONE);
        presenter.setPaymentReference(paymentResponseMessage);
        TicketReceiptFragment ticketReceiptFragment = TicketingFactory.getTicketingReceiptFragment(presenter.getPaymentReference(), mCurrencySymbol, mThemeInfo, true);
        pushFragment(ticketReceiptFragment, false, false, false);
    }

    @Override
    public void onDiscountCodeResponse(DiscountCodeResponse response) {
    }

    @Override
    public void membersApiError() {
        // Clears the member session, then reruns the field lookup; with a members tab and no
        // login, that lookup pushes the login screen.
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
        // Content sections go INVISIBLE rather than GONE, so they keep their layout space while
        // the loader shows; hideLoadingView makes them visible again.
        mLoadingView.setVisibility(View.VISIBLE);
        ticketCheckoutBilling.setVisibility(View.INVISIBLE);
        ticketCeckoutPaymentMehotd.setVisibility(View.INVISIBLE);
        ticketingCartTop.setVisibility(View.INVISIBLE);
        mTopSeparator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        ticketCheckoutBilling.setVisibility(View.VISIBLE);
        ticketCeckoutPaymentMehotd.setVisibility(View.VISIBLE);
        ticketingCartTop.setVisibility(View.VISIBLE);
        mTopSeparator.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingIndicator(boolean show) {
    }

    @Override
    public void cartRequestComplete(double total, String cartId) {
    }

    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        // Rebuilds the list from scratch, dropping unknown-type methods, so the adapter and
        // cardPayNow see only known types. This replaces any list restored from saved state.
        mPaymentMethods = new ArrayList<PaymentMethod>();
        for (PaymentMethod method : paymentMethods) {
            if (method.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN) {
                mPaymentMethods.add(method);
            }
        }
        mPaymentMethodsAdapter.setItems(mPaymentMethods);
        fieldsLoaded();
    }

    private void fieldsLoaded() {
        // The pay button is shown only once payment methods have loaded.
        payNow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMobileCheckoutAPIResponse(String URL) {
        // Opens the returned checkout URL in WebPaymentFragment, together with the success and
        // failure URLs from RestClientV3 and the theme, and marks it as a ticket payment.
        Bundle bundle = new Bundle();
        bundle.putString("redirect_url", URL);
        bundle.putString("web_payment_success", RestClientV3.getCheckoutSuccessURL());
        bundle.putString("web_payment_failure", RestClientV3.getCheckoutFailureURL());
        bundle.putBoolean("paypalPaymentTicket", true);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        WebPaymentFragment webPaymentFragment = new WebPaymentFragment();
        AppClient.pushAddFragment(webPaymentFragment, bundle, true);
    }

    private void cardPayNow() {
        // DPS, TALRONO and PAYPAL first need a transaction reference from prepaymentRequest, and
        // the flow continues in onPrepaymentResponse. PAYPAL_EXPRESS sends the billing fields
        // straight to makeOnlinePayment. No selection, an unknown type or any other type shows
        // this error.
        String paymentMethodError = "Payment method not set up";
        if (mCurrentPaymentMethod != null && mCurrentPaymentMethod.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN) {
            switch (mCurrentPaymentMethod.getType()) {
                case METHOD_TYPE_DPS:
                case METHOD_TYPE_TALRONO:
                case METHOD_TYPE_PAYPAL:
                    presenter.prepaymentRequest(mCartId);
                    break;
                case METHOD_TYPE_PAYPAL_EXPRESS:
                    presenter.makeOnlinePayment(mCurrentPaymentMethod.getTypeString(), mCartId, MemberUtils.memberIdOrNull(),
                            emailField.getText().toString(), fNameField.getText().toString(), lNameField.getText().toString(),
                            addressField.getText().toString(),
                            getUDID(getActivity().getApplicationContext()), null, null, null);
                    break;
                default:
                    showError(paymentMethodError);
                    break;
            }
        } else
            showError(paymentMethodError);
    }

    @Override
    public void onPrepaymentResponse(String trref) {
        // mTref is stored first because every branch, and the later requestingPaymentResponse,
        // reads it. The switch uses the method selected when this callback arrives.
        mTref = trref;
        switch (mCurrentPaymentMethod.getType()) {
            case METHOD_TYPE_DPS:
                makeDPSPayment();
                break;
            case METHOD_TYPE_TALRONO:
                // The amount is the displayed total with everything but digits and dots removed,
                // e.g. "£12.50" becomes "12.50". The device id is the customer reference, email
                // and mobile are null, and AVS is off.
                makeOneClickJudoPayment(getActivity(), totalPrice.getText().toString().replaceAll("[^.0-9]", ""),
                        mCurrentPaymentMethod.paymentMethods.judo_id, mCurrentPaymentMethod.paymentMethods.judo_token,
                        mCurrentPaymentMethod.paymentMethods.judo_secret, mTref, ALCUtils.getDeviceID(),
                        null, null, false, AddCardActivity2.class, SERVER);
                break;
            case METHOD_TYPE_PAYPAL:
                // PayPal needs a client id from the method's settings; if it is empty, the service
                // is not started and a toast appears.
                if (!TextUtils.isEmpty(mCurrentPaymentMethod.paymentMethods.paypal_client_id)) {
                    startPaypalService(mCurrentPaymentMethod.paymentMethods.paypal_client_id);
                    // Stripping non-digits before BigDecimal turns "$1,234.00" into "1234.00";
                    // text with no digits would leave an empty string.
                    makePaypalPayment(new BigDecimal(totalPrice.getText().toString().replaceAll("[^.0-9]", "")), mCurrencyCode, mTref);
                } else
                    showErrorToast("Invalid client id");
                break;
        }
    }

    private void makeDPSPayment() {
        String currencyCode = mCurrencyCode;
        String merchantReference = mTref;
        String pxPostUsername = mCurrentPaymentMethod.paymentMethods.username;
        String pxPostPassword = mCurrentPaymentMethod.paymentMethods.password;

        String paymentAmount = totalPrice.getText().toString().replaceAll("[^.0-9]", "");
        GlobalVariables.isComingFromOutsideApp = true;


    }

    private BroadcastReceiver mPaypalXPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "result" equal to WebPaymentFragment.RESULT_OK finishes the payment with the
            // intent's transaction_id; any other value shows a cancel error.
            int resultCode = intent.getIntExtra("result", 0);
            if (resultCode == WebPaymentFragment.RESULT_OK) {
                String transactionId = intent.getStringExtra("transaction_id");
                onPaymentResponse(transactionId);
            } else {
                showError("Payment canceled");
            }
        }
    };

    private void startPaypalService(String clientId) {
        // The flag is set before starting, so onDestroy knows to stop the service.
        isPaypalServiceStarted = true;
        // The service gets a configuration built from the environment constant and the selected
        // method's client id.
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PAYPAL_ENVIRONMENT)
                .clientId(clientId);

        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getActivity().startService(intent);
    }

    public void makePaypalPayment(BigDecimal amount, String currency, String invoice) {
        // Creates a sale-intent payment for the amount and currency and starts PaymentActivity;
        // its confirmation comes back to onActivityResult under REQUEST_PAYPAL.
        PayPalPayment thingToBuy = new PayPalPayment(amount, currency, invoice, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        startActivityForResult(intent, REQUEST_PAYPAL);
    }

    @Override
    public void showErrorToast(String message) {
        SingleToast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public NewTicketingCheckoutFragment.CartType provideCartType() {
        return null;
    }

    @Override
    public String provideCartId() {
        return null;
    }

    @Override
    public void paymentItemSelected(PaymentMethod item) {
        // The only place mCurrentPaymentMethod is assigned; cardPayNow and onPrepaymentResponse
        // read it.
        mCurrentPaymentMethod = item;
    }

    @Override
    public void setUserInfoFields(String firstName, String lastName, String email, String address, String city, String phoneNumber) {
        // Fills the six billing fields from member or cached data; notes are left as they are.
        fNameField.setText(firstName);
        lNameField.setText(lastName);
        emailField.setText(email);
        addressField.setText(address);
        phoneField.setText(phoneNumber);
        cityField.setText(city);
    }

    //Judo_____________________________________________________________________________________

    public void makeOneClickJudoPayment(Context ctx, String amount, String clientID, String token, String secret,
                                        String paymentReference, String customerReference,
                                        String email, String mobile, boolean enableAVS, Class<AddCardActivity2> cls,
                                        int SERVER) {
        // JudoPayments is initialised with the credentials and the server value before cls starts.
        // Extras carry the TalroNo- prefix, consumer reference, email and mobile are added only
        // when non-null, and Mode is "basic" when AVS is off.
        JudoPayments.init(ctx, token, secret, clientID, SERVER);
        String amountValue = amount;
        Intent i = new Intent(ctx, cls);
        i.putExtra("TalroNo-amount", amountValue);
        i.putExtra("TalroNo-judoId", clientID);
        if (!enableAVS) {
            i.putExtra("TalroNo-Mode", "basic");
        }
        i.putExtra("TalroNo-yourPaymentReference", paymentReference);
        if (null != customerReference) {
            i.putExtra("TalroNo-yourConsumerReference", customerReference);
        }
        if (null != email) {
            i.putExtra("TalroNo-emailAddress", email);
        }
        if (null != mobile) {
            i.putExtra("TalroNo-mobileNumber", mobile);
        }
        // The result comes back to onActivityResult under REQUEST_JUDO, where the JSON reference
        // is read.
        startActivityForResult(i, REQUEST_JUDO);
    }

    /**
     * Sent as the device identifier in requestPaymentResponse and makeOnlinePayment.
     */
    private String getUDID(Context ctx) {
        // System unique device identifier
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
