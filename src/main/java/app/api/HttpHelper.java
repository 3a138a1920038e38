/*
 * Sends form-encoded POST and plain GET requests with OkHttp and delivers the outcome on the main
 * thread. Each call rebuilds the shared static client, enqueues the request asynchronously, and
 * posts the result through a Handler bound to the application's main looper, so
 * ResultCallback.onResult runs on the UI thread. POST replies are treated as an envelope holding a
 * key seed and an encrypted payload, which parseResponse decrypts and parses into a JSONObject.
 * GET replies are returned as raw text.
 */
package app.api;

import android.os.Handler;
import android.util.Log;

import app.helper.AppHelper;
import app.helper.Crypto;

import com.hx.easy.chat.MApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpHelper {
    private static OkHttpClient client;
    /**
     * Bound to the main looper when the class loads, so MApplication.getInstance() must already
     * return the application the first time this class is used.
     */
    private static Handler handler = new Handler(MApplication.getInstance().getMainLooper());

    public static JSONObject parseResponse(String rs){
        JSONObject resultObj = null;
        try{

            JSONTokener jt = new JSONTokener(rs);
            JSONObject jo = (JSONObject)jt.nextValue();
            //第一次解析
            String key = AppHelper.md5(jo.getString("k")).substring(10,26);
            // The key is characters 10 through 25 of AppHelper.md5 applied to the envelope's k
            // field: sixteen characters, since the end index 26 is exclusive.
            String resultString = Crypto.decrypt(jo.getString("data"),key);
            // If decryption yields null, or any step throws, resultObj stays null. Callers
            // therefore see null, not false, for a reply that cannot be decrypted or parsed.
            if(resultString!=null){

                //第二次解析,结果为JSON字符串
                JSONTokener t = new JSONTokener(resultString);
                resultObj = (JSONObject) t.nextValue();
            }


        }catch (Exception e){
            e.printStackTrace();
            Log.i("---rs---",rs);
        }

        return resultObj;
    }

    private static void createClient(){
        client = new OkHttpClient.Builder()
                .connectTimeout(6000L, TimeUnit.MILLISECONDS)
                .pingInterval(6000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void post(String url, HashMap<String,String> params, final ResultCallback callback){
        // A new client replaces the static one on every request. Each call therefore gets these
        // settings: 6 s to connect, a 6 s ping interval, and 20 s each to read and write.
        createClient();

        final Request request;
        FormBody.Builder fb = new FormBody.Builder();
        if(params.size()>0){
            // Fields are added in HashMap iteration order, so the form body has no guaranteed key
            // order.
            for(String key :params.keySet()){
                fb.add(key,params.get(key));
            }
        }

        request = new Request.Builder().addHeader("Charset","UTF-8").url(url).post(fb.build()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx status gives false, and a 2xx body goes through parseResponse, which
                // can give null. The body is read on OkHttp's background thread, and only the
                // finished value crosses to the main thread.
                final Object result = response.isSuccessful() ? parseResponse(response.body().string()) : false;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static void get(String url,final ResultCallback callback){
        createClient();

        final Request request = new Request.Builder().addHeader("Charset","UTF-8").url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Unlike post, a non-2xx status yields an empty string, while a network failure
                // still yields false. Callers must therefore handle both a String and a Boolean.
                final String result = response.isSuccessful() ? response.body().string() : "";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
