// Stand-in for the system face service ("face", android.hardware.face.IFaceService) with its sensor: one face
// sensor, the faces enrolled on it, and authentication sessions that end when a face is presented to the sensor:
// an enrolled face succeeds, any other fails. It answers only the calls the app makes; any other throws.
package android.hardware.face;

import android.hardware.biometrics.SensorProperties;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FaceServiceStandIn implements InvocationHandler {
    private static final int SENSOR_ID = 0;

    private final List<Face> enrolled;
    private IFaceServiceReceiver receiver;
    private long requestId;

    public FaceServiceStandIn(List<Face> enrolled) {
        this.enrolled = new ArrayList<>(enrolled);
    }

    /** The service interface that the host registers under "face". */
    public IFaceService asInterface() {
        return (IFaceService) Proxy.newProxyInstance(IFaceService.class.getClassLoader(),
                new Class<?>[] {IFaceService.class}, this);
    }

    /** A face is presented to the sensor; returns false when no authentication is running. */
    public boolean present(int faceId) throws RemoteException {
        IFaceServiceReceiver current;
        synchronized (this) {
            current = receiver;
            receiver = null;
        }
        if (current == null) {
            return false;
        }
        for (Face face : enrolled) {
            if (face.getBiometricId() == faceId) {
                // Reports user 0 for every success, whichever user started the session, where the
                // platform face service reports the user that authenticated.
                current.onAuthenticationSucceeded(face, 0, true);
                return true;
            }
        }
        current.onAuthenticationFailed();
        return true;
    }

    public synchronized boolean isAuthenticating() {
        return receiver != null;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getSensorPropertiesInternal":
                return Collections.singletonList(sensor());
            case "getEnrolledFaces":
                // Returns every enrolled face whatever sensor and user the call names, where the
                // platform service keeps faces per sensor and user.
                return new ArrayList<>(enrolled);
            case "authenticate":
                receiver = (IFaceServiceReceiver) args[2];
                return ++requestId;
            case "cancelAuthentication":
                receiver = null;
                return null;
            default:
                throw new UnsupportedOperationException("IFaceService." + method.getName() + " is not called here");
        }
    }

    private static FaceSensorPropertiesInternal sensor() {
        return new FaceSensorPropertiesInternal(SENSOR_ID, SensorProperties.STRENGTH_STRONG, 1,
                new ArrayList<>(), FaceSensorProperties.TYPE_RGB, false, false, false);
    }
}
