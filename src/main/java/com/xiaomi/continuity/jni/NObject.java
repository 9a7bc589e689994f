/*
 * Holds one class loader that all subclasses share through a static field.
 */
package com.xiaomi.continuity.jni;

/**
 * Base of the client's objects that the native library backs. The library can't be had here, so
 * its subclasses do the work in Java (see channel/NChannelManager) and this base keeps only the
 * class loader the library would load classes with.
 */
public class NObject {
    private static ClassLoader sClassLoader;

    /**
     * Static, so the last call sets the loader for every subclass.
     */
    public static void setClassLoader(ClassLoader classLoader) {
        sClassLoader = classLoader;
    }
}
