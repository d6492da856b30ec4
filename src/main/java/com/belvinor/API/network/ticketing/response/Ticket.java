/*
 * Maps one ticket from the ticket shop JSON, adds a local cart count, and carries everything
 * between Android components as a Parcelable. Gson fills the annotated public fields, which can be
 * read or set directly or through the matching accessors. writeToParcel and the Parcel constructor
 * handle all nineteen fields in one matching order, so the cart count survives a trip through a
 * Parcel along with the server data. isFree decides the free flag from the price alone.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One ticket of the ticket shop list. cartQuantity is not sent by the listing; it holds how many
 * of this ticket are in the cart. decimalFormat is the number of decimals shown in prices.
 */
public class Ticket implements Parcelable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * A float, so a price such as 0.1 is held as the nearest float value and not exactly.
     */
    @SerializedName("price")
    public float price;

    @SerializedName("price_currency")
    public String currency;

    @SerializedName("currency_symbol_native")
    public String currencySymbol;

    /**
     * Arrives as text; nothing here turns it into a number.
     */
    @SerializedName("decimal_format")
    public String decimalFormat;

    /**
     * The int codes in type, periodType and expiryType are kept as sent; this class gives them no
     * meaning.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("usages")
    public int usages;

    @SerializedName("period_type")
    public int periodType;

    @SerializedName("period_days")
    public int periodDays;

    @SerializedName("period_type_string")
    public String periodTypeStr;

    @SerializedName("expiry_type")
    public int expiryType;

    @SerializedName("expiry_days")
    public int expiryDays;

    @SerializedName("order")
    public int order;

    @SerializedName("image_url")
    public String imageURL;

    @SerializedName("thumb_image_url")
    public String thumbImageURL;

    @SerializedName("synopsis")
    public String synopsis;

    public int cartQuantity;

    public Ticket() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getDecimalFormat() {
        return decimalFormat;
    }

    public void setDecimalFormat(String decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUsages() {
        return usages;
    }

    public void setUsages(int usages) {
        this.usages = usages;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public int getPeriodDays() {
        return periodDays;
    }

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    public String getPeriodTypeStr() {
        return periodTypeStr;
    }

    public void setPeriodTypeStr(String periodTypeStr) {
        this.periodTypeStr = periodTypeStr;
    }

    public int getExpiryType() {
        return expiryType;
    }

    public void setExpiryType(int expiryType) {
        this.expiryType = expiryType;
    }

    public int getExpiryDays() {
        return expiryDays;
    }

    public void setExpiryDays(int expiryDays) {
        this.expiryDays = expiryDays;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getThumbImageURL() {
        return thumbImageURL;
    }

    public void setThumbImageURL(String thumbImageURL) {
        this.thumbImageURL = thumbImageURL;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    /**
     * A ticket with a zero price is free.
     */
    public boolean isFree() {
        // An exact float comparison: 0.0f and -0.0f both count as free, while a price of 0.01f
        // does not.
        return price == 0;
    }

    /**
     * Reads the nineteen values in writeToParcel's order, ending with cartQuantity. Each int,
     * float and string read must line up one for one with its write.
     */
    protected Ticket(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        price = in.readFloat();
        currency = in.readString();
        currencySymbol = in.readString();
        decimalFormat = in.readString();
        type = in.readInt();
        usages = in.readInt();
        periodType = in.readInt();
        periodDays = in.readInt();
        periodTypeStr = in.readString();
        expiryType = in.readInt();
        expiryDays = in.readInt();
        order = in.readInt();
        imageURL = in.readString();
        thumbImageURL = in.readString();
        synopsis = in.readString();
        cartQuantity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(price);
        dest.writeString(currency);
        dest.writeString(currencySymbol);
        dest.writeString(decimalFormat);
        dest.writeInt(type);
        dest.writeInt(usages);
        dest.writeInt(periodType);
        dest.writeInt(periodDays);
        dest.writeString(periodTypeStr);
        dest.writeInt(expiryType);
        dest.writeInt(expiryDays);
        dest.writeInt(order);
        dest.writeString(imageURL);
        dest.writeString(thumbImageURL);
        dest.writeString(synopsis);
        // Written last so the cart count travels with the ticket; the constructor reads it last
        // too.
        dest.writeInt(cartQuantity);
    }

    /**
     * Android rebuilds Ticket objects from a Parcel through this field, which must keep the name
     * CREATOR.
     */
    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
