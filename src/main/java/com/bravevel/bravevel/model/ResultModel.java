package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * The error part of a server reply: the error code and its text.
 */
public class ResultModel implements Serializable {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
