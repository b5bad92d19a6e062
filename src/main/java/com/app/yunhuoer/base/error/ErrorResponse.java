/*
 * Wraps a nested error holding a code and description; both getters read through it, so they throw
 * NullPointerException while error is unset.
 */
package com.app.yunhuoer.base.error;

import com.alibaba.fastjson.annotation.JSONField;

public class ErrorResponse {
    @JSONField(serialize = false)
    private ErrorData error;

    class ErrorData {
        @JSONField(serialize = false)
        int code;
        @JSONField(serialize = false)
        String description;
    }

    public String getDescription() {
        return error.description;
    }

    public int getCode() {
        return error.code;
    }
}
