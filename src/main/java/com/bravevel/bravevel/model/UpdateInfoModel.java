/*
 * Holds an app update description as plain string fields: the latest version, the minimum OS
 * version, a URL, a force value, two release note texts and a version type. There is no logic
 * here, so comparing versions or reading the force value is left to callers.
 */
package com.bravevel.bravevel.model;

public class UpdateInfoModel {
    private String latest_version;
    /**
     * Kept as a String, so any comparison with the device's version is done by the caller.
     */
    private String min_os_version;
    private String url;
    /**
     * A String rather than a boolean, so callers must decide which text values mean that the
     * update is forced.
     */
    private String force;
    /**
     * Two note fields are kept: a short one and a detailed one.
     */
    private String release_notes_pre;
    private String release_notes_detail;
    private String ver_type;

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getMin_os_version() {
        return min_os_version;
    }

    public void setMin_os_version(String min_os_version) {
        this.min_os_version = min_os_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getRelease_notes_pre() {
        return release_notes_pre;
    }

    public void setRelease_notes_pre(String release_notes_pre) {
        this.release_notes_pre = release_notes_pre;
    }

    public String getRelease_notes_detail() {
        return release_notes_detail;
    }

    public void setRelease_notes_detail(String release_notes_detail) {
        this.release_notes_detail = release_notes_detail;
    }

    public String getVer_type() {
        return ver_type;
    }

    public void setVer_type(String ver_type) {
        this.ver_type = ver_type;
    }
}
