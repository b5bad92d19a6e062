/*
 * Holds the progress of a job applied for, with each step as one nullable field rather than a
 * list. Each step type is an empty subclass of the matching HuoPublishStatusModel record. It
 * therefore inherits user_name and that record's time field, and it can be passed wherever the
 * published-job record type is expected.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * The steps of a job the user applied for (/contract/{id}/revice/apply): who did each step and when.
 */
public class HuoReceivedStatusModel implements Serializable {

    private int apply_status;
    /**
     * Every step field is null until set, so a step not yet reached stays null rather than being
     * an empty record.
     */
    private ApplyInfo apply_info;
    private ComfirmApplyInfo comfirm_apply_info;
    private ApplyEndInfo apply_end_info;
    private ComfirmEndInfo comfirm_end_info;
    private EstimateInfo estimate_info;

    // the steps' records are the same as a published job's (there one per applicant, here one)
    public static class ApplyInfo extends HuoPublishStatusModel.ApplyInfo {
    }

    /**
     * Adds nothing to its base type, but the setter's parameter type means only this subclass can
     * be stored here, not a plain HuoPublishStatusModel.ComfirmApplyInfo.
     */
    public static class ComfirmApplyInfo extends HuoPublishStatusModel.ComfirmApplyInfo {
    }

    public static class ApplyEndInfo extends HuoPublishStatusModel.ApplyEndInfo {
    }

    public static class ComfirmEndInfo extends HuoPublishStatusModel.ComfirmEndInfo {
    }

    public static class EstimateInfo extends HuoPublishStatusModel.EstimateInfo {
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
