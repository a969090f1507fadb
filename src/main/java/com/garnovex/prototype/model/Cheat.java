/*
 * Holds one cheat row for the list: code, description, category, platform and whether it is shown,
 * and can be serialized as a whole. getCheats also uses the five-argument constructor for header
 * rows, putting a row type marker in the code field.
 */
package com.garnovex.prototype.model;

import java.io.Serializable;

public class Cheat implements Serializable {

    private String code;
    private String description;
    private String category;
    private String platform;
    private boolean expanded;

    public Cheat(String code, String description, String category, String platform, boolean expanded) {
        this.code = code;
        this.description = description;
        this.category = category;
        this.platform = platform;
        this.expanded = expanded;
    }

    /**
     * Defaults give empty strings and an expanded cheat, so a new Cheat is shown unless
     * setExpanded(false) is called.
     */
    public Cheat(){
        this.code = "";
        this.description = "";
        this.category = "";
        this.platform = "";
        this.expanded = true;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean getExpanded(){
        return expanded;
    }

    public void setExpanded(boolean expand){
        expanded = expand;
    }


}
