/*
 * Holds a platform's name, optional description and its cheat list. The list starts empty and
 * setCheats replaces it by reference; the description stays null until setDescription is called.
 */
package com.garnovex.prototype.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Platform implements Serializable {

    private String name;
    private String description;
    private ArrayList<Cheat> cheats = new ArrayList<>();

    public Platform(String name) {
        this.name = name;
    }

    public Platform(String name, ArrayList<Cheat> cheats) {
        this.name = name;
        this.cheats = cheats;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setCheats(ArrayList<Cheat> cheats) {
        this.cheats = cheats;
    }

    public ArrayList<Cheat> getCheats() {
        return cheats;
    }
}
