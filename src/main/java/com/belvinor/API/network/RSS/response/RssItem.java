/*
 * Mutable bean for one entry of the RSS list: a getter and setter per field, nothing derived,
 * every field null until set.
 */
package com.belvinor.API.network.RSS.response;

import java.io.Serializable;
import java.util.Date;

/**
 * One feed entry as shown in the RSS list, built from a parsed feed Item.
 */
public class RssItem implements Serializable {
    private String title;

    private String description;

    /**
     * A single image address, whereas an Item may hold several content elements.
     */
    private String imageLink;

    /**
     * A single link, whereas an Item may hold several link elements with null text.
     */
    private String link;

    private Date publicationDate;

    private String author;

    public RssItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * Stores the caller's Date object itself, so later changes to it show here.
     */
    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
