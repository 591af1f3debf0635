package com.jalnetor.game.mini_games.five_in_row.path_finder;

/**
 * The board as the path finder sees it: blocked[x][y] is true where a step may not go.
 */
public class SimplePathGrid {

    private final boolean[][] blocked;

    public SimplePathGrid(boolean[][] blocked) {
        // The array is kept, not copied, and indexed [x][y].
        this.blocked = blocked;
    }

    public int getWidth() {
        return blocked.length;
    }

    public int getHeight() {
        // The height comes from the first column, so the columns must all be this long and the
        // array may not be empty.
        return blocked[0].length;
    }

    public boolean isBlocked(int x, int y) {
        return blocked[x][y];
    }
}
