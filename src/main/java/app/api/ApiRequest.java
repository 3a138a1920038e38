/*
 * Base for API calls: a subclass sets path, fills params and this.callback, then calls post or
 * get. The URL is the api_base_url string resource plus path, and parameters go through sign
 * before sending. Successful replies go to the handler passed in, while every failure goes to the
 * callback field instead.
 */
package app.api;

import android.content.Context;
import android.net.Uri;

import com.hx.easy.chat.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 接口请求基类：签名参数后经 HttpHelper 发出，成功时把 data 交给 handler，
 * 失败（网络错误或 code 不为 1）时 this.callback 收到 false
 */
public abstract class ApiRequest extends ParamSigner {
    protected Context context;
    protected DataCallback callback;
    protected String path;

    public ApiRequest(Context context) {
        this.context = context;
    }

    private String url(){
        return context.getString(R.string.api_base_url)+path;
    }

    public void post(final DataCallback handler){
        HttpHelper.post(url(),sign(params,path),new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Only a JSONObject whose code is 1 counts as success; its data value, possibly
                // null, goes to handler.
                if(result instanceof JSONObject && ((JSONObject)result).optInt("code")==1){
                    handler.onData(((JSONObject)result).opt("data"));
                }else{
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 载荷为 type 类型时原样回调，否则回调 false
     */
    protected void postFor(final Class<?> type, final DataCallback callback){
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                // Failures in post never reach this wrapper; they go to the callback field, which
                // the subclasses set to this same callback before calling.
                callback.onData(type.isInstance(rs)?rs:false);
            }
        });
    }

    public void get(final DataCallback handler){
        Uri.Builder builder = Uri.parse(url()).buildUpon();
        for (Map.Entry<String,String> e : sign(params,path).entrySet()){
            builder.appendQueryParameter(e.getKey(),e.getValue());
        }
        HttpHelper.get(builder.build().toString(),new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // GET success is any non-empty String; the body is not parsed or checked for a
                // code.
                if(result instanceof String && !result.equals("")){
                    handler.onData(result);
                }else{
                    callback.onData(false);
                }
            }
        });
    }
}
