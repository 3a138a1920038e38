package app.api;

import android.os.Handler;
import android.util.Log;

import app.helper.AppHelper;
import app.helper.Crypto;

import com.hx.easy.chat.MApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import o6.a0_2;
import o6.c0_2;
import o6.e0_2;
import o6.e_2;
import o6.f_2;
import o6.u_2;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpHelper {
    private static a0_2 client;
    private static Handler handler = new Handler(MApplication.getInstance().getMainLooper());

    public static JSONObject parseResponse(String rs){
        JSONObject resultObj = null;
        try{

            JSONTokener jt = new JSONTokener(rs);
            JSONObject jo = (JSONObject)jt.nextValue();
            //第一次解析
            String key = AppHelper.md5(jo.getString("k")).substring(10,26);
            String resultString = Crypto.decrypt(jo.getString("data"),key);
            if(resultString!=null){

                //第二次解析,结果为JSON字符串
                JSONTokener t = new JSONTokener(resultString);
                Object ov = t.nextValue();
                resultObj = (JSONObject) ov;
            }


        }catch (Exception e){
            e.printStackTrace();
            Log.i("---rs---",rs);
        }

        return resultObj;
    }

    private static void createClient(){
        client = new a0_2.a_2()
                .b(6000L, TimeUnit.MILLISECONDS)
                .c(6000L, TimeUnit.MILLISECONDS)
                .H(20000L, TimeUnit.MILLISECONDS)
                .M(20000L, TimeUnit.MILLISECONDS)
                .a();
    }

    public static void post(String url, HashMap<String,String> params, final ResultCallback callback){
        createClient();

        final c0_2 request;
        u_2.a_2 fb = new u_2.a_2();
        if(params.size()>0){
            for(String key :params.keySet()){
                fb.a(key,params.get(key));
            }
        }

        request = new c0_2.a_2().a("Charset","UTF-8").m(url).g(fb.b()).b();

        client.u(request).a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                e.printStackTrace();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            @Override
            public void b(e_2 call, final e0_2 response) throws IOException {
                final Object result = response.O() ? parseResponse(response.a().u()) : false;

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

        final c0_2 request = new c0_2.a_2().a("Charset","UTF-8").m(url).b();
        client.u(request).a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }

            @Override
            public void b(e_2 call, final e0_2 response) throws IOException {
                final String result = response.O() ? response.a().u() : "";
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
