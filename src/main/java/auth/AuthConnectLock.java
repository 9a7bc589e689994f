/*
 * One shared AuthServiceConnection, created once when this class is initialized.
 */
package auth;

import task.AuthServiceConnection;

public abstract class AuthConnectLock {
    public static final AuthServiceConnection lock = new AuthServiceConnection();
}
