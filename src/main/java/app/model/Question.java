/*
 * Serializable two-choice question holding a title and the texts of options A and B, all set and
 * read through plain accessors with no checks.
 */
package app.model;

import java.io.Serializable;

/**
 * 性格测试题目
 */
public class Question implements Serializable {
    private String title;
    private String optionA;
    private String optionB;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }
}
