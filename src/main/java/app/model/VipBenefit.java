/*
 * Holds a benefit's icon number and text, fixed at construction since the class has no setters,
 * and is Serializable.
 */
package app.model;

import java.io.Serializable;

/**
 * 会员权益，icon 为图标字符串资源
 */
public class VipBenefit implements Serializable {
    private int icon;
    private String text;

    public VipBenefit(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
