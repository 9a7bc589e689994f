// Stand-in for the vendor's HTTPS device server (the hosts the code names under .example), run on loopback:
// an HTTPS server with its own certificate for those hosts, reached through an HTTP CONNECT tunnel on loopback.
//  - POST /mic/binding/v1/anonymous/device/security/socid: checks the device's ECC signature over
//    "POST&path&cloudsp_fid=..&cloudsp_socid=.." with the key registered for the fid and records the binding.
//  - GET /mic/find/v4/anonymous/device/externalkey: makes a new EC key for keyType (cert or misec), seals it to the
//    device's clientData key (ECDH + AES-GCM) and signs the sealed box with the server key.
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public final class VendorServer {
    public static final String[] HOSTS = {"deviceapi.vendor.example", "find.cloud.example"};

    private final KeyPair signingKey;
    private final SSLContext clientContext;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final SecureRandom random = new SecureRandom();
    /** fid to the device's public key, as enrolled at the factory. */
    private final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    /** fid to the socid bound to it. */
    public final Map<String, String> socids = new ConcurrentHashMap<>();
    /** fid and key type to the private key handed out, as the server keeps it. */
    public final Map<String, byte[]> issuedKeys = new ConcurrentHashMap<>();

    public VendorServer() throws GeneralSecurityException, IOException {
        signingKey = newKeyPair();
        KeyPair tlsKey = newKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        X500Principal name = new X500Principal("CN=" + HOSTS[0]);
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        generator.setPublicKey(tlsKey.getPublic());
        generator.setSignatureAlgorithm("SHA256withECDSA");
        GeneralName[] names = new GeneralName[HOSTS.length];
        for (int i = 0; i < HOSTS.length; i++) {
            names[i] = new GeneralName(GeneralName.dNSName, HOSTS[i]);
        }
        generator.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        X509Certificate certificate = generator.generate(tlsKey.getPrivate());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tls", tlsKey.getPrivate(), new char[0], new Certificate[] {certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, new char[0]);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("tls", certificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trustStore);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustManagers.getTrustManagers(), null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/mic/binding/v1/anonymous/device/security/socid", this::bindSocid);
        https.createContext("/mic/find/v4/anonymous/device/externalkey", this::externalKey);
        https.start();
        tunnel = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptTunnels, "VendorServer-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** An SSL context that trusts this server's certificate, as a device trusts the vendor's CA. */
    public SSLContext clientContext() {
        return clientContext;
    }

    /** Port of the HTTP CONNECT tunnel on loopback that leads to the server. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    public PublicKey getSigningKey() {
        return signingKey.getPublic();
    }

    /** Enrolls a device: its fid and the public half of its device key. */
    public void enroll(String fid, PublicKey deviceKey) {
        devices.put(fid, deviceKey);
    }

    private static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                new Thread(() -> openTunnel(client), "VendorServer-tunnel-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads "CONNECT host:port" and its headers, answers 200 and relays bytes both ways to the HTTPS server. */
    private void openTunnel(Socket client) {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            int last = 0;
            int matched = 0;
            while (matched < 4) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                matched = (c == '\r' || c == '\n') && c != last ? matched + 1 : (c == '\r' ? 1 : 0);
                last = c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> relay(in, server));
            up.start();
            relay(server.getInputStream(), client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the connection ends
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void relay(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void bindSocid(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String fid = params.get("cloudsp_fid");
        String socid = params.get("cloudsp_socid");
        String sign = params.get("cloudp_sign");
        String code = "0";
        String description = "socid bound";
        try {
            PublicKey deviceKey = fid == null ? null : devices.get(fid);
            if (!"POST".equals(exchange.getRequestMethod()) || socid == null || sign == null) {
                code = "400";
                description = "bad request";
            } else if (deviceKey == null) {
                code = "404";
                description = "unknown device";
            } else {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(("POST&" + exchange.getRequestURI().getPath()
                        + "&cloudsp_fid=" + fid + "&cloudsp_socid=" + socid).getBytes(StandardCharsets.UTF_8));
                Signature verifier = Signature.getInstance("SHA256withECDSAinP1363Format");
                verifier.initVerify(deviceKey);
                verifier.update(hex(digest).getBytes(StandardCharsets.UTF_8));
                if (verifier.verify(derToP1363(sign))) {
                    socids.put(fid, socid);
                } else {
                    code = "401";
                    description = "bad signature";
                }
            }
            answer(exchange, new JSONObject().put("code", code).put("result", "0".equals(code) ? "ok" : "fail")
                    .put("description", description));
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private void externalKey(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        String keyType = params.get("keyType");
        String fid = params.get("fid");
        String clientData = params.get("clientData");
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || fid == null || clientData == null
                    || !("cert".equals(keyType) || "misec".equals(keyType))) {
                answer(exchange, new JSONObject().put("code", 400).put("description", "bad request"));
                return;
            }
            PublicKey deviceEphemeral = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.getUrlDecoder().decode(clientData)));
            byte[] issued = newKeyPair().getPrivate().getEncoded();
            issuedKeys.put(fid + "/" + keyType, issued);
            KeyPair ephemeral = newKeyPair();
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(ephemeral.getPrivate());
            agreement.doPhase(deviceEphemeral, true);
            byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(issued);
            byte[] peer = ephemeral.getPublic().getEncoded();
            ByteBuffer box = ByteBuffer.allocate(2 + peer.length + iv.length + sealed.length);
            box.putShort((short) peer.length).put(peer).put(iv).put(sealed);
            String encrypted = Base64.getUrlEncoder().withoutPadding().encodeToString(box.array());
            Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format");
            signer.initSign(signingKey.getPrivate());
            signer.update(encrypted.getBytes(StandardCharsets.US_ASCII));
            String sign = Base64.getEncoder().encodeToString(signer.sign());
            answer(exchange, new JSONObject().put("code", 0).put("data",
                    new JSONObject().put("encryptedPrivateKey", encrypted).put("sign", sign)));
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A DER ECDSA signature given in hex, as r||s of 32 bytes each. */
    private static byte[] derToP1363(String derHex) {
        byte[] der = new BigInteger(derHex, 16).toByteArray();
        int offset = der[0] == 0x30 ? 0 : 1;
        byte[] out = new byte[64];
        int pos = offset + 2;
        for (int part = 0; part < 2; part++) {
            int length = der[pos + 1];
            int start = pos + 2;
            int copy = Math.min(length, 32);
            System.arraycopy(der, start + length - copy, out, part * 32 + 32 - copy, copy);
            pos = start + length;
        }
        return out;
    }
}
