/*
 * Works as a mutable holder that a screen fills through setters and hands to ShareUtils. It has no
 * JSON mapping or parcel support. Every field starts null and nothing here checks which ones were
 * set, so any reader must cope with nulls.
 */
package com.belvinor.model;

import com.belvinor.util.ShareUtils;

/**
 * What a screen shares through ShareUtils: the title, description and link, the image, the texts of
 * the mail and SMS, and for Facebook whether a link or an image is posted.
 */
public class ShareData {
    private String title;
    private String description;
    private String link;
    private String imageURL;
    /**
     * A second image address kept apart from imageURL; setting one does not set the other.
     */
    private String fbImageURL;
    /**
     * Null until setFbShareType is called, because this class gives it no default.
     */
    private ShareUtils.ShareType fbShareType;
    /**
     * The mail fields are kept apart from title and description, so the mail text does not follow
     * from them and each must be set on its own.
     */
    private String mailTo;
    private String mailSubject;
    private String mailBody;
    /**
     * Holds whatever text the caller passes, not a file object.
     */
    private String mailAttachment;
    private String smsBody;
    private GalleryType galleryType;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getFbImageURL() {
        return fbImageURL;
    }

    public void setFbImageURL(String fbImageURL) {
        this.fbImageURL = fbImageURL;
    }

    public ShareUtils.ShareType getFbShareType() {
        return fbShareType;
    }

    public void setFbShareType(ShareUtils.ShareType fbShareType) {
        this.fbShareType = fbShareType;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailBody() {
        return mailBody;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public String getMailAttachment() {
        return mailAttachment;
    }

    public void setMailAttachment(String mailAttachment) {
        this.mailAttachment = mailAttachment;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public GalleryType getGalleryType() {
        return galleryType;
    }

    public void setGalleryType(GalleryType galleryType) {
        this.galleryType = galleryType;
    }
}
