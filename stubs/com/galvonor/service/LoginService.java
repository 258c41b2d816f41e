package com.galvonor.service;

import com.evdevel.anotation.HReq;
import com.evdevel.anotation.Request;
import com.evdevel.anotation.Service;
import com.evdevel.anotation.SrcParam;
import com.evdevel.mina.handler.HRequset;

/** Stand-in for the game's sign-in, not in the project: marks the connection as that user, with no check. */
@Service
public class LoginService {
	@Request("login")
	public void login(@HReq HRequset hrequset, @SrcParam int user_id) {
		hrequset.setAttribute("user_id", user_id);
	}
}
