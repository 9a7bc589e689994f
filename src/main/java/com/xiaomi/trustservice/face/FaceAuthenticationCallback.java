/*
 * Adapts the face manager's authentication callbacks to a remote AuthenticationCallbackProxy. Each
 * overridden method logs the event and forwards only an integer to the proxy: the error or help
 * code, nothing for a failed match, and on success the matched face's biometric id. That id is
 * read through reflection, calling getFace on the result and then getBiometricId on the face.
 * RemoteException and the reflection exceptions are logged here instead of being thrown back to
 * whoever delivered the callback.
 */
package com.xiaomi.trustservice.face;

import android.hardware.biometrics.BiometricAuthenticator;
import android.hardware.face.BaseMiuiFaceManager;
import android.hardware.face.FaceManager;
import android.os.RemoteException;
import android.util.Slog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FaceAuthenticationCallback extends BaseMiuiFaceManager.MiuiAuthenticationCallback {
    /**
     * The remote receiver that each callback below forwards to; it is fixed at construction.
     */
    public final AuthenticationCallbackProxy callbackProxy;

    public FaceAuthenticationCallback(AuthenticationCallbackProxy callbackProxy) {
        super();
        this.callbackProxy = callbackProxy;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        String TAG = "MiTrustService/FaceManagerProxy";

        // Only errorCode crosses to the proxy; errString is logged nowhere and dropped.
        Slog.d(TAG, "onAuthenticationError, errorCode: " + errorCode);
        try {
            // A RemoteException is logged, so a dead remote callback does not surface as an
            // exception on the thread delivering this callback.
            this.callbackProxy.onAuthenticationError(errorCode);
        } catch (RemoteException e) {
            Slog.e(TAG, "onAuthenticationError delivery to remote callback failed", e);
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        String TAG = "MiTrustService/FaceManagerProxy";
        Slog.d(TAG, "onAuthenticationFailed");
        try {
            this.callbackProxy.onAuthenticationFailed();
        } catch (RemoteException e) {
            Slog.e(TAG, "onAuthenticationFailed delivery to remote callback failed", e);
        }
    }

    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        String TAG = "MiTrustService/FaceManagerProxy";
        Slog.d(TAG, "onAuthenticationHelp, helpCode: " + helpCode);
        try {
            // As with errors, helpString is dropped and only helpCode is forwarded.
            this.callbackProxy.onAuthenticationHelp(helpCode);
        } catch (RemoteException e) {
            Slog.e(TAG, "onAuthenticationHelp delivery to remote callback failed", e);
        }
    }

    @Override
    public final void onAuthenticationSucceeded(android.hardware.face.FaceManager.AuthenticationResult result) {
        String TAG = "MiTrustService/FaceManagerProxy";
        Slog.d(TAG, "onAuthenticationSucceeded");

        try {

            // If getFace or getBiometricId cannot be found or invoked, the matching catch below
            // logs it and the proxy receives nothing for this successful attempt.
            Method getFaceMethod = FaceManager.AuthenticationResult.class.getMethod("getFace");
            // 调用 getFace 方法
            Object face = getFaceMethod.invoke(result);
            // 获取 getBiometricId 方法
            Method getUserIdMethod = BiometricAuthenticator.Identifier.class.getMethod("getBiometricId");

            // 调用 getBiometricId 方法
            int userId = (Integer) getUserIdMethod.invoke(face);

            // The forwarded value is whatever getBiometricId returned for the matched face.
            callbackProxy.onAuthenticationSucceeded(userId);


        }catch (NoSuchMethodException e) {
            Slog.e(TAG, "getFace     method not found", e);

        } catch (IllegalAccessException e) {
            Slog.e(TAG, "Access to getUserId method denied", e);
        } catch (InvocationTargetException e) {
            Slog.e(TAG, "Error invoking getUserId", e);
        } catch (RemoteException e) {
            Slog.e(TAG, "onAuthenticationSucceeded delivery to remote callback failed", e);
        }
    }
}
