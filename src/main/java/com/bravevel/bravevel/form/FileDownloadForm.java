/*
 * Request form wrapping an array of FileInfoForm entries, null until set and stored by reference.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

public class FileDownloadForm extends BaseForm {
    private FileInfoForm[] file_info = null;

    public FileInfoForm[] getFile_info() {
        return this.file_info;
    }

    public void setFile_info(FileInfoForm[] file_info) {
        this.file_info = file_info;
    }
}
