package com.selmera.xmpp.base;

import android.util.Xml;

import com.alibaba.fastjson.JSON;

import java.io.StringReader;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * IQ whose child element carries JSON:
 * {@code <json xmlns="urn:selmera:json">{"type":"$type","ver":"$ver","body":{...}}</json>}.
 * <p>
 * jsonBody is the YHBodyBase a request was built with, or, for an IQ read from the wire, the
 * parsed JSON of its body; either way its toString is the body's JSON.
 */
public class YHJsonIQBase extends IQ {

	public static final String ELEMENT = "json";
	public static final String NAMESPACE = "urn:selmera:json";

	protected String ver = null;

	protected Object jsonBody = null;

	public YHJsonIQBase() {
		super();
	}

	public YHJsonIQBase(IQ.Type type, YHBodyBase jsonBody) {
		super();
		this.type = type;
		this.jsonBody = jsonBody;
	}

	public YHJsonIQBase(IQ.Type type, String ver, YHBodyBase jsonBody) {
		this(type, jsonBody);
		this.ver = ver;
	}

	/**
	 * Wraps an IQ read from the wire: type, addresses, language and id are taken over, and ver and
	 * body are read from its JSON child element.
	 */
	public YHJsonIQBase(UnparsedIQ iq) {
		super();
		this.type = iq.getType();
		setStanzaId(iq.getStanzaId());
		setTo(iq.getTo());
		setFrom(iq.getFrom());
		setLanguage(iq.getLanguage());
		String json = readElementText(iq.getContent());
		if (json != null && json.length() > 0) {
			com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
			this.ver = obj.getString("ver");
			this.jsonBody = obj.get("body");
		}
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public Object getJsonBody() {
		return jsonBody;
	}

	/**
	 * Reads the body as the base class; the packets override this with their own body class.
	 */
	public YHBodyBase parseJsonBody() {
		return jsonBody == null ? null : JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
	}

	@Override
	protected CharSequence getChildElementXML() {
		StringBuilder json = new StringBuilder("{\"type\":").append(JSON.toJSONString(type.toString()));
		if (ver != null) {
			json.append(",\"ver\":").append(JSON.toJSONString(ver));
		}
		if (jsonBody != null) {
			json.append(",\"body\":").append(jsonBody.toString());
		}
		json.append('}');
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">" + Stanza.escape(json) + "</" + ELEMENT + ">";
	}

	/**
	 * The unescaped text of the child element, or null when there is none.
	 */
	private static String readElementText(CharSequence content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content.toString()));
			StringBuilder text = new StringBuilder();
			int event = parser.next();
			int depth = 0;
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					depth++;
				} else if (event == XmlPullParser.END_TAG) {
					if (--depth == 0) {
						break;
					}
				} else if (event == XmlPullParser.TEXT && depth == 1) {
					text.append(parser.getText());
				}
				event = parser.next();
			}
			return text.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable IQ content: " + content, e);
		}
	}
}
