/*
 * An immutable pair of package name and service name. It travels across binder through
 * writeToParcel and CREATOR, and as text through toMergeString and parse. Equality and hashing use
 * both fields, so it can serve as a map key.
 */
package com.xiaomi.continuity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A service of a package: the package name and the service's own name. The merged form
 * "package/name" is what ServiceFilter's JSON carries and what parse reads back.
 */
public class ServiceName implements Parcelable {
    private final String packageName;
    private final String name;

    public static final Creator<ServiceName> CREATOR = new Creator<ServiceName>() {
        @Override
        public ServiceName createFromParcel(Parcel in) {
            // Reads the package first and the name second, the same order writeToParcel writes
            // them; swapping either side would mix the two fields up.
            return new ServiceName(in.readString(), in.readString());
        }

        @Override
        public ServiceName[] newArray(int size) {
            return new ServiceName[size];
        }
    };

    public ServiceName(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String toMergeString() {
        // A null field appears as "null" in the text, for example a null package gives "null/svc".
        return packageName + "/" + name;
    }

    /**
     * Reads the merged form back; a string without '/' names no package.
     */
    public static ServiceName parse(String merged) {
        // Splits at the first '/', so "a/b/c" gives package "a" and name "b/c", and a package name
        // that contains '/' does not come back unchanged. A null string throws.
        int slash = merged.indexOf('/');
        if (slash < 0) {
            return new ServiceName("", merged);
        }
        return new ServiceName(merged.substring(0, slash), merged.substring(slash + 1));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceName)) {
            return false;
        }
        ServiceName other = (ServiceName) o;
        // Objects.equals lets null fields compare equal to each other.
        return Objects.equals(packageName, other.packageName) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, name);
    }

    @Override
    public String toString() {
        return toMergeString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(name);
    }
}
