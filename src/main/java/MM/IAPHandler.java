/*
 * Displays the obj of each INIT_FINISH message, cast to String, as a long toast, and ignores every
 * other message code.
 */
package MM;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Shows the player the billing's messages. */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context) {
		// With the main looper, handleMessage runs on the UI thread whichever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
