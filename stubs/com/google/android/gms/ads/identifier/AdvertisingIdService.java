// Stand-in for Google Play services' advertising-id service: written here from its callers
// (SdkUtils.getAdvertisingInfo, common.AdIdBinder). Transaction 1 answers an id made at random once,
// transaction 2 whether ad tracking is limited: this stand-in holds no user setting and answers the
// caller's default.
package com.google.android.gms.ads.identifier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdService extends Service {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * A new id each time the class loads; the Play services id stays the same until the user
     * resets it.
     */
    private static final String ID = UUID.randomUUID().toString();

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code == 1) {
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(ID);
                    return true;
                }
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    boolean defaultValue = data.readInt() != 0;
                    reply.writeNoException();
                    reply.writeInt(defaultValue ? 1 : 0);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
        };
    }
}
