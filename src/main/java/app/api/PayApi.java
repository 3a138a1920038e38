/*
 * Wraps the payment endpoints: two web payment requests, a membership plan query and an in-app
 * payment order. Every method stores the caller's callback, sets the inherited path, and adds the
 * stored uid plus its own fields to the inherited params. It then passes an inner callback to the
 * inherited get or post. That inner callback converts the raw result and calls the caller's
 * callback with the converted value or false.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.PayPlan;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayApi extends ApiRequest {
    public PayApi(Context context) {
        super(context);
        this.context = context;
    }

    public void pay(int pid, int wid, final DataCallback callback){
        // A wid of exactly 1 selects the pay/ali_h5 request. Every other value, including 0 or a
        // negative, selects pay/wx_h5. In both cases the same wid is also sent as the type field.
        if(wid==1){
            payAli(pid,wid,callback);
        }else{
            payWx(pid,wid,callback);
        }
    }


    /**
     * WAP支付宝支付
     */
    private void payAli(int pid, int wid, final DataCallback callback){
        this.callback = callback;
        path = "pay/ali_h5";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        // pid travels as the money field in decimal text, so pid 30 is sent as "30".
        params.put("money",""+pid);
        params.put("type",""+wid);
        get(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // The raw result from get is passed through unchanged. The catch is reached
                    // only if the caller's own onData throws, and then that onData is called a
                    // second time with false.
                    callback.onData(rs);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 微信WAP支付
     */
    private void payWx(int pid, int wid, final DataCallback callback){
        this.callback = callback;
        path = "pay/wx_h5";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("money",pid+"");
        params.put("type",wid+"");
        get(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    callback.onData(rs);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 读取会员信息
     */
    public void loadPayInfo(final DataCallback callback){
        this.callback = callback;
        path = "pay/info";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject data = (JSONObject)rs;
                    HashMap<String,Object> resultMap = new HashMap<>();
                    ArrayList<PayPlan> plans = new ArrayList<>();
                    // cfg is optional: when it is missing or empty, items is an empty list. A plan
                    // lacking any of its five fields fails the whole request with false.
                    JSONArray cfga = data.optJSONArray("cfg");
                    if(cfga!=null && cfga.length()>0){
                        for (int i=0;i<cfga.length();i++){
                            JSONObject cfg = cfga.getJSONObject(i);
                            PayPlan pl = new PayPlan();
                            pl.setDay(cfg.getString("day"));
                            pl.setPrice(cfg.getInt("price"));
                            pl.setRate(cfg.getDouble("rate"));
                            pl.setOldPrice(cfg.getInt("oldPrice"));
                            pl.setPer(cfg.getDouble("per"));
                            plans.add(pl);
                        }
                    }

                    ArrayList<ArrayList<String>> userTips = new ArrayList<>();
                    // Unlike cfg, tips is required: getJSONArray throws when it is absent, and the
                    // request then reports false.
                    JSONArray are = data.getJSONArray("tips");
                    if(are!=null && are.length()>0){
                        for (int i=0;i<are.length();i++){
                            JSONArray tipsa = are.getJSONArray(i);

                            ArrayList<String> arr = new ArrayList<>();
                            // Each tip is an inner array whose first two strings are kept. Extra
                            // entries are ignored, and an entry with fewer than two strings
                            // throws.
                            arr.add(tipsa.getString(0));
                            arr.add(tipsa.getString(1));
                            userTips.add(arr);
                        }
                    }

                    // items holds PayPlan objects and tips holds two-string lists, both in reply
                    // order.
                    resultMap.put("items",plans);
                    resultMap.put("tips",userTips);
                    callback.onData(resultMap);

                }catch (Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void payWxApp(int pid, int wid, final DataCallback callback){
        this.callback = callback;
        path = "pay/wx_app";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("money",pid+"");
        params.put("type",wid+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject data = (JSONObject)rs;
                    // All eight fields come straight from the reply's keys. If any key is missing,
                    // the caller gets false instead of a partly filled PayReq.
                    PayReq payRequest = new PayReq();
                    payRequest.appId = data.getString("appid");
                    payRequest.partnerId = data.getString("partnerid");
                    payRequest.packageValue = data.getString("package");
                    payRequest.nonceStr = data.getString("noncestr");
                    payRequest.timeStamp = data.getString("timestamp");
                    payRequest.sign = data.getString("sign");
                    payRequest.signType = data.getString("signType");
                    payRequest.prepayId = data.getString("prepayid");
                    callback.onData(payRequest);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }
}
