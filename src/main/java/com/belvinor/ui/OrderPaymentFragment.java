/*
 * Runs the payment step of a menu order. It builds a summary of subtotal, shipping fee and total
 * from the shared shopping bag, a radio option for each configured payment method, and a billing
 * address section. Pay now checks that a method and billing info are set, serializes the bag to
 * JSON with Jackson and posts it. The server reply's payment method picks the next step: complete
 * a cash order at once, or hand off to PayPal, the Judo card screen or a web payment fragment.
 * Results come back through onActivityResult or local broadcasts and end in an order-complete
 * request, then an alert that pushes the confirmation screen. The fee flag and the pay-now
 * response survive recreation, the two receivers live from onCreate to onDestroy, and onPause
 * saves the bag to a cache, clearing it once an order is placed.
 */
package com.belvinor.ui;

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
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.response.PaymentMethod;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.PayNowResponse;
import com.belvinor.model.ServerMaintenance;
import com.belvinor.model.ShoppingBag;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.talrono.android.api.action.JudoPayments;
import com.belrinix.membership.OnBackPressedListener;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Both back paths, the header back click and the listener's onBackPressed, take the shipping fee
 * back out of the stored total, so earlier screens see the price without it.
 */
public class OrderPaymentFragment extends BaseMenuOrderFragment  implements OnBackPressedListener {
	
	private static final String LOGID = OrderPaymentFragment.class.getSimpleName();
	
	/**
	 * Matched case-insensitively against the payment method named in the server's pay-now reply,
	 * not against the radio selection.
	 */
	public static final String PAYMENT_TYPE_PAYPAL = "paypal";
	public static final String PAYMENT_TYPE_JUDO = "judo";
	public static final String PAYMENT_TYPE_DPS = "dps";
	public static final String PAYMENT_TYPE_WEB = "web";
	public static final String PAYMENT_TYPE_CASH = "cash";

	public static final String KEY_OPTION_POSITION = "key_option_position";
	/**
	 * Request codes for startActivityForResult. A cancelled result for any code other than the
	 * billing one sends a payment-cancel request for the current order.
	 */
	public static final int REQUEST_BILLING_ADDRESS = 294;
	public static final int REQUEST_PAYPAL = 292;
	public static final int REQUEST_JUDO = 293;
	public static final int REQUEST_WEB = 296;
	/**
	 * Key for the pay-now response in saved state, and also the extra name read from the Judo
	 * result intent.
	 */
	public static final String KEY_PAYMENT_RESPONSE = "payment.response";
	/**
	 * Server id handed to JudoPayments.init. It is static, so onCreate resets it together with the
	 * PayPal environment.
	 */
	private static int SERVER = 3;
	private static String PAYPAL_ENVIRONMENT = "live";
	private ProgressDialog mProgressDialog;
	private TextView mBillingAddress;
	/**
	 * Holds the order number used by completion, cancellation and the confirmation screen. It is
	 * restored in onCreate, so results that arrive after recreation still find it.
	 */
	private PayNowResponse payNowResponse;
	/**
	 * Lets onDestroy stop the PayPal service only if this fragment started it.
	 */
	private boolean isPaypalServiceStarted = false;
	/**
	 * Set when the order-complete dialog is shown. onPause then clears the cached bag instead of
	 * saving it, and resets the flag.
	 */
	private boolean isOrderPlaced = false;
	/**
	 * Name of the checked payment option, sent as the analytics label when pay now passes
	 * validation.
	 */
	private String selectedPaymentName = "";
	private static final String KEY_SHIPPING_FEE_ADDED = "shipping.fee.added";
	/**
	 * True while the stored total includes the shipping fee. It is saved in state so a rebuild
	 * after recreation subtracts the fee before adding it again.
	 */
	private boolean isShippingFeeAdded = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SERVER = 3;
		PAYPAL_ENVIRONMENT = "live";

		// Registered here rather than in onResume, so broadcasts sent while another fragment is on
		// top still arrive. Both are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPersonalDetailsReceiver, new IntentFilter("personal_detail"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWebPaymentReceiver, new IntentFilter("web_payment"));
		// Restores the pay-now response and the fee flag, so activity results and the total
		// rebuild behave as before recreation.
		if(savedInstanceState != null){
			payNowResponse = savedInstanceState.getParcelable(KEY_PAYMENT_RESPONSE);
			isShippingFeeAdded = savedInstanceState.getBoolean(KEY_SHIPPING_FEE_ADDED, false);
		}
	}
	
	/**
	 * Saving and Restoring Activity state if deleted from resources.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// The response exists only after a pay-now reply. Before that, nothing is stored and a
		// restore leaves the field null.
		if(payNowResponse != null){
			outState.putParcelable(KEY_PAYMENT_RESPONSE, payNowResponse);
		}
		outState.putBoolean(KEY_SHIPPING_FEE_ADDED, isShippingFeeAdded);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views are built on every onViewCreated, so the top section must handle a total that
		// already carries the fee.
		initViews();
	}

	private void initViews() {
		setHeaderText(getString(R.string.lbl_payment));
		setFooterCenterButton(197, 40, R.drawable.btn_paynow, getString(R.string.btn_pay_now));
		getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayNowClick();
			}
		});
		createAndAddTopSectionView(); //Payment Subtotal, DeliveryCharge, Total Price
		createAndAddPaymentMethods(); //Payment options, billing detail
	}

	/**
	 * Creates and add subtotal , shipping fee and total price to the Order payment page
	 * If DeliveryType is shipping and the shipping fee is set then we will add both subtotal and the shipping fee.
	 * */
	private void createAndAddTopSectionView(){
		View topSectionView = createNewSectionView();
		addViewToMainContainer(topSectionView);

		// The stored total may already include the shipping fee from an earlier build of this
		// view.
		double totalPrice = ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice());
		int menuCatFontColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor());
		if(mShoppingBag.getDeliveryType() != null && mShoppingBag.getDeliveryType().equalsIgnoreCase("shipping")) {
			if(mShoppingBag.getShippingInfo().getShippingFee() != null) {
				// With a stored 25.00, a fee of 5.00 and the flag set, the subtotal becomes 20.00
				// and the total returns to 25.00. Without this step each rebuild would add another
				// 5.00.
				if(isShippingFeeAdded) {
					totalPrice = totalPrice - mShoppingBag.getShippingInfo().getShippingFee().getFee();
				}
				topSectionView.findViewById(R.id.subtotal_section_view).setVisibility(View.VISIBLE);
				TextView subTotalText = (TextView) topSectionView.findViewById(R.id.subtotal_text);
				subTotalText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface(), Typeface.NORMAL);
				subTotalText.setTextColor(menuCatFontColor);
				TextView subTotalValue = (TextView) topSectionView.findViewById(R.id.subtotal_value);
				subTotalValue.setTypeface(Typeface.SANS_SERIF);
				subTotalValue.setTextColor(menuCatFontColor);
				String strSale = ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalPrice);
				subTotalValue.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(), strSale));
				// The formatted subtotal is written into the bag, so it is part of the JSON posted
				// on pay now.
				mShoppingBag.setSubTotalPrice(strSale);

				topSectionView.findViewById(R.id.delivery_section_view).setVisibility(View.VISIBLE);
				TextView deliveryText = (TextView) topSectionView.findViewById(R.id.delivery_text);
				deliveryText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface(), Typeface.NORMAL);
				deliveryText.setTextColor(menuCatFontColor);
				TextView deliveryValue = (TextView) topSectionView.findViewById(R.id.delivery_value);
				deliveryValue.setTypeface(Typeface.SANS_SERIF);
				deliveryValue.setTextColor(menuCatFontColor);
				double shippingFee = mShoppingBag.getShippingInfo().getShippingFee().getFee();
				totalPrice = totalPrice + shippingFee;
				isShippingFeeAdded = true;
				deliveryValue.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(), ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), shippingFee)));
			}
		}

		// The total row is shown for every delivery type, formatted as currency code, a space,
		// then symbol and amount.
		TextView totalText = (TextView) topSectionView.findViewById(R.id.left_text);
		totalText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		totalText.setTextColor(menuCatFontColor);
		totalText.setText(getString(R.string.lbl_total));

		TextView totalValue = (TextView) topSectionView.findViewById(R.id.right_text);
		totalValue.setVisibility(View.VISIBLE);
		totalValue.setTypeface(Typeface.SANS_SERIF);
		totalValue.setTextColor(menuCatFontColor);
		totalValue.setText(String.format("%s %s%s", mMenuOrderSettings.getCurrencyCode(), mMenuOrderSettings.getCurrencySymbol(), ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalPrice)));
		// This runs from onViewCreated; the fee is added to the stored total only once, however
		// often the view is built. Only the clear method removes it. The stored string is the amount read later
		// as the PayPal BigDecimal and the Judo amount.
		mShoppingBag.setTotalPrice(ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalPrice));
	}

	/**
	 * Adds a radio option per payment method and the billing address section
	 * */
	private void createAndAddPaymentMethods(){
		// Shared by every listener, so the checked button can uncheck the rest in
		// processRadioButtonClick.
		final ArrayList<RadioButton> radioButtonList = new ArrayList<>();
		for (int i = 0, length = mMenuOrderSettings.getPaymentMethodList().size(); i < length; i++) {
			Bundle bundleTag = new Bundle();
			// The list index is stored in the tag bundle and also used as the button id.
			// processRadioButtonClick reads it to find the matching payment method.
			bundleTag.putInt(KEY_OPTION_POSITION, i);
			View paymentOptionView = createNewRadioOptionView();
			RadioButton radioButton = (RadioButton) paymentOptionView.findViewById(R.id.radio_option);
			radioButton.setTypeface(mThemeInfo.getBodyFontTypeface());
			radioButton.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
			radioButton.setId(bundleTag.getInt(KEY_OPTION_POSITION));
			radioButton.setText(((PaymentMethod) mMenuOrderSettings.getPaymentMethodList().get(i)).getName());
			radioButton.setTag(bundleTag);
			radioButtonList.add(radioButton);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only checked events act. Unchecking the other buttons fires this listener
					// with false, which is ignored, so the loop does not recurse.
					if (isChecked) {
						processRadioButtonClick(buttonView , radioButtonList);
					}
				}
			});
			addViewToMainContainer(paymentOptionView);
		}
		View billingToView = getActivity().getLayoutInflater().inflate(R.layout.shipping_to_view, null);
		addViewToMainContainer(billingToView);

		TextView headerShipping = (TextView) billingToView.findViewById(R.id.header_shipping);
		headerShipping.setText(getString(R.string.billing));
		headerShipping.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
		headerShipping.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
		headerShipping.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));

		View shippingSeparator = billingToView.findViewById(R.id.shipping_separator);
		shippingSeparator.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
		shippingSeparator.setVisibility(View.VISIBLE);

		mBillingAddress = (TextView) billingToView.findViewById(R.id.shipping_address_text);
		mBillingAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
		mBillingAddress.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
		mBillingAddress.setText(getString(R.string.lbl_choose));

		mBillingAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot push several detail screens. It is enabled
				// again in onResume or when the details broadcast arrives.
				mBillingAddress.setEnabled(false);
				pushPersonalDetailScreen();
			}
		});

		// Billing info already in the bag, for example from the cache or an earlier visit, is
		// shown instead of the choose label.
		if(mShoppingBag.getBillingInfo() != null){
			updateBillingAddress(mShoppingBag.getBillingInfo());
		}
	}

	/**
	 * Process whenever the PaymentOption option is clicked
	 * Set the selected payment method in the ShoppingBag
	 * @param buttonView
	 * @param radioButtonList
	 * */
	private void processRadioButtonClick(CompoundButton buttonView , ArrayList<RadioButton> radioButtonList) {
		// Unchecks every other option so only one payment method stays checked.
		for(RadioButton rButton : radioButtonList) {
			if(rButton != buttonView) {
				rButton.setChecked(false);
			}
		}
		// Reads the index from the tag and maps it back to the payment method list. The type goes
		// into the bag for the server, and the name is kept for tracking.
		int position = ((Bundle)buttonView.getTag()).getInt(KEY_OPTION_POSITION);
		String paymentType = ((PaymentMethod) mMenuOrderSettings.getPaymentMethodList().get(position)).getType();
		selectedPaymentName = ((PaymentMethod) mMenuOrderSettings.getPaymentMethodList().get(position)).getName();
		mShoppingBag.setSelectedPaymentMethod(paymentType);
	}

	/**
	 * Push PersonalDetailScreen to enter the billing address
	 * */
	private void pushPersonalDetailScreen(){
		Bundle bundle = new Bundle();
		// Opens the detail screen in billing mode with the current bag. The edited bag comes back
		// through the "personal_detail" broadcast.
		bundle.putSerializable("entry_type", PersonalDetailFragment.EntryType.BILLING);
		bundle.putParcelable("shopping_cart", mShoppingBag);
		bundle.putParcelable("key_theme_info", mThemeInfo);
		AppClient.pushAddFragment(new PersonalDetailFragment(), bundle, true);
	}

	private void updateBillingAddress(BillingInfo bInfo){
		mBillingAddress.setText(String.format("%s %s\n%s\n%s\n%s", bInfo.getFirstName(),bInfo.getLastName(),bInfo.getPhone(), bInfo.getEmail(), bInfo.getAddress()));
	}
	/**
	 * Receiver to get the billing info from the PersonalDetailFragment
	 * */
	private BroadcastReceiver mPersonalDetailsReceiver = new BroadcastReceiver() {

		// Replaces this fragment's bag with the one in the broadcast, so billing edits made in the
		// detail screen become the bag that pay now serializes.
		@Override
		public void onReceive(Context context, Intent intent) {
			mBillingAddress.setEnabled(true);
			mShoppingBag = (ShoppingBag) intent.getParcelableExtra("shopping_cart");
			if(mShoppingBag.getBillingInfo() != null){
				updateBillingAddress(mShoppingBag.getBillingInfo());
			}
		}
	};
	/**
	 * Make the payment to the Judo API
	 * */
	public void makeOneClickJudoPayment(Context ctx,
										 final String amount,
										 final String judoID,
										 final String apiToken,
										 final String apiSecret,
										 final String paymentRef,

										 String customerRef,
										 String customerEmail,
										 String customerPhone,
										 boolean offerPinAccess,
										 Class<AddCardActivity2> addCardActivityClass,
										 int serverID){

		// JudoPayments.init is called with the server credentials before the card activity starts,
		// so the activity sees this configuration.
		MCLog.d(LOGID, "makeOneClickJudoPayment()");
		JudoPayments.init(ctx, apiToken, apiSecret, judoID, serverID);

		Intent i = new Intent(ctx, addCardActivityClass);
		// Pass amount through to activity
		i.putExtra("TalroNo-amount", amount);
		// Pass judoId through to activity
		i.putExtra("TalroNo-judoId", judoID);


		// The caller in payNowResponseHandling passes false, so that path always runs in basic
		// mode.
		if (!offerPinAccess) {
			i.putExtra("TalroNo-Mode", "basic");
		}
		// This reference is used to identify your transaction within your system
		// and should be passed to this activity
		i.putExtra("TalroNo-yourPaymentReference", paymentRef);
		// Optional extras are added only when non-null. The caller passes the device id as the
		// consumer reference and null email and phone.
		if (customerRef != null) {
			i.putExtra("TalroNo-yourConsumerReference", customerRef);
		}
		if (customerEmail != null) {
			i.putExtra("TalroNo-emailAddress", customerEmail);
		}
		if (customerPhone != null) {
			i.putExtra("TalroNo-mobileNumber", customerPhone);
		}
		// The outcome returns to onActivityResult under REQUEST_JUDO.
		startActivityForResult(i, REQUEST_JUDO);
	}

	public void makePaypalPayment(BigDecimal paymentAmount,
								  String paymentCurrency,
								  String orderNumber,
								  String paypalClientId,
								  String paypalAccount) {
		MCLog.d(LOGID, "makePaypalPayment()");

		// A sale-intent payment for the given amount and currency, with the order number as its
		// description. The client id reaches PayPal through the service started in
		// startPaypalService.
		PayPalPayment payment = new PayPalPayment(paymentAmount, paymentCurrency,
				orderNumber, PayPalPayment.PAYMENT_INTENT_SALE);

		Intent intent = new Intent(getActivity(), PaymentActivity.class);

		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

		// The confirmation returns to onActivityResult under REQUEST_PAYPAL.
		startActivityForResult(intent, REQUEST_PAYPAL);
	}

	private void requestToPostPayNowDetails(){
		MCLog.d(LOGID, "requestToPostPayNowDetails()");
		try {
			// The progress dialog is shown before serializing. Each failure path below dismisses
			// it, while success leaves that to the reply handler.
			showProgressDialog(getString(R.string.lbl_processing));
			StringWriter shoppingBagJsonStr = new StringWriter();
			ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
			objectMapper.writeValue(shoppingBagJsonStr, mShoppingBag);
			MCLog.d(LOGID, shoppingBagJsonStr.toString());
			// Posts the restaurant id and the indented bag JSON. The other three arguments are
			// null.
			mMenuRequests.payNowRequest(mThemeInfo.getRID(), shoppingBagJsonStr.toString(), null, null, null, new Callback<PayNowResponse>() {
				@Override
				public void onSuccess(PayNowResponse payNowResponse) {
					payNowResponseHandling(payNowResponse);
				}

				@Override
				public void onFailure(PuttiException e) {
					// A network or server failure only shows a toast, so the user can press pay
					// now again.
					UIUtils.showMessageToast(getActivity(), e.getMessage());
					dismissProgressDialog();
				}
			});

		} catch (JsonGenerationException e) {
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

	private void payNowResponseHandling(final PayNowResponse mpayNowResponse){
		// Stored first, so later activity results, broadcasts and saved state all use this reply's
		// order number.
		payNowResponse = mpayNowResponse;
		ServerMaintenance serverMaintenance = payNowResponse.getServer_maintenance();
		// An active maintenance status stops the flow before any payment method is checked.
		if(serverMaintenance != null && serverMaintenance.isStatus()){
			dismissProgressDialog();
			UIUtils.showMessageToast(getActivity(), payNowResponse.getServer_maintenance().getMessage());
			return;
		}

		if(payNowResponse.isSuccess()){
			String paymentType = payNowResponse.getPaymentMethod();
			MCLog.d(LOGID,"paymentType is:"+paymentType);
			// A cash order needs no external payment. The serialized reply is passed, but
			// requestForOrderComplete sends null in its place for cash.
			if(paymentType.equalsIgnoreCase(PAYMENT_TYPE_CASH)){
				requestForOrderComplete(new Gson().toJson(payNowResponse), true);
			}else if(paymentType.equalsIgnoreCase(PAYMENT_TYPE_PAYPAL)){
				// The dialog is dismissed before each hand-off, because the next screen takes over
				// the UI.
				dismissProgressDialog();
				// The error appears when the client id is empty, since the PayPal service needs it.
				if(TextUtils.isEmpty(payNowResponse.getPaymentInfo().getClientId())) {
					showNoServerInfoErrorMessage();
					return;
				}

				// The service starts with the server's client id before the payment activity
				// opens.
				startPaypalService(payNowResponse.getPaymentInfo().getClientId());
				// The amount comes from the stored total string, so "25.00" becomes 25.00. It
				// falls back to zero when the string does not parse.
				BigDecimal amount = new BigDecimal(0);
				try {
					amount = new BigDecimal(mShoppingBag.getTotalPrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Set before each hand-off to another screen or activity.
				GlobalVariables.isComingFromOutsideApp = true;
				makePaypalPayment(amount, mShoppingBag.getCurrencyCode(), payNowResponse.getOrderNumber(), payNowResponse.getPaymentInfo().getClientId(), payNowResponse.getPaymentInfo().getAccount());

			}else if(paymentType.equalsIgnoreCase(PAYMENT_TYPE_JUDO)){
				//Make a payment to the JudoAPI......
				dismissProgressDialog();
				// The error appears when any of id, secret and token is empty.
				if(TextUtils.isEmpty(payNowResponse.getPaymentInfo().getId()) ||
						TextUtils.isEmpty(payNowResponse.getPaymentInfo().getSecret()) ||
						TextUtils.isEmpty(payNowResponse.getPaymentInfo().getToken())){
					showNoServerInfoErrorMessage();
					return;
				}

				GlobalVariables.isComingFromOutsideApp = true;
				// The stored total string is the amount, and the order number is the payment
				// reference. The id, token and secret come from the server's payment info.
				makeOneClickJudoPayment(getActivity(),
						mShoppingBag.getTotalPrice(),
						payNowResponse.getPaymentInfo().getId(),
						payNowResponse.getPaymentInfo().getToken(),
						payNowResponse.getPaymentInfo().getSecret(),
						payNowResponse.getOrderNumber(),
						ALCUtils.getDeviceID(), null, null, false, AddCardActivity2.class, SERVER);
			}
			else if(paymentType.equalsIgnoreCase(PAYMENT_TYPE_DPS)){
				dismissProgressDialog();
				// Converts the server's card type list into an array for the emptiness check
				// below.
				String[] cardTypes = payNowResponse.getPaymentInfo().getCardtypes()
						.toArray(new String[payNowResponse.getPaymentInfo().getCardtypes().size()]);
				if(TextUtils.isEmpty(payNowResponse.getPaymentInfo().getUsername())
						&& TextUtils.isEmpty(payNowResponse.getPaymentInfo().getPassword())
						&& cardTypes.length == 0){
					showNoServerInfoErrorMessage();
					return;
				}

				GlobalVariables.isComingFromOutsideApp = true;
			}else if(paymentType.equalsIgnoreCase(PAYMENT_TYPE_WEB)){
				// The web payment fragment reports its outcome through the "web_payment" broadcast
				// handled by mWebPaymentReceiver.
				dismissProgressDialog();
				/*
				 * Open the WebPaymentFragment, which checks success and failure based on the triggers
				 * */
				String redirectUrl = payNowResponse.getPaymentInfo().getRedirectUrl();
				String successTrigger = payNowResponse.getPaymentInfo().getSuccessTrigger();
				String failureTrigger = payNowResponse.getPaymentInfo().getFailureTrigger();
				MCLog.d(LOGID, "redirectUrl: " + redirectUrl + "successTrigger: " + successTrigger);

				// The error appears only when all three values are empty.
				if(TextUtils.isEmpty(redirectUrl) && TextUtils.isEmpty(successTrigger)
						&& TextUtils.isEmpty(failureTrigger)){
					showNoServerInfoErrorMessage();
					return;
				}

				GlobalVariables.isComingFromOutsideApp = true;
				Bundle bundle = new Bundle();
				bundle.putParcelable("key_theme_info" ,mThemeInfo);
				bundle.putString("redirect_url" , redirectUrl);
				bundle.putString("web_payment_success" , successTrigger);
				bundle.putString("web_payment_failure", failureTrigger);
				bundle.putBoolean("paypalPaymentTicket", false);
				AppClient.pushAddFragment(new WebPaymentFragment(), bundle, true);
			}
		}else{
			// The server's goto value decides, when the alert is confirmed, how far back the user
			// is sent.
			dismissProgressDialog();
			showPayNowErrorAlertMessage("", payNowResponse.getMessage(), payNowResponse.getGoto());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			
		MCLog.e(LOGID, "onActivityResult()");
    
		// Only OK results from Judo and PayPal lead to order completion. Other OK results are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_JUDO) {
				showProgressDialog(getString(R.string.lbl_please_wait));
				// The Judo activity returns its payment response as a string under
				// KEY_PAYMENT_RESPONSE, and this string is forwarded to the server.
				String paymentResponse = data.getExtras().getString(KEY_PAYMENT_RESPONSE);
				if (paymentResponse != null) {	
					requestForOrderComplete(paymentResponse, false);
				}
				
			}else if(requestCode == REQUEST_PAYPAL){
				showProgressDialog(getString(R.string.lbl_please_wait));
				// The PayPal confirmation is sent to the server as its JSON text.
				PaymentConfirmation confirm = data.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				
				if (confirm != null) {
					requestForOrderComplete(confirm.toJSONObject().toString(), false);
				} 
			}
		} else if(resultCode == Activity.RESULT_CANCELED){
			// A cancelled payment activity tells the server to cancel the order from the stored
			// pay-now reply. A cancelled billing request does not.
			if(requestCode != REQUEST_BILLING_ADDRESS){
				requestForPaymentCancel(payNowResponse.getOrderNumber());
			}
		}
	}
	
	private void requestForOrderComplete(String paymentResponse , final boolean isCashPayment){
		// Cash orders send null instead of a payment response. Card, PayPal and web flows send the
		// provider's result.
		mMenuRequests.orderCompleteRequest(mThemeInfo.getRID(), payNowResponse.getOrderNumber(), isCashPayment ? null : paymentResponse, new Callback<OrderComplete>() {
			@Override
			public void onSuccess(OrderComplete orderComplete) {
				processToConfirmationScreen(orderComplete);
			}

			@Override
			public void onFailure(PuttiException e) {
				dismissProgressDialog();
				UIUtils.showMessageToast(getActivity(), e.getMessage());
			}
		});
	}

	private void requestForPaymentCancel(String orderNumber){
		MCLog.d(LOGID, "requestForPaymentCancel()");
		// Fire-and-forget: both callbacks are empty, so the outcome changes nothing on screen.
		mMenuRequests.paymentCancelRequest(orderNumber,mThemeInfo.getRID(), new Callback<ServerMaintenance>() {
			@Override
			public void onSuccess(ServerMaintenance serverMaintenance) {
			}

			@Override
			public void onFailure(PuttiException e) {
			}
		});
	}

	private void processToConfirmationScreen(OrderComplete orderComplete){
		MCLog.d(LOGID, "processToConfirmationScreen()");
		// Maintenance is checked first. Both alert paths dismiss the progress dialog themselves.
		if(!orderComplete.getServerMaintenance().isStatus()){
			if(orderComplete.isSuccess()){
				showOrderCompleteAlertMessage("" , false , orderComplete);
			}else{
				showAlertMessage("" , orderComplete.getMessage());
			}
		}else{
			dismissProgressDialog();
			UIUtils.showMessageToast(getActivity() , orderComplete.getServerMaintenance().getMessage());
		}
	}

	/**
	 * Process to the next step or call the request for final payment API
	 * */
	private void onPayNowClick() {
		// The payment method is checked before billing info, so when both are missing only the
		// payment-method message appears.
		boolean isValid = true;

		if(TextUtils.isEmpty(mShoppingBag.getSelectedPaymentMethod())){
			isValid = false;
			UIUtils.showMessageToast(getActivity(), getString(R.string.alert_choose_payment_method));
		}else if(mShoppingBag.getBillingInfo() == null){
			isValid = false;
			UIUtils.showMessageToast(getActivity(), getString(R.string.alert_enter_billing_details));
		}

		if(isValid) {
			// The footer button is disabled while the request runs. onResume and
			// showNoServerInfoErrorMessage enable it again.
			getFooterLeftButton().setEnabled(false);
			GAUtils.trackEvent(getString(R.string.lbl_payment), selectedPaymentName);
			requestToPostPayNowDetails();
		}
	}

	private void startPaypalService(String clientId) {
		isPaypalServiceStarted = true;
		// The environment comes from the static field set in onCreate, and the client id comes
		// from the server reply.
		PayPalConfiguration config = new PayPalConfiguration().environment(PAYPAL_ENVIRONMENT).clientId(clientId);

		//Starting a Paypal service.
		Intent intent = new Intent(getActivity(), PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		getActivity().startService(intent);
	}

	/**
	 * Dialog show when the payment has completed
	 * */
	private void showOrderCompleteAlertMessage(String title , final boolean isWebPayment, final OrderComplete orderComplete) {
		// Marks the order as placed, so the next onPause clears the cached bag instead of saving
		// it.
		isOrderPlaced = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		// The dialog cannot be cancelled, so the only way on is OK, which pushes the confirmation
		// screen.
		builder.setCancelable(false);
		builder.setMessage(orderComplete != null ? orderComplete.getMessage() : getString(R.string.alert_order_placed));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putParcelable("shopping_cart", mShoppingBag);
						bundle.putParcelable("key_theme_info", mThemeInfo);

						// In-app completions pass the order-complete result. A web payment passes
						// null and the web flag, so the screen opens in order-detail mode with the
						// stored order number.
						if (orderComplete != null && !isWebPayment) {
							bundle.putParcelable("order_complete" , orderComplete);
							bundle.putSerializable("entry_type", OrderPaymentConfirmationFragment.EntryType.PAYMENT_CONFORMATION);
						} else {
							bundle.putSerializable("entry_type", OrderPaymentConfirmationFragment.EntryType.ORDER_DETAIL);
							bundle.putString("order_no", payNowResponse.getOrderNumber());
						}
						AppClient.pushAddFragment(new OrderPaymentConfirmationFragment(), bundle, true);
					}
				});
		dismissProgressDialog();
		showDialog(builder);
	}

	/**
	 * A General alert mssg
	 * */
	private void showAlertMessage(String title , String mssg){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(mssg);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// Any progress dialog is dismissed first, so the alert is not hidden behind it.
		dismissProgressDialog();
		showDialog(builder);
	}

	/**
	 * Alert when there is no information to proceed to the next payment step
	 * */
	private void showNoServerInfoErrorMessage(){
		showAlertMessage("", getString(R.string.alert_no_info_from_server));
		// Enables the footer button that onPayNowClick disabled, so the user can try again.
		getFooterLeftButton().setEnabled(true);
	}

	/**
	 * Alert show when any error occurred during Payment NOW API communication
	 * If the user cannot perform delivery then we need to update the screen to Choose
	 * a different Delivery type.
	 * */
	private void showPayNowErrorAlertMessage(String title , String mssg, final String gotoScreen){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if(!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(mssg);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// For "delivery", only the fee is removed and one screen is popped. Any
						// other value also clears delivery details and returns to the shopping
						// cart.
						if(gotoScreen.equalsIgnoreCase("delivery")){
							clearPaymentShippingFeeInfoFromShoppingBag();
							AppClient.popTopFragment();
						}else{
							clearPaymentShippingFeeInfoFromShoppingBag();
							clearDeliveryInfoFromShoppingBag();
							AppClient.popBackStackToFragment(ShoppingCartFragment.class.getSimpleName());
						}
						dialog.dismiss();
					}
				});
		showDialog(builder);
	}

	@Override
	public void onNavigationBackClick() {
		// Removes the fee before leaving, so the previous screen sees the total without it.
		clearPaymentShippingFeeInfoFromShoppingBag();
		super.onNavigationBackClick();
	}

	private void clearPaymentShippingFeeInfoFromShoppingBag(){
		MCLog.d(LOGID, "clearDeliveryDeliveryInfoFromShoppingBag()");
		// Also clears the chosen method, so a later visit requires a new choice.
		mShoppingBag.setSelectedPaymentMethod("");
		if(mShoppingBag.getShippingInfo() != null && mShoppingBag.getShippingInfo().getShippingFee() != null) {
			double totalPrice = ALCUtils.getDecimalValue(mShoppingBag.getTotalPrice());
			double shippingFee = mShoppingBag.getShippingInfo().getShippingFee().getFee();
			// With a stored 25.00 and a fee of 5.00, the total becomes 20.00.
			totalPrice = totalPrice - shippingFee;
			mShoppingBag.setTotalPrice(ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalPrice));
		}
		// Reset so the next build of the top section adds the fee without subtracting it first.
		isShippingFeeAdded = false;
		// Billing info is dropped only when the preference is false. A missing preference counts
		// as true and keeps the info.
		if(!ALCUtils.getSharedPreference().getBoolean("is_billing_detail_enabled" , true)){
			mShoppingBag.setBillingInfo(null);
		}
	}

	private void clearDeliveryInfoFromShoppingBag(){
		MCLog.d(LOGID,"clearDeliveryDeliveryInfoFromShoppingBag()");
		// Removes the fee, pickup info, delivery type and branch, so the next visit starts from
		// delivery selection.
		if(mShoppingBag.getShippingInfo() != null) {
			mShoppingBag.getShippingInfo().setShippingFee(null);
		}
		mShoppingBag.setPickupInfo(null);
		mShoppingBag.setDeliveryType("");
		mShoppingBag.setSelectedBranch("");
	}
	
	@Override
	public boolean isBackPressHandled() {
		return false;
	}

	@Override
	public void onBackPressed() {
		MCLog.d(LOGID, "onBackPressed()");
		// Removes the fee on a device back press, the same as the header back path.
		clearPaymentShippingFeeInfoFromShoppingBag();
	}

	/**
	 * BroadcastMessage after the web payment is handled with this receiver
	 * */
	private BroadcastReceiver mWebPaymentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing result is read as 0 and handled only if it equals one of the two result
			// constants.
			int result = intent.getIntExtra("result" , 0);
			if(result == WebPaymentFragment.RESULT_OK){
				// No order-complete object exists for web payments, so the dialog falls back to
				// its default message and order-detail mode.
				showOrderCompleteAlertMessage("Success", true, null);
			}else if(result == WebPaymentFragment.RESULT_CANCELED){
				String errorMessage = intent.getStringExtra("key_error_message");
				// A non-empty error message is only shown. Without one, the order is cancelled on
				// the server.
				if(!TextUtils.isEmpty(errorMessage)){
					showAlertMessage("Error", errorMessage);
				}else{
					requestForPaymentCancel(payNowResponse.getOrderNumber());
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops the PayPal service only if this fragment started it, then removes both receivers
		// registered in onCreate.
		if(isPaypalServiceStarted){
			getActivity().stopService(new Intent(getActivity(), PayPalService.class));
		}
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPersonalDetailsReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWebPaymentReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MCLog.d(LOGID, "onResume()");
		// Enables the buttons disabled before leaving for another screen. mBillingAddress already
		// exists because onViewCreated runs before onResume.
		getFooterLeftButton().setEnabled(true);
		mBillingAddress.setEnabled(true);
	}

	@Override
	public void onPause() {
		if(isOrderPlaced){
			// After a placed order the cached bag for this restaurant is cleared. Otherwise the
			// current bag is saved, so it is restored on return.
			new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0).clearAndUpdateShoppingBag(mShoppingBag);
			isOrderPlaced = false;
		}else{
			new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0).saveShoppingBagToCache(mShoppingBag);
		}
		super.onPause();
	}

	private void showProgressDialog(String message) {
		// A single dialog is created once and reused, with only its message changed between steps.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		}

		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Does nothing if no progress dialog was ever created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
