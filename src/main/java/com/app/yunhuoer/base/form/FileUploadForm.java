/*
 * BaseForm carrying a logic_type string and an array of FileInfo entries; each entry is serialized
 * by its own rules, so its local-only fields stay out of the body.
 */
package com.app.yunhuoer.base.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class FileUploadForm extends BaseForm {
    private String logic_type = null;
    private FileInfo[] file_info = null;

    public String getLogic_type() {
        return logic_type;
    }

    public void setLogic_type(String logic_type) {
        this.logic_type = logic_type;
    }

    public FileInfo[] getFile_info() {
        return file_info;
    }

    public void setFile_info(FileInfo[] file_info) {
        this.file_info = file_info;
    }
}
