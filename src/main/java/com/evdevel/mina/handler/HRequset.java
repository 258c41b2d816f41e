package com.evdevel.mina.handler;

import org.apache.mina.core.session.IoSession;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

/** One request on one client connection. */
public class HRequset {
	private IoSession session;

	public HRequset(IoSession session) {
		this.session = session;
	}

	/** Sends the reply to the client as one line: {"name": name, "data": data}. */
	public void response(String name, Object data) {
		try {
			session.write(new JSONObject().put("name", name).put("data", data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Object getAttribute(String key) {
		return session.getAttribute(key);
	}

	public void setAttribute(String key, Object value) {
		session.setAttribute(key, value);
	}
}
