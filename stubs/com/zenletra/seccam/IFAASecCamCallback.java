// Stand-in for the callback type of the IFAA secure-camera service (absent here); the bridge only holds it.
package com.zenletra.seccam;

public interface IFAASecCamCallback {
}
