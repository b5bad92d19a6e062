/*
 * Describes one stored file with plain accessors and no checks. Only the size is numeric; every
 * other field is text.
 */
package com.bravevel.bravevel.form;

/**
 * One file of a favorite, as sent in FavoriteAddForm.attachments.
 */
public class FavoriteAttachments {

    /**
     * The bucket name, as text set by the caller.
     */
    private String bucket;
    private String file_key;
    private String file_name;
    /**
     * A long, so sizes beyond the int range fit; it is 0 when unset.
     */
    private long file_size;
    private String file_type;
    /**
     * Width, height and duration are text rather than numbers, so they can stay null for a file
     * that has none of them.
     */
    private String width;
    private String height;
    private String duration;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
