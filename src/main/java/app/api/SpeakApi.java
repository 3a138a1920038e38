/*
 * Loads the category tree, loads paged quote items, searches quotes, and toggles a quote's
 * favourite state. Each method sets the inherited path and params, then passes an inner callback
 * to the inherited post. That inner callback parses the decrypted reply into model objects and
 * calls the caller's callback with them or with false. loadSpeaks and searchSpeaks expect the
 * reply itself to be a JSON array and parse each item the same way; the other two expect an
 * object.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.Category;
import app.model.ContentPart;
import app.model.SpeakItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakApi extends ApiRequest {

    public SpeakApi(Context context) {
        super(context);
        this.context = context;
    }

    public void loadCategories(final DataCallback callback){
        this.callback = callback;
        // Unlike the other requests here, this method adds no uid or other field to params.
        path = "spk/a";
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // The reply must be an object with a cates array and an ad string. If either
                    // is missing the request reports false, and in this method the exception is
                    // not printed.
                    JSONObject cc = (JSONObject) rs;
                    JSONArray ca = cc.getJSONArray("cates");

                    HashMap<String,Object> resultMap = new HashMap<>();

                    ArrayList<Category> cates = new ArrayList<>();
                    if(ca.length()>0){
                        for (int i=0;i<ca.length();i++){
                            Category c = new Category();
                            JSONObject t = ca.getJSONObject(i);
                            c.setId(t.getInt("id"));
                            c.setName(t.getString("name"));
                            c.setPid(t.getInt("pid"));
                            //加载子分类
                            ArrayList<Category> subCates = new ArrayList<>();
                            // sons is optional: a category without it, or whose sons is not an
                            // array, gets an empty list rather than null.
                            JSONArray subsa = t.optJSONArray("sons");
                            if(subsa!=null){
                                for (int j=0;j<subsa.length();j++){
                                    JSONObject subc = subsa.getJSONObject(j);
                                    Category subCate = new Category();
                                    subCate.setId(subc.getInt("id"));
                                    subCate.setName(subc.getString("name"));
                                    // Only one level of nesting is read. Any sons inside a
                                    // sub-category are ignored, and setSons is never called on the
                                    // sub-category.
                                    subCate.setPid(subc.getInt("pid"));

                                    subCates.add(subCate);
                                }
                            }

                            c.setSons(subCates);



                            cates.add(c);
                        }
                    }

                    resultMap.put("cates",cates);
                    resultMap.put("ad",cc.getString("ad"));

                    callback.onData(resultMap);

                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }

    public void loadSpeaks(final int cid,final int page, final DataCallback callback){
        this.callback = callback;
        path = "spk/show";
        params.put("uid",AppHelper.getStringPref((Activity)context,"uid"));
        params.put("cid",cid+"");
        params.put("page",page+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // The decrypted reply must itself be a JSON array. A JSONObject, false or null
                    // fails this cast and reports false.
                    JSONArray sa = (JSONArray)rs;
                    ArrayList<SpeakItem> items = new ArrayList<>();
                    if(sa.length()>0){
                        for (int i=0;i<sa.length();i++){
                            JSONObject so = sa.getJSONObject(i);
                            SpeakItem item = new SpeakItem();
                            item.setId(so.getInt("id"));
                            item.setCid(so.getInt("cid"));
                            item.setTitle(so.getString("title"));

                            //读取内容
                            JSONArray con = so.getJSONArray("con");
                            ArrayList<ContentPart> contentS = new ArrayList<>();
                            if(con.length()>0){
                                for (int j=0;j<con.length();j++){
                                    JSONObject c = con.getJSONObject(j);
                                    ContentPart cp = new ContentPart(c.getString("content"),c.getInt("sex"));
                                    contentS.add(cp);
                                }
                            }
                            item.setCon(contentS);
                            // isFav is required as well: one item without it fails the whole page,
                            // not just that item.
                            item.setFav(so.getBoolean("isFav"));

                            items.add(item);
                        }
                    }

                    callback.onData(items);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void searchSpeaks(String word, final int page, final DataCallback callback){
        this.callback = callback;
        path = "spk/sch";
        params.put("uid",AppHelper.getStringPref((Activity)context,"uid"));
        // The word is sent unchanged. The reply is parsed the same way as in loadSpeaks, so a
        // change to the item format has to be made in both methods.
        params.put("word",word);
        params.put("page",page+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONArray sa = (JSONArray)rs;
                    ArrayList<SpeakItem> items = new ArrayList<>();
                    if(sa.length()>0){
                        for (int i=0;i<sa.length();i++){
                            JSONObject so = sa.getJSONObject(i);
                            SpeakItem item = new SpeakItem();
                            item.setId(so.getInt("id"));
                            item.setCid(so.getInt("cid"));
                            item.setTitle(so.getString("title"));

                            //读取内容
                            JSONArray con = so.getJSONArray("con");
                            ArrayList<ContentPart> contentS = new ArrayList<>();
                            if(con.length()>0){
                                for (int j=0;j<con.length();j++){
                                    JSONObject c = con.getJSONObject(j);
                                    ContentPart cp = new ContentPart(c.getString("content"),c.getInt("sex"));
                                    contentS.add(cp);
                                }
                            }
                            item.setCon(contentS);
                            item.setFav(so.getBoolean("isFav"));

                            items.add(item);
                        }
                    }

                    callback.onData(items);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void favSpeak(final int id, final DataCallback callback){
        this.callback = callback;
        path = "spk/fav";
        params.put("uid",AppHelper.getStringPref((Activity)context,"uid"));
        params.put("id",id+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject ro = (JSONObject)rs;
                    // Only the integer s is passed on, boxed as an Integer. Callers must tell it
                    // apart from the Boolean false sent on failure.
                    int s = ro.getInt("s");
                    callback.onData(s);
                }catch (Exception e){
                    callback.onData(false);
                }

            }
        });
    }
}
