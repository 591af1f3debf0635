/*
 * Holds one mini game entry as three mutable values (an icon resource id, an integer game type and
 * a display name), set in the constructor and replaceable through setters, with no checks.
 */
package com.jalbeza.app.talking_harry.mini_games.data;

public class MiniGameData {
    private int gameType;
    private int iconResource;
    private String miniGameName;

    /**
     * The icon id comes first here, before the game type, which is not the order the fields are
     * declared in.
     */
    public MiniGameData(int iconResource, int gameType, String miniGameName) {
        this.iconResource = iconResource;
        this.gameType = gameType;
        this.miniGameName = miniGameName;
    }


    public int getGameType() {
        return this.gameType;
    }

    public int getIconResource() {
        return this.iconResource;
    }

    public String getMiniGameName() {
        return this.miniGameName;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setMiniGameName(String miniGameName) {
        this.miniGameName = miniGameName;
    }
}
