/*
 * Holds one entry for a vertically scrolling banner: a message, a channel type, a creation time
 * and a nested forward object. The forward object carries a type plus user, target user, post and
 * dpromotion ids. Every member is a plain accessor, so choosing what to do from forward.type is
 * left to callers.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * banner
 *
 */
public class VerticalScrollBannerModel {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private int channel_type;

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }


    /**
     * Kept as a long; this class does not format or convert it.
     */
    private long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * The field and its type share the name forward; the accessors use the qualified name
     * VerticalScrollBannerModel.forward to refer to the type.
     */
    private forward forward;

    public VerticalScrollBannerModel.forward getForward() {
        return forward;
    }

    public void setForward(VerticalScrollBannerModel.forward forward) {
        this.forward = forward;
    }

    /**
     * A non-static inner class, so every forward instance holds a reference to an enclosing
     * VerticalScrollBannerModel and has to be created through one, as banner.new forward().
     */
    public class forward implements Serializable{

        /**
         * The type code sits next to several id fields; nothing here ties a particular type to
         * which ids are filled.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private long user_id;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        private long target_user_id;

        public long getTarget_user_id() {
            return target_user_id;
        }

        public void setTarget_user_id(long target_user_id) {
            this.target_user_id = target_user_id;
        }

        private long post_id;

        public long getPost_id() {
            return post_id;
        }

        public void setPost_id(long post_id) {
            this.post_id = post_id;
        }

        private long dpromotion_id;

        public long getDpromotion_id() {
            return dpromotion_id;
        }

        public void setDpromotion_id(long dpromotion_id) {
            this.dpromotion_id = dpromotion_id;
        }
    }

}
