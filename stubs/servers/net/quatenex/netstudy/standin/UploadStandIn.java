/*
 * Runs a test double of the upload cloud inside this JVM: start() makes a TLS server from a
 * keytool key, then repoints the JVM's HTTPS proxy and trust-store properties at it, and stop()
 * restores the saved values before shutting down. CONNECT requests for the cloud's host suffixes
 * are upgraded to TLS. The tunnelled uploads are checked against tokens from token() and kept in
 * files().
 */
package net.quatenex.netstudy.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;

/**
 * Stand-in for the upload cloud that the upload SDK (com.qiniu.android UploadManager) sends pictures
 * to; the real one cannot be had. It listens on 127.0.0.1 as an HTTP CONNECT proxy: start() sets the
 * JVM's own settings so that the SDK's fixed HTTPS hosts come here without any change to the app:
 * https.proxyHost/https.proxyPort (the JVM's default ProxySelector, which the SDK's OkHttp client
 * honours) and javax.net.ssl.trustStore (a store holding only this stand-in's certificate, made with
 * the JDK's keytool for the SDK's host names, so only this JVM trusts it); stop() puts them back.
 * Inside the tunnel it takes form uploads (POST / with token, key, file) and resumable ones
 * (mkblk, bput, mkfile), checks the upload token that the backend signs with token(), keeps each
 * file under its key and answers {"hash", "key"} with an X-Reqid, as the SDK's completion reads it; the
 * SDK's zone query (GET /v2/query?ak=&bucket=) names the upload hosts for this account's bucket.
 */
public class UploadStandIn {
    /** The account's keys; the backend stand-in signs upload tokens with them (token()). */
    public static final String ACCESS_KEY = "netstudy-ak";
    private static final String SECRET_KEY = "netstudy-sk";
    public static final String BUCKET = "netstudy";
    private static final String[] HOSTS = {"*.qiniup.com", "*.qbox.me"};
    private static final String PASSWORD = "stand-in";
    private static File keyStore;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final Map<String, ByteArrayOutputStream> blocks = Collections.synchronizedMap(new LinkedHashMap<String, ByteArrayOutputStream>());
    private final Map<String, String> saved = new LinkedHashMap<>();

    /** An upload token for one key, as the upload cloud's server-side SDKs make it. */
    public static String token(String key) {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", BUCKET + ":" + key);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keys = load(keyStore());
        kmf.init(keys, PASSWORD.toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        server.useHttps(ssl.getSocketFactory(), true);
        server.setProtocolNegotiationEnabled(false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        File trust = new File(keyStore.getParentFile(), "upload-stand-in-trust.p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("upload-stand-in", keys.getCertificate("upload"));
        try (FileOutputStream out = new FileOutputStream(trust)) {
            store.store(out, PASSWORD.toCharArray());
        }
        set("https.proxyHost", "127.0.0.1");
        set("https.proxyPort", String.valueOf(server.getPort()));
        set("javax.net.ssl.trustStore", trust.getAbsolutePath());
        set("javax.net.ssl.trustStoreType", "PKCS12");
        set("javax.net.ssl.trustStorePassword", PASSWORD);
    }

    public void stop() throws IOException {
        synchronized (saved) {
            for (Map.Entry<String, String> e : saved.entrySet()) {
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
            saved.clear();
        }
        server.shutdown();
    }

    /** The files taken so far, by key, in the order they were finished. */
    public Map<String, byte[]> files() {
        synchronized (files) {
            return new LinkedHashMap<>(files);
        }
    }

    private void set(String name, String value) {
        synchronized (saved) {
            if (!saved.containsKey(name)) {
                saved.put(name, System.getProperty(name));
            }
        }
        System.setProperty(name, value);
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        System.out.println("[upload stand-in] " + request.getRequestLine());
        if ("CONNECT".equals(request.getMethod())) {
            String target = request.getRequestLine().split(" ")[1];
            String host = target.substring(0, target.lastIndexOf(':'));
            for (String name : HOSTS) {
                if (host.endsWith(name.substring(1))) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            }
            return new MockResponse().setResponseCode(403);
        }
        try {
            byte[] body = request.getBody().readByteArray();
            if ("/".equals(path) || path.startsWith("/?")) {
                Map<String, byte[]> form = multipart(request.getHeader("Content-Type"), body);
                String key = text(form.get("key"));
                byte[] data = form.get("file");
                if (data == null) {
                    return error(400, "file is required");
                }
                MockResponse refused = check(text(form.get("token")), key);
                if (refused != null) {
                    return refused;
                }
                if (form.get("crc32") != null && Long.parseLong(text(form.get("crc32"))) != crc32(data)) {
                    return error(406, "crc32 not match");
                }
                return keep(key, data);
            }
            if (path.startsWith("/v2/query?")) {
                // the SDK's zone query (AutoZone): this account's bucket is served by the cloud's upload hosts
                okhttp3.HttpUrl url = request.getRequestUrl();
                if (!ACCESS_KEY.equals(url.queryParameter("ak")) || !BUCKET.equals(url.queryParameter("bucket"))) {
                    return error(631, "no such bucket");
                }
                JSONObject up = new JSONObject();
                for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
                    up.put(kind, new JSONObject().put("main", new org.json.JSONArray().put("upload.qiniup.com"))
                            .put("backup", new org.json.JSONArray().put("up.qiniup.com")));
                }
                return ok(new JSONObject().put("ttl", 86400).put("up", up));
            }
            String auth = request.getHeader("Authorization");
            String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
            String[] parts = path.split("/");
            if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
                MockResponse refused = check(token, null);
                if (refused != null) {
                    return refused;
                }
                String block;
                ByteArrayOutputStream bytes;
                if (path.startsWith("/mkblk/")) {
                    // Unlike the cloud, the block size in the mkblk path is not read, and each
                    // block context is a readable "b<n>-<length>" rather than an opaque string.
                    // Blocks are never dropped, even after mkfile uses them.
                    block = "b" + blocks.size();
                    bytes = new ByteArrayOutputStream();
                    blocks.put(block, bytes);
                } else {
                    block = parts[2].substring(0, parts[2].indexOf('-'));
                    bytes = blocks.get(block);
                    if (bytes == null || !parts[2].equals(block + "-" + bytes.size()) || Long.parseLong(parts[3]) != bytes.size()) {
                        return error(701, "context expired or offset mismatch");
                    }
                }
                bytes.write(body);
                JSONObject json = new JSONObject();
                json.put("ctx", block + "-" + bytes.size());
                // The cloud fills in a checksum for each block here; this one always answers an
                // empty string.
                json.put("checksum", "");
                json.put("crc32", crc32(body));
                json.put("offset", bytes.size());
                json.put("host", "https://" + request.getHeader("Host"));
                return ok(json);
            }
            if (path.startsWith("/mkfile/")) {
                String key = null;
                // Only the key parameter of mkfile is read. The fname, mimeType and x: variables
                // that the cloud honours are ignored.
                for (int i = 3; i + 1 < parts.length; i += 2) {
                    if ("key".equals(parts[i])) {
                        key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                MockResponse refused = check(token, key);
                if (refused != null) {
                    return refused;
                }
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream bytes = blocks.get(ctx.substring(0, ctx.indexOf('-')));
                    if (bytes == null || !ctx.equals(ctx.substring(0, ctx.indexOf('-')) + "-" + bytes.size())) {
                        return error(701, "unknown context");
                    }
                    bytes.writeTo(whole);
                }
                if (whole.size() != Long.parseLong(parts[2])) {
                    return error(400, "file size mismatch");
                }
                return keep(key, whole.toByteArray());
            }
            return error(404, "no such path");
        } catch (Exception e) {
            return error(400, String.valueOf(e));
        }
    }

    /** A missing key in a form upload takes the file's hash as its key, as the cloud does. */
    private MockResponse keep(String key, byte[] data) throws Exception {
        String hash = etag(data);
        key = key == null ? hash : key;
        // An existing key is overwritten whatever the token's scope, whereas the cloud refuses an
        // overwrite when the scope names only the bucket.
        files.put(key, data);
        JSONObject json = new JSONObject();
        json.put("hash", hash);
        json.put("key", key);
        return ok(json);
    }

    /** Checks the token's signature, deadline and scope (bucket, or bucket:key for that key only). */
    private static MockResponse check(String token, String key) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return error(401, "bad token");
        }
        // Only deadline and scope are read from the policy; returnBody, insertOnly, size limits
        // and the other policy fields the cloud honours are ignored, so every success answer
        // carries just hash and key.
        JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
        if (policy.optLong("deadline") < System.currentTimeMillis() / 1000) {
            return error(401, "expired token");
        }
        String scope = policy.optString("scope");
        if (!scope.equals(BUCKET) && !(key == null || scope.equals(BUCKET + ":" + key))) {
            return error(403, "key doesn't match with scope");
        }
        return null;
    }

    private static MockResponse ok(JSONObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", "standin" + System.nanoTime())
                .setBody(json.toString());
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", "standin" + System.nanoTime()).setBody("{\"error\":" + JSONObject.quote(message) + "}");
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> form = new LinkedHashMap<>();
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"") + 6;
            byte[] value = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            form.put(headers.substring(name, headers.indexOf('"', name)), value);
            at = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** The cloud's file hash for files up to one 4 MB block: 0x16 and the SHA-1, URL-safe Base64. */
    private static String etag(byte[] data) throws Exception {
        // Larger data is still hashed whole here, unlike the cloud, whose tag for more than one
        // block starts with 0x96 and hashes the blocks' SHA-1s.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
        byte[] tag = new byte[sha1.length + 1];
        tag[0] = 0x16;
        System.arraycopy(sha1, 0, tag, 1, sha1.length);
        return b64(tag);
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    /** One key pair a JVM run, made with the JDK's keytool for the SDK's host names. */
    private static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File dir = java.nio.file.Files.createTempDirectory("upload-stand-in").toFile();
            dir.deleteOnExit();
            File file = new File(dir, "upload-stand-in.p12");
            Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "upload", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=upload.qiniup.com",
                    "-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            file.deleteOnExit();
            keyStore = file;
        }
        return keyStore;
    }
}
