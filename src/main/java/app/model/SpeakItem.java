/*
 * Serializable script entry holding an id, a category id, a title, a list of dialogue lines, a
 * favourite flag and a creation time.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话术，con 为空表示会员内容被锁定
 */
public class SpeakItem implements Serializable {
    private int id;
    private int cid;
    private String title;
    /**
     * Starts as an empty list, so getContents returns null only after setCon is given null. Per
     * the class note, an empty list marks locked content.
     */
    private ArrayList<ContentPart> con = new ArrayList<>();
    private boolean fav;
    private int ctime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ContentPart> getContents() {
        return con;
    }

    public void setCon(ArrayList<ContentPart> con) {
        this.con = con;
    }

    public boolean isFavorite() {
        return fav;
    }

    /**
     * setFav and setFavorite both write fav, so either name fills the flag that isFavorite reads.
     */
    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setFavorite(boolean fav) {
        this.fav = fav;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }
}
