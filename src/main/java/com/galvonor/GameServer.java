/*
 * Builds a MINA acceptor whose UTF-8 text-line codec turns each incoming line into a String for
 * ServiceHandler, with the login and bag services registered before it binds. start returns the
 * bound acceptor, so callers can read the actual port: port 0 lets the system pick a free one, as
 * the tests do. main only prints the bound address.
 */
package com.galvonor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import com.evdevel.mina.handler.ServiceHandler;
import com.galvonor.service.BagService;
import com.galvonor.service.LoginService;

/** The game server: listens on the port of the setting server.port (default 9000) until stopped. */
public class GameServer {
	public static NioSocketAcceptor start(int port) throws IOException {
		ServiceHandler handler = new ServiceHandler();
		handler.register(new LoginService());
		handler.register(new BagService());
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		// The codec has to sit in the chain for messageReceived to get decoded lines, and replies
		// written as JSONObject are encoded from their toString.
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
		acceptor.setHandler(handler);
		acceptor.bind(new InetSocketAddress(port));
		return acceptor;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("listening on " + start(Integer.getInteger("server.port", 9000)).getLocalAddress());
	}
}
