/*
 * Extends the ChatMsg record with an upload progress value and a sender display name, and renders
 * itself as JSON. Building one from a plain ChatMsg copies the stored message fields but leaves
 * both added fields at their defaults. Copy also carries the sender name but starts progress again
 * at 0.0. toString serializes through fastjson with features that write nulls as defaults.
 */
package com.bravevel.bravevel.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;

import java.io.Serializable;

public class ChatMsgModel extends ChatMsg implements Serializable {
	@JSONField(serialize=false)
	private static final long serialVersionUID = 1L;
	/**
	 * serialize=false keeps upload progress out of fastjson output, so toString never includes it.
	 */
	@JSONField(serialize=false)
	private double fileUploadProgress=0.0d;
    private String fromUserName=null;    
    
	public ChatMsgModel()
	{
		
	}
	/**
	 * Twelve ChatMsg properties are copied through setters, while fromUserName stays null and
	 * progress stays 0.0.
	 */
	public ChatMsgModel(ChatMsg msg)
	{
	    this.setFileUrl(msg.getFileUrl());
        this.setFromId(msg.getFromId());
        this.setId(msg.getId());
        this.setMessage(msg.getMessage());
        this.setMsgId(msg.getMsgId());
        this.setMsgstatus(msg.getMsgstatus());
        this.setMsgType(msg.getMsgType());
        this.setTableVer(msg.getTableVer());        
        this.setTimestamp(msg.getTimestamp());
        this.setToId(msg.getToId());
        this.setThumbnailUrl(msg.getThumbnailUrl());
        this.setHdUrl(msg.getHdUrl());
	}
	
	
	
	/**
	 * @return the fileUploadProgress
	 */
	public double getFileUploadProgress() {
		return fileUploadProgress;
	}
	/**
	 * @param fileUploadProgress the fileUploadProgress to set
	 */
	public void setFileUploadProgress(double fileUploadProgress) {
		this.fileUploadProgress = fileUploadProgress;
	}
	
	@Override
	public String toString() {
		// Null fields are still written, with null numbers as 0, null lists as [] and null strings
		// as ""; circular reference detection is off, so a repeated object is written out in full
		// rather than as a reference.
		SerializerFeature[] features = new SerializerFeature[] {
		SerializerFeature.DisableCircularReferenceDetect,
		SerializerFeature.WriteMapNullValue , 
		SerializerFeature.WriteNullNumberAsZero ,
		SerializerFeature.WriteNonStringKeyAsString , 
		SerializerFeature.WriteNullListAsEmpty,
		SerializerFeature.WriteNullStringAsEmpty, };
		return JSON.toJSONString(this, features);
	}
    public String getFromUserName() {
        return fromUserName;
    }
    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
	/**
	 * Copies the same twelve fields as the ChatMsg constructor plus fromUserName;
	 * fileUploadProgress is not copied and starts at 0.0.
	 */
	public ChatMsgModel Copy()
	{
		ChatMsgModel msgModel=new ChatMsgModel();
		msgModel.setMessage(this.getMessage());
		msgModel.setMsgId(this.getMsgId());
		msgModel.setMsgstatus(this.getMsgstatus());
		msgModel.setFileUrl(this.getFileUrl());
		msgModel.setFromId(this.getFromId());
		msgModel.setHdUrl(this.getHdUrl());
		msgModel.setTableVer(this.getTableVer());
		msgModel.setId(this.getId());
		msgModel.setMsgType(this.getMsgType());
		msgModel.setThumbnailUrl(this.getThumbnailUrl());
		msgModel.setTimestamp(this.getTimestamp());
		msgModel.setToId(this.getToId());
		msgModel.setFromUserName(this.getFromUserName());
		return msgModel;
	}
}
