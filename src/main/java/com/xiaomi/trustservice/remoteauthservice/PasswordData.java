/*
 * Plain holder with public fields and no behaviour or checks; whoever reads the file sets the
 * fields directly.
 */
package com.xiaomi.trustservice.remoteauthservice;

/**
 * The scrypt parameters (log2 of N, r and p) and salt read from the peer's Weaver password file.
 */
public final class PasswordData {
    public byte scryptLogN;
    public byte scryptLogR;
    public byte scryptLogP;
    public byte[] salt;
}
