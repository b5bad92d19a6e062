/*
 * Base network event: the request code is fixed at construction, while the result and error codes
 * are set afterwards.
 */
package com.app.yunhuoer.base.event;

import com.alibaba.fastjson.annotation.JSONField;

public class NetworkEvent extends BaseEvent {
    @JSONField(serialize=false)
    public static final int RESULT_OK = 0;
    @JSONField(serialize=false)
    public static final int RESULT_ERROR = -1;
    @JSONField(serialize=false)
    public static final int DEFAULT_ERROR_CODE = -1;

    private int requestCode;
    /**
     * Starts at 0, which equals RESULT_OK, so an event whose result is never set reads as success.
     */
    private int resultCode;
    protected int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public NetworkEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
