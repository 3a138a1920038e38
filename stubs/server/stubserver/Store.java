// Stand-in for the app's backend (data and rules), run on this machine for tests and the README's start.
// In-memory store seeded from seed.json; StubServer does the HTTP, signing and encryption around it.
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
    /** A refusal: the route answers inner {"code":0,"msg":msg}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String msg) { super(msg); }
    }

    static class Spk { int id, cid; String title; boolean vip; long ctime; JSONArray con; }
    static class Art { int id, cid, fsex, isvip, likes, fav; String title, cover, text, cname; long ctime; JSONArray con; }
    static class User {
        int uid, sex, ugroup; String acc, nick, invite, epday = "未购买"; long expires;
    }
    static class Fb { int id, uid; String txt; long ctime; }
    static class Order { String no, day, channel; int uid, price; long ctime; }

    static final int PAGE = 10, QH_FREE = 6;
    static final String QH_CNAME = "恋爱话术";

    final String base;
    final SecureRandom rnd = new SecureRandom();
    final String ad;
    final JSONArray spkCates = new JSONArray(), artCates = new JSONArray(), plans, tips, hot, questions;
    final JSONObject types;
    final Map<Integer, Integer> parentOf = new HashMap<>();
    final Map<Integer, String> artCateName = new HashMap<>();
    final List<Spk> speaks = new ArrayList<>();
    final List<Art> arts = new ArrayList<>(), qh = new ArrayList<>();
    final Map<Integer, Art> artById = new HashMap<>();
    final Map<Integer, Spk> spkById = new HashMap<>();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> byPhone = new HashMap<>(), byWx = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Fb> feedback = new ArrayList<>();
    final Map<Integer, LinkedHashSet<Integer>> artFav = new HashMap<>(), spkFav = new HashMap<>(), artLike = new HashMap<>();
    final Map<Integer, char[]> answers = new HashMap<>();
    final Map<Integer, String> testTypes = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    int nextUid = 10001, nextFb = 1;

    Store(String base) throws JSONException {
        this.base = base;
        JSONObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path (stubserver/seed.json)");
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
        long now = now();
        ad = seed.getString("ad");
        JSONArray sc = seed.getJSONArray("spkCates");
        for (int i = 0; i < sc.length(); i++) {
            JSONObject c = sc.getJSONObject(i), o = new JSONObject();
            JSONArray sons = new JSONArray(), ss = c.getJSONArray("sons");
            for (int j = 0; j < ss.length(); j++) {
                JSONObject s = ss.getJSONObject(j);
                parentOf.put(s.getInt("id"), c.getInt("id"));
                sons.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name")).put("pid", c.getInt("id")));
            }
            spkCates.put(o.put("id", c.getInt("id")).put("name", c.getString("name")).put("pid", 0).put("sons", sons));
        }
        JSONArray sp = seed.getJSONArray("speaks");
        for (int i = 0; i < sp.length(); i++) {
            JSONObject o = sp.getJSONObject(i);
            Spk s = new Spk();
            s.id = o.getInt("id"); s.cid = o.getInt("cid"); s.title = o.getString("t");
            s.vip = o.getInt("vip") == 1; s.ctime = now - o.getInt("age") * 86400L; s.con = parts(o.getJSONArray("c"));
            speaks.add(s); spkById.put(s.id, s);
        }
        JSONArray ac = seed.getJSONArray("artCates");
        for (int i = 0; i < ac.length(); i++) {
            JSONObject c = ac.getJSONObject(i);
            artCateName.put(c.getInt("id"), c.getString("name"));
            artCates.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("pid", 0));
        }
        for (String key : new String[]{"arts", "qh"}) {
            JSONArray a = seed.getJSONArray(key);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Art t = new Art();
                t.id = o.getInt("id"); t.title = o.getString("t"); t.cover = "img/art" + t.id + ".jpg";
                t.likes = o.getInt("l"); t.fav = o.getInt("f"); t.ctime = now - o.getInt("age") * 86400L;
                if (key.equals("qh")) {
                    t.cid = 0; t.cname = QH_CNAME; t.con = parts(o.getJSONArray("c"));
                    t.text = text(t.con);
                    qh.add(t);
                } else {
                    t.cid = o.getInt("cid"); t.cname = artCateName.get(t.cid); t.fsex = o.getInt("fsex");
                    t.isvip = o.getInt("vip"); t.text = o.getString("x");
                    arts.add(t);
                }
                artById.put(t.id, t);
            }
        }
        Comparator<Art> newestA = (x, y) -> Long.compare(y.ctime, x.ctime);
        arts.sort(newestA); qh.sort(newestA);
        speaks.sort((x, y) -> Long.compare(y.ctime, x.ctime));
        plans = seed.getJSONArray("plans"); tips = seed.getJSONArray("tips"); hot = seed.getJSONArray("hot");
        questions = seed.getJSONArray("questions"); types = seed.getJSONObject("types");
    }

    static JSONArray parts(JSONArray raw) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < raw.length(); i++) {
            JSONArray p = raw.getJSONArray(i);
            out.put(new JSONObject().put("content", p.getString(0)).put("sex", p.getInt(1)));
        }
        return out;
    }

    static String text(JSONArray con) throws JSONException {
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < con.length(); j++) b.append(con.getJSONObject(j).getString("content")).append('\n');
        return b.toString().trim();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    // ---------- rules ----------

    synchronized Object call(String route, Map<String, String> p) throws JSONException {
        int uid = num(p.get("uid"), 0);
        switch (route) {
            case "home/show": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < arts.size() && i < 6; i++) a.put(artJson(arts.get(i), uid, false));
                long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                int n = 0;
                for (Spk s : speaks) if (s.ctime >= today) n++;
                return new JSONObject().put("arts", a).put("num", n).put("ad", ad);
            }
            case "spk/a": return new JSONObject().put("cates", spkCates).put("ad", ad);
            case "spk/show": {
                int cid = num(p.get("cid"), 0);
                List<Spk> l = new ArrayList<>();
                for (Spk s : speaks) if (s.cid == cid || Objects.equals(parentOf.get(s.cid), cid)) l.add(s);
                return spkPage(l, uid, page(p));
            }
            case "spk/sch": {
                member(uid);
                String w = word(p);
                List<Spk> l = new ArrayList<>();
                for (Spk s : speaks) if (!w.isEmpty() && (s.title.contains(w) || text(s.con).contains(w))) l.add(s);
                return spkPage(l, uid, page(p));
            }
            case "spk/fav": {
                user(uid);
                int id = num(p.get("id"), 0);
                if (!spkById.containsKey(id)) throw new Refused("内容不存在");
                return new JSONObject().put("s", toggle(spkFav, uid, id) ? 1 : 0);
            }
            case "user/sms": {
                String phone = phone(p);
                String code = String.valueOf(100000 + rnd.nextInt(900000));
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code); // stands in for the text message
                return new JSONObject().put("sec", 60);
            }
            case "user/login": {
                String phone = phone(p), code = str(p.get("code"));
                boolean ok = code.equals(smsCodes.get(phone)) || (phone.equals("13000000000") && code.equals("123456"));
                if (!ok) throw new Refused("验证码错误");
                Integer id = byPhone.get(phone);
                if (id == null) {
                    User u = newUser(phone, "用户" + phone.substring(7), 0);
                    byPhone.put(phone, u.uid); id = u.uid;
                }
                return userJson(users.get(id));
            }
            case "user/wxlogin": {
                String wx = str(p.get("wxid"));
                if (wx.isEmpty()) throw new Refused("微信授权失败");
                Integer id = byWx.get(wx);
                if (id == null) {
                    String nick = str(p.get("nick"));
                    User u = newUser(wx, nick.isEmpty() ? "微信用户" : nick, num(p.get("sex"), 0));
                    byWx.put(wx, u.uid); id = u.uid;
                }
                return userJson(users.get(id));
            }
            case "user/ifo": return userJson(user(uid));
            case "user/exit": return true;
            case "user/rem": {
                User u = user(uid);
                users.remove(uid);
                byPhone.values().remove(uid); byWx.values().remove(uid);
                feedback.removeIf(f -> f.uid == uid);
                for (int id : list(artFav, uid)) artById.get(id).fav--;
                for (int id : list(artLike, uid)) artById.get(id).likes--;
                artFav.remove(uid); artLike.remove(uid); spkFav.remove(uid);
                answers.remove(uid); testTypes.remove(uid);
                return true;
            }
            case "user/q": {
                user(uid);
                String txt = str(p.get("txt")).trim();
                if (txt.isEmpty()) throw new Refused("请输入内容");
                Fb f = new Fb();
                f.id = nextFb++; f.uid = uid; f.txt = txt; f.ctime = now();
                feedback.add(f);
                return true;
            }
            case "user/ql": {
                user(uid);
                JSONArray a = new JSONArray();
                for (int i = feedback.size() - 1; i >= 0; i--) {
                    Fb f = feedback.get(i);
                    if (f.uid == uid) a.put(new JSONObject().put("id", f.id).put("state", 0).put("ctime", f.ctime)
                            .put("uid", uid).put("type", 1).put("answer", "").put("txt", f.txt));
                }
                return a;
            }
            case "user/fav": {
                user(uid);
                int type = num(p.get("type"), 1), pg = page(p);
                JSONArray a = new JSONArray();
                if (type == 4) {
                    List<Integer> ids = list(spkFav, uid);
                    for (int id : slice(ids, pg)) {
                        JSONObject s = spkJson(spkById.get(id), uid);
                        a.put(new JSONObject().put("info", new JSONObject().put("id", id).put("con", s.get("con"))
                                .put("isFav", true).put("ctime", s.getLong("ctime"))));
                    }
                } else {
                    List<Integer> ids = new ArrayList<>();
                    for (int id : list(artFav, uid)) if ((artById.get(id).con != null) == (type == 3)) ids.add(id);
                    for (int id : slice(ids, pg)) a.put(new JSONObject().put("info", artJson(artById.get(id), uid, type == 3)));
                }
                return a;
            }
            case "art/cates": return artCates;
            case "art/list": {
                int cid = num(p.get("cid"), 0);
                List<Art> l = new ArrayList<>();
                for (Art t : arts) if (t.cid == cid) l.add(t);
                return artPage(l, uid, page(p), false);
            }
            case "art/qh": {
                int pg = page(p);
                if (isMember(uid)) return artPage(qh, uid, pg, true);
                return artPage(pg == 1 ? qh.subList(0, Math.min(QH_FREE, qh.size())) : new ArrayList<>(), uid, 1, true);
            }
            case "art/info": return artJson(art(p), uid, false);
            case "art/url": return base + "page/art?id=" + art(p).id + "&uid=" + uid;
            case "art/like": {
                user(uid);
                Art t = art(p);
                boolean on = toggle(artLike, uid, t.id);
                t.likes += on ? 1 : -1;
                return new JSONObject().put("s", on ? 1 : 0).put("num", t.likes);
            }
            case "art/fav": {
                user(uid);
                Art t = art(p);
                boolean on = toggle(artFav, uid, t.id);
                t.fav += on ? 1 : -1;
                return new JSONObject().put("s", on ? 1 : 0).put("num", t.fav);
            }
            case "art/hot": return hot;
            case "art/sch": {
                member(uid);
                String w = word(p);
                List<Art> l = new ArrayList<>();
                for (Art t : arts) if (!w.isEmpty() && (t.title.contains(w) || t.text.contains(w))) l.add(t);
                return artPage(l, uid, page(p), false);
            }
            case "test/state": {
                user(uid);
                String t = testTypes.get(uid);
                return t == null ? "" : t;
            }
            case "test/q": {
                user(uid);
                char[] a = answers.computeIfAbsent(uid, k -> new char[questions.length()]);
                int pos = 0;
                while (pos < a.length && a[pos] != 0) pos++;
                if (num(p.get("reload"), 0) == 1 || pos == a.length) { Arrays.fill(a, (char) 0); pos = 0; }
                JSONObject q = questions.getJSONObject(pos);
                return new JSONObject().put("ques", new JSONObject().put("title", q.getString("t")).put("a", q.getString("a"))
                        .put("b", q.getString("b"))).put("pos", pos + 1).put("total", questions.length());
            }
            case "test/a": {
                user(uid);
                String sel = str(p.get("sel"));
                int pos = num(p.get("pos"), 0);
                if (!(sel.equals("a") || sel.equals("b")) || pos < 1 || pos > questions.length()) throw new Refused("参数错误");
                char[] a = answers.computeIfAbsent(uid, k -> new char[questions.length()]);
                a[pos - 1] = sel.charAt(0);
                for (char c : a) if (c == 0) return 0;
                testTypes.put(uid, score(a));
                return 1;
            }
            case "test/res": {
                member(uid);
                if (!testTypes.containsKey(uid)) throw new Refused("还没有完成测试");
                return base + "page/test?uid=" + uid;
            }
            case "pay/info": return new JSONObject().put("cfg", plans).put("tips", tips);
            case "pay/wx_app": {
                Order o = order(p, "微信");
                String nonce = Long.toHexString(rnd.nextLong()), ts = String.valueOf(o.ctime);
                // The appid and partnerid are fixed values, and the prepayid is built from the
                // local order number instead of being issued by WeChat Pay's order API, so the
                // WeChat SDK cannot complete a payment with these fields. The sign is the
                // uppercase md5 of order number, nonce and timestamp. WeChat Pay instead signs the
                // sorted request fields together with the merchant key.
                return new JSONObject().put("appid", "wx0000000000stub").put("partnerid", "1000000001")
                        .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", ts)
                        .put("sign", StubServer.md5(o.no + nonce + ts).toUpperCase()).put("signType", "MD5")
                        .put("prepayid", "wx" + o.no);
            }
            default: throw new Refused("unknown route");
        }
    }

    /** GET pay/ali_h5 and pay/wx_h5: the URL of the new (unpaid) order's page. */
    synchronized String payH5(String route, Map<String, String> p) throws JSONException {
        return base + "page/order?no=" + order(p, route.equals("pay/ali_h5") ? "支付宝" : "微信").no;
    }

    String score(char[] a) throws JSONException {
        String[] dims = {"EI", "SN", "TF", "JP"};
        StringBuilder t = new StringBuilder();
        for (String d : dims) {
            int first = 0, second = 0;
            for (int i = 0; i < a.length; i++)
                if (questions.getJSONObject(i).getString("d").equals(d)) { if (a[i] == 'a') first++; else second++; }
            t.append(first >= second ? d.charAt(0) : d.charAt(1));
        }
        return t.toString();
    }

    Order order(Map<String, String> p, String channel) throws JSONException {
        User u = user(num(p.get("uid"), 0));
        int price = num(p.get("money"), -1);
        JSONObject plan = null;
        for (int i = 0; i < plans.length(); i++) if (plans.getJSONObject(i).getInt("price") == price) plan = plans.getJSONObject(i);
        if (plan == null) throw new Refused("套餐不存在");
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + rnd.nextInt(9000));
        o.uid = u.uid; o.price = price; o.day = plan.getString("day"); o.channel = channel; o.ctime = now();
        orders.put(o.no, o);
        return o;
    }

    User newUser(String acc, String nick, int sex) {
        User u = new User();
        u.uid = nextUid++; u.acc = acc; u.nick = nick; u.sex = sex;
        StringBuilder inv = new StringBuilder();
        for (int i = 0; i < 6; i++) inv.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
        u.invite = inv.toString();
        users.put(u.uid, u);
        return u;
    }

    synchronized void setMember(int uid, boolean member) {
        User u = user(uid);
        if (member) {
            u.ugroup = 1; u.expires = now() + 30 * 86400L;
            u.epday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.expires * 1000));
        } else {
            u.ugroup = 0; u.expires = 0; u.epday = "未购买";
        }
    }

    synchronized boolean isMember(int uid) {
        User u = users.get(uid);
        return u != null && u.ugroup == 1 && u.expires > now();
    }

    User user(int uid) {
        User u = users.get(uid);
        if (u == null) throw new Refused("请先登录");
        return u;
    }

    void member(int uid) {
        user(uid);
        if (!isMember(uid)) throw new Refused("开通会员后可用");
    }

    Art art(Map<String, String> p) {
        Art t = artById.get(num(p.get("id"), 0));
        if (t == null) throw new Refused("文章不存在");
        return t;
    }

    JSONObject userJson(User u) throws JSONException {
        boolean m = isMember(u.uid);
        return new JSONObject().put("uid", u.uid).put("acc", u.acc).put("nick", u.nick).put("invite", u.invite)
                .put("expires", u.expires).put("epday", u.epday).put("ugroup", m ? 1 : 0).put("sex", u.sex).put("state", 1);
    }

    JSONObject spkJson(Spk s, int uid) throws JSONException {
        boolean locked = s.vip && !isMember(uid);
        return new JSONObject().put("id", s.id).put("cid", s.cid).put("title", s.title).put("vip", s.vip ? 1 : 0)
                .put("con", locked ? new JSONArray() : s.con).put("isFav", list(spkFav, uid).contains(s.id)).put("ctime", s.ctime);
    }

    JSONObject artJson(Art t, int uid, boolean conArray) throws JSONException {
        String sum = t.text.length() > 30 ? t.text.substring(0, 30) + "…" : t.text;
        return new JSONObject().put("id", t.id).put("cid", t.cid).put("cover", t.cover).put("fav", t.fav).put("ctime", t.ctime)
                .put("title", t.title).put("cname", t.cname).put("fsex", t.fsex).put("isvip", t.isvip).put("likes", t.likes)
                .put("isFav", list(artFav, uid).contains(t.id)).put("isLove", list(artLike, uid).contains(t.id))
                .put("con", conArray && t.con != null ? t.con : sum);
    }

    JSONArray spkPage(List<Spk> l, int uid, int pg) throws JSONException {
        JSONArray a = new JSONArray();
        for (Spk s : slice(l, pg)) a.put(spkJson(s, uid));
        return a;
    }

    JSONArray artPage(List<Art> l, int uid, int pg, boolean conArray) throws JSONException {
        JSONArray a = new JSONArray();
        for (Art t : slice(l, pg)) a.put(artJson(t, uid, conArray));
        return a;
    }

    static <T> List<T> slice(List<T> l, int pg) {
        int from = (pg - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    /** Toggles id in the user's set; true when it is now in. Newest goes last. */
    static boolean toggle(Map<Integer, LinkedHashSet<Integer>> m, int uid, int id) {
        LinkedHashSet<Integer> s = m.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (s.remove(id)) return false;
        s.add(id);
        return true;
    }

    /** The user's ids, newest first. */
    static List<Integer> list(Map<Integer, LinkedHashSet<Integer>> m, int uid) {
        List<Integer> l = new ArrayList<>(m.getOrDefault(uid, new LinkedHashSet<>()));
        Collections.reverse(l);
        return l;
    }

    static String phone(Map<String, String> p) {
        String phone = str(p.get("phone"));
        if (!phone.matches("1\\d{10}")) throw new Refused("手机号格式不正确");
        return phone;
    }

    static String word(Map<String, String> p) { return str(p.get("word")).trim(); }
    static int page(Map<String, String> p) { return Math.max(1, num(p.get("page"), 1)); }
    static String str(String s) { return s == null ? "" : s; }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; }
    }

    // ---------- pages ----------

    synchronized String page(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "page/art": {
                Art t = artById.get(num(q.get("id"), 0));
                if (t == null) return null;
                StringBuilder b = new StringBuilder("<h2>").append(esc(t.title)).append("</h2><p class=m>").append(esc(t.cname)).append("</p>");
                if (t.isvip == 1 && !isMember(num(q.get("uid"), 0))) {
                    b.append("<div class=lock><p>&#128274; 会员专享内容</p><p>开通会员后即可阅读全文</p>")
                            .append("<button onclick=\"window.bridge.buy()\">开通会员</button></div>");
                } else if (t.con != null) {
                    for (int i = 0; i < t.con.length(); i++) {
                        JSONObject c = t.con.getJSONObject(i);
                        b.append("<p class=s").append(c.getInt("sex")).append('>').append(c.getInt("sex") == 2 ? "她：" : "他：")
                                .append(esc(c.getString("content"))).append("</p>");
                    }
                } else {
                    b.append("<p>").append(esc(t.text)).append("</p>");
                }
                return html(t.title, b.toString());
            }
            case "page/order": {
                Order o = orders.get(str(q.get("no")));
                if (o == null) return null;
                return html("订单", "<h2>会员订单</h2><p>订单号：" + esc(o.no) + "</p><p>套餐：" + esc(o.day) + "</p><p>金额：" + o.price
                        + " 元</p><p>支付方式：" + esc(o.channel) + "</p><p>状态：未支付</p><p class=m>本机测试用的支付替身，不会完成支付。</p>");
            }
            case "page/test": {
                int uid = num(q.get("uid"), 0);
                String t = testTypes.get(uid);
                if (t == null) return html("测试结果", "<p>暂无测试结果</p>");
                if (!isMember(uid)) return html("测试结果", "<div class=lock><p>&#128274; 开通会员后查看测试结果</p></div>");
                return html("测试结果", "<h2>你的性格类型：" + t + "</h2><p>" + esc(types.optString(t, "")) + "</p>");
            }
            default: return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:12px;line-height:1.6}.m{color:#888}"
                + ".s2{color:#e4507a}.s1{color:#3a7bd5}.lock{text-align:center;padding:24px;background:#f6f6f6}"
                + "button{background:#e4507a;color:#fff;border:0;padding:8px 24px;border-radius:16px}</style></head><body>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------- read-only views for tests ----------

    synchronized int uidOf(String phone) { return byPhone.getOrDefault(phone, 0); }

    synchronized List<String> feedbackOf(int uid) {
        List<String> l = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) if (feedback.get(i).uid == uid) l.add(feedback.get(i).txt);
        return l;
    }

    synchronized boolean isFavorite(int uid, String kind, int id) {
        return list(kind.equals("spk") ? spkFav : artFav, uid).contains(id);
    }

    synchronized int likes(int id) { Art t = artById.get(id); return t == null ? -1 : t.likes; }
    synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }
}
