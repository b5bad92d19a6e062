/*
 * Request form for an update check holding device type, current version and OS version as plain
 * strings, each null until set.
 */
package com.bravevel.bravevel.form;

import com.app.yunhuoer.base.http.form.BaseForm;

/**
 * 检查更新
 */
public class CheckUpdateForm extends BaseForm {
    private String device_type;
    /**
     * Kept as a String, so any version comparison or parsing is done by whoever reads it.
     */
    private String current_version;
    private String os_version;

    public String getDevice_type() {
        return this.device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getCurrent_version() {
        return this.current_version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }
}
