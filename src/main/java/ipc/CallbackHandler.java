package ipc;

import android.os.Handler;
import android.os.Looper;

import callback.HandlerCallback;

/** A handler on the given looper, optionally running a {@link HandlerCallback}. */
public class CallbackHandler extends Handler
{
	public CallbackHandler(Looper looper) { super(looper); }

	/**
	 * Messages go to the callback first; the handler's own handling runs only if it does not
	 * consume them.
	 */
	public CallbackHandler(Looper looper, HandlerCallback callback) { super(looper, callback); }
}
