/*
 * Event carrying the PostsInfoModel of a removed "my huo" entry. It is built either with the model
 * or empty and filled through the setter.
 */
package com.bravevel.bravevel.activity.live.base;

import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.model.PostsInfoModel;

/**
 * 移除
 * 我的活移除
 */
public class MyHuoRemoveEvent extends BaseEvent {

    /**我的活移除*/
    private PostsInfoModel postsInfoModel;

    public MyHuoRemoveEvent(){

    }

    public MyHuoRemoveEvent(PostsInfoModel postsInfoModel){
        this.postsInfoModel = postsInfoModel;
    }

    public void setPostsInfoModel(PostsInfoModel postsInfoModel){
        this.postsInfoModel = postsInfoModel;
    }

    public PostsInfoModel getPostsInfoModel(){
        return postsInfoModel;
    }


}
