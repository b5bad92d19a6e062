/*
 * Carries a live-stream signal: a post id, a post type, a discussion type and a nested data
 * object, added to whatever YHSignalBody declares. Fastjson reads and writes it through the
 * getters and setters, and the JSONType annotation puts the key user_id first in the written field
 * order.
 */
package com.bravevel.bravevel.xmpp.live;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.signal.body.YHSignalBody;

@JSONType(orders = "user_id")
public class YHSignalLiveBody extends YHSignalBody
{
    private long post_id;
    private int post_type;
    private int discuss_type;
    /**
     * Nested payload, null until setData is called.
     */
    private YHSignalLiveData data;

    public long getPost_id()
    {
        return post_id;
    }

    public void setPost_id( long post_id )
    {
        this.post_id = post_id;
    }

    public int getPost_type()
    {
        return post_type;
    }

    public void setPost_type( int post_type )
    {
        this.post_type = post_type;
    }

    public int getDiscuss_type()
    {
        return discuss_type;
    }

    public void setDiscuss_type( int discuss_type )
    {
        this.discuss_type = discuss_type;
    }

    public YHSignalLiveData getData()
    {
        return data;
    }

    public void setData( YHSignalLiveData data )
    {
        this.data = data;
    }

}
