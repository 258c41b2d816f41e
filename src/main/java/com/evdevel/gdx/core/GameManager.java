/*
 * Holds one lazily created connection and writes each request as one JSON line, flushed on
 * println. The first getIntance_2 call connects and at once sends login with the player.id
 * property, which defaults to 1, and later calls return the same instance. A daemon thread prints
 * every reply line to standard output, and nothing else reads the replies. If the connection
 * fails, the call throws UncheckedIOException and instance stays null, so the next call tries
 * again.
 */
package com.evdevel.gdx.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/** The connection to the game server at the settings server.host and server.port, signed in as player.id. */
public class GameManager {
	private static GameManager instance;

	private PrintWriter writer;

	private GameManager(Socket socket) throws IOException {
		writer = new PrintWriter(socket.getOutputStream(), true);
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		Thread replies = new Thread(() -> reader.lines().forEach(line -> System.out.println("game server: " + line)));
		// As a daemon, the reader thread does not keep the JVM running once the other threads end.
		replies.setDaemon(true);
		replies.start();
	}

	public static synchronized GameManager getIntance_2() {
		if (instance == null) {
			try {
				instance = new GameManager(new Socket(System.getProperty("server.host", "localhost"), Integer.getInteger("server.port", 9000)));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			instance.send("login", Integer.getInteger("player.id", 1));
		}
		return instance;
	}

	/** Sends one request as a line: {"name": name, "data": data}. */
	public synchronized void send(String name, Object data) {
		try {
			writer.println(new JSONObject().put("name", name).put("data", data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
