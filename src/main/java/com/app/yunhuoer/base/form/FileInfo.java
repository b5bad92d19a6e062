/*
 * Describes one file for a JSON request, with field names matching the JSON keys: type, size,
 * record and key are serialized, while file_path and message_id are marked non-serialized so they
 * are left out of the JSON output. When HttpUtils builds a request body from it, a null file_size
 * becomes 0 and null strings become empty strings.
 */
package com.app.yunhuoer.base.form;

import com.alibaba.fastjson.annotation.JSONField;

public class FileInfo {
    private String file_type = null;
    private Long file_size = null;
    private String record = null;
    private String file_key = null;
    @JSONField(serialize=false)
    private String file_path = null;
    @JSONField(serialize=false)
    private String message_id = null;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public Long getFile_size() {
        return file_size;
    }

    public void setFile_size(Long file_size) {
        this.file_size = file_size;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }


    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
