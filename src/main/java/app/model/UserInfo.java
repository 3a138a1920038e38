/*
 * Serializable account record filled by setters, holding ids, account and nickname, an invite
 * code, expiry values, a membership group, sex and state. Only uid, nickname, expiry day and group
 * can be read back.
 */
package app.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int uid;
    private String acc;
    private String nick;
    private String invite;
    /**
     * expires is an int while epday holds the expiry day as text. The two are stored separately,
     * and nothing here keeps them in step.
     */
    private int expires;
    private String epday; //会员到期日
    private int ugroup; //1 会员
    private int sex;
    private int state;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getName() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getVipExpire() {
        return epday;
    }

    public void setEpday(String epday) {
        this.epday = epday;
    }

    /**
     * getVip and getVipStatus both return ugroup, so they always agree. Per the field note, 1
     * means member.
     */
    public int getVip() {
        return ugroup;
    }

    public int getVipStatus() {
        return ugroup;
    }

    public void setUgroup(int ugroup) {
        this.ugroup = ugroup;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }
}
