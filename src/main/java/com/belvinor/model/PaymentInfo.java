/*
 * Holds the gateway settings for one payment method, filled by Gson from the nested "payment_info"
 * object and carried as a Parcelable inside PayNowResponse. The Judo and PayPal setters write into
 * the same id, token, secret, clientId and account fields that the plain setters use, so each
 * getter returns whatever the last of its two setters stored. The parcel form writes all sixteen
 * fields in one fixed order, and the parcel constructor must follow that order.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway settings returned with a pay-now answer for the chosen payment method: PayPal client id
 * and account, Judo id, token and secret, DPS user, key and card types, or the web checkout
 * addresses. The JSON names follow the ticketing method details.
 */
public class PaymentInfo implements Parcelable {
    /**
     * method and orderNo use the same JSON keys, "method" and "order_no", as PayNowResponse's
     * paymentMethod and orderNumber, but Gson reads them from inside the nested object.
     */
    @SerializedName("method")
    private String method;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("confirm_url")
    private String confirmUrl;

    /**
     * setPaypalClientId also writes this field, so getClientId returns whichever of the two
     * setters ran last.
     */
    @SerializedName("clientid")
    private String clientId;

    @SerializedName("account")
    private String account;

    /**
     * Shared with setJudoID, so getId returns the Judo id when that setter was used.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("token")
    private String token;

    @SerializedName("secret")
    private String secret;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("pxpay_username")
    private String pxUserID;

    @SerializedName("pxpay_key")
    private String pxPayKey;

    /**
     * Starts empty, so a reply without "cardtypes" still gives a list. writeStringList and
     * createStringArrayList keep its order and keep a null list as null.
     */
    @SerializedName("cardtypes")
    private List<String> cardtypes = new ArrayList<>();

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("success_trigger")
    private String successTrigger;

    @SerializedName("failure_trigger")
    private String failureTrigger;

    public PaymentInfo() {
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public void setConfirmUrl(String confirmUrl) {
        this.confirmUrl = confirmUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPxUserID() {
        return pxUserID;
    }

    public void setPxUserID(String pxUserID) {
        this.pxUserID = pxUserID;
    }

    public String getPxPayKey() {
        return pxPayKey;
    }

    public void setPxPayKey(String pxPayKey) {
        this.pxPayKey = pxPayKey;
    }

    public List<String> getCardtypes() {
        return cardtypes;
    }

    public void setCardtypes(List<String> cardtypes) {
        this.cardtypes = cardtypes;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getSuccessTrigger() {
        return successTrigger;
    }

    public void setSuccessTrigger(String successTrigger) {
        this.successTrigger = successTrigger;
    }

    public String getFailureTrigger() {
        return failureTrigger;
    }

    public void setFailureTrigger(String failureTrigger) {
        this.failureTrigger = failureTrigger;
    }

    /**
     * Writes the same field as setId, because this class has no separate Judo field, so getId
     * reads it back. The four setters below do the same for token, secret, clientId and account.
     */
    public void setJudoID(String judoID) {
        this.id = judoID;
    }

    public void setJudoTOKEN(String judoTOKEN) {
        this.token = judoTOKEN;
    }

    public void setJudoSECRET(String judoSECRET) {
        this.secret = judoSECRET;
    }

    public void setPaypalClientId(String paypalClientId) {
        this.clientId = paypalClientId;
    }

    public void setPaypalAccount(String paypalAccount) {
        this.account = paypalAccount;
    }

    /**
     * Reads the sixteen fields in exactly the order writeToParcel writes them. Fifteen are
     * strings, so a mismatched order would shift values between fields silently instead of
     * failing. Only cardtypes differs, read as a string list in thirteenth place.
     */
    protected PaymentInfo(Parcel in) {
        method = in.readString();
        orderNo = in.readString();
        confirmUrl = in.readString();
        clientId = in.readString();
        account = in.readString();
        id = in.readString();
        token = in.readString();
        secret = in.readString();
        username = in.readString();
        password = in.readString();
        pxUserID = in.readString();
        pxPayKey = in.readString();
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given
        // null.
        cardtypes = in.createStringArrayList();
        redirectUrl = in.readString();
        successTrigger = in.readString();
        failureTrigger = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(orderNo);
        dest.writeString(confirmUrl);
        dest.writeString(clientId);
        dest.writeString(account);
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(secret);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(pxUserID);
        dest.writeString(pxPayKey);
        // Written between pxPayKey and redirectUrl, so the reader must take it at the same place.
        dest.writeStringList(cardtypes);
        dest.writeString(redirectUrl);
        dest.writeString(successTrigger);
        dest.writeString(failureTrigger);
    }

    /**
     * PayNowResponse reaches this field through readParcelable with this class's loader, which
     * looks it up by the name CREATOR.
     */
    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel source) {
            return new PaymentInfo(source);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
