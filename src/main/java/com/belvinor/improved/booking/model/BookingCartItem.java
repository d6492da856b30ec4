/*
 * Represents one booked entry in the cart as returned by the API: what was booked, its date and
 * time strings, the total and its currency, image links and branch details. Gson fills it through
 * @SerializedName keys. Dates and times stay as strings; each request parses them with DateUtils'
 * API formats and formats them for display with its default formats. It is a Cartable whose price
 * is the item total, and a Parcelable whose write and read order must match.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.belvinor.improved.booking.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BookingCartItem implements Parcelable, Cartable {

    private String id;

    @SerializedName("cart_id")
    private String cartId;

    @SerializedName("booking_item")
    private String name;

    @SerializedName("booking_item_id")
    private String bookingItemId;

    @SerializedName("booking_category")
    private String bookingCategory;

    @SerializedName("booking_category_id")
    private String bookingCategoryId;

    @SerializedName("start_date")
    private String stringStartDate;

    @SerializedName("end_date")
    private String stringEndDate;

    @SerializedName("start_time")
    private String stringStartTime;

    @SerializedName("end_time")
    private String stringEndTime;

    @SerializedName("price_currency")
    private String priceCurrency;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    @SerializedName("currency_format")
    private int currencyDecimals;

    @SerializedName("item_total")
    private double itemTotal;

    @SerializedName("image")
    private String imageUrl;

    @SerializedName("mid")
    private String midImageUrl;

    @SerializedName("thumb")
    private String thumbImageUrl;

    @SerializedName("feature_index")
    private int featureIndex;

    @SerializedName("tier")
    private int tier;

    @SerializedName("branch_id")
    private String branchId;

    /**
     * Plain accessors; the Date getters further down parse instead of returning stored values.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public String getStringStartDate() {
        return stringStartDate;
    }

    public String getStringEndDate() {
        return stringEndDate;
    }

    public String getStringStartTime() {
        return stringStartTime;
    }

    public String getStringEndTime() {
        return stringEndTime;
    }

    public double getItemTotal() {
        return itemTotal;
    }

    public String stringPrice(){
        // Formats like Booking.stringPrice: with symbol "$", currencyDecimals 2 and itemTotal 40
        // the result is "$40.00".
        return String.format(Locale.US, Html.fromHtml(currencySymbol) + "%." + currencyDecimals + "f", itemTotal);
    }

    public String stringDateRange(){
        // A new SimpleDateFormat is made on each call with the default locale, so no formatter is
        // shared between calls or threads.
        DateFormat dateFormatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);
        // Shows a range only when an end date exists and differs from the start. A missing or
        // equal end date gives just the start date, so a one-day booking prints a single date.
        return stringEndDate != null && !getStartDate().equals(getEndDate())
                ? String.format("%s - %s", dateFormatter.format(getStartDate()), dateFormatter.format(getEndDate()))
                : dateFormatter.format(getStartDate());
    }

    public String stringTimeRange(){
        DateFormat timeFormatter = new SimpleDateFormat(DateUtils.DEFAULT_TIME_FORMAT);
        // Same rule as stringDateRange, applied to the start and end times.
        return stringEndTime != null && !getStartTime().equals(getEndTime())
                ? String.format("%s - %s", timeFormatter.format(getStartTime()), timeFormatter.format(getEndTime()))
                : timeFormatter.format(getStartTime());
    }

    public Date getStartDate() {
        // Each of these getters parses its string anew and returns a fresh Date; the date getters
        // use API_DATE_FORMAT and the time getters API_TIME_FORMAT.
        return DateUtils.stringToDate(stringStartDate, DateUtils.API_DATE_FORMAT);
    }

    public Date getEndDate() {
        return DateUtils.stringToDate(stringEndDate, DateUtils.API_DATE_FORMAT);
    }

    public Date getStartTime() {
        return DateUtils.stringToDate(stringStartTime, DateUtils.API_TIME_FORMAT);
    }

    public Date getEndTime() {
        return  DateUtils.stringToDate(stringEndTime, DateUtils.API_TIME_FORMAT);
    }

    /**
     * Counts days inclusively: with no end date the count is one day; otherwise it is the whole
     * days between start and end plus one.
     */
    public int getDays(){
        if (stringEndDate == null) {
            return 1;
        } else {
            // For a start and end two days apart the diff is 48 hours, giving 2 + 1 = 3. Across a
            // spring-forward change it is 47 hours; 47/24 is about 1.96, which still rounds to 2
            // and yields 3.
            long diff = getEndDate().getTime() - getStartDate().getTime();
            // Rounding to the nearest whole day absorbs the hour gained or lost across a
            // daylight-saving change.
            return (int) Math.round((double) diff / TimeUnit.DAYS.toMillis(1)) + 1;
        }
    }

    @Override
    public double price() {
        // The cart price of this entry is itemTotal as read from "item_total".
        return getItemTotal();
    }

    @Override
    public CartItem.Type cartType() {
        return CartItem.Type.BOOKING;
    }

    @Override
    public String currencySymbol() {
        return currencySymbol;
    }

    @Override
    public int currencyDecimals() {
        return currencyDecimals;
    }

    @Override
    public String currencyCode() {
        return priceCurrency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field, including those without getters, is written so a parcelled copy carries the
     * whole item; the constructor below must read them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cartId);
        dest.writeString(this.name);
        dest.writeString(this.bookingItemId);
        dest.writeString(this.bookingCategory);
        dest.writeString(this.bookingCategoryId);
        dest.writeString(this.stringStartDate);
        dest.writeString(this.stringEndDate);
        dest.writeString(this.stringStartTime);
        dest.writeString(this.stringEndTime);
        dest.writeString(this.priceCurrency);
        dest.writeString(this.currencySymbol);
        dest.writeInt(this.currencyDecimals);
        dest.writeDouble(this.itemTotal);
        dest.writeString(this.imageUrl);
        dest.writeString(this.midImageUrl);
        dest.writeString(this.thumbImageUrl);
        dest.writeInt(this.featureIndex);
        dest.writeInt(this.tier);
        dest.writeString(this.branchId);
    }

    public BookingCartItem() {
    }

    /**
     * Mirrors writeToParcel field for field, so adding a field means adding the same write and
     * read at matching positions.
     */
    protected BookingCartItem(Parcel in) {
        this.id = in.readString();
        this.cartId = in.readString();
        this.name = in.readString();
        this.bookingItemId = in.readString();
        this.bookingCategory = in.readString();
        this.bookingCategoryId = in.readString();
        this.stringStartDate = in.readString();
        this.stringEndDate = in.readString();
        this.stringStartTime = in.readString();
        this.stringEndTime = in.readString();
        this.priceCurrency = in.readString();
        this.currencySymbol = in.readString();
        this.currencyDecimals = in.readInt();
        this.itemTotal = in.readDouble();
        this.imageUrl = in.readString();
        this.midImageUrl = in.readString();
        this.thumbImageUrl = in.readString();
        this.featureIndex = in.readInt();
        this.tier = in.readInt();
        this.branchId = in.readString();
    }

    public static final Creator<BookingCartItem> CREATOR = new Creator<BookingCartItem>() {
        @Override
        public BookingCartItem createFromParcel(Parcel source) {
            return new BookingCartItem(source);
        }

        @Override
        public BookingCartItem[] newArray(int size) {
            return new BookingCartItem[size];
        }
    };
}
