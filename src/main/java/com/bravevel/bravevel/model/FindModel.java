/*
 * Holds search criteria as a Serializable bean: find and search types, district, industry and
 * parent industry, a hot tag, keyword, money range, table and post ids, two flags, a tag count, a
 * zoom level and a list of nearby hot tags. Each member is a plain field with a direct getter and
 * setter and no checks, so related values can drift apart; tagSize, for example, is never compared
 * with the list's size.
 */
package com.bravevel.bravevel.model;

import java.io.Serializable;
import java.util.List;

public class FindModel implements Serializable {
	private int findType;
	/**
	 * Serializing a FindModel also serializes these referenced models; DistrictModel implements
	 * Serializable.
	 */
	private DistrictModel districtModel;
	private IndustryModel industryModel;
	// 搜索类型
	private int searchType=2222;
	private TagNearByHotModel hotIndustryModel;
	private String keyWord;
	/**
	 * startMoney and endMoney are independent ints with no check that the start is not above the
	 * end.
	 */
	private int startMoney;
	private int endMoney;
	/**
	 * The field is spelled TableId with a capital T; its accessors are getTableId and setTableId.
	 */
	private int TableId;
	private long postId;
	private boolean hasTip =false;
	private IndustryModel parentIndustryModel;
	private boolean changeSearchType = false;
	// 热词个数
	private int tagSize = 0;
	/**
	 * zoom starts at 13f until setZoom replaces it.
	 */
	private float zoom = 13f;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * getTagNearByHotModelList.
	 */
	private List<TagNearByHotModel> tagNearByHotModelList;
	
	public int getFindType() {
		return findType;
	}
	public void setFindType(int findType) {
		this.findType = findType;
	}
	public DistrictModel getDistrictModel() {
		return districtModel;
	}
	public void setDistrictModel(DistrictModel districtModel) {
		this.districtModel = districtModel;
	}
	public IndustryModel getIndustryModel() {
		return industryModel;
	}
	public void setIndustryModel(IndustryModel industryModel) {
		this.industryModel = industryModel;
	}
	
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public int getStartMoney() {
		return startMoney;
	}
	public void setStartMoney(int startMoney) {
		this.startMoney = startMoney;
	}
	public int getEndMoney() {
		return endMoney;
	}
	public void setEndMoney(int endMoney) {
		this.endMoney = endMoney;
	}
	public int getTableId() {
		return TableId;
	}
	public void setTableId(int tableId) {
		TableId = tableId;
	}
	public long getPostId() {
		return postId;
	}
	public void setPostId(long postId) {
		this.postId = postId;
	}
	public boolean isHasTip() {
		return hasTip;
	}
	public void setHasTip(boolean hasTip) {
		this.hasTip = hasTip;
	}
	public IndustryModel getParentIndustryModel() {
		return parentIndustryModel;
	}
	public void setParentIndustryModel(IndustryModel parentIndustryModel) {
		this.parentIndustryModel = parentIndustryModel;
	}
	public boolean isChangeSearchType() {
		return changeSearchType;
	}
	public void setChangeSearchType(boolean changeSearchType) {
		this.changeSearchType = changeSearchType;
	}
	public int getTagSize() {
		return tagSize;
	}
	public void setTagSize(int tagSize) {
		this.tagSize = tagSize;
	}
	public float getZoom() {
		return zoom;
	}
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	public TagNearByHotModel getHotIndustryModel() {
		return hotIndustryModel;
	}
	public void setHotIndustryModel(TagNearByHotModel hotIndustryModel) {
		this.hotIndustryModel = hotIndustryModel;
	}
	public int getSearchType() {
		return searchType;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public List<TagNearByHotModel> getTagNearByHotModelList() {
		return tagNearByHotModelList;
	}
	public void setTagNearByHotModelList(
			List<TagNearByHotModel> tagNearByHotModelList) {
		this.tagNearByHotModelList = tagNearByHotModelList;
	}
	
}
