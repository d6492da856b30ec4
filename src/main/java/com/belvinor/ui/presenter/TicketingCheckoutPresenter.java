/*
 * Drives a checkout screen for either a ticket cart or a booking cart. It loads the cart, the
 * member profile, payment methods and discount codes, then sends direct payment, prepayment or
 * mobile-checkout requests and reports each outcome to the attached View. setView must be called
 * before initialize, because initialize reads the cart id and cart type from the view to choose
 * which cart to request. Most callbacks act only while the isRunning flag from the base presenter
 * is set, so results that arrive while it is cleared are dropped. Billing details are written to
 * and read back from a MenuOrderCache shared with the shopping bag, through buildBillingInfo and
 * getTicketingBillingInfoFromCache.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.MemberService;
import com.belvinor.API.network.ticketing.RetrofitMemberService;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MemberProfile;
import com.belvinor.API.network.ticketing.response.MemberProfileData;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.error.PuttiException;
import com.belvinor.http.retrofitRestAdapter.TicketingBillingInfo;
import com.belvinor.improved.booking.di.components.DaggerBookingComponent;
import com.belvinor.improved.booking.network.request.BookingCheckoutNetwork;
import com.belvinor.improved.booking.service.ShoppingCart;
import com.belvinor.improved.ui.fragment.NewTicketingCheckoutFragment;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.PuttiExceptionHandler;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;

import java.util.List;

import javax.inject.Inject;

public class TicketingCheckoutPresenter extends TicketingBasePresenter {
    /**
     * Callbacks the presenter uses to push results, loading state and errors to the screen, plus
     * two providers, cart id and cart type, that it reads to decide which flow to run.
     */
    public interface View {
        void onPrepaymentResponse(String reference);

        void setUserInfoFields(String firstName, String lastName, String email, String address, String city, String phone);

        void cartRequestComplete(double cartTotal, String cartId);

        void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethodList);

        void onPaymentResponse(String reference);

        void onMobileCheckoutAPIResponse(String url);

        void onDiscountCodeResponse(DiscountCodeResponse response);

        void showErrorToast(String message);

        void showError(String message);

        void showLoadingView();

        void hideLoadingView();

        void showLoadingIndicator(boolean isVisible);

        void membersApiError();

        /**
         * A null cart id makes initialize request no cart at all, so cartRequestComplete is then
         * never called.
         */
        String provideCartId();

        /**
         * initialize and makeOnlinePayment treat any value other than TICKET as a booking, while
         * requestPaymentResponse treats any value other than BOOKING as a ticket.
         */
        NewTicketingCheckoutFragment.CartType provideCartType();
    }

    /**
     * Set by injection in initialize; supplies the booking cart total and id, and is cleared after
     * a successful booking payment.
     */
    @Inject
    ShoppingCart mBookingCart;
    /**
     * Sends booking payments; set by injection in initialize.
     */
    @Inject
    BookingCheckoutNetwork mBookingCheckoutNetwork;

    /**
     * Public, and set to null by destroy; checkDiscountCode and the ticket cart failure path check
     * it for null before use.
     */
    public View view;
    private MemberService mMemberRequest;
    /**
     * Only stored and returned through its setter and getter; no request in this class reads it.
     */
    private String mPaymentReference;
    /**
     * Filled by getTicketingBillingInfoFromCache; buildBillingInfo updates that same object when
     * it is present instead of creating a new one.
     */
    private TicketingBillingInfo mTicketingBillingInfo;
    private MenuOrderCache mMenuOrderCache;
    /**
     * Restaurant id given to initialize; sent to the payment and discount services and prefixed
     * with "R-" for member settings.
     */
    private String mRID;

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Injection runs first so the booking cart and booking network are set before any booking cart
     * request. The view must already be attached, since its cart id and type are read here.
     * Settings are initialised here with the global restaurant id, unlike requestMemberInfo, which
     * uses "R-" plus restaurantId.
     */
    public void initialize(String restaurantId, Context context) {
        DaggerBookingComponent.builder().build().inject(this);
        mRID = restaurantId;
        super.initialize(context);
        mMemberRequest = new RetrofitMemberService();
        mMenuOrderCache = new MenuOrderCache(context, restaurantId, 0);
        if (view.provideCartId() != null) {
            Settings.initSetting(GlobalVariables.getInstance().getRestaurantId(), true);
            if (view.provideCartType() == NewTicketingCheckoutFragment.CartType.TICKET) {
                requestTicketingCart();
            } else {
                requestBookingCart();
            }
        }
    }

    public void setPaymentReference(String reference) {
        mPaymentReference = reference;
    }

    public String getPaymentReference() {
        return mPaymentReference;
    }

    /**
     * Loads the member profile and fills the view's form. Settings are initialised with "R-" plus
     * the restaurant id before Settings.API_KEY is read for the call, so restaurant "42" uses
     * "R-42". The email comes from stored member data, not from the profile.
     */
    public void requestMemberInfo(String token, String memberId) {
        view.showLoadingView();
        String RID = "R-" + mRID;
        Settings.initSetting(RID, true);

        mMemberRequest.getMemberProfile(Settings.API_KEY, RID, memberId, token, new Callback<MemberProfileResponse>() {

            @Override
            public void onSuccess(MemberProfileResponse memberResponse) {
                if (isRunning) {
                    view.hideLoadingView();
                    if (memberResponse.isSuccess()) {
                        MemberProfileData profileData = memberResponse.data;
                        String firstName = getCurrentProfileInfo(profileData, "Name");
                        String lastName = getCurrentProfileInfo(profileData, "Surname");
                        String phone = getCurrentProfileInfo(profileData, "Phone");
                        String city = getCurrentProfileInfo(profileData, "City");
                        String address = getCurrentProfileInfo(profileData, "Address");
                        String email = PuttiMember.getInstance().getMemberData("member_email");
                        if(email == null){
                            // Fallback used when no "member_email" entry is stored for the member.
                            email = PuttiMember.memberEmail;
                        }
                        view.setUserInfoFields(firstName, lastName, email, address, city, phone);
                    } else {
                        // A response not marked successful goes through the same string handler as
                        // a network failure, with no cause.
                        onFailure(memberResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    view.hideLoadingView();
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                    onFailure(message, exception.getCause());
                }
            }

            // Only the exact message "Invalid token" is reported as a member API error; every
            // other failure shows a fixed generic message instead of the text it received.
            public void onFailure(String message, Throwable cause) {
                if(message.equals("Invalid token")){
                    view.membersApiError();
                }else{
                    view.showError("An error occurred");
                }

            }
        });
    }

    /**
     * Scans every profile and keeps the value of the last one whose label equals the field
     * exactly, so two profiles labelled "Name" yield the second one's value. Returns an empty
     * string when none match, so missing fields show as blank rather than null.
     */
    private String getCurrentProfileInfo(MemberProfileData data, String desiredField) {
        String result = "";
        for (MemberProfile profile : data.profiles) {
            if (profile.label.equals(desiredField)) {
                result = profile.getSingleValue();
            }
        }
        return result;
    }

    /**
     * Loads the ticket cart through the base presenter's cart service and gives the view its total
     * and the current cart id from TicketingCartHelper. On success the loading view is left shown.
     */
    private void requestTicketingCart() {
        view.showLoadingView();
        mTicketCartService.getCart(new Callback<TicketCartResponse>() {

            @Override
            public void onSuccess(TicketCartResponse cartResponse) {
                if (isRunning) {
                    if (cartResponse.isSuccess()) {
                        view.cartRequestComplete(cartResponse.cart.cartTotal, TicketingCartHelper.getCurrentCartId());
                    } else {
                        onFailure(cartResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                // Guards on the view being attached rather than on isRunning, so this error can
                // still reach the view while isRunning is cleared.
                if (view != null) {
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                    onFailure(message, exception.getCause());
                }
            }

            public void onFailure(String message, Throwable cause) {
                view.hideLoadingView();
                view.showError(message);
            }
        });
    }

    /**
     * Booking counterpart: the total and id are read from the injected cart once its getCart
     * callback succeeds. A failure hides the loading view and shows the cart's error text.
     */
    private void requestBookingCart() {
        view.showLoadingView();
        mBookingCart.getCart(new ShoppingCart.Callback() {
            @Override
            public void onCartSuccess() {
                if (isRunning) {
                    view.cartRequestComplete(mBookingCart.getTotalCost(), mBookingCart.getCartId());
                }
            }

            @Override
            public void onCartFailed(String error) {
                if (isRunning) {
                    view.hideLoadingView();
                    view.showError(error);
                }
            }
        });
    }

    /**
     * Fetches payment methods for this restaurant. No loading view is shown or hidden around the
     * call, and a failure only shows the message.
     */
    public void requestPaymentMethods() {
        mTicketPaymentService.getPaymentMethods(mRID, new Callback<PaymentMethodResponse>() {

            @Override
            public void onSuccess(PaymentMethodResponse result) {
                if (isRunning) {
                    if (result.isSuccess()) {
                        view.onPaymentMethodsLoaded(result.getMethods());
                    } else {
                        onFailure(result.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                    onFailure(message, exception.getCause());

                }
            }

            private void onFailure(String message, Throwable cause) {
                view.showError(message);
            }
        });
    }

    /**
     * Serialises the billing info to JSON with Gson and sends a direct payment. An empty or null
     * member id becomes "0" and an empty transaction reference becomes null, so memberId "" and
     * tRef "" are sent as "0" and null. Booking carts go to requestBookingPaymentResponse, which
     * takes no discount code or total. Other carts go to the ticket payment service with the
     * current ticket cart id.
     */
    public void requestPaymentResponse(String memberId, PaymentMethod paymentMethod, TicketingBillingInfo tbi, String UDID, String tRef, String discountCode, Double discountTotal) {
        view.showLoadingView();
        Gson gson = new Gson();
        String billingInfoJson = gson.toJson(tbi, TicketingBillingInfo.class);
        if(TextUtils.isEmpty(memberId)){
            memberId = "0";
        }
        if(TextUtils.isEmpty(tRef)){
            tRef = null;
        }

        if (view.provideCartType() == NewTicketingCheckoutFragment.CartType.BOOKING) {
            requestBookingPaymentResponse(memberId, paymentMethod.getTypeString(), billingInfoJson, UDID, tRef);

        } else {
            mTicketPaymentService.getPaymentResponse(memberId, mRID, TicketingCartHelper.getCurrentCartId(), paymentMethod.getTypeString(), billingInfoJson, UDID, tRef, discountCode, discountTotal, new Callback<PayResponse>() {

                @Override
                public void onSuccess(PayResponse response) {
                    // On success the loading view is left shown while the reference is passed to
                    // the view.
                    if (isRunning) {
                        if (response.isSuccess()) {
                            String reference = response.getReference();
                            view.onPaymentResponse(reference);
                        } else {
                            onFailure(response.getMessage(), null);
                        }
                    }
                }

                @Override
                public void onFailure(PuttiException exception) {
                    if (isRunning) {
                        String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                        onFailure(message, exception.getCause());

                    }
                }

                public void onFailure(String message, Throwable cause) {
                    view.hideLoadingView();
                    view.showError(message);
                }
            });
        }
    }

    /**
     * Sends the booking payment with the cart id from the view, the payment method type string and
     * the billing JSON.
     */
    public void requestBookingPaymentResponse(String memberId, String paymentMethod, String billingInfo, String UDID, String tRef) {

        // On success the booking cart is cleared before the view gets the reference, so the view
        // sees an emptied cart afterwards. On failure the loading view is hidden and the message
        // shown, as for a ticket cart.
        mBookingCheckoutNetwork.requestPaymentResponse(view.provideCartId(), paymentMethod, billingInfo, new BookingCheckoutNetwork.Callback() {
            @Override
            public void onPaymentResponseSuccess(String reference) {
                if (isRunning) {
                    // The cart type is checked again when the response arrives, so the cart is
                    // cleared only if the view still reports a booking cart.
                    if (view.provideCartType() == NewTicketingCheckoutFragment.CartType.BOOKING) {
                        // The outcome of clearing is ignored through the dummy callback.
                        mBookingCart.clear(new ShoppingCart.DummyCallback());
                    }
                    view.onPaymentResponse(reference);
                }
            }

            @Override
            public void onPaymentResponseFailed(String message) {
                if (isRunning) {
                    view.hideLoadingView();
                    view.showError(message);
                }
            }
        });

    }


    /**
     * Asks the payment service for a hosted checkout URL and passes it to the view. The prefix is
     * "tickets" for ticket carts and "booking" otherwise. The success and failure return URLs come
     * from RestClientV3, and a null or empty member id is sent as "0".
     */
    public void makeOnlinePayment(String paymentMethod, String cartId, String memberId, String email, String firstName, String lastName, String address, String UDID, String discountCode, Double total, String tRef) {
        view.showLoadingView();
        if (memberId == null || memberId.isEmpty()) {
            memberId = "0";
        }
        String prefix;
        if (view.provideCartType() == NewTicketingCheckoutFragment.CartType.TICKET) {
            prefix = "tickets";
        } else {
            prefix = "booking";
        }
        mTicketPaymentService.mobileCheckout(prefix, cartId, RestClientV3.getCheckoutSuccessURL(), RestClientV3.getCheckoutFailureURL(), mRID, memberId, paymentMethod, UDID, email, firstName, lastName, address, "", discountCode, total, tRef, new Callback<MobileCheckoutResponse>() {

            @Override
            public void onSuccess(MobileCheckoutResponse response) {
                if (isRunning) {
                    if (response.isSuccess()) {
                        view.onMobileCheckoutAPIResponse(response.checkoutURL);
                    } else {
                        onFailure(response.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                    onFailure(message, exception.getCause());

                }
            }

            private void onFailure(String message, Throwable cause) {
                view.hideLoadingView();
                view.showError(message);
            }
        });
    }

    /**
     * Requests a transaction reference for the cart and passes it to onPrepaymentResponse, leaving
     * the loading view shown on success. Both failure paths hide the loading view before the
     * shared handler, which shows the message only while isRunning is set.
     */
    public void prepaymentRequest(String cartId) {
        view.showLoadingView();
        mTicketPaymentService.prePaymentResponse(cartId, new Callback<PrePaymentResponse>() {

            @Override
            public void onSuccess(PrePaymentResponse result) {
                if (isRunning) {
                    if (result.isSuccess()) {
                        String reference = result.getTransactionReference();
                        view.onPrepaymentResponse(reference);
                    } else {
                        view.hideLoadingView();
                        onFailure(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isRunning) {
                    view.hideLoadingView();
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                    onFailure(message);
                }
            }

            private void onFailure(String message) {
                if (isRunning) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one toast for it.
     * For example, an empty last name together with a bad email shows only "Enter last name.". The
     * email must match Android's Patterns.EMAIL_ADDRESS. The other fields only need to be
     * non-empty, so a single space passes.
     */
    public boolean checkCheckoutInformationFields(String firstName, String lastName, String email, String address, String city, String phone) {
        boolean isValid = false;
        if (firstName.isEmpty()) {
            view.showErrorToast("Enter first name.");
        } else if (lastName.isEmpty()) {
            view.showErrorToast("Enter last name.");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showErrorToast("Invalid email address.");
        } else if (address.isEmpty()) {
            view.showErrorToast("Enter address.");
        } else if (city.isEmpty()) {
            view.showErrorToast("Enter city.");
        } else if (phone.isEmpty()) {
            view.showErrorToast("Enter phone.");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Uses the small loading indicator rather than the full loading view. It checks the view for
     * null instead of isRunning, so responses after destroy are ignored while responses during
     * pause still update the view.
     */
    public void checkDiscountCode(String code) {
        view.showLoadingIndicator(true);
        mTicketPaymentService.checkDiscountCode(mRID, code, new Callback<DiscountCodeResponse>() {
            @Override
            public void onSuccess(DiscountCodeResponse discountCodeResponse) {
                if (view == null) {
                    return;
                }
                view.showLoadingIndicator(false);
                if (discountCodeResponse.isSuccess()) {
                    view.onDiscountCodeResponse(discountCodeResponse);
                } else {
                    view.showError(discountCodeResponse.getMessage());
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (view == null) {
                    return;
                }
                String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), exception);
                view.showLoadingIndicator(false);
                view.showError(message);
            }
        });
    }


    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the view lets the null checks in checkDiscountCode and the ticket cart failure
        // path skip callbacks that arrive later.
        view = null;
    }

    /**
     * Builds the billing info sent with a payment and also stores a split copy in the cached
     * shopping bag. When getTicketingBillingInfoFromCache has already run, its object is reused
     * and its fields are overwritten, so fields not set here are kept. Notes are always reset to
     * empty, and the city is stored only in the cached copy, not in the returned object.
     */
    public TicketingBillingInfo buildBillingInfo(String firstName, String lastName, String address,
                                                 String city, String phone, String email, String paymentReference) {
        TicketingBillingInfo billingInfo = mTicketingBillingInfo;
        if(billingInfo == null){
            billingInfo = new TicketingBillingInfo();
        }
        billingInfo.setName(firstName + " " + lastName);
        billingInfo.setNotes("");
        billingInfo.setEmail(email);
        billingInfo.setTxnID(paymentReference);
        billingInfo.setAddress(address);
        billingInfo.setPhone(phone);

        BillingInfo billing = new BillingInfo();
        String name = "";
        String surname = "";
        try {
            // Splits at the first space. For example, first name "Ana Maria" and last name "Lopez"
            // give "Ana Maria Lopez", stored as first name "Ana" and last name "Maria Lopez". If
            // no space is found, indexOf returns -1, substring throws, and the whole name is used
            // for both parts.
            name = billingInfo.getName().substring(0, billingInfo.getName().indexOf(" "));
            surname = billingInfo.getName().substring(billingInfo.getName().indexOf(" ") + 1);
        } catch (StringIndexOutOfBoundsException e) { //if user entered only 1 word in name instead of two
            e.printStackTrace();
            name = billingInfo.getName();
            surname = billingInfo.getName();
        }
        billing.setFirstName(name);
        billing.setLastName(surname);
        billing.setPhone(billingInfo.getPhone());
        billing.setAddress(billingInfo.getAddress());
        billing.setEmail(billingInfo.getEmail());
        billing.setCity(city);

        // The bag is read from the cache, given the new billing info, and written back through
        // clearAndUpdateShoppingBag.
        ShoppingBag shoppingBag = mMenuOrderCache.getShoppingBagFromCache();
        shoppingBag.setBillingInfo(billing);
        mMenuOrderCache.clearAndUpdateShoppingBag(shoppingBag);
        return billingInfo;
    }

    /**
     * Rebuilds mTicketingBillingInfo from the cached bag's billing info, joining the first and
     * last names with a space. With no cached billing info, an empty object is stored and
     * returned, replacing any previous one. The city and transaction id are not copied.
     */
    public TicketingBillingInfo getTicketingBillingInfoFromCache(){
        BillingInfo billingInfo = mMenuOrderCache.getShoppingBagFromCache().getBillingInfo();
        mTicketingBillingInfo = new TicketingBillingInfo();
        if(billingInfo != null){
            mTicketingBillingInfo.setName(billingInfo.getFirstName()+" "+billingInfo.getLastName());
            mTicketingBillingInfo.setAddress(billingInfo.getAddress());
            mTicketingBillingInfo.setEmail(billingInfo.getEmail());
            mTicketingBillingInfo.setPhone(billingInfo.getPhone());
        }
        return mTicketingBillingInfo;
    }

}
