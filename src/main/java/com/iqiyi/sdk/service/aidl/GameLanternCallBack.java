/*
 * Defines a Binder interface that passes one marquee news string from one process to another. A
 * caller holds a GameLanternCallBack that asInterface returned. If the binder lives in another
 * process, that object is a Proxy: it writes the descriptor and the string into a Parcel and calls
 * transact. On the receiving side, Stub.onTransact checks the descriptor, reads the string back
 * and calls the receiver's own sendNewsToView. The Proxy and Stub must agree on the transaction
 * code and the descriptor.
 */
package com.iqiyi.sdk.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// 跑马灯消息回调
public interface GameLanternCallBack extends IInterface {

	// 将收到的跑马灯消息发送到视图
	public void sendNewsToView(String news_info) throws RemoteException;

	/**
	 * Receivers subclass Stub and implement sendNewsToView; the constructor registers this object
	 * under DESCRIPTOR so queryLocalInterface can find it in the same process.
	 */
	public abstract static class Stub extends Binder implements
			GameLanternCallBack {
		private static final String DESCRIPTOR = "com.iqiyi.sdk.service.aidl.GameLanternCallBack";
		/**
		 * Codes start at FIRST_CALL_TRANSACTION; Proxy and onTransact must use the same value or
		 * the call falls through to Binder's default handling.
		 */
		static final int TRANSACTION_sendNewsToView = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; a binder from the same process returns the Stub itself, so
		 * calls skip marshalling; any other binder is wrapped in a new Proxy.
		 */
		public static GameLanternCallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && (iin instanceof GameLanternCallBack)) {
				return (GameLanternCallBack) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_sendNewsToView: {
				// Throws SecurityException when the token written by the caller's
				// writeInterfaceToken differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String content = data.readString();
				this.sendNewsToView(content);
				// Lets the Proxy's readException return normally.
				reply.writeNoException();
				return true;
			}
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements GameLanternCallBack {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void sendNewsToView(String content) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// This token must come first, because the Stub's enforceInterface reads it
					// before the string.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(content);
					mRemote.transact(Stub.TRANSACTION_sendNewsToView, _data,
							_reply, 0);
					// Rethrows on this side any exception that the remote side wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Both parcels came from Parcel.obtain and go back to the pool here even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

		}

	}

}
