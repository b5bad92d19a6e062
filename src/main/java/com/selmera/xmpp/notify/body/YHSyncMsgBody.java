package com.selmera.xmpp.notify.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.base.YHBodyBase;

/**
 * 获取synckey消息，备用
 * 
 * *强制按照定义的顺序排序
 * *可以有java原型bean,触发的收信的事件不另做
 */
@JSONType(orders = { "type", "body" })
public class YHSyncMsgBody extends YHBodyBase {
}
