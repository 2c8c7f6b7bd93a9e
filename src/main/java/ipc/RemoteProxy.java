package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base client-side proxy for a binder interface. Holds the remote IBinder and its interface
 * descriptor; subclasses add the typed remote methods.
 */
public class RemoteProxy implements IInterface
{
	public final IBinder remote;
	public final String descriptor;

	public RemoteProxy(IBinder remote, String descriptor)
	{
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public final IBinder asBinder()
	{
		return remote;
	}

	/** A fresh request parcel already stamped with this interface's token. */
	public final Parcel newRequestParcel()
	{
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * Performs the transaction with {@code data} (recycled either way), throws any remote
	 * exception the stub reported, and returns the reply parcel for the caller to unmarshal
	 * and recycle.
	 */
	public final Parcel transactAndRead(Parcel data, int method) throws RemoteException {
		// The reply is recycled here on a failure; on success the caller owns it and must recycle
		// it.
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(method, data, reply, 0);
			// Rethrows an exception the stub wrote into the reply, so callers see remote failures
			// as local ones.
			reply.readException();
		} catch (RuntimeException | RemoteException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
		return reply;
	}
}
