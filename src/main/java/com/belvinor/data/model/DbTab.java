/*
 * Holds one tab of a theme as an ORMLite row, with text columns for its form ids, title, two image
 * URLs, type, image date and module. Each tab points to its owning DbThemeInfo through the
 * themeInfo column, and that link lets DbThemeInfo gather its tabs into its eager tabsList
 * collection.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbTab extends DbBaseModel{

    @DatabaseField
    private String formID;
    @DatabaseField
    private String title;
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private String image2xUrl;
    @DatabaseField
    private String type;
    @DatabaseField
    private String imageDate;
    @DatabaseField
    private String module;

    @DatabaseField
    private String formsCategoryID;

    /**
     * canBeNull = false makes the database refuse a tab saved without a theme, so setDbThemeInfo
     * must be called before the tab is created. Only the theme's id is stored here.
     */
    @DatabaseField(columnName = "themeInfo", canBeNull = false, foreign = true)
    private DbThemeInfo dbThemeInfo;

    /**
     * Matches the columnName literal above; the annotation does not read it, so both must change
     * together.
     */
    public static final String COLUMN_THEME_INFO = "themeInfo";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImage2xUrl() {
        return image2xUrl;
    }

    public void setImage2xUrl(String image2xUrl) {
        this.image2xUrl = image2xUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public DbThemeInfo getDbThemeInfo() {
        return dbThemeInfo;
    }

    public void setDbThemeInfo(DbThemeInfo dbThemeInfo) {
        this.dbThemeInfo = dbThemeInfo;
    }

    public String getFormID() {
        return formID;
    }

    public void setFormID(String formID) {
        this.formID = formID;
    }

    public String getFormsCategoryID() {
        return formsCategoryID;
    }

    public void setFormsCategoryID(String formsCategoryID) {
        this.formsCategoryID = formsCategoryID;
    }
}
