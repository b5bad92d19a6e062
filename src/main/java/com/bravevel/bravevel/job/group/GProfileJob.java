/*
 * Builds a group's combined portrait from its members' avatars, saves it as a new image file and
 * points the stored group record at it. The run draws the picture, writes it to a random file name
 * in the image cache, deletes the file the record pointed to before, and saves the new path. A
 * success event is posted only after all of this returns without throwing. Slot positions and
 * sizes for the avatars come from a raw resource, keyed by how many avatars are drawn.
 */
package com.bravevel.bravevel.job.group;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.PropertiesUtil;
import com.bravevel.bravevel.view.GroupPortrait;
import com.bravevel.bravevel.view.MyBitmapEntity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class GProfileJob extends PostIQJob {
	
	private Groups groups;
	
	protected GProfileJob(Params jobParams) {
		super(jobParams);
	}
	
	public GProfileJob(Groups g) {
		super(null);
		groups = g;
	}

	@Override
	public void onAdded() {
		super.onAdded();
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();
		makeGroupProfilePhoto();
		// Posted after the portrait is saved; any exception thrown while building or storing it
		// skips this event.
		YHApplication.get().getEventBus().post(new SyncResultJob.JobReceiveEvent(ReceiveEvent.EventType.success));
	}

	@Override
	protected void onCancel() {
		super.onCancel();
	}
	
	private void makeGroupProfilePhoto() {
		// The helper fetched here must be released exactly once, which the finally block below
		// does even when a step throws.
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(
				YHApplication.get(), DatabaseHelper.class);
		try {
		Bitmap bitmap = getGroupImage(groups.getGroupid(), dbHelper);
		// A random file name makes each portrait a new file, so the old one can be deleted without
		// overwriting the image that is about to be stored.
		String groupimagespath = AgentUtils.getImageCachePath() + File.separator + UUID.randomUUID();
		BitmapUtils.saveBitmapFile(bitmap, groupimagespath);
		GroupLogic groupLogic = new GroupLogic(dbHelper);
		Groups g = groupLogic.selectByJid(groups.getGroupid());
		String oldProfilephoto = g.getProfilephoto();
		if(!AgentUtils.isBlank(oldProfilephoto)) {
			File f = new File(oldProfilephoto.replace("file://", ""));
			if(f != null && f.exists()) {
				f.delete();
			}
		}
		// The prefix is added back so the stored value stays a file URI that the image loader can
		// read.
		g.setProfilephoto("file://" + groupimagespath);
		groupLogic.createOrUpdate(g);
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
	
	private Bitmap getGroupImage(String groupid, DatabaseHelper dbHelper) {
		Bitmap mBitmap = null;
		PersonLogic personLogic = new PersonLogic(dbHelper);
		GroupMemberLogic groupMemberLogic = new GroupMemberLogic(dbHelper);
		// Members are looked up by the name part of the group id joined to a fixed domain, not by
		// the full group id.
		List<GroupMember> groupuserList = groupMemberLogic
				.selectByGroupId(JID.getName(groupid) + "@im.example");
		// A group with no member rows gets the default avatar in place of a combined picture.
		if (groupuserList == null || groupuserList.isEmpty()) {
			mBitmap = GroupPortrait.getScaleBitmap(
					YHApplication.get().getResources(), R.drawable.default_avatar);
		} else {
			// The combined portrait shows at most nine member avatars
			int size = groupuserList.size();
			if (groupuserList.size() > 9) {
				size = 9;
			}
			// The layout for this count must hold at least size entries, because slot i below is
			// read for each avatar drawn.
			List<MyBitmapEntity> list = getBitmapEntitys(size);
			Bitmap[] bma = new Bitmap[size];
			for (int i = 0; i < size; i++) {
				Person person = new Person();
				person.setUserId(JID.getName(groupuserList.get(i).getUserId()));
				// A member with no person row, or whose photo cannot be loaded, falls back to the
				// default avatar.
				List<Person> personList = personLogic.selectByUserid(person);
				Bitmap mBmp = null;
				if(personList != null && personList.size() > 0) {
					mBmp = imageload(personList.get(0).getProfilephoto());
				}
				if (mBmp == null) {
					mBmp = GroupPortrait.getScaleBitmap(
							YHApplication.get().getResources(),
							R.drawable.default_avatar);
				}
				// Each avatar is centre-cropped and scaled to the width and height of its slot.
				bma[i] = ThumbnailUtils.extractThumbnail(mBmp, (int) list.get(i).getWidth(), (int) list.get(i).getHeight());
			}
			mBitmap = GroupPortrait.getCombineBitmaps(list, bma);
		}
		return mBitmap;
	}
	
	private List<MyBitmapEntity> getBitmapEntitys(int size){
		List<MyBitmapEntity> result = new LinkedList<MyBitmapEntity>();
		// Reads the layout whose key is the avatar count, for example key 3 when three avatars are
		// drawn.
		String mpositionString = PropertiesUtil.readData(YHApplication.get(), String.valueOf(size), R.raw.data);
		// Slots are separated by semicolons, and each slot is four comma-separated numbers: x, y,
		// width, height.
		String[] positions = mpositionString.split(";");
		for(String position : positions){
			MyBitmapEntity entity = null;
			String[] ps = position.split(",");
			if (ps != null) {
				entity = new MyBitmapEntity();
				// An entry such as 1,2,30,40 gives x 1, y 2, width 30 and height 40.
				entity.setX(Float.valueOf(ps[0]));
				entity.setY(Float.valueOf(ps[1]));
				entity.setWidth(Float.valueOf(ps[2]));
				entity.setHeight(Float.valueOf(ps[3]));
			}
			result.add(entity);
		}
		return result;
	}
	
	private Bitmap imageload(String imageuri) {
		Bitmap bmp = null;
		// Loads synchronously, blocking the job thread until the image is loaded; a null result
		// makes the caller use the default avatar.
		bmp = ImageLoader.getInstance().loadImageSync(imageuri);
		return bmp;
	}
	
}
