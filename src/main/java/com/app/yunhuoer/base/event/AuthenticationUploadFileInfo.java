package com.app.yunhuoer.base.event;

/**
 * One picture of an identity check waiting to be uploaded. record ties the upload token the
 * server returns to this file; file_name is the local path; file_Key is set once the file has an
 * upload key. Sizes are strings, as the server takes them.
 */
public class AuthenticationUploadFileInfo {

    private String file_type;
    private String record;
    private String name;
    private String file_name;
    private String file_size;
    private String height;
    private String width;
    private String file_Key;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getFile_Key() {
        return file_Key;
    }

    public void setFile_Key(String file_Key) {
        this.file_Key = file_Key;
    }
}
