/*
 * Serializable record for one article as filled by ArticleApi.parseArticle. Several accessor names
 * alias a single field, so fav, cname, likes, isFav and isLove can each be read or written under
 * more than one name.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章（情话条目也是文章，内容在 con 中）
 */
public class Article implements Serializable {
    private int id;
    private int cid;
    private String cover;
    private int fav; //收藏数
    private int ctime;
    private String title;
    private String cname; //分类名，列表中作摘要
    private int fsex;
    private int isvip;
    private int likes; //点赞数
    private int isFav; //1 已收藏
    private int isLove; //1 已点赞
    /**
     * Starts empty, so getContentParts returns an empty list rather than null unless setCon(null)
     * is called.
     */
    private ArrayList<ContentPart> con = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * The cover and the image URL are one field.
     */
    public String getImageUrl() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getFavCount() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    /**
     * Same field as setFav; both names write the favorite count.
     */
    public void setFavCount(int fav) {
        this.fav = fav;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * setCname and setCategoryName both write cname, which getSummary returns.
     */
    public void setCategoryName(String cname) {
        this.cname = cname;
    }

    public void setFsex(int fsex) {
        this.fsex = fsex;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getLikeCount() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLikeCount(int likes) {
        this.likes = likes;
    }

    public int getFavStatus() {
        return isFav;
    }

    /**
     * getFavStatus, getFaved and getCollectState all read isFav, which parseArticle sets to 1 when
     * favorited.
     */
    public int getFaved() {
        return isFav;
    }

    public int getCollectState() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public void setFaved(int isFav) {
        this.isFav = isFav;
    }

    public int getLikeStatus() {
        return isLove;
    }

    /**
     * getLikeStatus and getLiked both read isLove, set to 1 or 0 by parseArticle.
     */
    public int getLiked() {
        return isLove;
    }

    public void setIsLove(int isLove) {
        this.isLove = isLove;
    }

    public void setLiked(int isLove) {
        this.isLove = isLove;
    }

    public ArrayList<ContentPart> getContentParts() {
        return con;
    }

    public void setCon(ArrayList<ContentPart> con) {
        this.con = con;
    }
}
