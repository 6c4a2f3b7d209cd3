package org.telnerix.learnrussianapp;

/**
 * One phrase row: the English text, its translation and pronunciation, the category it belongs
 * to, its id within the category, and whether it is a favourite.
 */
public class DataModel {

    private String name;
    private String russian;
    private String pron;
    private String category;
    private String id;
    private boolean fav_status;

    public DataModel(String name, String russian, String pron, String category, String id, boolean fav_status) {
        this.name = name;
        this.russian = russian;
        this.pron = pron;
        this.category = category;
        this.id = id;
        this.fav_status = fav_status;
    }

    public String getName() {
        return name;
    }

    public String getRussian() {
        return russian;
    }

    public String getPron() {
        return pron;
    }

    public boolean isFav_status() {
        return fav_status;
    }

    public void setFav_status(boolean fav_status) {
        this.fav_status = fav_status;
    }
}
