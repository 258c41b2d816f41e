/*
 * Talks to a GameServer on a free port over a plain socket, with one JSON line per request and per
 * reply, and checks both the replies and the database rows through BaseService's helpers. Before
 * each test, user 101 is reset with an empty bag, hero h101 is stored as a warrior, and a new
 * connection logs in as 101, so later requests act as that user. call writes one request and reads
 * exactly one reply line.
 */
package com.galvonor.service;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.galvonor.GameServer;

/** The bag and charge requests through the game server, on the database of db/start, as user 101. */
public class BagServiceTest {
	private static final BaseService db = new BaseService();
	private static int port;
	private BufferedReader in;
	private PrintWriter out;

	@BeforeClass
	public static void startServer() throws Exception {
		port = GameServer.start(0).getLocalAddress().getPort();
	}

	@Before
	public void signIn() throws Exception {
		db.set("delete from bag where user_id=101");
		// replace deletes and reinserts the row, so every other column of user 101 returns to its
		// default before each test.
		db.set("replace into user (user_id) values (101)");
		db.set("replace into hero values ('h101','warrior')");
		Socket socket = new Socket("localhost", port);
		// readLine then throws SocketTimeoutException after nine seconds instead of hanging when
		// no reply comes.
		socket.setSoTimeout(9000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream(), true);
		// The server's JSON parser accepts the unquoted keys and values. No reply is read for
		// login.
		out.println("{name:login,data:101}");
	}

	/** Sends a request and gives its reply's data, checking the reply's name. */
	private String call(String name, Object data, String reply) throws Exception {
		out.println(new JSONObject().put("name", name).put("data", data));
		JSONObject line = new JSONObject(in.readLine());
		assertEquals(reply, line.getString("name"));
		// toString gives arrays and objects as compact JSON text and strings as they are, which is
		// what the assertions compare.
		return line.get("data").toString();
	}

	private String value(String sql) throws Exception {
		// The query must alias its value as v, and only the first row is read.
		return db.get(sql).getJSONObject(0).getString("v");
	}

	@Test
	public void getequipAndGetequipsAnswerFromTheBag() throws Exception {
		// Goods 1004 sits on hero h101, and the other two sit on no hero.
		db.set("insert into bag (user_id,goods_id,hero_id) values (101,1004,'h101'),(101,1008,''),(101,1033,'')");
		JSONArray onHero = new JSONArray(call("getequip", 101, "getequip"));
		assertEquals(1, onHero.length());
		assertEquals(1004, onHero.getJSONObject(0).getInt("goods_id"));
		JSONArray equipment = new JSONArray(call("getequips", "", "getequips"));
		assertEquals(2, equipment.length());
		assertEquals("warrior", equipment.getJSONObject(0).getString("hero_class"));
		assertEquals("", equipment.getJSONObject(1).getString("hero_class"));
	}

	@Test
	public void setuserbagAddsEquipmentAsRowsAndCountsUpOtherItems() throws Exception {
		// After two rounds the expected "1038:1,1039:2,1038:1" shows 1038 added as a new row each
		// time, while 1039 is counted up on one row.
		for (int i = 0; i < 2; i++) {
			assertEquals("{\"info\":1}", call("setuserbag", new JSONObject("{id:1038,goods_lev:2}"), "setuserbag"));
			assertEquals("{\"info\":1}", call("setuserbag", new JSONObject("{id:1039,goods_lev:2}"), "setuserbag"));
		}
		assertEquals("1038:1,1039:2,1038:1", value("select group_concat(goods_id,':',count order by id) v from bag where user_id=101"));
	}

	@Test
	public void dochargeCreditsTheSignedInUser() throws Exception {
		// The reply is named chongzhi, not docharge, so call checks for that name.
		assertEquals("{\"code\":0,\"data\":{\"type\":\"hcoin\",\"val\":1}}", call("docharge", "01", "chongzhi"));
		assertEquals("{\"code\":0,\"data\":{\"type\":\"tili2\",\"val\":40}}", call("docharge", "07", "chongzhi"));
		assertEquals("{\"code\":0,\"data\":{\"type\":\"tili2\",\"val\":100}}", call("docharge", "10", "chongzhi"));
		assertEquals("{\"code\":0,\"data\":{\"type\":\"mcoin\",\"val\":60000}}", call("docharge", "11", "chongzhi"));
		assertEquals("{\"code\":0,\"data\":{\"type\":\"beibao\"}}", call("docharge", "12", "chongzhi"));
		// The expected totals are hcoin 1 from 01, tili2 40 + 100 = 140 from 07 and 10, and mcoin
		// 60000 from 11. Charge 12 put the six listed goods into the bag.
		assertEquals("1,140,60000,1004 1016 1020 1024 1028 1032", value("select concat_ws(',',user_hcoin,user_tili2,user_mcoin,"
				+ "(select group_concat(goods_id order by goods_id separator ' ') from bag where user_id=101)) v from user where user_id=101"));
	}
}
