/*
 * Serializable category record with an id, a name, a parent id and a list of sub-categories, so
 * categories can form a tree. getChildren returns the list given to setSons, and it is null until
 * setSons is called.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    private int id;
    private String name;
    private int pid;
    private ArrayList<Category> sons; //子分类

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public ArrayList<Category> getChildren() {
        return sons;
    }

    public void setSons(ArrayList<Category> sons) {
        this.sons = sons;
    }
}
