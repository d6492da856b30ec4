/*
 * Holds the localised text strings that come with an order-details response. These are the status
 * words for canceled, served and unserved orders, a long set of label strings, and a
 * message_on_order string. Gson fills the fields from JSON by their keys, and Parcelable lets the
 * whole set travel between Android components, for example nested inside an OrderComplete. The
 * parcel stores values by position, not by name. writeToParcel and the Parcel constructor must
 * therefore handle the same 35 strings in the same order, or values land in the wrong fields.
 */
package com.belvinor.API.network.order_history.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Language implements Parcelable {

    private String message_on_order;
    /**
     * The status words use upper-case JSON keys, while the label fields below map snake_case keys
     * such as label_first_name onto camelCase fields.
     */
    @SerializedName("CANCELED")
    private String canceled;
    @SerializedName("SERVED")
    private String served;
    @SerializedName("UNSERVED")
    private String unserved;
    @SerializedName("label_address")
    private String labelAddress;
    @SerializedName("label_address1")
    private String labelAddress1;
    @SerializedName("label_address2")
    private String labelAddress2;
    @SerializedName("label_branch")
    private String labelBranch;
    @SerializedName("label_branch_unknown")
    private String labelBranchUnknown;
    @SerializedName("label_city")
    private String labelCity;
    @SerializedName("label_company")
    private String labelCompany;

    @SerializedName("label_delivered_to")
    private String labelDeliveredTo;
    @SerializedName("label_delivery_fee")
    private String labelDeliveryFee;
    @SerializedName("label_first_name")
    private String labelFirstName;
    @SerializedName("label_get_order_by")
    private String labelGetOrderBy;
    @SerializedName("label_items")
    private String labelItems;
    @SerializedName("label_last_name")
    private String labelLastName;
    @SerializedName("label_name")
    private String labelName;
    @SerializedName("label_order_history")
    private String labelOrderHistory;
    @SerializedName("label_order_no")
    private String labelOrderNo;
    @SerializedName("label_order_placed")
    private String labelOrderPlaced;
    @SerializedName("label_order_total")
    private String labelOrderTotal;
    @SerializedName("label_orderer_information")
    private String labelOrdererInformation;
    @SerializedName("label_pay_order_by")
    private String labelPayOrderBy;
    @SerializedName("label_payment")
    private String labelPayment;
    @SerializedName("label_phone_number")
    private String labelPhoneNumber;
    @SerializedName("label_price")
    private String labelPrice;
    @SerializedName("label_quantity")
    private String labelQuantity;
    @SerializedName("label_shopping_cart")
    private String labelShoppingCart;
    @SerializedName("label_state")
    private String labelState;
    @SerializedName("label_status")
    private String labelStatus;
    @SerializedName("label_sub_total")
    private String labelSubTotal;
    @SerializedName("label_title")
    private String labelTitle;
    @SerializedName("label_total")
    private String labelTotal;
    /**
     * The field name keeps an underscore, so its accessors are getLabel_Zipcode and
     * setLabel_Zipcode; the JSON key it reads is label_zipcode.
     */
    @SerializedName("label_zipcode")
    private String label_Zipcode;

    /**
     * Public no-argument constructor; Gson uses it when present before setting fields by
     * reflection, and code can use it to build an empty instance.
     */
    public Language() {
    }

    /**
     * The accessors below are plain reads and writes with no checks. A field is null when its key
     * was absent from the JSON, because Gson leaves unmatched fields untouched.
     */
    public String getCanceled() {
        return canceled;
    }

    public void setCanceled(String canceled) {
        this.canceled = canceled;
    }

    public String getServed() {
        return served;
    }

    public void setServed(String served) {
        this.served = served;
    }

    public String getUnserved() {
        return unserved;
    }

    public void setUnserved(String unserved) {
        this.unserved = unserved;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public void setLabelAddress(String labelAddress) {
        this.labelAddress = labelAddress;
    }

    public String getLabelAddress1() {
        return labelAddress1;
    }

    public void setLabelAddress1(String labelAddress1) {
        this.labelAddress1 = labelAddress1;
    }

    public String getLabelAddress2() {
        return labelAddress2;
    }

    public void setLabelAddress2(String labelAddress2) {
        this.labelAddress2 = labelAddress2;
    }

    public String getLabelBranch() {
        return labelBranch;
    }

    public void setLabelBranch(String labelBranch) {
        this.labelBranch = labelBranch;
    }

    public String getLabelBranchUnknown() {
        return labelBranchUnknown;
    }

    public void setLabelBranchUnknown(String labelBranchUnknown) {
        this.labelBranchUnknown = labelBranchUnknown;
    }

    public String getLabelCity() {
        return labelCity;
    }

    public void setLabelCity(String labelCity) {
        this.labelCity = labelCity;
    }

    public String getLabelCompany() {
        return labelCompany;
    }

    public void setLabelCompany(String labelCompany) {
        this.labelCompany = labelCompany;
    }

    public String getLabelDeliveredTo() {
        return labelDeliveredTo;
    }

    public void setLabelDeliveredTo(String labelDeliveredTo) {
        this.labelDeliveredTo = labelDeliveredTo;
    }

    public String getLabelDeliveryFee() {
        return labelDeliveryFee;
    }

    public void setLabelDeliveryFee(String labelDeliveryFee) {
        this.labelDeliveryFee = labelDeliveryFee;
    }

    public String getLabelFirstName() {
        return labelFirstName;
    }

    public void setLabelFirstName(String labelFirstName) {
        this.labelFirstName = labelFirstName;
    }

    public String getLabelGetOrderBy() {
        return labelGetOrderBy;
    }

    public void setLabelGetOrderBy(String labelGetOrderBy) {
        this.labelGetOrderBy = labelGetOrderBy;
    }

    public String getLabelItems() {
        return labelItems;
    }

    public void setLabelItems(String labelItems) {
        this.labelItems = labelItems;
    }

    public String getLabelLastName() {
        return labelLastName;
    }

    public void setLabelLastName(String labelLastName) {
        this.labelLastName = labelLastName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelOrderHistory() {
        return labelOrderHistory;
    }

    public void setLabelOrderHistory(String labelOrderHistory) {
        this.labelOrderHistory = labelOrderHistory;
    }

    public String getLabelOrderNo() {
        return labelOrderNo;
    }

    public void setLabelOrderNo(String labelOrderNo) {
        this.labelOrderNo = labelOrderNo;
    }

    public String getLabelOrderPlaced() {
        return labelOrderPlaced;
    }

    public void setLabelOrderPlaced(String labelOrderPlaced) {
        this.labelOrderPlaced = labelOrderPlaced;
    }

    public String getLabelOrderTotal() {
        return labelOrderTotal;
    }

    public void setLabelOrderTotal(String labelOrderTotal) {
        this.labelOrderTotal = labelOrderTotal;
    }

    public String getLabelOrdererInformation() {
        return labelOrdererInformation;
    }

    public void setLabelOrdererInformation(String labelOrdererInformation) {
        this.labelOrdererInformation = labelOrdererInformation;
    }

    public String getLabelPayOrderBy() {
        return labelPayOrderBy;
    }

    public void setLabelPayOrderBy(String labelPayOrderBy) {
        this.labelPayOrderBy = labelPayOrderBy;
    }

    public String getLabelPayment() {
        return labelPayment;
    }

    public void setLabelPayment(String labelPayment) {
        this.labelPayment = labelPayment;
    }

    public String getLabelPhoneNumber() {
        return labelPhoneNumber;
    }

    public void setLabelPhoneNumber(String labelPhoneNumber) {
        this.labelPhoneNumber = labelPhoneNumber;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(String labelPrice) {
        this.labelPrice = labelPrice;
    }

    public String getLabelQuantity() {
        return labelQuantity;
    }

    public void setLabelQuantity(String labelQuantity) {
        this.labelQuantity = labelQuantity;
    }

    public String getLabelShoppingCart() {
        return labelShoppingCart;
    }

    public void setLabelShoppingCart(String labelShoppingCart) {
        this.labelShoppingCart = labelShoppingCart;
    }

    public String getLabelState() {
        return labelState;
    }

    public void setLabelState(String labelState) {
        this.labelState = labelState;
    }

    public String getLabelStatus() {
        return labelStatus;
    }

    public void setLabelStatus(String labelStatus) {
        this.labelStatus = labelStatus;
    }

    public String getLabelSubTotal() {
        return labelSubTotal;
    }

    public void setLabelSubTotal(String labelSubTotal) {
        this.labelSubTotal = labelSubTotal;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public String getLabelTotal() {
        return labelTotal;
    }

    public void setLabelTotal(String labelTotal) {
        this.labelTotal = labelTotal;
    }

    /**
     * These accessor names follow the underscored field name rather than the camelCase style of
     * the accessors above.
     */
    public String getLabel_Zipcode() {
        return label_Zipcode;
    }

    public void setLabel_Zipcode(String label_Zipcode) {
        this.label_Zipcode = label_Zipcode;
    }

    /**
     * The accessors again mirror the snake_case field name. This field is declared first but is
     * parcelled last.
     */
    public String getMessage_on_order() {
        return message_on_order;
    }

    public void setMessage_on_order(String message_on_order) {
        this.message_on_order = message_on_order;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors, so there are no
        // special content flags.
        return 0;
    }

    /**
     * Writes the 35 strings in a fixed sequence: the three status words, then the labels in key
     * order, then message_on_order. The flags argument is not used. Adding a field means adding
     * one write here and the matching read at the same position in Language(Parcel). A mismatch
     * shifts every later value into the wrong field without raising an error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example of the positional rule: canceled is written first, so the constructor must read
        // it first. If served were read first instead, served would receive the canceled text and
        // every later field would be off by one.
        dest.writeString(this.canceled);
        dest.writeString(this.served);
        dest.writeString(this.unserved);
        dest.writeString(this.labelAddress);
        dest.writeString(this.labelAddress1);
        dest.writeString(this.labelAddress2);
        dest.writeString(this.labelBranch);
        dest.writeString(this.labelBranchUnknown);
        dest.writeString(this.labelCity);
        dest.writeString(this.labelCompany);
        dest.writeString(this.labelDeliveredTo);
        dest.writeString(this.labelDeliveryFee);
        dest.writeString(this.labelFirstName);
        dest.writeString(this.labelGetOrderBy);
        dest.writeString(this.labelItems);
        dest.writeString(this.labelLastName);
        dest.writeString(this.labelName);
        dest.writeString(this.labelOrderHistory);
        dest.writeString(this.labelOrderNo);
        dest.writeString(this.labelOrderPlaced);
        dest.writeString(this.labelOrderTotal);
        dest.writeString(this.labelOrdererInformation);
        dest.writeString(this.labelPayOrderBy);
        dest.writeString(this.labelPayment);
        dest.writeString(this.labelPhoneNumber);
        dest.writeString(this.labelPrice);
        dest.writeString(this.labelQuantity);
        dest.writeString(this.labelShoppingCart);
        dest.writeString(this.labelState);
        dest.writeString(this.labelStatus);
        dest.writeString(this.labelSubTotal);
        dest.writeString(this.labelTitle);
        dest.writeString(this.labelTotal);
        dest.writeString(this.label_Zipcode);
        // Written last even though it is declared first, to match the last read in the
        // constructor; the parcel order follows this method, not the field order.
        dest.writeString(this.message_on_order);
    }

    /**
     * Restores every field by reading strings back in exactly the order writeToParcel wrote them;
     * the CREATOR below calls it.
     */
    protected Language(Parcel in) {
        // readString returns null for a string that was written as null, so labels missing from
        // the JSON stay null after a parcel round trip.
        this.canceled = in.readString();
        this.served = in.readString();
        this.unserved = in.readString();
        this.labelAddress = in.readString();
        this.labelAddress1 = in.readString();
        this.labelAddress2 = in.readString();
        this.labelBranch = in.readString();
        this.labelBranchUnknown = in.readString();
        this.labelCity = in.readString();
        this.labelCompany = in.readString();
        this.labelDeliveredTo = in.readString();
        this.labelDeliveryFee = in.readString();
        this.labelFirstName = in.readString();
        this.labelGetOrderBy = in.readString();
        this.labelItems = in.readString();
        this.labelLastName = in.readString();
        this.labelName = in.readString();
        this.labelOrderHistory = in.readString();
        this.labelOrderNo = in.readString();
        this.labelOrderPlaced = in.readString();
        this.labelOrderTotal = in.readString();
        this.labelOrdererInformation = in.readString();
        this.labelPayOrderBy = in.readString();
        this.labelPayment = in.readString();
        this.labelPhoneNumber = in.readString();
        this.labelPrice = in.readString();
        this.labelQuantity = in.readString();
        this.labelShoppingCart = in.readString();
        this.labelState = in.readString();
        this.labelStatus = in.readString();
        this.labelSubTotal = in.readString();
        this.labelTitle = in.readString();
        this.labelTotal = in.readString();
        this.label_Zipcode = in.readString();
        // The 35th and last read, paired with the final write of message_on_order.
        this.message_on_order = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels a Language, for
     * example through readParcelable in OrderComplete.
     */
    public static final Parcelable.Creator<Language> CREATOR = new Parcelable.Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            // Allocates an array of the requested size with every slot null; Android fills it when
            // it reads a typed array of Language objects.
            return new Language[size];
        }
    };
}
