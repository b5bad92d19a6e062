package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * An upload token from /file/upload/*: the key the file is stored under and the Qiniu token; record
 * is the record the request gave, so a file can be matched to its token.
 */
public class FileUploadModel implements Serializable {

    private String key;
    private String token;
    private String record;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
