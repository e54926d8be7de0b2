package com.welnenix.yangsheng.wallet.bean;

/**
 * One entry of the wallet's title-bar menu: the id the screen switches on and the shown name.
 */
public class MenuItem {
    private int id;
    private String name;

    public MenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
