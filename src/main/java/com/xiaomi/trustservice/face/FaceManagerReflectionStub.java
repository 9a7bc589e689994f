/*
 * Serves the FaceManagerProxy binder calls authenticate and getEnrolledFaces by reaching
 * FaceManager methods through reflection. Both calls first ask
 * FaceManagerProxyImpl.isCallerAllowed and return null if it refuses. authenticate stores the
 * FaceManager, a new CancellationSignal and a FaceAuthenticationCallback on the shared proxyImpl,
 * so each call replaces the previous call's state. It then invokes the five-argument
 * FaceManager.authenticate and hands the caller a CancellationSignalProxyImpl that wraps that same
 * signal. getEnrolledFaces turns the enrolled Face list into an int array of biometric ids.
 */
package com.xiaomi.trustservice.face;

import android.hardware.face.FaceManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Slog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class FaceManagerReflectionStub extends FaceManagerProxy.Stub {
    /**
     * Holds the state shared across calls (faceManager, cancellationSignal, helper), which
     * authenticate overwrites each time it is called.
     */
    public final FaceManagerProxyImpl proxyImpl;

    public FaceManagerReflectionStub(FaceManagerProxyImpl proxyImpl) {
        this.proxyImpl = proxyImpl;
    }

    /**
     * Starts face authentication through reflection and returns a handle to cancel it.
     */
    @Override
    public final CancellationSignalProxy authenticate(AuthenticationCallbackProxy callbackProxy) {
        Log.d("MiTrustService/FaceManagerProxy", "authenticate called, using reflect");

        String TAG = "MiTrustService/FaceManagerProxy";
        // A refused caller gets null, not a cancellation handle, and no authentication starts.
        if(!FaceManagerProxyImpl.isCallerAllowed(this.proxyImpl)) {
            Log.e(TAG, "error package");
            return null;
        }
        Slog.d(TAG, "startAuthentication");
        this.proxyImpl.faceManager = this.proxyImpl.getSystemService(FaceManager.class);
        this.proxyImpl.cancellationSignal = new CancellationSignal();
        // The wrapper shares the signal stored on proxyImpl, so cancelling through the returned
        // handle cancels the attempt started below.
        CancellationSignalProxyImpl cancellationSignalProxyImpl = new CancellationSignalProxyImpl(this.proxyImpl.cancellationSignal);
        // This stored callback is the object passed to authenticate below, so face results reach
        // callbackProxy through it.
        this.proxyImpl.helper = new FaceAuthenticationCallback(callbackProxy);
        // 获取FaceManager实例的引用
        String faceManagerClassName = "android.hardware.face.FaceManager";
        Object faceManager_instance = this.proxyImpl.faceManager;

        if (faceManager_instance == null) {
            Log.e("MiTrustService/FaceManagerProxy", "FaceManager not available on this device");
            return null;
        } else {
            Object faceAuthenticateOptions;
            try {
                // The options come from a no-argument Builder with defaults; any failure here is
                // rethrown as a RuntimeException instead of being logged like the later steps.
                Class<?> builderClass = Class.forName("android.hardware.face.FaceAuthenticateOptions$Builder");
                Object builder = builderClass.getConstructor().newInstance();
                faceAuthenticateOptions = builderClass.getMethod("build").invoke(builder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Callbacks posted through this handler run on the process's main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            SecureRandom secureRandom = new SecureRandom();
            // This random value is the argument given to the CryptoObject constructor that takes a
            // single long.
            long randomLong = secureRandom.nextLong();

            String cryptoObjectClassName = "android.hardware.biometrics.CryptoObject";
            String cancellationSignalClassName = "android.os.CancellationSignal";
            String authenticationCallbackClassName = "android.hardware.face.FaceManager$AuthenticationCallback";
            String handlerClassName = "android.os.Handler";
            String faceAuthenticateOptionsClassName = "android.hardware.face.FaceAuthenticateOptions";

            Object cryptoObject = null;
            try {
                Class<?> cryptoObjectClass = Class.forName(cryptoObjectClassName);
                // 获取所有构造函数
                Constructor<?>[] constructors = cryptoObjectClass.getConstructors();
                // 遍历构造函数，找到接收单个 long 参数的构造函数
                for (Constructor<?> constructor : constructors) {
                    Class<?>[] parameterTypes = constructor.getParameterTypes();
                    // The first public constructor whose only parameter is long or Long wins, and
                    // the break stops the search.
                    if (parameterTypes.length == 1 && (parameterTypes[0] == long.class || parameterTypes[0] == Long.class)) {
                        cryptoObject = constructor.newInstance(randomLong);
                        break;
                    }
                }
                // With no matching constructor, cryptoObject stays null and authenticate is
                // invoked with a null crypto object.
                if (cryptoObject == null) {
                    Log.d("MiTrustService/FaceAuthOptionsReflector", "No constructor found that accepts long parameter");
                }
            } catch (Exception e) {
                // Any exception during construction is printed, and execution goes on with
                // cryptoObject still null.
                e.printStackTrace();
            }
            try {
                Class<?> targetClass = Class.forName(faceManagerClassName); // 检查 FaceManager 类
                // The lookup needs this exact five-parameter signature. On failure the exception
                // is only logged and the cancellation handle is still returned at the end,
                // although no authentication was started.
                Method authenticateMethod = targetClass.getMethod(
                        "authenticate",
                        Class.forName(cryptoObjectClassName),
                        Class.forName(cancellationSignalClassName),
                        Class.forName(authenticationCallbackClassName),
                        Class.forName(handlerClassName),
                        Class.forName(faceAuthenticateOptionsClassName)
                );
                authenticateMethod.invoke(faceManager_instance, cryptoObject, this.proxyImpl.cancellationSignal, this.proxyImpl.helper, handler, faceAuthenticateOptions);
            } catch (ClassNotFoundException e) {
                Log.e("MiTrustService/FaceManagerProxy", "Required class not found: " + e.getMessage());
            } catch (NoSuchMethodException e) {
                Log.e("MiTrustService/FaceManagerProxy", "Method not found: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e("MiTrustService/FaceManagerProxy", "Illegal Access: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e("MiTrustService/FaceManagerProxy", "Invocation Target: " + e.getMessage());
            } catch (RuntimeException e) {
                throw new RuntimeException(e);
            }
        }

        // Reached both after a successful invoke and after a logged reflection failure.
        return cancellationSignalProxyImpl;
    }

/**
 * Retrieves the list of enrolled face IDs using reflection.
 */
@Override
public final int[] getEnrolledFaces() {
    Log.d("MiTrustService/FaceManagerProxy", "getEnrolledFaces called");

 String TAG = "MiTrustService/FaceManagerProxy";

 // A refused caller gets null, the same value returned for a missing FaceManager or a reflection
 // failure.
 if(!FaceManagerProxyImpl.isCallerAllowed(this.proxyImpl)) {
     Log.e(TAG, "error package");
     return null;
 }

    // Initialize return value
    int[] result = null;

    // Get system service reflectively
        try {
            // Get necessary classes
            Class<?> faceManagerClass = Class.forName("android.hardware.face.FaceManager");
            // The service is resolved by class object, so this needs no compile-time reference to
            // FaceManager's methods.
            Object faceManager = this.proxyImpl.getSystemService(faceManagerClass);

            // Result stays null here, unlike the empty array returned when enrollment is null or
            // of an unexpected type.
            if (faceManager == null) {
                Log.e("MiTrustService/FaceManagerProxy", "FaceManager not available on this device");
            } else {
                Method getEnrolledFacesMethod = faceManagerClass.getMethod("getEnrolledFaces");
                Object enrolledFaces = getEnrolledFacesMethod.invoke(faceManager);

                if (enrolledFaces == null) {
                    Log.e("MiTrustService/FaceManagerProxy", "No enrolled faces found");
                    result = new int[0];
                } else if (!(enrolledFaces instanceof List)) {
                    Log.e("MiTrustService/FaceManagerProxy", "getEnrolledFaces returned unexpected type");
                    result = new int[0];
                } else {
                    @SuppressWarnings("unchecked")
                    List<Object> listOfFace = (List<Object>) enrolledFaces;

                    List<Integer> faceIds = new ArrayList<>();

                    Class<?> faceClass = Class.forName("android.hardware.face.Face");
                    Method getBiometricIdMethod = faceClass.getMethod("getBiometricId");

                    // Iterate over the list
                    for (Object face : listOfFace) {
                        // Elements that are not Face instances are skipped, so a list of three
                        // holding one non-Face yields an array of length two.
                        if (faceClass.isInstance(face)) {
                            // getBiometricId's boxed result is collected here and unboxed when
                            // copied into the array.
                            Integer biometricId = (Integer) getBiometricIdMethod.invoke(face);
                            faceIds.add(biometricId);
                        }
                    }

                    // Convert List<Integer> to int[]
                    int[] faceIdArray = new int[faceIds.size()];
                    // The copy keeps the list order, so index i in the array is the i-th Face kept
                    // from the list.
                    for (int i = 0; i < faceIds.size(); i++) {
                        faceIdArray[i] = faceIds.get(i);
                    }
                    result = faceIdArray;
                }
            }
        } catch (ClassNotFoundException e) {
            // Every catch leaves result null; an empty enrolled list instead gives a zero-length
            // array through the loop above.
            Log.e("MiTrustService/FaceManagerProxy", "FaceManager or Face class not found", e);
        } catch (NoSuchMethodException e) {
            Log.e("MiTrustService/FaceManagerProxy", "Required method not found", e);
        } catch (IllegalAccessException e) {
            Log.e("MiTrustService/FaceManagerProxy", "Access to method denied", e);
        } catch (InvocationTargetException e) {
            Log.e("MiTrustService/FaceManagerProxy", "Method invocation failed", e);
        } catch (Exception e) {
            Log.e("MiTrustService/FaceManagerProxy", "Unexpected error", e);
        }

    return result;
}


}
