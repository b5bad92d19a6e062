package com.bravevel.bravevel.adapter;

import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.List;

/**
 * Zoomable picture pages for a slide show or the delete-pictures screen; the pages are those of
 * GalleyAdapter.
 */
public class SlideImageAdapter extends GalleyAdapter {

	public SlideImageAdapter(List<PhotoItemModel> imageList) {
		super(imageList);
	}
}
