/*
 * Immutable line of a dialogue holding the text and the speaker code sex. getContent and getText
 * both return the text, and getType returns sex.
 */
package app.model;

import java.io.Serializable;

/**
 * 对话中的一句，sex 为说话人（2 女方）
 */
public class ContentPart implements Serializable {
    private String content;
    private int sex;

    public ContentPart(String content, int sex) {
        this.content = content;
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public int getType() {
        return sex;
    }
}
