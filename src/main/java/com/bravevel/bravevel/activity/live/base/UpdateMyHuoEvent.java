/*
 * A BaseEvent whose only payload is one PostsInfoModel, given to the constructor or setter and
 * left null by the no-argument constructor.
 */
package com.bravevel.bravevel.activity.live.base;

import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.model.PostsInfoModel;

public class UpdateMyHuoEvent extends BaseEvent {

    private PostsInfoModel postsInfoModel;

    public UpdateMyHuoEvent() {
    }

    public UpdateMyHuoEvent(PostsInfoModel postsInfoModel) {
        this.postsInfoModel = postsInfoModel;
    }

    public PostsInfoModel getPostsInfoModel() {
        return postsInfoModel;
    }

    public void setPostsInfoModel(PostsInfoModel postsInfoModel) {
        this.postsInfoModel = postsInfoModel;
    }
}
