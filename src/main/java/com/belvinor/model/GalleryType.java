package com.belvinor.model;

/**
 * Which feature an image gallery belongs to.
 */
public enum GalleryType {
    GALLERY, ECOMMERCE, WORDPRESS
}
