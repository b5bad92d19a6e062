/*
 * Every field is stored and returned as given; nothing here converts status or update_time from
 * text, so callers parse them before comparing or formatting them.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * The user's identity check as the server returns it (/user/authentication). status is one of
 * AgentConstants' AUTHENTICATION_*_TYPE values as text; reject_reason says why a check failed;
 * update_time is in milliseconds.
 */
public class AuthenticationModel implements Serializable {

    private String user_name;
    private String id_number;
    private String company_name;
    private String company_size;
    private String company_address;
    /**
     * This is not an enum: any string, null included, is accepted, so a status the app does not
     * know reaches the caller unchanged.
     */
    private String status;
    private String reject_reason;
    /**
     * Text rather than a number: a caller that needs a date must parse it and handle an empty or
     * null value itself.
     */
    private String update_time;
    /**
     * The setter stores and the getter returns the same array reference, so changes made through
     * either show in the model. It is null when never set, so iterate only after a null check.
     */
    private AuthenticationImageModel[] attachments;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_size() {
        return company_size;
    }

    public void setCompany_size(String company_size) {
        this.company_size = company_size;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public AuthenticationImageModel[] getAttachments() {
        return attachments;
    }

    public void setAttachments(AuthenticationImageModel[] attachments) {
        this.attachments = attachments;
    }
}
