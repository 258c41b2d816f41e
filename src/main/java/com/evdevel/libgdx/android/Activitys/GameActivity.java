/*
 * Creates one IAPListener, which reports through an IAPHandler, and starts billing initialisation
 * in onCreate. Each of order, query and unsubscribe shows a progress dialog and then passes the
 * pay code and the listener to Purchase. dismissProgressDialog closes the dialog shown most
 * recently, and does nothing if none has been shown yet.
 */
package com.evdevel.libgdx.android.Activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import MM.IAPHandler;
import MM.IAPListener;
import mm.purchasesdk.Purchase;

/** Initialises MM billing; orders, queries and unsubscribes pay codes. */
public class GameActivity extends Activity {
	private IAPListener listener;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener = new IAPListener(this, new IAPHandler(this));
		Purchase.getInstance().init(this, listener);
	}

	public void order(String payCode) {
		showProgressDialog();
		Purchase.getInstance().order(this, payCode, listener);
	}

	public void query(String payCode) {
		showProgressDialog();
		Purchase.getInstance().query(this, payCode, listener);
	}

	public void unsubscribe(String payCode) {
		showProgressDialog();
		Purchase.getInstance().unsubscribe(this, payCode, listener);
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "", "请稍候...");
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
