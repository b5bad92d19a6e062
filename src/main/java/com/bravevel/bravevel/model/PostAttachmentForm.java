/*
 * Plain holder for one attachment entry built before a post is sent. Each field is set through the
 * full constructor or a setter, and no value is checked.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * One attachment of a post as it is sent in PostForm.attachments. file_key is first the local path and
 * becomes the upload key once the file is uploaded.
 */
public class PostAttachmentForm implements Serializable {

    private String file_key;
    private String file_name;
    private String file_type;
    /**
     * Size and time are longs with no unit given here; both are 0 after the no-argument
     * constructor.
     */
    private long file_size;
    private long create_time;

    public PostAttachmentForm() {
    }

    /**
     * Copies the five arguments into the fields in order; three are Strings, so swapping file_name
     * and file_type at a call site still compiles.
     */
    public PostAttachmentForm(String file_key, String file_name, String file_type, long file_size,
            long create_time) {
        this.file_key = file_key;
        this.file_name = file_name;
        this.file_type = file_type;
        this.file_size = file_size;
        this.create_time = create_time;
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

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
