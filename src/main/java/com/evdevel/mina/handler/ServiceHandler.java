/*
 * Routes each received line, a JSON object, to the method registered under its name and invokes it
 * on the matching service object. register fills two maps keyed by the @Request value, so a
 * repeated name overwrites both entries. Each message builds fresh arguments from the parameter
 * types, and the method's return value is discarded.
 */
package com.evdevel.mina.handler;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import atg.taglib.json.util.JSONObject;

import com.evdevel.anotation.HReq;
import com.evdevel.anotation.Request;
import com.evdevel.anotation.Service;

/** Reads one request a line, {"name": request, "data": value}, and calls the @Request method of that name. */
public class ServiceHandler extends IoHandlerAdapter {
	private Map<String, Object> services = new HashMap<String, Object>();
	private Map<String, Method> methods = new HashMap<String, Method>();

	public void register(Object service) {
		if (!service.getClass().isAnnotationPresent(Service.class)) {
			throw new IllegalArgumentException(service + " is no @Service");
		}
		for (Method method : service.getClass().getMethods()) {
			Request request = method.getAnnotation(Request.class);
			if (request != null) {
				services.put(request.value(), service);
				methods.put(request.value(), method);
			}
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		JSONObject request = new JSONObject(message.toString());
		String name = request.getString("name");
		// A name with no registered method gives null here, and the next line then throws
		// NullPointerException.
		Method method = methods.get(name);
		Parameter[] parameters = method.getParameters();
		Object[] args = new Object[parameters.length];
		// Every non-@HReq parameter gets the same data field. For example, for a method (@HReq
		// HRequset h, int id), the line {"name":"x","data":7} gives the args [new
		// HRequset(session), 7].
		for (int i = 0; i < args.length; i++) {
			Class<?> type = parameters[i].getType();
			if (parameters[i].isAnnotationPresent(HReq.class)) {
				args[i] = new HRequset(session);
			} else if (type == int.class) {
				args[i] = request.getInt("data");
			} else {
				args[i] = type == JSONObject.class ? request.getJSONObject("data") : request.getString("data");
			}
		}
		method.invoke(services.get(name), args);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		cause.printStackTrace();
	}
}
