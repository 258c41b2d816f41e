/*
 * Runs GameActivity under Robolectric against a real game server on a free port and a MariaDB
 * database, with player.id set to 102, the id that GameManager sends at login. Billing callbacks
 * arrive on other threads, so waitFor polls a condition and drains the main looper between tries.
 * Each test builds a new activity and then captures standard output, and checks printed text, the
 * latest toast or the hcoin of user 102 in the database.
 */
package com.evdevel.libgdx.android.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Looper;

import com.galvonor.GameServer;

import mm.purchasesdk.Purchase;

/** GameActivity with the billing stand-in and a game server on the database of db/start, as user 102. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private static Statement db;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private GameActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// server.port must be set before anything calls GameManager.getIntance_2, which reads it
		// only when it first connects.
		System.setProperty("server.port", "" + GameServer.start(0).getLocalAddress().getPort());
		System.setProperty("player.id", "102");
		Class.forName("org.mariadb.jdbc.Driver"); // registers the driver in Robolectric's class loader too
		db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3307/xzqymm", "xzqymm", "xzqymm").createStatement();
		// insert ignore keeps any existing user 102 and its coins, so tests compare hcoin with its
		// earlier value, not with a fixed number.
		db.executeUpdate("insert ignore into user (user_id) values (102)");
	}

	@Before
	public void start() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.setOut(new PrintStream(printed, true));
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries of 50 ms give roughly ten seconds. Idling the looper runs the messages posted
		// from other threads, such as IAPHandler's toast.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checking once more makes a timeout fail the test instead of passing silently.
		assertTrue(condition.call());
	}

	private void waitForDialog() throws Exception {
		// Requires the call to have shown the dialog, then waits until something dismisses it.
		Dialog dialog = ShadowProgressDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> !dialog.isShowing());
	}

	private static int hcoin() throws Exception {
		ResultSet row = db.executeQuery("select user_hcoin from user where user_id=102");
		row.next();
		return row.getInt(1);
	}

	@Test
	public void startShowsTheBillingInitResult() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderIsCreditedByTheGameServer() throws Exception {
		int before = hcoin();
		activity.order("30000919019001");
		waitForDialog();
		waitFor(() -> hcoin() == before + 1);
	}

	@Test
	public void queryPrintsWhetherThePayCodeIsBought() throws Exception {
		activity.query("30000919019007");
		waitForDialog();
		// Purchase's private paid flag is switched by reflection so that the next order succeeds
		// and is recorded. It is reset afterwards so that later orders go unpaid again.
		Field paid = Purchase.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(Purchase.getInstance(), true);
		activity.order("30000919019007");
		waitForDialog();
		paid.set(Purchase.getInstance(), false);
		activity.query("30000919019007");
		waitForDialog();
		// (?s) lets .* span lines. The unpaid query result must be printed before the paid one,
		// which shows 30 days left and an order id of word characters.
		assertTrue(printed.toString().matches("(?s).*查询结果：未购买.*查询成功,该商品已购买,剩余时间 ： 30,OrderID ： \\w+,Paycode:30000919019007\n.*"));
	}

	@Test
	public void unsubscribePrintsTheResult() throws Exception {
		activity.unsubscribe("30000919019009");
		waitForDialog();
		// No order was recorded for this pay code, so unsubscribing gives the not-purchased
		// reason.
		assertTrue(printed.toString().contains("退订结果：未购买"));
	}
}
