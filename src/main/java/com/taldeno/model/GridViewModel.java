/*
 * Holds one import-screen entry as values fixed in the constructor and read through getters;
 * nothing is checked or derived.
 */
package com.taldeno.model;

/**
 * One entry of the import screen: id, title, icon and instruction text.
 */
public class GridViewModel {

    private Integer id;
    private String name;
    /**
     * An Android resource id of the icon, an int rather than an image, so whoever shows the entry
     * resolves it.
     */
    private int imageResource;
    private String instructions;

    public GridViewModel(Integer id, String name, int imageResource, String instructions) {
        this.id = id;
        this.name = name;
        this.imageResource = imageResource;
        this.instructions = instructions;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getInstructions() {
        return instructions;
    }
}
