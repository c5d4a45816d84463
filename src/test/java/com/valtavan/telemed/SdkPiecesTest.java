/*
 * Uses payment SDK classes directly, without the app's UI, under Robolectric: how a row builds its
 * display text, which values a JSON parameter store gives back, how the pay mode follows a plugin
 * type and which static flags a new state resets, how a request builds its URL and body, how a TLS
 * socket factory connects and rejects certificates, and what a config request body holds. The TLS
 * tests share tlsServer, which serves one chosen key on a free local port, and timeouts, which
 * supplies the HTTP params the factory reads its timeouts from.
 */
package com.valtavan.telemed;

import com.alipay.sdk.e.a.b;
import com.unionpay.mobile.android.model.DisplayRow;
import com.unionpay.mobile.android.model.JsonParamStore;
import com.unionpay.mobile.android.model.ParamSource;
import com.unionpay.mobile.android.model.PaymentState;
import com.unionpay.mobile.android.net.HttpRequest;
import com.unionpay.mobile.android.net.TlsSocketFactory;

import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import static org.junit.Assert.*;

/** The payment SDK pieces the app carries, used as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class SdkPiecesTest {

    /**
     * Status 0 shows the row's text even with a message set; status 3 shows the message in a red
     * font tag instead.
     */
    @Test
    public void displayRowShowsTextOrRedMessage() {
        DisplayRow ok = new DisplayRow(0, "T", "text", "sub", 1);
        ok.setMessage("msg");
        assertEquals("text", ok.getDisplayText());
        DisplayRow failed = new DisplayRow(3, "T", "text", "sub", 1);
        // With no message set the tag holds the word null, as string concatenation renders a null
        // reference.
        assertEquals("<font color=\"#FF0000\">null</font>", failed.getDisplayText());
        failed.setMessage("卡号错误");
        assertEquals("<font color=\"#FF0000\">卡号错误</font>", failed.getDisplayText());
        // The four-argument and no-argument constructors both leave status 0 and level 2; toString
        // joins the three strings with commas, null ones as null.
        DisplayRow row = new DisplayRow("A", null, "s", (byte) 9);
        assertEquals("0 2 A,null,s", row.getStatus() + " " + row.getLevel() + " " + row);
        row = new DisplayRow();
        assertEquals("0 2 null,null,null", row.getStatus() + " " + row.getLevel() + " " + row);
    }

    /**
     * Only JSONObject values come back, as the same instance; a string value, a missing key and a
     * key set to null all give null.
     */
    @Test
    public void jsonParamStoreGivesBackOnlyJsonObjects() {
        ParamSource store = new JsonParamStore();
        JSONObject json = new JSONObject();
        store.putValue("order", json);
        store.putValue("tn", "123");
        assertSame(json, store.getJsonObject("order"));
        assertNull(store.getJsonObject("tn"));
        assertNull(store.getJsonObject("missing"));
        store.putValue("order", null);
        assertNull(store.getJsonObject("order"));
    }

    @Test
    public void paymentStatePayModeAndSharedFlags() {
        PaymentState state = new PaymentState();
        StringBuilder modes = new StringBuilder();
        // Plugin types 0 to 6 give the modes 1,1,2,2,1,2,1 in turn, e.g. type 2 gives 2 and type 4
        // gives 1.
        for (int type = 0; type <= 6; type++) {
            state.pluginHost.type = type;
            modes.append(state.getPayMode());
        }
        assertEquals("1122121", modes.toString());
        // Without a plugin host the mode falls back to 1.
        state.pluginHost = null;
        assertEquals("1", state.getPayMode());

        // All seven static flags are set first, so the check after the constructor shows which of
        // them it clears.
        PaymentState.fetchPending = PaymentState.uploadPending = PaymentState.secureInputEnabled = true;
        PaymentState.hasNotice = PaymentState.payReady = PaymentState.cancelled = PaymentState.loginRequired = true;
        try {
            new PaymentState();
            assertFalse(PaymentState.fetchPending || PaymentState.uploadPending || PaymentState.secureInputEnabled
                    || PaymentState.hasNotice || PaymentState.payReady);
            // The constructor leaves these two set.
            assertTrue(PaymentState.cancelled && PaymentState.loginRequired);
        } finally {
            // Static flags would carry over into later tests, so the two left set are cleared even
            // when an assertion fails.
            PaymentState.cancelled = PaymentState.loginRequired = false;
        }
    }

    @Test
    public void httpRequestQueryAndBody() {
        // Before buildQuery the full URL is the base URL unchanged.
        HttpRequest request = new HttpRequest("https://pay.example/gateway");
        assertEquals("https://pay.example/gateway", request.getFullUrl());
        request.buildQuery(RuntimeEnvironment.getApplication(), "APP1", "TN9");
        // The query holds the app id, the app's package name from the context and the tn, in that
        // order.
        assertEquals("https://pay.example/gateway?appId=APP1&0,package=com.valtavan.telemed&tn=TN9",
                request.getFullUrl());

        request.setBody("a=1&b=2");
        // The test expects a null body to keep the string set before, with its bytes returned as
        // the byte body.
        request.setBody(null);
        assertEquals("a=1&b=2", request.getBody());
        assertArrayEquals("a=1&b=2".getBytes(), request.getBodyBytes());
        byte[] raw = {1, 2};
        // Built with a byte array, the request gives back that same array and has no string body.
        request = new HttpRequest(2, "u", raw);
        request.setBody(null);
        assertSame(raw, request.getBodyBytes());
        assertNull(request.getBody());
    }

    /** A TLS server on 127.0.0.1 that accepts one connection, with the key of that alias of that keystore. */
    private static SSLServerSocket tlsServer(String keystore, String alias) throws Exception {
        // The keystore is a test resource, read with the same password for the store and its keys.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(SdkPiecesTest.class.getResourceAsStream(keystore), "testpass".toCharArray());
        // Every other alias is deleted so the key manager can only present the chosen key.
        for (String other : Collections.list(keys.aliases())) {
            if (!other.equals(alias)) {
                keys.deleteEntry(other);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "testpass".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port; callers read it with getLocalPort.
        SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0);
        // Accepts a single connection, runs the handshake and reads one byte so the socket stays
        // open while the client checks the session; errors are ignored, as refused handshakes are
        // expected.
        Thread accept = new Thread(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                s.startHandshake();
                s.getInputStream().read();
            } catch (Exception ignored) {
            }
        });
        // As a daemon the accept thread cannot keep the JVM alive when no client connects.
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private static HttpParams timeouts(int connect, int read) {
        Map<String, Integer> values = Map.of("http.connection.timeout", connect, "http.socket.timeout", read);
        // Answers a call with the map value for its first argument, so the two timeout keys give
        // milliseconds and other names give null.
        return (HttpParams) Proxy.newProxyInstance(HttpParams.class.getClassLoader(),
                new Class<?>[] {HttpParams.class}, (p, m, a) -> values.get(a[0]));
    }

    @Test
    public void tlsSocketFactoryConnectsWithTimeoutsAndPlatformTrust() throws Exception {
        // The test JVM's platform trust (surefire's javax.net.ssl.trustStore) is sdk-pieces-trusted.p12.
        TlsSocketFactory factory = new TlsSocketFactory(RuntimeEnvironment.getApplication());
        // The read timeout of 4321 differs from the connect timeout so the socket timeout
        // assertion shows which one became SO_TIMEOUT.
        try (SSLServerSocket server = tlsServer("sdk-pieces-trusted.p12", "here");
             Socket socket = factory.connectSocket(null, "127.0.0.1", server.getLocalPort(), null, -1, timeouts(3000, 4321))) {
            SSLSocket ssl = (SSLSocket) socket;
            assertTrue(ssl.isConnected());
            assertEquals(server.getLocalPort(), ssl.getPort());
            assertEquals(4321, ssl.getSoTimeout());
            var protocols = Arrays.asList(ssl.getEnabledProtocols());
            assertTrue(protocols.toString(), protocols.contains("TLSv1.2"));
            // Every enabled protocol must be a TLS version, with TLSv1.2 among them.
            assertTrue(protocols.toString(), protocols.stream().allMatch(p -> p.startsWith("TLS")));
            // The peer's subject shows the server presented the key of alias here.
            assertEquals("CN=127.0.0.1", ((X509Certificate) ssl.getSession().getPeerCertificates()[0])
                    .getSubjectX500Principal().getName());
        }
        // Platform trust only: the self-signed server certificate is refused.
        try (SSLServerSocket server = tlsServer("sdk-pieces-tls.p12", "te")) {
            // The key of alias te comes from another keystore, so the handshake is refused.
            assertThrows(SSLHandshakeException.class,
                    () -> factory.connectSocket(null, "127.0.0.1", server.getLocalPort(), null, -1, timeouts(3000, 3000)));
        }
    }

    @Test
    public void tlsSocketFactoryRefusesATrustedCertificateOfAnotherHost() throws Exception {
        TlsSocketFactory factory = new TlsSocketFactory(RuntimeEnvironment.getApplication());
        try (SSLServerSocket server = tlsServer("sdk-pieces-trusted.p12", "other")) {
            assertThrows(SSLException.class,
                    () -> factory.connectSocket(null, "127.0.0.1", server.getLocalPort(), null, -1, timeouts(3000, 3000)));
        }
        // The plain socket is already connected; createSocket layers TLS over it, and the test
        // expects the same refusal as with connectSocket.
        try (SSLServerSocket server = tlsServer("sdk-pieces-trusted.p12", "other");
             Socket plain = new Socket("127.0.0.1", server.getLocalPort())) {
            assertThrows(SSLException.class, () -> factory.createSocket(plain, "127.0.0.1", server.getLocalPort(), true));
        }
    }

    /**
     * The class and its two members have one-letter names; both members are private, so they are
     * reached by reflection.
     */
    @Test
    public void alipaySdkConfigRequest() throws Exception {
        b request = new b();
        Method version = b.class.getDeclaredMethod("b");
        Method body = b.class.getDeclaredMethod("a");
        version.setAccessible(true);
        body.setAccessible(true);
        assertEquals("5.0.0", version.invoke(request));
        JSONObject json = (JSONObject) body.invoke(request);
        assertEquals("sdkConfig", json.getString("type"));
        assertEquals("obtain", json.getString("method"));
        // The body must hold exactly the two asserted keys.
        assertEquals(2, json.length());
    }
}
