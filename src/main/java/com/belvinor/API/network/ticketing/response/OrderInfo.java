/*
 * Models an order returned by the server: business and invoice text, currency, a time stamp in
 * seconds, a total, and two ticket lists. Gson fills the fields from the JSON keys named in the
 * annotations, and the Parcelable code copies them between Android components. TicketTransaction
 * holds one sold ticket line, and UsableTicket extends it with display strings and its own QR
 * code, writing the base fields first. In each class the Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them, because a Parcel stores no field names.
 */
package com.belvinor.API.network.ticketing.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderInfo implements Parcelable {

    /**
     * Rebuilds an order from a parcel written by writeToParcel; newArray only sizes an empty
     * array.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };


    @SerializedName("billing_info")
    private String billingInfo;
    @SerializedName("business_name")
    private String businessName;
    @SerializedName("currency")
    private String currencyCode;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    /**
     * Holds seconds since the epoch, as getDate shows by converting the value to milliseconds.
     */
    @SerializedName("date")
    private long timeStamp;
    @SerializedName("decimal_format")
    private int decimalFormat;
    @SerializedName("invoice_footer")
    private String invoiceFooter;
    @SerializedName("invoice_header")
    private String invoiceHeader;
    @SerializedName("logo_image")
    private String logoUrl;
    @SerializedName("member_id")
    private String memberId;
    /**
     * Has no annotation, so Gson reads it from the JSON key "message".
     */
    private String message;
    /**
     * The only public instance field here, and also exposed through getPaymentMethod.
     */
    @SerializedName("payment_method")
    public String paymentMethod;
    @SerializedName("qr_code")
    private String qrCodeUrl;
    @SerializedName("reference")
    private String referenceCode;
    /**
     * Null when the key is absent. The parcel keeps that null, because writeTypedList marks it and
     * createTypedArrayList returns null for it.
     */
    @SerializedName("sold_tickets")
    private List<TicketTransaction> ticketTransactions;
    @SerializedName("tickets")
    private List<UsableTicket> usableTickets;
    @SerializedName("total")
    private float total;

    public OrderInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: fourteen strings and numbers, then the two
     * ticket lists, then total. Changing one side alone shifts every later value.
     */
    protected OrderInfo(Parcel in) {
        this.billingInfo = in.readString();
        this.businessName = in.readString();
        this.currencyCode = in.readString();
        this.currencySymbol = in.readString();
        this.timeStamp = in.readLong();
        this.decimalFormat = in.readInt();
        this.invoiceFooter = in.readString();
        this.invoiceHeader = in.readString();
        this.logoUrl = in.readString();
        this.memberId = in.readString();
        this.message = in.readString();
        this.paymentMethod = in.readString();
        this.qrCodeUrl = in.readString();
        this.referenceCode = in.readString();
        // Each list is rebuilt with its own CREATOR, so usable tickets come back as UsableTicket
        // objects with their extra fields.
        this.ticketTransactions = in.createTypedArrayList(TicketTransaction.CREATOR);
        this.usableTickets = in.createTypedArrayList(UsableTicket.CREATOR);
        this.total = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.billingInfo);
        dest.writeString(this.businessName);
        dest.writeString(this.currencyCode);
        dest.writeString(this.currencySymbol);
        dest.writeLong(this.timeStamp);
        dest.writeInt(this.decimalFormat);
        dest.writeString(this.invoiceFooter);
        dest.writeString(this.invoiceHeader);
        dest.writeString(this.logoUrl);
        dest.writeString(this.memberId);
        dest.writeString(this.message);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.qrCodeUrl);
        dest.writeString(this.referenceCode);
        // writeTypedList calls each element's own writeToParcel, so UsableTicket entries also
        // write their extra strings.
        dest.writeTypedList(this.ticketTransactions);
        dest.writeTypedList(this.usableTickets);
        dest.writeFloat(this.total);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBillingInfo() {
        return billingInfo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the same value as getTotal.
     */
    public float getTotalPrice() {
        return total;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Returns the raw seconds, unlike getDate.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Scales seconds to milliseconds for Date: a stamp of 90 becomes 90,000 ms, which is 90
     * seconds after the epoch.
     */
    public Date getDate() {
        return new Date(TimeUnit.SECONDS.toMillis(timeStamp));
    }

    public int getDecimalFormat() {
        return decimalFormat;
    }

    public String getInvoiceFooter() {
        return invoiceFooter;
    }

    public String getInvoiceHeader() {
        return invoiceHeader;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public List<TicketTransaction> getTicketTransactions() {
        return ticketTransactions;
    }

    public List<UsableTicket> getUsableTickets() {
        return usableTickets;
    }

    public float getTotal() {
        return total;
    }

    /**
     * Treats zero and negative totals as free; a total of 0.01 does not count as free.
     */
    public boolean isFree() {
        return total <= 0;
    }

    /**
     * The only setter; otherwise total is set by Gson or by the parcel.
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * An entry from the "tickets" list, with every TicketTransaction field plus display strings
     * and its own QR code URL. All of these are parsed from the same JSON object, since Gson
     * includes inherited fields.
     */
    public static class UsableTicket extends TicketTransaction implements Parcelable
    {
        @SerializedName("ticket_expiry_string")
        private String expiryString;
        @SerializedName("expiry_type_string")
        private String expiryTypeString;
        @SerializedName("period_type_string")
        private String periodTypeString;
        /**
         * Separate from OrderInfo's field with the same key; each one reads "qr_code" from its own
         * JSON object.
         */
        @SerializedName("qr_code")
        private String qrCodeUrl;
        @SerializedName("type_string")
        private String typeString;

        public static final Creator<UsableTicket> CREATOR = new Creator<UsableTicket>() {
            @Override
            public UsableTicket createFromParcel(Parcel in) {
                return new UsableTicket(in);
            }

            @Override
            public UsableTicket[] newArray(int size) {
                return new UsableTicket[size];
            }
        };

        /**
         * super(in) must run first because the base fields were written first. The five strings
         * then follow in writeToParcel's order.
         */
        public UsableTicket(Parcel in) {
            super(in);
            expiryString = in.readString();
            expiryTypeString = in.readString();
            periodTypeString = in.readString();
            qrCodeUrl = in.readString();
            typeString = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the base fields first so that UsableTicket(Parcel) can hand the stream to the
            // base constructor before reading these.
            super.writeToParcel(dest, flags);
            dest.writeString(expiryString);
            dest.writeString(expiryTypeString);
            dest.writeString(periodTypeString);
            dest.writeString(qrCodeUrl);
            dest.writeString(typeString);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getExpiryString() {
            return expiryString;
        }

        public String getExpiryTypeString() {
            return expiryTypeString;
        }

        public String getPeriodTypeString() {
            return periodTypeString;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public String getTypeString() {
            return typeString;
        }

        /**
         * Reports the total usage count rather than the usages_left value: with usages 5 and
         * usages_left 2, this returns 5.
         */
        @Override
        public int getUsagesLeft() {
            return this.getUsagesTotal();
        }
    }

    /**
     * An entry of the "sold_tickets" list and the base of UsableTicket, holding identifiers,
     * price, quantity, subtotal, expiry settings and usage counts, parceled field by field.
     */
    public static class TicketTransaction implements Parcelable {

        @SerializedName("created")
        private long createdAt;
        @SerializedName("currency")
        private String currencyCode;

        /**
         * A price of zero or below counts as free, the same rule OrderInfo.isFree applies to the
         * order total.
         */
        public boolean isFree() {
            return this.price <= 0;
        }

        /**
         * id, name and subtotal carry no annotation, so Gson matches the JSON keys "id", "name"
         * and "subtotal" as spelled.
         */
        private String id;
        private String name;
        @SerializedName("expiry_days")
        private int expiryDays;
        @SerializedName("period_expiry")
        private int periodExpiry;
        @SerializedName("price")
        private float price;
        @SerializedName("qty")
        private int quauntity;
        private float subtotal;
        @SerializedName("ticket_expiry")
        private long ticketExipry;
        @SerializedName("ticket_hash")
        private String ticketHash;
        @SerializedName("ticket_id")
        private String ticketId;
        @SerializedName("transaction_id")
        private String transactionId;
        @SerializedName("type")
        private int type;
        @SerializedName("usages")
        private int usagesTotal;
        @SerializedName("usages_left")
        private int usagesLeft;

        /**
         * Recreates a base ticket; UsableTicket supplies its own CREATOR for its longer layout.
         */
        public static final Creator<TicketTransaction> CREATOR = new Creator<TicketTransaction>() {
            @Override
            public TicketTransaction createFromParcel(Parcel in) {
                return new TicketTransaction(in);
            }

            @Override
            public TicketTransaction[] newArray(int size) {
                return new TicketTransaction[size];
            }
        };

        /**
         * Protected so that UsableTicket(Parcel) can chain to it. Reads the sixteen values in
         * writeToParcel's order.
         */
        protected TicketTransaction(Parcel in) {
            this.createdAt = in.readLong();
            this.currencyCode = in.readString();
            this.id = in.readString();
            this.name = in.readString();
            this.expiryDays = in.readInt();
            this.periodExpiry = in.readInt();
            this.price = in.readFloat();
            this.quauntity = in.readInt();
            this.subtotal = in.readFloat();
            this.ticketExipry = in.readLong();
            this.ticketHash = in.readString();
            this.ticketId = in.readString();
            this.transactionId = in.readString();
            this.type = in.readInt();
            this.usagesTotal = in.readInt();
            this.usagesLeft = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes sixteen values in a fixed order, and UsableTicket appends its strings after
            // them. Inserting a field here means updating both constructors.
            dest.writeLong(this.createdAt);
            dest.writeString(this.currencyCode);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.expiryDays);
            dest.writeInt(this.periodExpiry);
            dest.writeFloat(this.price);
            dest.writeInt(this.quauntity);
            dest.writeFloat(this.subtotal);
            dest.writeLong(this.ticketExipry);
            dest.writeString(this.ticketHash);
            dest.writeString(this.ticketId);
            dest.writeString(this.transactionId);
            dest.writeInt(this.type);
            dest.writeInt(this.usagesTotal);
            dest.writeInt(this.usagesLeft);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getExpiryDays() {
            return expiryDays;
        }

        public int getPeriodExpiry() {
            return periodExpiry;
        }

        public float getPrice() {
            return price;
        }

        public int getQuauntity() {
            return quauntity;
        }

        public float getSubtotal() {
            return subtotal;
        }

        public long getTicketExipry() {
            return ticketExipry;
        }

        public String getTicketHash() {
            return ticketHash;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public int getType() {
            return type;
        }

        public int getUsagesTotal() {
            return usagesTotal;
        }

        /**
         * UsableTicket overrides this to return the total usage count instead.
         */
        public int getUsagesLeft() {
            return usagesLeft;
        }

    }

}
