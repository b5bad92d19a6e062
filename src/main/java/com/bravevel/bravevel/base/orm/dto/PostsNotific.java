/*
 * Maps one post-notification row to the PostsNotific table through ORMLite annotations, with a
 * generated integer key and indexes on userId and postId for lookups by sender or post. Both
 * argument constructors fill the identifying fields, the title and noticeType. The shorter one
 * forces isRead to 0, while the longer one takes it from the caller. Every constructor stamps
 * timeStamp with the current clock, and fields such as content, createTime, actionId and
 * announceTime stay at zero or null until their setters run. It is Serializable, so whole rows can
 * be passed around as objects.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PostsNotific")
public class PostsNotific implements Serializable {
	/**
	 * ORMLite assigns this value when the row is inserted, so leave it 0 on new objects;
	 * dao.update and dao.delete use it afterwards to find the row.
	 */
	@DatabaseField(generatedId = true)
	private int id; // 本地数据库帖子提醒消息主键

	/**
	 * Declared non-null with a database default of 1, but the Java field itself starts at 0 and no
	 * constructor sets it.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int tableVer;

	@DatabaseField(canBeNull = false, index = true)
	private long userId; // 发送通知用户ID
	
	@DatabaseField
	private long createTime;   //通知创建时间
	
	@DatabaseField(index = true)
	private long postId; // 帖子ID
	
	@DatabaseField
	private int noticeType; // 通知状态
	
	@DatabaseField
	private int type; // 通知消息类型

	@DatabaseField
	private int discussType; // 帖子类型

	@DatabaseField
	private String commtentContent;// 需要回复的内容
	
	@DatabaseField
	private String title; // 通知消息标题

	@DatabaseField
	private String content; // 消息内容

	@DatabaseField
	private long actionId; // 消息来源ID

	@DatabaseField
	private String pict; // 消息文件

	@DatabaseField
	private long actionTime; // 消息事件

	@DatabaseField
	private long announceTime; // 消息投递时间

	/**
	 * Stored as an int flag; the six-argument constructor writes 0 here, and the seven-argument
	 * one copies whatever the caller passes.
	 */
	@DatabaseField
	private int isRead;

	@DatabaseField
	private long timeStamp;// 插入数据库的时间

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * ORMLite uses this no-argument form when it builds objects from query results, so the clock
	 * stamp set here is then replaced by the stored timeStamp column.
	 */
	public PostsNotific() {
		timeStamp = System.currentTimeMillis();
	}

	public PostsNotific(long userId, long postId, int type, int discussType,
						String title, int noticeType) {
		this.userId = userId;
		this.postId = postId;
		this.type = type;
		this.discussType = discussType;
		this.isRead = 0;
		this.title = title;
		this.noticeType = noticeType;
		timeStamp = System.currentTimeMillis();
	}
	public PostsNotific(long userId, long postId, int type, int discussType,
			   int isRead, String title, int noticeType) {
		this.userId = userId;
		this.postId = postId;
		this.type = type;
		this.discussType = discussType;
		this.isRead = isRead;
		this.title = title;
		this.noticeType = noticeType;
		timeStamp = System.currentTimeMillis();
	}

	public String getCommtentContent() {
		return commtentContent;
	}

	public void setCommtentContent(String commtentContent) {
		this.commtentContent = commtentContent;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getActionTime() {
		return actionTime;
	}

	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}

	public long getActionId() {
		return actionId;
	}

	public void setActionId(long actionId) {
		this.actionId = actionId;
	}

	public String getPict() {
		return pict;
	}

	public void setPict(String pict) {
		this.pict = pict;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return tableVer;
	}

	public void setTableVer(int tableVer) {
		this.tableVer = tableVer;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getPostId() {
		return postId;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDiscussType() {
		return discussType;
	}

	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public long getAnnounceTime() {
		return announceTime;
	}

	public void setAnnounceTime(long announceTime) {
		this.announceTime = announceTime;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}
}
