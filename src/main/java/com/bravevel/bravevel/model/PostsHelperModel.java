package com.bravevel.bravevel.model;

import java.io.Serializable;

/**
 * Display hints a screen attaches to a post: module is the list the post was loaded for.
 */
public class PostsHelperModel implements Serializable {

    private int module;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
