/*
 * Describes one file by bucket, file key and process strings, all null on a new form;
 * FileDownloadForm holds an array of these.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class FileInfoForm extends BaseForm {
    private String bucket = null;
    private String file_key = null;
    /**
     * Stored and returned as given; nothing here checks it against bucket or file_key.
     */
    private String process = null;

    public String getBucket() {
        return this.bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFile_key() {
        return this.file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getProcess() {
        return this.process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
