/*
 * Describes one bookable item from the API: its images, period type, hour limits, slot interval
 * and price with currency details. Gson reads it, and it passes between components as a
 * Parcelable. Display helpers turn the price into a currency string and add a per-hour,
 * per-session or per-day label from app resources, chosen by the period type. As a Cartable it
 * reports the BOOKING type and its currency.
 */
package com.belvinor.improved.booking.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Booking implements Cartable, Parcelable {

    private String id;

    @SerializedName("booking_category_id")
    private String categoryId;

    private String name;

    private String synopsis;

    private List<ImagesUrls> images;

    private String description;

    private String facilities;

    @SerializedName("period_type")
    private Type type;

    @SerializedName("min_hours")
    private Float minHours;

    @SerializedName("max_hours")
    private Float maxHours;

    @SerializedName("inr_minutes")
    private int minuteInterval;

    @SerializedName("price_ph")
    private double price;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    @SerializedName("price_currency")
    private String priceCurrency;

    @SerializedName("currency_format")
    private int currencyFormat;

    public Booking() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getDescription() {
        return description;
    }

    public String getFacilities() {
        return facilities;
    }

    public Type getType() {
        return type;
    }

    public Float getMinHours() {
        return minHours;
    }

    public int getMinuteInterval() {
        // Clamps the slot length in minutes. Values above 60 become 1, and zero (also Gson's
        // default when "inr_minutes" is absent) becomes 15; anything else is returned as is. So 90
        // gives 1, 0 gives 15 and 30 gives 30.
        return minuteInterval > 60 ? 1 : minuteInterval == 0 ? 15 : minuteInterval;
    }

    public String getImageUrl(){
        // Takes the plain url of the first image only, whereas getImagesUrls asks each image for
        // bestAvailable.
        return !images.isEmpty() ? images.get(0).getUrl() : null;
    }

    public List<String> getImagesUrls(){

        List<String> imageUrls = new ArrayList<>();

        for (ImagesUrls image: images) {
            imageUrls.add(image.bestAvailable());
        }

        return imageUrls;
    }

    public String stringPrice(){

        // Locale.US keeps a dot as the decimal separator. The symbol is HTML-decoded and
        // currencyFormat sets the digits, so "&pound;", 2 and 12.5 give "£12.50". A '%' in the
        // symbol would be read as part of the format.
        return String.format(Locale.US, Html.fromHtml(currencySymbol) + "%." + currencyFormat + "f", price);
    }

    public String stringPriceRate(){
        // The label from stringRate serves as the format pattern and the formatted price as its
        // single argument, so the price lands wherever the label's placeholder sits.
        return String.format(stringRate(), stringPrice());
    }

    private String stringRate(){

        // Labels are resolved from the application-wide context, so the method needs no Context
        // argument.
        Context ctx = ALCCoreApplication.getAppContext();
        String string = "";
        switch (type) {
            case FLEXIBLE:
                string = ctx.getString(R.string.label_per_hour);
                break;
            case FIXED:
                string = ctx.getString(R.string.label_per_session);
                break;
            case DAILY:
                string = ctx.getString(R.string.label_per_day);
                break;
        }
        return string;
    }

    public boolean isFree() {
        // Exact comparison: true only for a price of 0, which is also the value left when the JSON
        // omits "price_ph".
        return price == 0;
    }

    public enum Type{
        @SerializedName("0") FLEXIBLE,
        @SerializedName("1") FIXED,
        @SerializedName("2") DAILY,
    }

    @Override
    public double price() {
        return 0;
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
    public String currencyCode() {
        return priceCurrency;
    }

    @Override
    public int currencyDecimals() {
        // Returns currencyFormat, the same digit count that stringPrice uses.
        return currencyFormat;
    }

    /**
     * Builds a placeholder with only id "27" and an empty name; all other fields keep their
     * defaults.
     */
    public static Booking mock(){
        Booking booking = new Booking();
        booking.name = "";
        booking.id = "27";
        return booking;
    }

    /**
     * Returns 25 separate Booking objects, each made by mock() with identical contents.
     */
    public static List<Booking> mocks(){

        List<Booking> bookings = new ArrayList<>();

        for (int i = 0; i < 25; i++) {
            bookings.add(Booking.mock());
        }

        return bookings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.categoryId);
        dest.writeString(this.name);
        dest.writeString(this.synopsis);
        dest.writeTypedList(this.images);
        dest.writeString(this.facilities);
        // writeValue keeps a null Float distinct from 0, so the constructor can restore null.
        dest.writeValue(this.minHours);
        dest.writeValue(this.maxHours);
        dest.writeString(this.description);
        // Type goes in as its ordinal, with -1 standing for null. The constructor maps it back
        // through Type.values(), so reordering the enum constants changes what a given ordinal
        // means.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.minuteInterval);
        dest.writeDouble(this.price);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.priceCurrency);
        dest.writeInt(this.currencyFormat);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them, including images through
     * ImagesUrls.CREATOR, so both methods must change together.
     */
    protected Booking(Parcel in) {
        this.id = in.readString();
        this.categoryId = in.readString();
        this.name = in.readString();
        this.synopsis = in.readString();
        this.images = in.createTypedArrayList(ImagesUrls.CREATOR);
        this.facilities = in.readString();
        this.minHours = (Float) in.readValue(Float.class.getClassLoader());
        this.maxHours = (Float) in.readValue(Float.class.getClassLoader());
        this.description = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.minuteInterval = in.readInt();
        this.price = in.readDouble();
        this.currencySymbol = in.readString();
        this.priceCurrency = in.readString();
        this.currencyFormat = in.readInt();
    }

    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel source) {
            return new Booking(source);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
}
