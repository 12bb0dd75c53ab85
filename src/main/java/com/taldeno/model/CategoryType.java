package com.taldeno.model;

/**
 * Spinner entry pairing a type id (a Constants.*_ACC_TYPE_ID or *_ACC_CATEGORY) with its label.
 */
public class CategoryType {

    private int id;
    private String name;

    public CategoryType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
