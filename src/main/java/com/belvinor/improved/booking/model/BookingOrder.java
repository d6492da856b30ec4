/*
 * Holds a placed booking as the API returns it and turns its raw fields into display text. Dates
 * and times arrive as strings. Each call parses them through DateUtils with the API formats and
 * reformats them with DateUtils' display formats; nothing parsed is cached. stringDateRange,
 * stringTimeRange and getDays all treat a null end value as a single day or a single point in
 * time. The Parcelable methods copy the raw strings, so parsing happens again after transfer.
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

public class BookingOrder implements Parcelable {

    @SerializedName("booking_category_name")
    private String categoryName;
    @SerializedName("booking_category_id")
    private int categoryId;
    @SerializedName("booking_item_name")
    private String name;
    @SerializedName("booking_item_id")
    private int id;

    @SerializedName("price_currency")
    private String currencyAbbrev;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    /**
     * Decimal places used when stringPrice formats totalPrice.
     */
    @SerializedName("currency_format")
    private int currencyDecimals;

    /**
     * Kept as API strings; getStartDate, getEndDate, getStartTime and getEndTime parse them on
     * demand.
     */
    @SerializedName("start_date")
    private String stringStartDate;
    @SerializedName("end_date")
    private String stringEndDate;
    @SerializedName("start_time")
    private String stringStartTime;
    @SerializedName("end_time")
    private String stringEndTime;
    @SerializedName("total")
    private float totalPrice;

    @SerializedName("reference")
    private String referenceCode;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("feature_index")
    private int featureIndex;
    @SerializedName("period_type")
    private int periodType;

    public String getName() {
        return name;
    }

    public String stringPrice() {
        // Same pattern as the other price labels: currencyDecimals 2 and totalPrice 40 give the
        // decoded symbol followed by 40.00, with a dot separator from Locale.US.
        return String.format(Locale.US, Html.fromHtml(currencySymbol)+"%." + currencyDecimals + "f" , totalPrice);
    }

    public String stringDateRange() {
        // The formatter uses DateUtils.DEFAULT_FORMAT with the device's default locale, so month
        // names follow the system language.
        DateFormat dateFormatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);

        // A null end date, or an end equal to the start, yields one date; otherwise the result is
        // "start - end". The start string has to parse to a Date here for equals and format to
        // work.
        if (stringEndDate == null || getStartDate().equals(getEndDate()))
            return dateFormatter.format(getStartDate());
        else return String.format("%s - %s", dateFormatter.format(getStartDate()), dateFormatter.format(getEndDate()));
    }

    public String stringTimeRange() {
        // Same rule as stringDateRange, applied to the time strings with
        // DateUtils.DEFAULT_TIME_FORMAT.
        DateFormat timeFormatter = new SimpleDateFormat(DateUtils.DEFAULT_TIME_FORMAT);

        if (stringEndTime == null || getStartTime().equals(getEndTime()))
            return timeFormatter.format(getStartTime());
        else return String.format("%s - %s", timeFormatter.format(getStartTime()), timeFormatter.format(getEndTime()));
    }

    public Date getStartDate() {
        return DateUtils.stringToDate(stringStartDate, DateUtils.API_DATE_FORMAT);
    }

    public Date getEndDate() {
        return DateUtils.stringToDate(stringEndDate, DateUtils.API_DATE_FORMAT);
    }

    public Date getStartTime() {
        return DateUtils.stringToDate(stringStartTime, DateUtils.API_TIME_FORMAT);
    }

    public Date getEndTime() {
        return DateUtils.stringToDate(stringEndTime, DateUtils.API_TIME_FORMAT);
    }

    /**
     * Counts calendar days inclusively: start and end on the same day give 1. The 1st to the 3rd
     * gives a 2-day difference plus 1, so 3.
     */
    public int getDays() {
        if (stringEndDate == null) return 1;

        long diff = getEndDate().getTime() - getStartDate().getTime();
        // Rounding instead of truncating absorbs a daylight-saving hour: a 47-hour or 49-hour gap
        // divided by 24 still rounds to 2 days.
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)) + 1;
    }

    public BookingOrder() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, string for string and int for
        // int.
        dest.writeString(this.categoryName);
        dest.writeInt(this.categoryId);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.currencyAbbrev);
        dest.writeString(this.currencySymbol);
        dest.writeInt(this.currencyDecimals);
        dest.writeString(this.stringStartDate);
        dest.writeString(this.stringEndDate);
        dest.writeString(this.stringStartTime);
        dest.writeString(this.stringEndTime);
        dest.writeFloat(this.totalPrice);
        dest.writeString(this.referenceCode);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.featureIndex);
        dest.writeInt(this.periodType);
    }

    protected BookingOrder(Parcel in) {
        this.categoryName = in.readString();
        this.categoryId = in.readInt();
        this.name = in.readString();
        this.id = in.readInt();
        this.currencyAbbrev = in.readString();
        this.currencySymbol = in.readString();
        this.currencyDecimals = in.readInt();
        this.stringStartDate = in.readString();
        this.stringEndDate = in.readString();
        this.stringStartTime = in.readString();
        this.stringEndTime = in.readString();
        this.totalPrice = in.readFloat();
        this.referenceCode = in.readString();
        this.imageUrl = in.readString();
        this.featureIndex = in.readInt();
        this.periodType = in.readInt();
    }

    public static final Parcelable.Creator<BookingOrder> CREATOR = new Parcelable.Creator<BookingOrder>() {
        @Override
        public BookingOrder createFromParcel(Parcel source) {
            return new BookingOrder(source);
        }

        @Override
        public BookingOrder[] newArray(int size) {
            return new BookingOrder[size];
        }
    };
}
