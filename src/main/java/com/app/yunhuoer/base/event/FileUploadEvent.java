/*
 * Mutable holder for one upload event: type names the state (complete, failed, progress or cancel)
 * and stays null until setType is called. The other fields carry a Qiniu ResponseInfo, a JSON
 * object, a key, a percent value and a message id, each set independently through its setter, so
 * receivers must check which ones the sender filled.
 */
package com.app.yunhuoer.base.event;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public class FileUploadEvent extends BaseEvent {

    private EventType type = null;
    private ResponseInfo info;
    private JSONObject res;
    private String key;
    private double percent;
    private String messageId;


    public enum EventType {
        complete, failed, progress, cancel
    }



    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public ResponseInfo getInfo() {
        return info;
    }

    public void setInfo(ResponseInfo info) {
        this.info = info;
    }

    public JSONObject getRes() {
        return res;
    }

    public void setRes(JSONObject res) {
        this.res = res;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
