/*
 * Requests the home feed for the user id kept in preferences and turns the decrypted JSON reply
 * into a map for the caller. loadHome fills the inherited path and params and hands an inner
 * callback to the inherited post. That inner callback converts the raw result into Article
 * objects, then calls the caller's callback once with either the map or false.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.Article;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi extends ApiRequest {


    public HomeApi(Context context) {
        super(context);
        this.context = context;
    }

    public void loadHome(final DataCallback callback){
        this.callback = callback;
        path = "home/show";
        // The context must be an Activity. It is cast here before any request is sent, so any
        // other Context throws at this point instead of reaching the callback.
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // Any failure in this block ends in the catch and reports false. That covers a
                    // result that is not a JSONObject (such as false or null), a missing key, and
                    // a value of the wrong type.
                    JSONObject jo = (JSONObject) rs;
                    JSONArray ja = jo.getJSONArray("arts");
                    ArrayList<Article> arts = new ArrayList<>();

                    HashMap<String,Object> receiveMap = new HashMap<String,Object>();

                    if(ja.length()>0){
                        for (int i=0;i<ja.length();i++){
                            JSONObject d = ja.getJSONObject(i);
                            Article at = new Article();

                            at.setId(d.getInt("id"));
                            at.setCid(d.getInt("cid"));
                            at.setCover(d.getString("cover"));
                            at.setFav(d.getInt("fav"));
                            at.setCtime(d.getInt("ctime"));
                            at.setTitle(d.getString("title"));
                            at.setCname(d.getString("cname"));
                            at.setFsex(d.getInt("fsex"));
                            at.setIsvip(d.getInt("isvip"));
                            at.setLikes(d.getInt("likes"));


                            arts.add(at);
                        }
                    }

                    // The map always carries three keys: arts (an empty list when the reply has no
                    // articles), num and ad.
                    receiveMap.put("arts",arts);
                    receiveMap.put("num",jo.getInt("num"));
                    receiveMap.put("ad",jo.getString("ad"));

                    callback.onData(receiveMap);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }
}
