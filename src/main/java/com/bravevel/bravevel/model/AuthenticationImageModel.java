/*
 * A plain Serializable holder of three text fields, each stored and returned unchanged, with no
 * checks in the setters.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * One picture of an identity check as the server returns it.
 */
public class AuthenticationImageModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
     * removing a field changes it.
     */
    private String file_key;
    private String file_name;
    private String file_type;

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
}
