/*
 * Serializable feedback message and its reply, holding the user's text, the answer, a reply state,
 * a creation time, the sender's uid and a type, all filled through setters.
 */
package app.model;

import java.io.Serializable;

/**
 * 问题反馈及其回复
 */
public class ChatMessage implements Serializable {
    private int id;
    private int state; //1 已回复
    private int ctime;
    private int uid;
    private int type;
    private String answer;
    private String txt;

    public void setId(int id) {
        this.id = id;
    }

    public int getReplyState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getReplyContent reads answer and getContent reads txt, so the question and the reply are
     * reached by these getter names rather than by the field names.
     */
    public String getReplyContent() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getContent() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
