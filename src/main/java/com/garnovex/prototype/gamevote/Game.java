/*
 * Holds one list entry as strings: its name, vote count and id, with votes and id defaulting to
 * "0". The adapter reads name, votes and id to fill a row.
 */
package com.garnovex.prototype.gamevote;

public class Game {

    private String name;
    private String votes = "0";
    private String id = "0";
    private String voted = "false";

    public Game() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
