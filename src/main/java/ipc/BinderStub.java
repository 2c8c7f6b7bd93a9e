package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base service-side stub for a binder interface. Subclasses handle incoming transactions
 * through onCustomTransact.
 */
public class BinderStub extends Binder implements IInterface
{
	public BinderStub(String descriptor)
	{
		// Lets queryLocalInterface return this object for in-process callers with the same
		// descriptor.
		attachInterface(this, descriptor);
	}

	/**
	 * Passes codes above the user range to Binder first; other codes are checked against the
	 * interface descriptor. Anything not handled goes to {@link #onCustomTransact}.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// Codes above the user range are Binder's own transactions, which carry no interface token
		// to check.
		if (code > 0x00FFFFFF) {
			if (super.onTransact(code, data, reply, flags)) return true;
		} else {
			// Check the descriptor on every custom call
			data.enforceInterface(getInterfaceDescriptor());
		}
		return onCustomTransact(code, data, reply);
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	/**
	 * Handles a transaction. data carries the caller's arguments, reply the result to send
	 * back. Returns false unless a subclass handles it.
	 */
	public boolean onCustomTransact(int code, Parcel data, Parcel reply) throws RemoteException
	{
		return false;
	}
}
