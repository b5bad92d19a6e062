/*
 * Holds one banner's image, post id and link. An instance is built either empty, with its fields
 * set later through setters, or copied field by field from a stored Cover row.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.Cover;
import java.io.Serializable;

/**
 * A banner of the circle header: the picture and the post or web link it opens.
 */
public class CoverModel implements Serializable {

    private String cover;
    private long post_id;
    private String link;

    public CoverModel() {
    }

    /**
     * Reads the three values once, so later changes to the Cover do not show here; a null cover
     * throws NullPointerException on the first read.
     */
    public CoverModel(Cover cover) {
        this.cover = cover.getCover();
        this.post_id = cover.getPost_id();
        this.link = cover.getLink();
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
