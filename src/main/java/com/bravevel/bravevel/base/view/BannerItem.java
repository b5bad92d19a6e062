/*
 * Plain holder pairing a banner image address with its title.
 */
package com.bravevel.bravevel.base.view;

/**
 * 首页中间广告栏，包含图片地址以及标题
 * 
 */
public class BannerItem {

	public String imgUrl;
    public String title;

	
}
