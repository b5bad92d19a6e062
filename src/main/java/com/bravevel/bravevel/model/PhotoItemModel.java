/*
 * Plain mutable holder for one gallery picture; its own fields are only ints and Strings.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * A picture in a gallery: the address of its thumbnail and of the full image, and its size in pixels.
 */
public class PhotoItemModel implements Serializable {

    private int id;
    private String thumbnailUri;
    private String fullImageUri;
    private int width;
    private int height;

    /**
     * Leaves every field at its default, null or 0, for code that fills the object through
     * setters.
     */
    public PhotoItemModel() {
    }

    /**
     * Sets only the two addresses; id, width and height stay 0 until their setters are called.
     */
    public PhotoItemModel(String thumbnailUri, String fullImageUri) {
        this.thumbnailUri = thumbnailUri;
        this.fullImageUri = fullImageUri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public String getFullImageUri() {
        return fullImageUri;
    }

    public void setFullImageUri(String fullImageUri) {
        this.fullImageUri = fullImageUri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
