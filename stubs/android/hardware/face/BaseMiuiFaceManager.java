/*
 * Stand-in for the vendor face manager that a device registers as system service "miui_face"
 * (absent from android-all). It holds the faces enrolled on this device; callers read them with
 * getEnrolledFaces, and the face-unlock helper extends its authentication callback.
 */
package android.hardware.face;

import java.util.ArrayList;
import java.util.List;

public class BaseMiuiFaceManager {
    private final List<Face> enrolledFaces = new ArrayList<>();

    public BaseMiuiFaceManager(List<Face> faces) {
        enrolledFaces.addAll(faces);
    }

    public List<Face> getEnrolledFaces() {
        return new ArrayList<>(enrolledFaces);
    }

    /** Callback of a face authentication: the vendor class is FaceManager's callback, whose events are all optional. */
    public abstract static class MiuiAuthenticationCallback extends FaceManager.AuthenticationCallback {
    }
}
