/*
 * Each instance gets its own random UUID string in id, generated at construction, for subclasses
 * to use.
 */
package com.app.yunhuoer.base.job;

import com.path.android.jobqueue.Params;

import java.util.UUID;

/**
 * 发送IQ请求的Job
 */
public class PostIQJob extends BaseJob{

    protected String id = UUID.randomUUID().toString();

    public PostIQJob(Params pJobParams) {
        super(pJobParams);
    }

}
