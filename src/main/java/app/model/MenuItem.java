/*
 * Serializable menu entry holding a colour resource, an icon resource, a title, a note and the
 * class of the page that a tap opens.
 */
package app.model;

import java.io.Serializable;

/**
 * 菜单项，icon 为图标字符串资源，target 为点击打开的页面
 */
public class MenuItem implements Serializable {
    private int colorRes;
    private int icon;
    private String title;
    private String note;
    private Class target;

    public MenuItem(int colorRes, int icon, String title, String note, Class target) {
        this.colorRes = colorRes;
        this.icon = icon;
        this.title = title;
        this.note = note;
        this.target = target;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    /**
     * Only the note can change after construction. It replaces the value that getNote returns, and
     * every other field stays as the constructor set it.
     */
    public void setSubtitle(String note) {
        this.note = note;
    }

    public Class getTarget() {
        return target;
    }
}
