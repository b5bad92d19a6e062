package com.bravevel.bravevel.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The steps of a job the user applied for (/contract/{id}/revice/apply): who did each step and when.
 */
public class HuoReceivedStatusModel implements Serializable {

    private int apply_status;
    private ApplyInfo apply_info;
    private ComfirmApplyInfo comfirm_apply_info;
    private ApplyEndInfo apply_end_info;
    private ComfirmEndInfo comfirm_end_info;
    private EstimateInfo estimate_info;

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

    public ApplyInfo getApply_info() {
        return apply_info;
    }

    public void setApply_info(ApplyInfo apply_info) {
        this.apply_info = apply_info;
    }

    public ComfirmApplyInfo getComfirm_apply_info() {
        return comfirm_apply_info;
    }

    public void setComfirm_apply_info(ComfirmApplyInfo comfirm_apply_info) {
        this.comfirm_apply_info = comfirm_apply_info;
    }

    public ApplyEndInfo getApply_end_info() {
        return apply_end_info;
    }

    public void setApply_end_info(ApplyEndInfo apply_end_info) {
        this.apply_end_info = apply_end_info;
    }

    public ComfirmEndInfo getComfirm_end_info() {
        return comfirm_end_info;
    }

    public void setComfirm_end_info(ComfirmEndInfo comfirm_end_info) {
        this.comfirm_end_info = comfirm_end_info;
    }

    public EstimateInfo getEstimate_info() {
        return estimate_info;
    }

    public void setEstimate_info(EstimateInfo estimate_info) {
        this.estimate_info = estimate_info;
    }
}
