/*
 * Plain mutable holder; url and text are null and both sizes 0 until set.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * One block of a post's content: a picture (url and size) with its text.
 */
public class ImageItemModel implements Serializable {

    private String url;
    private String text;
    /**
     * Sizes are not checked and default to 0, so an aspect ratio computed as height / width on an
     * unset instance divides by zero.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
