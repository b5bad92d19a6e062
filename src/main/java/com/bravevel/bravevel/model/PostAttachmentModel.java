package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * One attachment of a post. url is where it is downloaded from (or, for a new post, the local path);
 * fileLocal is true once the file is in the local cache.
 */
public class PostAttachmentModel implements Serializable {

    private String file_key;
    private String file_name;
    private String file_type;
    private long file_size;
    private long create_time;
    private String url;
    private boolean fileLocal;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFileLocal() {
        return fileLocal;
    }

    public void setFileLocal(boolean fileLocal) {
        this.fileLocal = fileLocal;
    }
}
