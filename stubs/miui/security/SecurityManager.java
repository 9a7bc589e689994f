// Stand-in for the vendor's "security" system service (miui.security.SecurityManager) of the device framework:
// system data files as plain files under a folder, and the package name of a running process by its pid.
package miui.security;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Data paths map to files under root, with slashes turned into underscores, so "a/b" and "a_b"
 * share one file. A missing or unreadable file reads as null, and a pid's process name is cut at
 * its first colon.
 */
public class SecurityManager {
    private final Context context;
    private final File root;

    public SecurityManager(Context context, File root) {
        this.context = context;
        this.root = root;
    }

    private File fileOf(String path) {
        return new File(root, path.replace('/', '_'));
    }

    public String readSystemDataStringFile(String path) {
        File f = fileOf(path);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean putSystemDataStringFile(String path, String value) {
        try {
            root.mkdirs();
            Files.write(fileOf(path).toPath(), value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getPackageNameByPid(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    int colon = info.processName.indexOf(':');
                    return colon < 0 ? info.processName : info.processName.substring(0, colon);
                }
            }
        }
        return null;
    }
}
