/*
 * Holds a published job's progress as a tree of plain records: an int apply_status, one announce
 * record, and a list of records for each later step. Each nested record pairs a user_name with the
 * Date of that step. Every nested type is Serializable like the outer one, so the whole object can
 * go through Java serialization as long as the lists set on it are serializable too. Getters
 * return the stored references, so a caller that changes a returned list or Date changes this
 * model.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The steps of a job the user published (/contract/{id}/create/apply): who did each step and when,
 * with one entry per applicant from the applications on.
 */
public class HuoPublishStatusModel implements Serializable {

    /**
     * Kept as an int with no check on its range; it is whatever the setter last received, and 0 on
     * a new instance.
     */
    private int apply_status;
    /**
     * A single record rather than a list, unlike each of the later steps.
     */
    private AnnounceInfo announce_info;
    /**
     * This list and every list below stay null until set, so a reader must check for null as well
     * as for empty before iterating.
     */
    private List<ApplyInfo> apply_info;
    private List<ComfirmApplyInfo> comfirm_apply_info;
    private List<ApplyEndInfo> apply_end_info;
    private List<ComfirmEndInfo> comfirm_end_info;
    private List<EstimateInfo> estimate_info;

    /**
     * Record of the announce step; both fields are null until set.
     */
    public static class AnnounceInfo implements Serializable {
        private String user_name;
        private Date announce_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getAnnounce_time() {
            return announce_time;
        }

        public void setAnnounce_time(Date announce_time) {
            this.announce_time = announce_time;
        }
    }

    /**
     * One element of apply_info, and also the base type of HuoReceivedStatusModel.ApplyInfo, so
     * changing its fields changes both models.
     */
    public static class ApplyInfo implements Serializable {
        private String user_name;
        private Date apply_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getApply_time() {
            return apply_time;
        }

        public void setApply_time(Date apply_time) {
            this.apply_time = apply_time;
        }
    }

    /**
     * Same shape as ApplyInfo with its own name for the time field; HuoReceivedStatusModel
     * subclasses it for its single record.
     */
    public static class ComfirmApplyInfo implements Serializable {
        private String user_name;
        private Date comfirm_apply_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getComfirm_apply_time() {
            return comfirm_apply_time;
        }

        public void setComfirm_apply_time(Date comfirm_apply_time) {
            this.comfirm_apply_time = comfirm_apply_time;
        }
    }

    public static class ApplyEndInfo implements Serializable {
        private String user_name;
        private Date apply_end_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getApply_end_time() {
            return apply_end_time;
        }

        public void setApply_end_time(Date apply_end_time) {
            this.apply_end_time = apply_end_time;
        }
    }

    public static class ComfirmEndInfo implements Serializable {
        private String user_name;
        private Date comfirm_end_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getComfirm_end_time() {
            return comfirm_end_time;
        }

        public void setComfirm_end_time(Date comfirm_end_time) {
            this.comfirm_end_time = comfirm_end_time;
        }
    }

    /**
     * Record of the last step; its time is a mutable java.util.Date returned as stored, so
     * changing the returned Date changes this record.
     */
    public static class EstimateInfo implements Serializable {
        private String user_name;
        private Date estimate_time;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public Date getEstimate_time() {
            return estimate_time;
        }

        public void setEstimate_time(Date estimate_time) {
            this.estimate_time = estimate_time;
        }
    }

    public int getApply_status() {
        return apply_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public AnnounceInfo getAnnounce_info() {
        return announce_info;
    }

    public void setAnnounce_info(AnnounceInfo announce_info) {
        this.announce_info = announce_info;
    }

    public List<ApplyInfo> getApply_info() {
        return apply_info;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getApply_info.
     */
    public void setApply_info(List<ApplyInfo> apply_info) {
        this.apply_info = apply_info;
    }

    public List<ComfirmApplyInfo> getComfirm_apply_info() {
        return comfirm_apply_info;
    }

    public void setComfirm_apply_info(List<ComfirmApplyInfo> comfirm_apply_info) {
        this.comfirm_apply_info = comfirm_apply_info;
    }

    public List<ApplyEndInfo> getApply_end_info() {
        return apply_end_info;
    }

    public void setApply_end_info(List<ApplyEndInfo> apply_end_info) {
        this.apply_end_info = apply_end_info;
    }

    public List<ComfirmEndInfo> getComfirm_end_info() {
        return comfirm_end_info;
    }

    public void setComfirm_end_info(List<ComfirmEndInfo> comfirm_end_info) {
        this.comfirm_end_info = comfirm_end_info;
    }

    public List<EstimateInfo> getEstimate_info() {
        return estimate_info;
    }

    /**
     * Passing null returns this step to the unset state of a new instance.
     */
    public void setEstimate_info(List<EstimateInfo> estimate_info) {
        this.estimate_info = estimate_info;
    }
}
