/*
 * Builds the article endpoints on ApiRequest: each public method sets this.callback and path, adds
 * the stored uid and its own parameters to params, and posts. Replies become Article, Category,
 * String or count lists through local parsers, and parseArticle is shared by the list, search and
 * detail calls. Any cast or JSON error in a parser is caught and reported as false, so callers
 * check for a Boolean before using the result.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.Article;
import app.model.Category;
import app.model.ContentPart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章、情话、分类、搜索
 */
public class ArticleApi extends ApiRequest {

    public ArticleApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Required keys are read with get methods, so a missing or wrongly typed field throws
     * JSONException and the caller's catch turns the whole reply into false. isFav and isLove
     * arrive as booleans and are stored as 1 or 0.
     */
    private Article parseArticle(JSONObject d) throws JSONException{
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
        at.setIsFav(d.getBoolean("isFav")?1:0);
        at.setIsLove(d.getBoolean("isLove")?1:0);
        //情话的内容
        JSONArray ca = d.optJSONArray("con");
        // When con is absent the article keeps the empty list it was created with, so its content
        // list is not null here.
        if(ca!=null){
            ArrayList<ContentPart> parts = new ArrayList<>();
            for (int j=0;j<ca.length();j++){
                JSONObject c = ca.getJSONObject(j);
                parts.add(new ContentPart(c.getString("content"),c.getInt("sex")));
            }
            at.setCon(parts);
        }
        return at;
    }

    private void postArticles(final DataCallback callback){
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // A data value that is not an array fails this cast and lands in the catch;
                    // one bad entry also fails the whole page rather than being skipped.
                    JSONArray ja = (JSONArray)rs;
                    ArrayList<Article> arts = new ArrayList<>();
                    for (int i=0;i<ja.length();i++){
                        arts.add(parseArticle(ja.getJSONObject(i)));
                    }
                    callback.onData(arts);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 回调 [状态(1 是), 新的数量]
     */
    private void toggle(String route, int id, final DataCallback callback){
        this.callback = callback;
        path = route;
        // The uid lookup casts context to Activity, so every method here needs an Activity
        // context.
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("id",id+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject ro = (JSONObject)rs;
                    ArrayList<Integer> result = new ArrayList<>();
                    // For s 1 and num 12 the callback receives [1, 12].
                    result.add(ro.getInt("s"));
                    result.add(ro.getInt("num"));
                    callback.onData(result);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }

    public void loadCategories(final DataCallback callback){
        this.callback = callback;
        path = "art/cates";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONArray ca = (JSONArray)rs;
                    ArrayList<Category> cates = new ArrayList<>();
                    for (int i=0;i<ca.length();i++){
                        JSONObject t = ca.getJSONObject(i);
                        Category c = new Category();
                        c.setId(t.getInt("id"));
                        c.setName(t.getString("name"));
                        // pid is stored as sent; the list keeps the server's flat order and no
                        // tree is built.
                        c.setPid(t.getInt("pid"));
                        cates.add(c);
                    }
                    callback.onData(cates);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }

    /**
     * 分类下的文章
     */
    public void loadArticles(int cid, int page, final DataCallback callback){
        this.callback = callback;
        // This overload and the love-talk one below share postArticles and differ only in path and
        // the cid parameter.
        path = "art/list";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("cid",cid+"");
        params.put("page",page+"");
        postArticles(callback);
    }

    /**
     * 情话
     */
    public void loadArticles(int page, final DataCallback callback){
        this.callback = callback;
        path = "art/qh";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("page",page+"");
        postArticles(callback);
    }

    public void searchArticles(String word, int page, final DataCallback callback){
        this.callback = callback;
        path = "art/sch";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("word",word);
        params.put("page",page+"");
        // Search replies are parsed like category pages; an empty array yields an empty list, not
        // false.
        postArticles(callback);
    }

    public void getArticle(int id, final DataCallback callback){
        this.callback = callback;
        path = "art/info";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("id",id+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // The detail reply is a single object, not an array, and goes through the same
                    // parseArticle.
                    callback.onData(parseArticle((JSONObject)rs));
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void getArticleUrl(int id, final DataCallback callback){
        this.callback = callback;
        path = "art/url";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("id",id+"");
        // Only a String data value passes; anything else, including a missing value, becomes
        // false.
        postFor(String.class,callback);
    }

    public void toggleLike(int id, DataCallback callback){
        // toggleLike and toggleFavorite share toggle and differ only in the route.
        toggle("art/like",id,callback);
    }

    public void toggleFavorite(int id, DataCallback callback){
        toggle("art/fav",id,callback);
    }

    public void loadHotWords(final DataCallback callback){
        this.callback = callback;
        path = "art/hot";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONArray ha = (JSONArray)rs;
                    ArrayList<String> words = new ArrayList<>();
                    for (int i=0;i<ha.length();i++){
                        // The word list keeps the server's order.
                        words.add(ha.getString(i));
                    }
                    callback.onData(words);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }
}
