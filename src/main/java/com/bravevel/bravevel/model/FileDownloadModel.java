package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * The signed download address of a stored file (/file/download/singletoken).
 */
public class FileDownloadModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
