/*
 * Serializable snapshot of a post's status flags keyed by post id; mapToPostInfoModel writes those
 * flags onto a PostsInfoModel.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

public class PostStatusModel implements  Serializable {


	/**
	 * All fields start at 0 and change only through setters.
	 */
	private long  postId;
	
	private int deleted;
	
	private int canceled;
	
	private int reported;
	
	private int estimated;
	
	private int applyed;
	
	private int invited;
	
	private int contracted;
	
	private int applyed_end;
	
	private int ended;
	
	private int postStatus;
	
	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getCanceled() {
		return canceled;
	}

	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}

	public int getReported() {
		return reported;
	}

	public void setReported(int reported) {
		this.reported = reported;
	}

	public int getEstimated() {
		return estimated;
	}

	public void setEstimated(int estimated) {
		this.estimated = estimated;
	}

	public int getApplyed() {
		return applyed;
	}

	public void setApplyed(int applyed) {
		this.applyed = applyed;
	}

	public int getInvited() {
		return invited;
	}

	public void setInvited(int invited) {
		this.invited = invited;
	}

	public int getContracted() {
		return contracted;
	}

	public void setContracted(int contracted) {
		this.contracted = contracted;
	}

	public int getApplyed_end() {
		return applyed_end;
	}

	public void setApplyed_end(int applyed_end) {
		this.applyed_end = applyed_end;
	}

	public int getEnded() {
		return ended;
	}

	public void setEnded(int ended) {
		this.ended = ended;
	}

	public int getPostStatus() {
		return postStatus;
	}

	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}


    /**
     * Copies nine fields onto the given model and returns that same instance, so calls can be
     * chained. postId and invited are not copied, so the target keeps its own values for them, and
     * postStatus lands in setPost_status. A null model throws NullPointerException on the first
     * setter.
     */
    public PostsInfoModel mapToPostInfoModel(PostsInfoModel model) {
        model.setApplyed(this.applyed);
        model.setApplyed_end(this.applyed_end);
        model.setCanceled(this.canceled);
        model.setContracted(this.contracted);
        model.setDeleted(this.deleted);
        model.setEnded(this.ended);
        model.setEstimated(this.estimated);
        model.setPost_status(this.postStatus);
        model.setReported(this.reported);

        return model;
    }

}
