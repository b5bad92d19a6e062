/*
 * String constants for signal categories; each value is the lowercase form of its constant's name.
 */
package com.selmera.xmpp.signal;

public class YHSignalType {
    public static final String NOTICE = "notice";// 通知信息
    public static final String TODO = "todo";// 待办消息
    public static final String PROJECT = "project";// 项目任务
    public static final String APPROVAL = "approval";// 审批信息
    public static final String CALENDAR = "calendar";// 日程安排
    public static final String JOURNAL = "journal";// 工作日志
    public static final String MEETING = "meeting";// 会议信息
    public static final String TASK = "task";// 工作任务
    public static final String TEAM = "team";
}
