package ipc;

import android.os.Handler;
import android.os.Looper;

/** A handler on the given looper, optionally running a {@link Handler.Callback}. */
public class CallbackHandler extends Handler
{
	public CallbackHandler(Looper looper) { super(looper); }

	/**
	 * Messages go to the callback first; the handler's own handling runs only if it does not
	 * consume them.
	 */
	public CallbackHandler(Looper looper, Handler.Callback callback) { super(looper, callback); }
}
