// Stand-in for the open configuration the IFAA secure-camera service hands to the secure-camera HAL (absent here).
package com.zenletra.seccam;

public final class SecCamOpenConfig {
}
