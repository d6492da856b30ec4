/*
 * Carries a store's ordering settings from JSON: currency code, symbol and decimal places, a
 * free-shipping amount, delivery types, shipping fees, payment methods, branches and an
 * instruction message. Both constructors create the four lists empty, so the add methods work on a
 * new object, and the getters hand out those same live lists. The object moves between Android
 * components as a Parcelable whose write and read orders must match, and formatCurrency turns a
 * price into display text from the currency fields.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.model.ShippingFee;
import com.belvinor.util.ALCUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MenuOrderSettings implements Parcelable {
    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("currencySymbol")
    private String currencySymbol;

    /**
     * Passed as the first argument to the formatting helper in formatCurrency.
     */
    @SerializedName("currencyDecimal")
    private int currencyDecimal;

    @SerializedName("freeShippingAmount")
    private double freeShippingAmount;

    @SerializedName("deliveryType")
    private ArrayList<DeliveryType> deliveryTypeList;

    @SerializedName("shippingFees")
    private ArrayList<ShippingFee> shippingFeesList;

    @SerializedName("paymentMethod")
    private ArrayList<PaymentMethod> paymentMethodList;

    @SerializedName("branches")
    private ArrayList<Branches> branchList;

    @SerializedName("instructionMessage")
    private String instructionMessage;

    public String getInstructionMessage() {
        return instructionMessage;
    }

    public void setInstructionMessage(String instructionMessage) {
        this.instructionMessage = instructionMessage;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getCurrencyDecimal() {
        return currencyDecimal;
    }

    public void setCurrencyDecimal(int currencyDecimal) {
        this.currencyDecimal = currencyDecimal;
    }

    public double getFreeShippingAmount() {
        return freeShippingAmount;
    }

    public void setFreeShippingAmount(double freeShippingAmount) {
        this.freeShippingAmount = freeShippingAmount;
    }

    public ArrayList<Branches> getBranches() {
        return branchList;
    }

    /**
     * Appends to the same list getBranches returns, so anyone holding that list sees the new
     * entry.
     */
    public void addBranch(Branches branches) {
        this.branchList.add(branches);
    }

    public ArrayList<DeliveryType> getDeliveryTypeList() {
        return deliveryTypeList;
    }

    public void addDeliveryType(DeliveryType deliveryType) {
        this.deliveryTypeList.add(deliveryType);
    }

    public ArrayList<ShippingFee> getShippingFees() {
        return shippingFeesList;
    }

    public void addShippingFees(ShippingFee shippingFee) {
        this.shippingFeesList.add(shippingFee);
    }

    public ArrayList<PaymentMethod> getPaymentMethodList() {
        return paymentMethodList;
    }

    public void addPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethodList.add(paymentMethod);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * currencyDecimal is written between code and symbol, not in field order, and the private
     * constructor mirrors this exactly. writeList tags each element with its class so readList can
     * rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        dest.writeInt(currencyDecimal);
        dest.writeString(currencySymbol);
        dest.writeDouble(freeShippingAmount);
        dest.writeList(deliveryTypeList);
        dest.writeList(shippingFeesList);
        dest.writeList(paymentMethodList);
        dest.writeList(branchList);
        dest.writeString(instructionMessage);
    }

    /**
     * Creates the lists before reading because readList only appends to an existing list; the
     * class loaders let the Parcel find the element classes. Being private, it is reached only
     * through CREATOR.
     */
    private MenuOrderSettings(Parcel in){
        deliveryTypeList = new ArrayList<>();
        shippingFeesList = new ArrayList<>();
        paymentMethodList = new ArrayList<>();
        branchList = new ArrayList<>();
        currencyCode = in.readString();
        currencyDecimal = in.readInt();
        currencySymbol = in.readString();
        freeShippingAmount = in.readDouble();
        in.readList(deliveryTypeList, DeliveryType.class.getClassLoader());
        in.readList(shippingFeesList, ShippingFee.class.getClassLoader());
        in.readList(paymentMethodList, PaymentMethod.class.getClassLoader());
        in.readList(branchList, Branches.class.getClassLoader());
        instructionMessage = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<MenuOrderSettings> CREATOR = new Parcelable.Creator<MenuOrderSettings>() {
        @Override
        public MenuOrderSettings createFromParcel(Parcel in) {
            return new MenuOrderSettings(in);
        }

        @Override
        public MenuOrderSettings[] newArray(int size) {
            return new MenuOrderSettings[size];
        }
    };

    public MenuOrderSettings() {
        deliveryTypeList = new ArrayList<>();
        shippingFeesList = new ArrayList<>();
        paymentMethodList = new ArrayList<>();
        branchList = new ArrayList<>();
    }

    /**
     * Joins symbol and formatted number with no space: if the helper turns 12.5 at 2 decimals into
     * "12.50" and the symbol is "$", the result is "$12.50". A null symbol is printed as the text
     * "null".
     */
    public String formatCurrency(double price){
        return String.format("%s%s", this.getCurrencySymbol(), ALCUtils.decimalFormattedString(
                this.getCurrencyDecimal(), price));
    }
}
