/*
 * Holds the account requests: removal, profile, logout, question list and submission, SMS code,
 * favourites, and phone or WeChat login. Each method stores the caller's callback, sets the
 * inherited path, fills the inherited params and passes an inner callback to the inherited post.
 * That inner callback converts the reply and calls the caller's callback with the result or false.
 * Removal, logout and question submission ignore the reply and always report true. Only
 * loadUserInfo writes the parsed user to preferences.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

import app.helper.AppHelper;
import app.model.Article;
import app.model.ChatMessage;
import app.model.ContentPart;
import app.model.SpeakItem;
import app.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi extends ApiRequest {

    public UserApi(Context context) {
        super(context);
        this.context = context;
    }

    public void removeAccount(final DataCallback callback){
        this.callback = callback;
        path = "user/rem";
        // The stored uid is read through an Activity cast, so the context given to the constructor
        // must be an Activity.
        params.put("uid", AppHelper.getStringPref((Activity) context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                // Whatever value arrives, including a failure value, the caller receives true.
                callback.onData(true);
            }
        });
    }

    public void loadUserInfo(final DataCallback callback){
        this.callback = callback;
        path = "user/ifo";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject d = (JSONObject) rs;
                    UserInfo user = new UserInfo();

                    // All nine fields are required. One missing or mistyped key skips the cache
                    // write below and reports false.
                    user.setUid(d.getInt("uid"));
                    user.setAcc(d.getString("acc"));
                    user.setNick(d.getString("nick"));
                    user.setInvite(d.getString("invite"));
                    user.setExpires(d.getInt("expires"));
                    user.setEpday(d.getString("epday"));
                    user.setUgroup(d.getInt("ugroup"));
                    user.setSex(d.getInt("sex"));
                    user.setState(d.getInt("state"));


                    //将用户信息缓存到preferen中
                    AppHelper.saveObjectPref(context,user,"user");

                    // The user has already been saved under the preference key user before the
                    // callback runs. Code reacting to this callback can therefore read the stored
                    // copy.
                    callback.onData(user);

                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void logout(final DataCallback callback){
        this.callback = callback;
        path = "user/exit";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                // As with removeAccount, true is reported whatever the reply was.
                callback.onData(true);
            }
        });
    }

    public void loadQuestions(final DataCallback callback){
        this.callback = callback;
        path = "user/ql";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // The reply must be a JSON array. Each element becomes one ChatMessage in
                    // reply order, and an empty array gives an empty list. Failures here are
                    // reported as false without being printed.
                    JSONArray ar = (JSONArray)rs;
                    int length = ar.length();
                    //设置到ArrayList
                    ArrayList<ChatMessage> messages = new ArrayList<>();
                    for (int i=0;i<length;i++){
                        JSONObject d = ar.getJSONObject(i);
                        ChatMessage cm = new ChatMessage();
                        cm.setId(d.getInt("id"));
                        cm.setState(d.getInt("state"));
                        cm.setCtime(d.getInt("ctime"));
                        cm.setUid(d.getInt("uid"));
                        cm.setType(d.getInt("type"));

                        cm.setAnswer(d.getString("answer"));
                        cm.setTxt(d.getString("txt"));

                        messages.add(cm);
                    }
                    //将MESSAGES回调回去
                    callback.onData(messages);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }

    public void sendSms(String phone,final DataCallback callback){
        this.callback = callback;
        path = "user/sms";
        params.put("phone",phone);
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject ro = (JSONObject)rs;
                    HashMap<String,Integer> responseMap = new HashMap<>();
                    // Only sec is kept, in a map under the same key. For example, a reply
                    // {"sec":60} reaches the caller as {sec=60}.
                    responseMap.put("sec",ro.getInt("sec"));
                    callback.onData(responseMap);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }

    public void sendQuestion(String text, final DataCallback callback){
        this.callback = callback;
        path = "user/q";
        params.put("uid", AppHelper.getStringPref((Activity)context,"uid"));
        params.put("txt",text);
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                // true is sent regardless of the reply, as in logout.
                callback.onData(true);
            }
        });
    }

    public void loadFavorites(final int type, final int page, final DataCallback callback){
        path="user/fav";
        this.callback = callback;
        params.put("uid",AppHelper.getStringPref((Activity)context,"uid"));
        params.put("type",type+"");
        params.put("page",page+"");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    ArrayList<Object> mDatas = new ArrayList<>();
                    JSONArray fa = (JSONArray)rs;
                    if(fa.length()>0){
                        for (int i=0;i<fa.length();i++){
                            JSONObject jo = fa.getJSONObject(i);
                            // type decides the model. Type 4 builds SpeakItem objects, type 3
                            // builds Article objects that also carry content parts, and any other
                            // value builds plain Article objects. The list is typed Object, so
                            // callers must check each element's class.
                            if(type==4){
                                //表示是语录
                                SpeakItem speakItem = new SpeakItem();
                                JSONObject o = jo.getJSONObject("info");
                                speakItem.setId(o.getInt("id"));
                                //要解析句子
                                JSONArray ba = o.getJSONArray("con");
                                ArrayList<ContentPart> ccs = new ArrayList<>();
                                if(ba.length()>0){
                                    for (int j=0;j<ba.length();j++){
                                        JSONObject tjo = ba.getJSONObject(j);
                                        ContentPart cp = new ContentPart(tjo.getString("content"),tjo.getInt("sex"));
                                        ccs.add(cp);
                                    }
                                }
                                speakItem.setCon(ccs);

                                // A favourite quote's title is the text of its first content part.
                                // With no parts, the title is left unset.
                                if(ccs.size()>0)speakItem.setTitle(ccs.get(0).getContent());

                                speakItem.setFav(o.getBoolean("isFav"));
                                speakItem.setCtime(o.getInt("ctime"));
                                mDatas.add(speakItem);
                            }else{
                                Article at = new Article();
                                JSONObject o = jo.getJSONObject("info");
                                at.setId(o.getInt("id"));
                                at.setCover(o.getString("cover"));
                                at.setFav(o.getInt("fav"));
                                at.setCtime(o.getInt("ctime"));
                                at.setTitle(o.getString("title"));
                                // cname is filled from the info object's con key, which is the
                                // same key that types 3 and 4 read as an array of parts.
                                at.setCname(o.getString("con"));
                                if(type==3){
                                    // jc is the same info object as o, fetched a second time.
                                    JSONObject jc = jo.getJSONObject("info");
                                    JSONArray ba = jc.getJSONArray("con");
                                    ArrayList<ContentPart> ccs = new ArrayList<>();
                                    if(ba.length()>0){
                                        for (int j=0;j<ba.length();j++){
                                            JSONObject tjo = ba.getJSONObject(j);
                                            ContentPart cp = new ContentPart(tjo.getString("content"),tjo.getInt("sex"));
                                            ccs.add(cp);
                                        }
                                    }
                                    at.setCon(ccs);
                                }
                                // isFav and isLove arrive as JSON booleans and are stored as 1 or
                                // 0, so isFav true becomes 1.
                                at.setIsFav(o.getBoolean("isFav")?1:0);
                                at.setIsLove(o.getBoolean("isLove")?1:0);
                                at.setFsex(o.getInt("fsex"));
                                at.setIsvip(o.getInt("isvip"));
                                at.setLikes(o.getInt("likes"));
                                mDatas.add(at);
                            }
                        }
                    }

                    callback.onData(mDatas);

                }catch (Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void login(String phone,String code, final DataCallback callback){
        path = "user/login";
        this.callback = callback;
        this.params.put("phone",phone);
        this.params.put("code",code);
        // adid and p are fixed values sent with every phone login.
        this.params.put("adid","100001");
        this.params.put("p","2");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    // Unlike loadUserInfo, the user is not cached here and epday is not read, so
                    // epday keeps whatever value a new UserInfo starts with.
                    JSONObject d = (JSONObject) rs;
                    UserInfo user = new UserInfo();

                    user.setUid(d.getInt("uid"));
                    user.setAcc(d.getString("acc"));
                    user.setInvite(d.getString("invite"));
                    user.setNick(d.getString("nick"));
                    user.setExpires(d.getInt("expires"));
                    user.setUgroup(d.getInt("ugroup"));
                    user.setSex(d.getInt("sex"));
                    user.setState(d.getInt("state"));

                    callback.onData(user);

                }catch(Exception e){
                    e.printStackTrace();
                    callback.onData(false);
                }
            }
        });
    }

    public void wxLogin(String wxid,String nick, String sex, final DataCallback callback){
        path = "user/wxlogin";
        this.callback = callback;
        this.params.put("wxid",wxid);
        this.params.put("nick",nick);
        this.params.put("sex",sex);
        // WeChat login sends the same fixed value under sid, where phone login sends it under
        // adid.
        this.params.put("sid","100001");
        this.params.put("p","2");
        post(new DataCallback() {
            @Override
            public void onData(Object rs) {
                try{
                    JSONObject d = (JSONObject) rs;
                    // Unlike phone login, nick is not read from the reply, and a failure is
                    // reported as false without being printed.
                    UserInfo user = new UserInfo();
                    user.setUid(d.getInt("uid"));
                    user.setAcc(d.getString("acc"));
                    user.setInvite(d.getString("invite"));
                    user.setExpires(d.getInt("expires"));
                    user.setUgroup(d.getInt("ugroup"));
                    user.setSex(d.getInt("sex"));
                    user.setState(d.getInt("state"));

                    callback.onData(user);
                }catch(Exception e){
                    callback.onData(false);
                }
            }
        });
    }


}
