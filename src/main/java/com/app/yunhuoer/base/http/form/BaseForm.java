/*
 * Gives every form a toString that serializes the object to JSON with fastjson, writing null
 * numbers as 0, null lists as empty lists, null strings as empty strings and non-string map keys
 * as strings.
 */
package com.app.yunhuoer.base.http.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class BaseForm {

    @Override
    public String toString() {
        SerializerFeature [] features = {SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNonStringKeyAsString,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullStringAsEmpty};

        return JSON.toJSONString(this, features);
    }
}
