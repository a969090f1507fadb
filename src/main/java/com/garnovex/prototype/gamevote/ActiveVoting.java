/*
 * Holds a game id, which defaults to "0", and a name; the activity reads the id when a game is
 * picked for a new voting.
 */
package com.garnovex.prototype.gamevote;

public class ActiveVoting {

    private String gameId = "0";
    private String name;

    public ActiveVoting() {}

    public void setName(String name) {
        this.name = name;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
