/*
 * Sends ExecCommand across binder as a one-way call with code 1. The caller gets no reply parcel,
 * so any result can only come back through the ResultReceiver.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import app.util.ToolUtils;

/**
 * Proxy for the command service: the command string, then the receiver that carries the result,
 * sent one-way with code 1.
 */
public final class CommandServiceProxy implements ICommandService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void ExecCommand(String command, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(ICommandService.DESCRIPTOR);
            parcel.writeString(command);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            // Flag 1 is one-way, so there is no reply parcel and transact returns without waiting
            // for the command to run.
            this.remote.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
