/*
 * Parcelable value describing a service by name and package plus an opaque byte payload, with
 * value equality and a matching hash code.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

import java.util.Arrays;
import java.util.Objects;

public class BusinessServiceInfo implements Parcelable {
    public static final Parcelable.Creator<BusinessServiceInfo> CREATOR = new ParcelCreator(14);
    public String serviceName;
    public String packageName;
    public byte[] serviceData;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        byte[] bArr;
        byte[] bArr2;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BusinessServiceInfo businessServiceInfo = (BusinessServiceInfo) obj;
        // A null serviceData and an empty serviceData count as equal; otherwise the arrays are
        // compared element by element.
        return Objects.equals(this.serviceName, businessServiceInfo.serviceName) && Objects.equals(this.packageName, businessServiceInfo.packageName) && ((bArr = this.serviceData) == (bArr2 = businessServiceInfo.serviceData) || ((bArr == null || bArr.length == 0) && (bArr2 == null || bArr2.length == 0)) || Arrays.equals(bArr, bArr2));
    }

    @Override
    public final int hashCode() {
        // Null and empty serviceData both contribute 0, which keeps hashCode consistent with
        // equals treating them as the same.
        return (this.serviceData == null || this.serviceData.length == 0 ? 0 : Arrays.hashCode(this.serviceData)) + (Objects.hash(this.serviceName, this.packageName) * 31);
    }

    @Override
    public final String toString() {
        return "BusinessServiceInfo{serviceName='" + this.serviceName + "', packageName='" + this.packageName + "', serviceData=" + Arrays.toString(this.serviceData) + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written in the order name, package, payload; any reader has to consume them
        // in this same order.
        parcel.writeString(this.serviceName);
        parcel.writeString(this.packageName);
        parcel.writeByteArray(this.serviceData);
    }
}
