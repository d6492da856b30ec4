/*
 * Maps one category element with Simple XML into three text fields, and WPArticlesResponse
 * collects these from its categories wrapper. Because strict is false, unknown child elements are
 * skipped, and each field stays null when its element is missing.
 */
package com.belvinor.API.network.wordpress.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One category element of a WordPress articles XML response.
 */
@Root(name = "category", strict = false)
public class Category implements Serializable {
    /**
     * Held as text; nothing here converts it to a number.
     */
    @Element(name = "categoryID", required = false)
    private String categoryID;

    @Element(name = "categoryName", required = false)
    private String categoryName;

    @Element(name = "categoryDescription", required = false)
    private String categoryDescription;

    public Category() {
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }
}
