/*
 * Holds one bookable category as Gson deserialises it from an API payload, with @SerializedName
 * mapping snake_case keys, and the key "long" to lon. Its getters feed display code. stringPrice
 * and stringPriceRate build a price label from price, currencySymbol and currencyFormat. The
 * images list of ImagesUrls supplies both a thumbnail and full-size URLs. Parcelable lets a
 * category pass between Android components, so writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookingCategory implements Parcelable {
    private String id;
    @SerializedName("parent_id")
    private String parentId;
    private String name;

    /**
     * Must be non-null for getThumbnailUrl and getImagesUrls; Gson leaves it null when the payload
     * has no images key.
     */
    private List<ImagesUrls> images;
    private String order;
    private String description;
    private String address;

    /**
     * Boxed so a missing coordinate stays null; writeValue and readValue keep that null across a
     * Parcel.
     */
    private Double lat;
    @SerializedName("long")
    private Double lon;

    @SerializedName("tnc")
    private String tncHtml; // Term and Conditions;

    @SerializedName("cancellation")
    private String cancellationHtml;

    private String phone;
    private String email;

    @SerializedName("price_from")
    private double price;
    @SerializedName("price_currency")
    private String priceCurrency;
    @SerializedName("currency_format")
    private int currencyFormat;
    @SerializedName("currency_symbol")
    private String currencySymbol;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<ImagesUrls> getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }

    public double getPrice() {
        return price;
    }

    public String getTncHtml() {
        return tncHtml;
    }

    public String getCancellationHtml() {
        return cancellationHtml;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Builds a pattern of the decoded symbol followed by "%.2f" when currencyFormat is 2, so a
     * price of 12.5 prints as the symbol then 12.50. Html.fromHtml turns an HTML-entity symbol
     * into its character, and Locale.US keeps the decimal separator a dot on any device.
     */
    public String stringPrice() {
        return String.format(Locale.US, Html.fromHtml(currencySymbol)+"%." + currencyFormat + "f" , price);
    }

    /**
     * Inserts the stringPrice result into the label_hour_rate string resource, resolved through
     * the application context rather than an Activity.
     */
    public String stringPriceRate() {
        return ALCCoreApplication.getAppContext().getString(R.string.label_hour_rate, stringPrice());
    }

    /**
     * Uses the first image's thumb; an empty list gives null instead of throwing.
     */
    public String getThumbnailUrl() {
        return !images.isEmpty() ? (images.get(0).getThumb()) : null;
    }

    /**
     * One URL per image in list order, each the largest size that ImagesUrls.bestAvailable finds;
     * an entry is null when that image has no URL at all.
     */
    public List<String> getImagesUrls() {
        List<String> imageUrls = new ArrayList<>();
        for (ImagesUrls image: images) {
            imageUrls.add(image.bestAvailable());
        }
        return imageUrls;
    }




    public BookingCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.name);
        // writeTypedList pairs with createTypedArrayList and ImagesUrls.CREATOR in the Parcel
        // constructor.
        dest.writeTypedList(this.images);
        dest.writeString(this.order);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeValue(this.lat);
        dest.writeValue(this.lon);
        dest.writeString(this.tncHtml);
        dest.writeString(this.cancellationHtml);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeDouble(this.price);
        dest.writeString(this.priceCurrency);
        dest.writeInt(this.currencyFormat);
        dest.writeString(this.currencySymbol);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected BookingCategory(Parcel in) {
        this.id = in.readString();
        this.parentId = in.readString();
        this.name = in.readString();
        this.images = in.createTypedArrayList(ImagesUrls.CREATOR);
        this.order = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lon = (Double) in.readValue(Double.class.getClassLoader());
        this.tncHtml = in.readString();
        this.cancellationHtml = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.price = in.readDouble();
        this.priceCurrency = in.readString();
        this.currencyFormat = in.readInt();
        this.currencySymbol = in.readString();
    }

    public static final Parcelable.Creator<BookingCategory> CREATOR = new Parcelable.Creator<BookingCategory>() {
        @Override
        public BookingCategory createFromParcel(Parcel source) {
            return new BookingCategory(source);
        }

        @Override
        public BookingCategory[] newArray(int size) {
            return new BookingCategory[size];
        }
    };
}
