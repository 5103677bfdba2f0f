/*
 * Wraps a raw IBinder and makes two hand-built transactions on the advertising-id service
 * interface. Transaction 1 reads back the id string. Transaction 2 sends the default flag and
 * reads back the tracking flag as an int. Both write the interface token first and recycle both
 * parcels in finally, even when the call throws.
 */
package com.melvilia.task.pro.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Calls the advertising-id service through its binder.
public class AdIdBinder {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final IBinder binder;

    public AdIdBinder(IBinder binder) {
        this.binder = binder;
    }

    public String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            // readException must come before reading the result: it throws if the service reported
            // an exception, and otherwise steps past the reply's status header.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public boolean isLimitAdTracking(boolean defaultValue) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(defaultValue ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
