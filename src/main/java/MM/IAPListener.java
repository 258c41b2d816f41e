/*
 * Receives the results of the mm.purchasesdk billing SDK and passes them on to the game. Init
 * results go to the IAPHandler as an INIT_FINISH message carrying text from Purchase.getReason. A
 * finished billing turns the pay code's last two digits into a charge index for GameManager. Query
 * and unsubscribe results become text on standard output. The billing, query and unsubscribe
 * callbacks each close the progress dialog of the GameActivity given at construction, so that
 * activity is state they all share.
 */
package MM;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.evdevel.gdx.core.GameManager;
import com.evdevel.libgdx.android.Activitys.GameActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	
	private IAPHandler   iapHandler;
	private GameActivity context;

	
	private final String TAG = "IAPListener";
	/**
	 * The Context must be a GameActivity; any other Context makes the cast throw
	 * ClassCastException.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (GameActivity) context;
		this.iapHandler = iapHandler;
	}
	 /**
	  * The four apply and download hooks are empty, so only init, billing, query and unsubscribe
	  * results are acted on.
	  */
	 @Override
     public void onAfterApply() {
     }

     @Override
     public void onAfterDownload() {
     }

     @Override
     public void onBeforeApply() {
     }

     @Override
     public void onBeforeDownload() {
     }

     @Override
     public void onBillingFinish(String arg0, HashMap<String, Object> arg1) {
             String result = "订购结果：订购成功";
             
             String aa =(String) arg1.get("Paycode");
             "1030000".equalsIgnoreCase(arg0);
                    
                     
       // The map must hold a "Paycode" string of at least two characters; a missing entry leaves
       // payCode null and the string calls below throw NullPointerException.
       String payCode = (String) arg1.get("Paycode");	 
      
       payCode.substring(payCode.length()-1, payCode.length());
       if (!payCode.equals("30000919019010") && !payCode.equals("30000919019011")){
    	   payCode.equals("30000919019012");
       }
       // the last two digits of the pay code select the charge item
       String billingIndex = payCode.substring(payCode.length()-2, payCode.length());
       // The index goes to GameManager under the name "docharge"; for example, pay code
       // "30000919019011" sends "11".
       GameManager.getIntance_2().send("docharge", billingIndex);
       context.dismissProgressDialog();
             System.out.println(result);
     }

     @Override
     public void onInitFinish(String status) {
             Log.d(TAG, "Init finish, status code = " + status);
             System.err.println("Init finish, status code = " + status);
             // The message is built on iapHandler and sendToTarget returns it to that handler,
             // which receives the status text in msg.obj.
             Message  msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
             
             String result = "初始化结果："+Purchase.getReason(status);
             msg.obj = result;
             msg.sendToTarget();
     }

     /**
      * The result starts as the success text and is replaced by Purchase.getReason output for any
      * code other than "1050000".
      */
     @Override
     public void onQueryFinish(String code, HashMap arg1) {
             Log.d(TAG, "license finish, status code = " + code);
             iapHandler.obtainMessage(10002);
             String result = "查询成功,该商品已购买";
             if (code.compareTo("1050000") != 0) {
                     result = "查询结果：" + Purchase.getReason(code);
             } else {
                     // Each of LeftDay, OrderId and Paycode is appended only when present and not
                     // blank. For example, LeftDay "3" with no OrderId adds only the
                     // remaining-time part.
                     String leftday = (String) arg1.get("LeftDay");
                     if (leftday != null && leftday.trim().length() != 0) {
                             result += "," + "剩余时间 ： " + leftday;
                     }

                     String orderid = (String) arg1.get("OrderId");
                     if (orderid != null && orderid.trim().length() != 0) {
                             result += "," + "OrderID ： " + orderid;
                     }

                     String paycode = (String) arg1.get("Paycode");
                     if (paycode != null && paycode.trim().length() != 0) {
                             result += "," + "Paycode:" + paycode;
                     }

             }
             System.out.println(result);
             context.dismissProgressDialog();
     }

     @Override
     public void onUnsubscribeFinish(String code) {
             String result = "退订结果：" + Purchase.getReason(code);
             System.out.println(result);

             //关闭ProgressDialog
             context.dismissProgressDialog();
     }
	


}
