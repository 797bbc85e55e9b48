/*
 * Base for client-side Binder proxies. A subclass builds a request with createRequestParcel, which
 * writes the interface descriptor token first, adds its arguments, and then passes the parcel to
 * transactParcel, which makes the synchronous call and returns the reply parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

	private final IBinder binder;
	private final String descriptor;

	
	protected BinderProxy(IBinder remote, String descriptor) {
		this.binder = remote;
		this.descriptor = descriptor;
	}

	/**
	 * The data parcel is recycled on every path through the finally block. The reply is recycled
	 * only when a RuntimeException escapes, including one rethrown by readException, so on success
	 * the caller owns the returned reply.
	 */
	protected final Parcel transactParcel(int theCode, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			this.binder.transact(theCode, data, reply, 0);
			reply.readException();
		}
		catch (RuntimeException theException) {
			reply.recycle();
			throw theException;
		}
		finally {
			data.recycle();
		}

		return reply;
	}
	
	@Override
	public IBinder asBinder() {
		return this.binder;
	}

	protected final Parcel createRequestParcel() {
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(this.descriptor);
		return parcel;
	}
}
