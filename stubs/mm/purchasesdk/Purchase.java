/*
 * Answers each init, order, query and unsubscribe call by calling the listener on a new thread;
 * only paid orders are recorded, and a query reports days left of 30.
 */
package mm.purchasesdk;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/** Stand-in for the MM billing SDK, which can't be had here: it answers on a thread of its own, and unpaid. */
public class Purchase {
	private static final Map<String, String> REASONS = Map.of("1000000", "初始化成功", "1030000", "订购成功",
			"1030001", "未支付", "1050000", "已购买", "1050001", "未购买", "1060000", "退订成功");
	private static final Purchase INSTANCE = new Purchase();

	private boolean paid;
	/** the time of each paid order, by pay code: it runs for 30 days */
	private final Map<String, Long> orders = new HashMap<String, Long>();

	public static Purchase getInstance() {
		return INSTANCE;
	}

	public static String getReason(String code) {
		return REASONS.get(code);
	}

	public void init(Context context, OnPurchaseListener listener) {
		answer(() -> listener.onInitFinish("1000000"));
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("Paycode", paycode);
		if (paid) {
			orders.put(paycode, System.currentTimeMillis());
		}
		String code = paid ? "1030000" : "1030001";
		answer(() -> listener.onBillingFinish(code, info));
	}

	public void query(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		Long time = orders.get(paycode);
		if (time != null) {
			info.put("Paycode", paycode);
			info.put("OrderId", Long.toString(time, 36));
			info.put("LeftDay", Long.toString(30 - (System.currentTimeMillis() - time) / 86400000));
		}
		answer(() -> listener.onQueryFinish(time != null ? "1050000" : "1050001", info));
	}

	public void unsubscribe(Context context, String paycode, OnPurchaseListener listener) {
		boolean bought = orders.remove(paycode) != null;
		answer(() -> listener.onUnsubscribeFinish(bought ? "1060000" : "1050001"));
	}

	private void answer(Runnable callback) {
		new Thread(callback).start();
	}
}
