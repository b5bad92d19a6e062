/*
 * Holds a meeting signal as a plain bean: a signal type string, an id, a sender object, a numeric
 * date and a status string, on top of whatever YHSignalBody declares, read and written by fastjson
 * through its accessors.
 */
package com.bravevel.bravevel.xmpp.meeting;

import com.alibaba.fastjson.annotation.JSONType;
import com.selmera.xmpp.signal.body.YHSignalBody;

/**
 * Fastjson writes signalType, id, sender and date in this order; status is not listed, so the
 * library places it.
 */
@JSONType(orders = { "signalType", "id", "sender", "date" })
public class YHSignalMeetingBody extends YHSignalBody
{

    private String signalType = null;
    private String id = null;
    private YHSignalMeetingSender sender = null;
    // A primitive, so an unset date is written as 0 rather than left out like the null object
    // fields.
    private long date = 0L;

    private String status = null;
    
    public String getSignalType()
    {
        return signalType;
    }

    public void setSignalType( String signalType )
    {
        this.signalType = signalType;
    }

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public YHSignalMeetingSender getSender()
    {
        return sender;
    }

    public void setSender( YHSignalMeetingSender sender )
    {
        this.sender = sender;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate( long date )
    {
        this.date = date;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus( String status )
    {
        this.status = status;
    }

}
