/*
 * Gives services two JDBC helpers and a reader for the signed-in user. get and set each open a new
 * connection with the db.* properties, run one statement and close the connection. On failure they
 * print the stack trace: get then returns the rows gathered so far, and set returns false.
 * getUser_id reads the user_id attribute of the connection's session.
 */
package com.galvonor.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.evdevel.mina.handler.HRequset;

/** SQL on the database of the settings db.url, db.user and db.password. */
public class BaseService {
	private static final String URL = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3307/xzqymm");
	private static final String USER = System.getProperty("db.user", "xzqymm");
	private static final String PASSWORD = System.getProperty("db.password", "xzqymm");

	/** The rows, each a JSONObject from column label to value. */
	protected JSONArray get(String sql) {
		JSONArray rows = new JSONArray();
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
				ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
			ResultSetMetaData meta = resultSet.getMetaData();
			while (resultSet.next()) {
				JSONObject row = new JSONObject();
				// JDBC columns count from 1, and labels follow SQL aliases, so a query ending in
				// "v" yields the key v.
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), resultSet.getObject(i));
				}
				rows.put(row);
			}
		} catch (SQLException | JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** Runs an update: true when it changed a row. */
	protected boolean set(String sql) {
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
				Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected int getUser_id(HRequset hrequset) {
		// Appending "" turns the stored object into text first, so 101 becomes "101" and then 101.
		// With no attribute the text is "null" and parseInt throws NumberFormatException.
		return Integer.parseInt(hrequset.getAttribute("user_id") + "");
	}
}
