/*
 * Carries one callback, an int message ID and a string, across a binder boundary. Proxy.callback
 * writes the interface token, the int and the string into a Parcel and sends it as transaction 1.
 * Stub.onTransact checks the token, reads the values back in the same order and calls callback on
 * the implementing object. asInterface returns the object itself when the binder is in the same
 * process, and wraps it in a Proxy otherwise.
 */
package com.garvolio.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface APICallback extends IInterface {
	public void callback(int msgID, String msg) throws RemoteException;

	public static abstract class Stub extends Binder implements APICallback {
		private static final String DESCRIPTOR = "com.garvolio.api.APICallback";
		static final int TRANSACTION_callback = 1;

		public Stub() {
			this.attachInterface(this, "com.garvolio.api.APICallback");
		}

		public static APICallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.garvolio.api.APICallback");
			// A local binder skips marshalling entirely, so callback runs directly on the caller's
			// thread.
			if (iin != null && iin instanceof APICallback) {
				return (APICallback) iin;
			}
			return new APICallback.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers descriptor queries made through the binder's standard interface transaction.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.garvolio.api.APICallback");
				return true;
			}
			case TRANSACTION_callback: {
				// Reads must mirror the proxy's write order (token, int, string), or the values
				// will be misread.
				data.enforceInterface("com.garvolio.api.APICallback");
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				callback(_arg0, _arg1);
				// Lets the proxy's readException return normally; an exception thrown by callback
				// escapes before this line instead.
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements APICallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.garvolio.api.APICallback";
			}

			public void callback(int msgID, String msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.garvolio.api.APICallback");
					_data.writeInt(msgID);
					_data.writeString(msg);
					// Flags 0 makes this a blocking call that returns only after the receiver's
					// callback finishes.
					mRemote.transact(TRANSACTION_callback, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Runs even if transact throws, so both pooled parcels are always returned.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
