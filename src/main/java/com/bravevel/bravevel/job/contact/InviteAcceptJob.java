/*
 * Accepts a contact invitation. When the job is added, save sets the contact's status to 2, stores
 * an INVITE message addressed to the contact, and queues a ContactInfoJob for that one contact on
 * the network job manager. When the job runs, it sends the accept request and posts posted, or
 * posts notconnected if the connection is down or a null is hit. Unlike the chat jobs, a failure
 * changes nothing in the database.
 */
package com.bravevel.bravevel.job.contact;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.event.contact.InviteAcceptEvent;
import com.app.yunhuoer.base.job.PostIQJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.YHContactManager;
import com.selmera.xmpp.contact.callback.YHRInviteResultListener;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.job.storage.ContactInfoJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;

public class InviteAcceptJob extends PostIQJob{
	
	private YHContactManager contactManager = null;
	private InviteAcceptEvent ev = null;
	private YHRInviteResultListener listener = null;
	
	
	protected InviteAcceptJob(Params pJobParams) {
		super(pJobParams);
	}
	
	public InviteAcceptJob(YHContactManager contactManager,InviteAcceptEvent ev,YHRInviteResultListener listener) {
		super(null);
		this.contactManager = contactManager;
		this.ev = ev;
		this.listener = listener;
		
		// Only fills a missing message id; an id already on the event is kept, and the job id is
		// not overwritten, so the two can differ.
		if(ev.getMessageId()==null)
		{
			ev.setMessageId(this.id);
		}
	}
	
	@Override
	public void onAdded() {
		super.onAdded();
		save();
		
		YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.queue));
	}
	
	/**
	 * Returns the number of contact rows updated; onAdded ignores this value.
	 */
	private int save()
	{
		DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		
		int count = 0;
		ContactLogic contactLogic = new ContactLogic(dbHelper);
		
		Contacts dto = new Contacts();
		dto.setContactid(JID.getBareJid(ev.getTo()));
		dto.setStatus(2);

		// The partial Contacts object carries only the id and the new status, so only the status
		// is changed.
		count += contactLogic.updateStatus(dto);
		
		ChatMsgLogic cmLogic = new ChatMsgLogic(dbHelper);
		
		ChatMsg message = new ChatMsg();
		
		String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

		message.setFromId(myId+"@im.example");
		message.setMsgId(ev.getMessageId());
		message.setTimestamp(new Date().getTime());
		message.setToId(JID.getBareJid(ev.getTo()));
		message.setMessage(ev.getBody().toString());
		message.setMsgType(AgentConstants.MessageType.INVITE);
		
		// The message is filed under the contact's name part and has no send status set.
		cmLogic.createOrUpdate(message,JID.getName(ev.getTo()),0);
		
		
		// The helper is released before the follow-up job is queued, so this job's hold on it ends
		// first.
		OpenHelperManager.releaseHelper();
		
		List<String> contacts = new ArrayList<String>();
		contacts.add(JID.getName(ev.getTo()));
		
		// The follow-up job fetches information for the single contact, named by the name part of
		// its address.
		ContactInfoJob job = new ContactInfoJob(contacts);
		
		YHApplication.get().getNetJobManager().addJob(job);
		
		return count;
	}
	
	@Override
	public void onRun() throws Throwable {
		super.onRun();
		try{
			// The request carries the job id, which equals the stored message id only when the
			// constructor had to supply it.
			contactManager.sendRInviteAcceptRequest(ev.getBody(), id, ev.getTo(), listener);
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.posted));
		} catch (SmackException.NotConnectedException | NullPointerException e) {
			// Failure only posts an event; the contact status and the stored message set in save
			// stay as they are.
			YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.notconnected));
		}
	}
	
	@Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new JobPostEvent(PostEvent.EventType.withdraw));
    }
	
	public static class JobPostEvent extends PostEvent {
        public JobPostEvent() {}
        
        public JobPostEvent(PostEvent.EventType type) {
            super(type);
        }
    }

}
