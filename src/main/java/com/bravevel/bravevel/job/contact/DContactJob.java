/*
 * Removes a contact. When the job is added, it rewrites local state: the contact is marked
 * deleted, greeting records in both directions get the delete flag, and any chat session with the
 * contact becomes a temporary session. If that changed a session and isHasMainTempType returns
 * nothing, a placeholder session of type 5 with chatid tempchat is created. When the job runs, it
 * sends the delete request using the job id; a failure posts notconnected and leaves the local
 * changes in place.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.DContactEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHDContactResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;

import java.util.List;

import org.jivesoftware.smack.SmackException;

public class DContactJob extends PostIQJob{
	
	private YHContactManager contactManager = null;
	private DContactEvent ev = null;
	private YHDContactResultListener listener = null;
	
	
	protected DContactJob(Params pJobParams) {
		super(pJobParams);
	}
	
	/**
	 * No message id is linked here; the request uses the job's own id.
	 */
	public DContactJob(YHContactManager contactManager,DContactEvent ev,YHDContactResultListener listener) {
		super(null);
		this.contactManager = contactManager;
		this.ev = ev;
		this.listener = listener;
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		// All local edits happen here, before the request is sent, so the UI reflects the deletion
		// while the job is still queued.
		updateContact(ev,dbHelper);
		
		OpenHelperManager.releaseHelper();
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}
	
	private void updateContact(DContactEvent ev,DatabaseHelper helper)
	{
		ContactLogic contactsLogic = new ContactLogic(helper);
		//更新联系人状态为已删除
		contactsLogic.deleteByJid(JID.getBareJid(ev.getTo()));
		
		HelloLogic delHelloLogic  = new HelloLogic(helper);
		
		// The user's own address is read from the live connection; getBareJid strips the resource
		// part so it matches stored rows.
		String self = YHApplication.get().getXMPPConnection().getUser();
		
		//更新打招呼状态为已删除
		delHelloLogic.updateDeleteFlag(JID.getBareJid(JID.getBareJid(self)), JID.getBareJid(ev.getTo()), 1);
		// The second call covers greetings sent from the contact to this user, so both directions
		// end up flagged.
		delHelloLogic.updateDeleteFlag(JID.getBareJid(ev.getTo()),JID.getBareJid(self), 1);
		
		//更新会话为临时会话
		ChatSessionLogic updateSessionLogic = new ChatSessionLogic(helper);
		// Returns how many sessions with this contact were switched to TEMP_CHAT; zero means there
		// was no session to convert.
		int sessionCount = updateSessionLogic.updateType(JID.getName(ev.getTo()),AgentConstants.ChatSessionType.TEMP_CHAT);
		
		List<ChatSession> listMainType = updateSessionLogic.isHasMainTempType();
		
		// With sessionCount 1 and an empty list, the placeholder is created; with sessionCount 0
		// nothing is created, even if the list is empty.
		if(listMainType.size() == 0 && sessionCount != 0)
		{
			ChatSession chatSession = new ChatSession();
			chatSession.setType(5);
			chatSession.setChatid("tempchat");
			updateSessionLogic.create(chatSession);
		}

	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			// The job id is used as the request id, and the listener receives the reply.
			contactManager.sendDContactRequest(ev.getBody(), id, ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
		}
	}
	
    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }
	
	/**
	 * A plain PostEvent with no message id, so subscribers cannot tell which deletion failed.
	 */
	public static class JobPostEvent extends PostEvent {
        public JobPostEvent() {}
        
        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }
    }

}
