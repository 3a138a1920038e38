/*
 * Calls for the personality test: its status, the current question, sending an answer and the
 * result page address. Each method sets this.callback, path and the uid, then either posts through
 * postFor with an expected payload type or parses the reply itself.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.Question;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 性格测试
 */
public class TestApi extends ApiRequest {

    public TestApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 已完成测试时回调四个字母的类型，否则回调空串
     */
    public void fetchTestState(final DataCallback callback){
        this.callback = callback;
        path = "test/state";
        // The uid lookup casts context to Activity, so an Activity context is required.
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        postFor(String.class,callback);
    }

    /**
     * reload 为 1 时从第一题重新开始，否则接着上次
     */
    public void fetchQuestion(int reload, final DataCallback callback){
        this.callback = callback;
        path = "test/q";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("reload",reload+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject d = (JSONObject)rs;
                    // The reply nests the question under ques, with pos and total beside it.
                    JSONObject q = d.getJSONObject("ques");
                    Question question = new Question();
                    question.setTitle(q.getString("title"));
                    question.setOptionA(q.getString("a"));
                    question.setOptionB(q.getString("b"));

                    // Callers receive a HashMap rather than a Question and must read these three
                    // keys.
                    HashMap<String,Object> resultMap = new HashMap<>();
                    resultMap.put("ques",question);
                    resultMap.put("pos",d.getInt("pos"));
                    resultMap.put("total",d.getInt("total"));
                    callback.onData(resultMap);
                }catch(Exception e){
                    e.printStackTrace();
                    // A missing ques object or count throws and is reported as false.
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 回调 1 表示答完最后一题
     */
    public void postAnswer(String select, int pos, final DataCallback callback){
        this.callback = callback;
        path = "test/a";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("sel",select);
        params.put("pos",pos+"");
        // Only an Integer payload passes; a number sent as text becomes false.
        postFor(Integer.class,callback);
    }

    /**
     * 回调测试结果页的地址
     */
    public void fetchResult(final DataCallback callback){
        this.callback = callback;
        path = "test/res";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        postFor(String.class,callback);
    }
}
