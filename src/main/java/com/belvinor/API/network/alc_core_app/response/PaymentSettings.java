/*
 * Holds a business's currency, decimal places, time settings and tax rules as Gson reads them from
 * the payment-settings JSON. It uses these settings for tax amounts, rounding and price text. The
 * tax helpers take a price and return only the tax portion, based on taxPercent. Parcelable
 * support writes the eight fields in a fixed order that the Parcel constructor reads back in the
 * same order, so the two must change together.
 */
package com.belvinor.API.network.alc_core_app.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

public class PaymentSettings implements Parcelable {

    public PaymentSettings() {
    }

    //BUSINESS INFO
    private String currency;
    private int decimals;
    private int timezone;
    private int dst;
    @SerializedName("tax_enabled")
    private int taxEnabled;
    @SerializedName("tax_name")
    private String taxName;
    @SerializedName("tax_percent")
    private float taxPercent;
    @SerializedName("tax_inclusive")
    private int taxInclusive;

    public String getCurrency() {
        return currency;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getTimezone() {
        return timezone;
    }

    public int getDst() {
        return dst;
    }

    public boolean isTaxEnabled() {
        // Tax counts as enabled only when the flag is 1 and the rate is non-zero, so tax_enabled 1
        // with tax_percent 0 yields false.
        return taxEnabled == 1 && taxPercent != 0.0f;
    }

    public String getTaxName() {
        return taxName;
    }

    public float getTaxPercent() {
        return taxPercent;
    }

    public boolean isTaxInclusive() {
        return taxInclusive == 1;
    }

    public double taxExclusive(double price) {
        // Treats price as net and returns the tax to add: at 20 percent, 100 * 1.2 - 100 = 20. The
        // multiplier is computed in float before it is widened, so results can carry small float
        // error.
        final double excluding = price * ((100f + this.getTaxPercent()) / 100) - price;
        return excluding;
    }

    public double taxInclusive(double price) {
        // Treats price as gross and returns the tax it contains: at 20 percent, 120 / 1.2 = 100,
        // so the method returns 20.
        final double including = price / ((100f + this.getTaxPercent()) / 100);
        return price - including;
    }

    public double round(double val) {
        return round(val, this.getDecimals());
    }

    /**
     * Rounds the given number half-up to the given number of decimals.
     *
     * @param value    The given number to round
     * @param decimals The decimals to round to. IMPORTANT: must be non-negative.
     * @return The rounded number
     */
    public static double round(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();

        // The value is taken from its shortest decimal form, so 1234567.891 keeps all its digits
        // before the scale is applied.
        BigDecimal bd = BigDecimal.valueOf(value);
        // HALF_UP rounds ties away from zero, so 2.345 at 2 decimals becomes 2.35.
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public String formatPrice(double val) {
        // The currency is a prefix with no space and decimals sets the precision, so "$" with 2
        // decimals formats 3.5 as $3.50. Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, this.getCurrency() + "%." + this.getDecimals() + "f", val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.currency);
        dest.writeInt(this.decimals);
        dest.writeInt(this.timezone);
        dest.writeInt(this.dst);
        dest.writeInt(this.taxEnabled);
        dest.writeString(this.taxName);
        dest.writeFloat(this.taxPercent);
        dest.writeInt(this.taxInclusive);
    }

    protected PaymentSettings(Parcel in) {
        this.currency = in.readString();
        this.decimals = in.readInt();
        this.timezone = in.readInt();
        this.dst = in.readInt();
        this.taxEnabled = in.readInt();
        this.taxName = in.readString();
        this.taxPercent = in.readFloat();
        this.taxInclusive = in.readInt();
    }

    public static final Creator<PaymentSettings> CREATOR = new Creator<PaymentSettings>() {
        @Override
        public PaymentSettings createFromParcel(Parcel source) {
            return new PaymentSettings(source);
        }

        @Override
        public PaymentSettings[] newArray(int size) {
            return new PaymentSettings[size];
        }
    };
}
