/*
 * Checks the app's HTTP layer against the stub server. A response envelope built with the same AES
 * scheme must decrypt through HttpHelper.parseResponse, and a request signed by ParamSigner must
 * be accepted. Refusals and a dead server must reach UserApi and ArticleApi callers as false. Each
 * test keeps the asynchronous answer in a one-slot array and spins waitFor until the callback
 * fills it.
 */
package app.api;

import static org.junit.Assert.*;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.hx.easy.chat.AppTestBase;

import app.helper.AppHelper;

public class ApiTest extends AppTestBase {

    /**
     * Builds a server-style envelope. The AES key is characters 10 to 25 of md5(k), which gives
     * sixteen UTF-8 bytes and so a 128-bit key. The ciphertext travels Base64-encoded beside k in
     * plain text.
     */
    private static String envelope(String k, String inner) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        String key = AppHelper.md5(k).substring(10, 26);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(inner.getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("k", k).put("data", data).toString();
    }

    @Test
    public void responseIsDecryptedWithKeyFromK() throws Exception {
        JSONObject inner = HttpHelper.parseResponse(envelope("abc123", "{\"code\":1,\"data\":[\"情话\"]}"));
        assertEquals(1, inner.getInt("code"));
        assertEquals("情话", inner.getJSONArray("data").getString(0));
        // a key from another k does not decrypt it
        JSONObject wrong = new JSONObject(envelope("abc123", "{\"code\":1}")).put("k", "other");
        // The ciphertext is kept and only k is swapped, so parseResponse derives another key and
        // must give null rather than text.
        assertNull(HttpHelper.parseResponse(wrong.toString()));
    }

    @Test
    public void serverAcceptsTheAppsSignature() {
        HashMap<String, String> params = new HashMap<>();
        // An empty value and a value holding = and & check that the signer and the server's check
        // agree on such characters.
        params.put("uid", "");
        params.put("word", "a=b&c");
        final Object[] result = new Object[1];
        HttpHelper.post(server.baseUrl() + "art/hot", new ParamSigner() { }.sign(params, "test"), new ResultCallback() {
            @Override
            public void onResult(Object r) {
                result[0] = r;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals(1, ((JSONObject) result[0]).optInt("code"));
    }

    @Test
    public void refusedOrFailedRequestsReachCallerAsFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[2];
        // refused by the server: not logged in
        new UserApi(activity).loadUserInfo(new DataCallback() {
            @Override
            public void onData(Object data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals(false, result[0]);

        // no server at all
        server.stop();
        new ArticleApi(activity).loadHotWords(new DataCallback() {
            @Override
            public void onData(Object data) {
                result[1] = data;
            }
        });
        waitFor(() -> result[1] != null);
        assertEquals(false, result[1]);
        // Starts a new server on the base class's port, so the @After stopServer has a live
        // instance to stop.
        server = stubserver.StubServer.start(18090);
    }
}
