/*
 * Holds the callbacks waiting on one status request; AuthTimeoutTask notifies them.
 */
package app.remoteauth;

import java.util.ArrayList;

public final class CallbackRecord {
    public ArrayList callbacks;
    public int code;
    public boolean pending;
    public int count;

    public CallbackRecord() {
    }
}
