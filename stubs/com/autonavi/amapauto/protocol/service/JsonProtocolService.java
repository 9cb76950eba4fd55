package com.autonavi.amapauto.protocol.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the host app's JSON protocol service. Its binder takes transaction 1 (interface
 * token, caller package, JSON) and logs the JSON that it was asked to play; it speaks nothing.
 */
public class JsonProtocolService extends Service {
    public static final String TAG = "JsonProtocolService";
    private static final String DESCRIPTOR = "com.autonavi.amapauto.aidl.IJsonProtocolInterface";

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String caller = data.readString();
            String json = data.readString();
            Log.i(TAG, "request from " + caller + ": " + json);
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
