/*
 * Robolectric shadow that makes ParcelFileDescriptor.dup share the open file, so that writes
 * through the duplicate land in the caller's shared memory. It reads the descriptor number from
 * FileDescriptor's private fd field by reflection and reopens /proc/self/fd/<number> read-write.
 * If reflection is refused or that path does not exist, it returns the default shadow's dup.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

/**
 * Host fidelity for descriptors handed to a HAL: on a device ParcelFileDescriptor.dup gives a second descriptor of
 * the same open file (so a HAL writes into the caller's shared memory), where the host's default copies the file.
 * Here the duplicate reopens the same file through /proc/self/fd; where that is not available, the default applies.
 */
@Implements(ParcelFileDescriptor.class)
public class SharedFileDescriptors extends ShadowParcelFileDescriptor {
    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor original) throws IOException {
        try {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            File same = new File("/proc/self/fd/" + fd.getInt(original));
            if (same.exists()) {
                return ParcelFileDescriptor.open(same, ParcelFileDescriptor.MODE_READ_WRITE);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // fall back to the host's copy
        }
        return ShadowParcelFileDescriptor.dup(original);
    }
}
