/*
 * Groups a named game's platforms, the currently selected platform, a map link and the trigger
 * states, and can be serialized. Lists and maps passed in are stored by reference, not copied, so
 * later changes by the caller show here.
 */
package com.garnovex.prototype.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheatGame implements Serializable {

    private String name;
    /**
     * Stays null until setSelectedPlatform is called; until then getSelectedPlatformName returns
     * null.
     */
    Platform selectedPlatform;
    ArrayList<Platform> platforms = new ArrayList<>();
    boolean mapEnabled = false;
    String mapUrl = "";
    Map<String, String> triggers = new HashMap<>();

    public CheatGame(String name, ArrayList<Platform> platforms, Map<String, String> triggers) {
        this.name = name;
        setPlatforms(platforms);
        this.triggers = triggers;
    }

    public void setPlatforms(ArrayList<Platform> platforms) {
        this.platforms = platforms;
    }

    /**
     * Marks the map enabled even for an empty link; only clearMapUrl resets the flag.
     */
    public void setMapUrl(String mapUrl) {
        mapEnabled = true;
        this.mapUrl = mapUrl;
    }

    public void clearMapUrl() {
        mapEnabled = false;
        mapUrl = "";
    }

    public void setTriggers(Map<String, String> triggers) {
        this.triggers = triggers;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public ArrayList<Platform> getPlatforms() {
        return platforms;
    }

    public Platform getSelectedPlatform() {
        return selectedPlatform;
    }

    public String getSelectedPlatformName() {
        if (selectedPlatform != null) {
            return selectedPlatform.getName();
        }
        return null;
    }

    /**
     * Gives the same value as platforms.size(), including 0 for an empty list.
     */
    public int getPlatformCount(){
        return (platforms.isEmpty()) ? 0 : platforms.size();
    }

    public boolean isEmpty() {
        return platforms.isEmpty();
    }

    public void setSelectedPlatform(Platform platform) {this.selectedPlatform = platform;}

    /**
     * Returns the first platform whose name equals the argument, or null when none matches.
     */
    public Platform getPlatform(String name) {
        for (Platform platform : platforms ) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
