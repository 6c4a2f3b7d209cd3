package org.telnerix.learnrussianapp;

/**
 * A favourite phrase, kept by its English text.
 */
public class favs {

    private String name;

    public favs(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
