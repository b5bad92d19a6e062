/*
 * Sends a contact invitation. When the job is added, it stores a greeting record from the current
 * user to the recipient with the invite text, both flags at 0, then posts a generic UI update and
 * a queue event. When it runs, it sends the invite using the job id. On a lost connection or a
 * null, it marks the chat message with the event's id SEND_FAILED under the recipient's name and
 * posts notconnected with the job id.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.MsgPostEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.contact.InviteEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHInviteResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import org.jivesoftware.smack.SmackException;

public class InviteJob extends PostIQJob{
	
	private YHContactManager contactManager = null;
	private InviteEvent ev = null;
	private YHInviteResultListener listener = null;
	
	
	protected InviteJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public InviteJob(YHContactManager contactManager,InviteEvent ev,YHInviteResultListener listener) {
		super(null);
		this.contactManager = contactManager;
		this.ev = ev;
		this.listener = listener;
		// Fills in a missing message id from the job id; an existing id is kept and the job id
		// stays unchanged.
		if(ev.getMessageId() == null)
		{
			ev.setMessageId(this.id);
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		ContactLogic contactLogic = new ContactLogic(dbHelper);
		
		Contacts dto = new Contacts();
		dto.setContactid(JID.getBareJid(ev.getTo()));
		
		HelloLogic helloLogic = new HelloLogic(dbHelper);
		
		// The greeting goes from the logged-in user, suffixed with the domain, to the recipient's
		// bare address.
		Hello hello = new Hello();
		hello.setFromId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id()+"@im.example");
		hello.setToId(JID.getBareJid(ev.getTo()));
		// Only the body's msg text is stored, whereas the chat jobs store body.toString().
		hello.setMessage(ev.getBody().getMsg());
		// Both flags start at 0; DContactJob later sets the delete flag to 1 when the contact is
		// removed.
		hello.setDelFlg(0);
		hello.setReadFlg(0);
		
		helloLogic.createOrUpdate(hello);
		
		OpenHelperManager.releaseHelper();
		
		// A UIUpdateEvent with no type, unlike the typed queue event the chat jobs send.
		YHApplication.get().getEventBus().post(new UIUpdateEvent());
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
		
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try {
			// The job id is the request id; the listener receives the reply.
			contactManager.sendInviteRequest(ev.getBody(), id, ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			// On failure this updates a ChatMsg row, not the greeting saved in onAdded, found by
			// message id under the recipient's name.
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			
			ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
			
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(ev.getMessageId());
			msg.setMsgstatus(AgentConstants.MessageStatus.SEND_FAILED);
			
			cmLogic.updateStatus(msg,JID.getName(ev.getTo()));
			
			OpenHelperManager.releaseHelper();
			
			// The job id tags this event, and it matches the message id only when the constructor
			// assigned it.
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected,id));
		}
	}
	
    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }
	
	public static class JobPostEvent extends MsgPostEvent {
        public JobPostEvent() {}
        
        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }
        
        public JobPostEvent(PostEvent.EventType type,String messageId) {
            super(type,messageId);
        }
    }

}
