/*
 * Holds a theme's colours, layout flags and icons; it is assembled with the nested Builder and can
 * be passed between Android components as a Parcelable. The Builder starts every colour at 0,
 * loginRequired at false and hasBtnBorder at true, and build copies each setting into the private
 * constructor. Getters return the stored values as they are; only getTextHintColor substitutes a
 * fallback, when its colour is 0. The two Drawables are not written to the parcel, so a theme
 * recreated from a parcel has null icons. EMPTY is a theme built with all the Builder defaults.
 */
package com.belrinix.membership.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

public class NewTheme implements Parcelable {


    /**
     * Every colour is a packed ARGB int. The Builder default of 0 is the same value as fully
     * transparent black, so an unset colour and a deliberately transparent one look identical.
     */
    @ColorInt
    private final int headerBackgroundColor;
    @ColorInt
    private final int bgColor;
    @ColorInt
    private final int bodyFontColor;
    @ColorInt
    private final int headerColor;
    @ColorInt
    private final int slideHeaderBackgroundColor;
    @ColorInt
    private final int slideHeaderFontColor;
    @ColorInt
    private final int slideHeaderLineColor;
    @ColorInt
    private final int slideCellBackgroundColor;
    @ColorInt
    private final int slideCellFontColor;
    @ColorInt
    private final int slideCellLineColor;
    @ColorInt
    private final int textHintColor;
    @ColorInt
    private final int menuCategoryBGColor;
    @ColorInt
    private final int menuCategoryFontColor;
    @ColorInt
    private final int titleFontColor;
    @ColorInt
    private final int txtFieldBgColor;
    @ColorInt
    private final int logoFilterColor;

    /**
     * loginRequired and hasBtnBorder are final. isFreeStyleLayout is not final, but it is assigned
     * only in the two constructors.
     */
    private final boolean loginRequired;
    private boolean isFreeStyleLayout;
    private final boolean hasBtnBorder;

    /**
     * Neither Drawable is written to or read from the parcel.
     */
    private Drawable iconDraweble;
    private Drawable rootNavigationButtonIcon;

    /**
     * Returns null when the builder never set an icon, and always null on a theme recreated from a
     * parcel.
     */
    public Drawable getIconDraweble() {
        return iconDraweble;
    }

    @ColorInt
    public int getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    @ColorInt
    public int getbodyFontColor() {
        return bodyFontColor;
    }

    @ColorInt
    public int getBgColor() {
        return bgColor;
    }

    @ColorInt
    public int getHeaderColor() {
        return headerColor;
    }

    @ColorInt
    public int getSlideHeaderBackgroundColor() {
        return slideHeaderBackgroundColor;
    }

    @ColorInt
    public int getSlideHeaderFontColor() {
        return slideHeaderFontColor;
    }

    @ColorInt
    public int getSlideHeaderLineColor() {
        return slideHeaderLineColor;
    }

    @ColorInt
    public int getSlideCellBackgroundColor() {
        return slideCellBackgroundColor;
    }

    @ColorInt
    public int getSlideCellFontColor() {
        return slideCellFontColor;
    }

    @ColorInt
    public int getSlideCellLineColor() {
        return slideCellLineColor;
    }

    @ColorInt
    public int getTitleFontColor() {
        return titleFontColor;
    }

    @ColorInt
    public int getTextHintColor() {
        // A stored 0 is read as "not set" and replaced by the fixed colour #9f9f9f. So a theme
        // built without textHintColor, or with it set to 0, returns that colour instead of 0.
        return textHintColor != 0 ? textHintColor : Color.parseColor("#9f9f9f");
    }

    @ColorInt
    public int getMenuCategoryBGColor() {
        return menuCategoryBGColor;
    }

    @ColorInt
    public int getMenuCategoryFontColor() {
        return menuCategoryFontColor;
    }

    @ColorInt
    public int getTxtFieldBgColor() {
        return txtFieldBgColor;
    }

    @ColorInt
    public int getLogoFilterColor() {
        return logoFilterColor;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean hasBtnBorder() {
        return hasBtnBorder;
    }

    public boolean isFreeStyleLayout() {
        return isFreeStyleLayout;
    }

    public Drawable getRootNavigationButtonIcon() {
        return rootNavigationButtonIcon;
    }

    /**
     * Copies each builder field as it is at the moment build runs. Later changes to the builder do
     * not affect this theme. The Drawables are shared references rather than copies.
     */
    private NewTheme(Builder builder) {
        iconDraweble = builder.iconDraweble;
        rootNavigationButtonIcon = builder.rootNavigationButtonIcon;
        isFreeStyleLayout = builder.isFreeStyleLayout;
        menuCategoryBGColor = builder.menuCategoryBGColor;
        menuCategoryFontColor = builder.menuCategoryFontColor;
        bodyFontColor = builder.bodyFontColor;
        bgColor = builder.bgColor;
        titleFontColor = builder.titleFontColor;
        headerBackgroundColor = builder.headerBackgroundColor;
        headerColor = builder.headerColor;
        slideHeaderBackgroundColor = builder.slideHeaderBackgroundColor;
        slideHeaderFontColor = builder.slideHeaderFontColor;
        slideHeaderLineColor = builder.slideHeaderLineColor;
        slideCellBackgroundColor = builder.slideCellBackgroundColor;
        slideCellFontColor = builder.slideCellFontColor;
        slideCellLineColor = builder.slideCellLineColor;
        textHintColor = builder.textHintColor;
        loginRequired = builder.loginRequired;
        txtFieldBgColor = builder.txtFieldBgColor;
        logoFilterColor = builder.logoFilterColor;
        hasBtnBorder = builder.hasBtnBorder;
    }

    /**
     * Each setter stores its argument and returns the same builder so calls can be chained.
     * Anything left unset keeps the default given at its declaration, and no setter validates its
     * input.
     */
    public static class Builder {
        @ColorInt
        private int headerBackgroundColor = 0;
        @ColorInt
        private int bodyFontColor = 0;
        @ColorInt
        private int titleFontColor = 0;
        @ColorInt
        private int bgColor = 0;
        @ColorInt
        private int menuCategoryBGColor = 0;
        @ColorInt
        private int menuCategoryFontColor = 0;
        @ColorInt
        private int headerColor = 0;
        @ColorInt
        private int slideHeaderBackgroundColor = 0;
        @ColorInt
        private int slideHeaderFontColor = 0;
        @ColorInt
        private int slideHeaderLineColor = 0;
        @ColorInt
        private int slideCellBackgroundColor = 0;
        @ColorInt
        private int slideCellFontColor = 0;
        @ColorInt
        private int slideCellLineColor = 0;
        @ColorInt
        private int textHintColor = 0;
        @ColorInt
        private int txtFieldBgColor = 0;
        @ColorInt
        private int logoFilterColor = 0;


        private boolean loginRequired = false;
        /**
         * Unlike the other flags, this one defaults to true, so a theme reports hasBtnBorder as
         * true unless the builder sets it to false.
         */
        private boolean hasBtnBorder = true;
        /**
         * Left at Java's default of false unless isFreeStyleLayout is called.
         */
        private boolean isFreeStyleLayout;

        private Drawable iconDraweble;
        private Drawable rootNavigationButtonIcon;


        /**
         * Can be called more than once; each call returns a new theme holding the builder's
         * current values.
         */
        public NewTheme build() {
            return new NewTheme(this);
        }

        public Builder iconDraweble(Drawable iconDraweble) {
            this.iconDraweble = iconDraweble;
            return this;
        }

        public Builder rootNavigationButtonIcon(Drawable rootNavigationButtonIcon) {
            this.rootNavigationButtonIcon = rootNavigationButtonIcon;
            return this;
        }

        public Builder headerBackgroundColor(@ColorInt int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        public Builder isFreeStyleLayout(boolean isFreeStyleLayout) {
            this.isFreeStyleLayout = isFreeStyleLayout;
            return this;
        }


        public Builder bgColor(@ColorInt int bgCOlor) {
            this.bgColor = bgCOlor;
            return this;
        }

        public Builder bodyFontColor(@ColorInt int bodyFontColor) {
            this.bodyFontColor = bodyFontColor;
            return this;
        }

        public Builder titleFontColor(@ColorInt int titleFontColor) {
            this.titleFontColor = titleFontColor;
            return this;
        }

        public Builder headerColor(@ColorInt int headerColor) {
            this.headerColor = headerColor;
            return this;
        }

        public Builder slideHeaderBackgroundColor(@ColorInt int slideHeaderBackgroundColor) {
            this.slideHeaderBackgroundColor = slideHeaderBackgroundColor;
            return this;
        }

        public Builder slideHeaderFontColor(@ColorInt int slideHeaderFontColor) {
            this.slideHeaderFontColor = slideHeaderFontColor;
            return this;
        }

        public Builder slideHeaderLineColor(@ColorInt int slideHeaderLineColor) {
            this.slideHeaderLineColor = slideHeaderLineColor;
            return this;
        }

        public Builder slideCellBackgroundColor(@ColorInt int slideCellBackgroundColor) {
            this.slideCellBackgroundColor = slideCellBackgroundColor;
            return this;
        }

        public Builder slideCellFontColor(@ColorInt int slideCellFontColor) {
            this.slideCellFontColor = slideCellFontColor;
            return this;
        }

        public Builder slideCellLineColor(@ColorInt int slideCellLineColor) {
            this.slideCellLineColor = slideCellLineColor;
            return this;
        }

        public Builder textHintColor(@ColorInt int textHintColor) {
            this.textHintColor = textHintColor;
            return this;
        }

        public Builder loginRequired(boolean loginRequired) {
            this.loginRequired = loginRequired;
            return this;
        }

        public Builder menuCategoryBGColor(@ColorInt int menuCategoryBGColor) {
            this.menuCategoryBGColor = menuCategoryBGColor;
            return this;
        }

        public Builder menuCategoryFontColor(@ColorInt int menuCategoryFontColor) {
            this.menuCategoryFontColor = menuCategoryFontColor;
            return this;
        }

        public Builder hasBtnBorder(boolean hasBtnBorder) {
            this.hasBtnBorder = hasBtnBorder;
            return this;
        }

        public Builder txtFieldBgColor(@ColorInt int txtFieldBgColor) {
            this.txtFieldBgColor = txtFieldBgColor;
            return this;
        }

        public Builder logoFilterColor(@ColorInt int logoFilterColor) {
            this.logoFilterColor = logoFilterColor;
            return this;
        }

    }


    /**
     * Returns 0 because the parcel carries only primitives and nested parcelables, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: first isFreeStyleLayout as a byte, then the 16 colours as ints, then loginRequired
     * and hasBtnBorder as bytes. The Parcel constructor reads in exactly this order, so a new
     * field must be added at the same position in both. Otherwise every later value would be read
     * into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isFreeStyleLayout ? (byte) 1 : (byte) 0);
        dest.writeInt(this.headerBackgroundColor);
        dest.writeInt(this.bgColor);
        dest.writeInt(this.bodyFontColor);
        dest.writeInt(this.headerColor);
        dest.writeInt(this.slideHeaderBackgroundColor);
        dest.writeInt(this.slideHeaderFontColor);
        dest.writeInt(this.slideHeaderLineColor);
        dest.writeInt(this.slideCellBackgroundColor);
        dest.writeInt(this.slideCellFontColor);
        dest.writeInt(this.slideCellLineColor);
        dest.writeInt(this.textHintColor);
        dest.writeInt(this.menuCategoryBGColor);
        dest.writeInt(this.menuCategoryFontColor);
        dest.writeInt(this.titleFontColor);
        dest.writeInt(this.txtFieldBgColor);
        dest.writeInt(this.logoFilterColor);
        dest.writeByte(this.loginRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBtnBorder ? (byte) 1 : (byte) 0);


    }

    /**
     * Mirrors writeToParcel step for step. The Drawables are not restored and stay null, so
     * getIconDraweble and getRootNavigationButtonIcon return null on a theme made here.
     */
    protected NewTheme(Parcel in) {

        this.isFreeStyleLayout = in.readByte() != 0;
        this.headerBackgroundColor = in.readInt();
        this.bgColor = in.readInt();
        this.bodyFontColor = in.readInt();
        this.headerColor = in.readInt();
        this.slideHeaderBackgroundColor = in.readInt();
        this.slideHeaderFontColor = in.readInt();
        this.slideHeaderLineColor = in.readInt();
        this.slideCellBackgroundColor = in.readInt();
        this.slideCellFontColor = in.readInt();
        this.slideCellLineColor = in.readInt();
        this.textHintColor = in.readInt();
        this.menuCategoryBGColor = in.readInt();
        this.menuCategoryFontColor = in.readInt();
        this.titleFontColor = in.readInt();
        this.txtFieldBgColor = in.readInt();
        this.logoFilterColor = in.readInt();
        this.loginRequired = in.readByte() != 0;
        this.hasBtnBorder = in.readByte() != 0;

    }

    /**
     * Android uses this to recreate themes, and arrays of themes, from a parcel through the
     * protected Parcel constructor.
     */
    public static final Creator<NewTheme> CREATOR = new Creator<NewTheme>() {
        @Override
        public NewTheme createFromParcel(Parcel source) {
            return new NewTheme(source);
        }

        @Override
        public NewTheme[] newArray(int size) {
            return new NewTheme[size];
        }
    };

    /**
     * A single shared instance with every colour 0, so its hint colour falls back to #9f9f9f.
     * loginRequired and isFreeStyleLayout are false, hasBtnBorder is true and both icons are null.
     */
    public static final NewTheme EMPTY = new Builder().build();
}
