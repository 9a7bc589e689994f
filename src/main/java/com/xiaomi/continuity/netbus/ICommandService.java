/*
 * Binder interface with one call, ExecCommand, taking a command string and an optional
 * ResultReceiver. Stub.asInterface returns the local object in-process or wraps a remote binder in
 * CommandServiceProxy; Stub.onTransact checks the interface header, unpacks code 1 and calls
 * ExecCommand.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

public interface ICommandService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.ICommandService";

    public class Default implements ICommandService {
        public void ExecCommand(String command, ResultReceiver resultReceiver) {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Subclasses supply ExecCommand; attachInterface in the constructor lets asInterface find this
     * object in-process.
     */
    public abstract class Stub extends Binder implements ICommandService {
        static final int TRANSACTION_ExecCommand = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommandService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICommandService)) {
                CommandServiceProxy proxy = new CommandServiceProxy();
                proxy.remote = obj;
                return proxy;
            }
            return (ICommandService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Calls in the user transaction range must start with this descriptor, or
            // enforceInterface throws SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }

            // Answers the standard interface query with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                String command = data.readString();
                ResultReceiver resultReceiver = null;

                // A 0 flag means no receiver was sent and ExecCommand gets null.
                if (data.readInt() != 0) {
                    resultReceiver = (ResultReceiver) ResultReceiver.CREATOR.createFromParcel(data);
                }

                // Nothing is written to reply; the receiver, if any, is the only path back to the
                // caller.
                ExecCommand(command, resultReceiver);
                return true;
            }
        }
    }

    void ExecCommand(String command, ResultReceiver resultReceiver) throws RemoteException;
}
