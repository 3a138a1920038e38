/*
 * Signs a request's parameters by hashing them together with a timestamp and a fixed salt. It then
 * adds the signature as s and the timestamp as t to the same map it was given.
 */
package app.api;

import android.util.Log;

import app.helper.AppHelper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 参数加密用
 */
public abstract class ParamSigner {
    //参数
    protected HashMap<String, String> params = new HashMap<>();

    /**
     * 参数加密,如果有要加入其它参数到里面
     */
    public HashMap<String,String> sign(HashMap<String,String> params,String path){
        Object[] keys = params.keySet().toArray();
        // Keys are sorted so the signed text does not depend on HashMap order. For example,
        // {uid=5, cid=2} becomes cid=2&uid=5&t=<timestamp>.
        Arrays.sort(keys);

        StringBuilder stringBuilder = new StringBuilder();

        Log.i("--DEBUG--","---------sign "+path+" start--------");
        //组装加密字符串
        for (int i = 0; i<keys.length; i++){
            stringBuilder.append(keys[i]+"="+params.get(keys[i])+"&");
        }
        //时间戳
        String t = AppHelper.getTimestamp();
        // t is appended after the sorted pairs, and s and t go into the map only after hashing, so
        // neither is part of its own signature.
        String encryptStr = stringBuilder.append("t=" + t).toString();

        try{
            //加salt
            String s = AppHelper.md5(encryptStr+"SIGN_SALT_PLACEHOLDER");
            //加入签名
            params.put("s",s);
            //加入时间戳
            params.put("t",t);

        }catch(Exception e){
            e.printStackTrace();
        }

        Log.i("--DEBUG--","---------sign "+path+" end--------");

        // The map passed in is modified in place and returned, not copied.
        return params;
    }
}
