/*
 * Groups the cells of one tap or drag, so that undo and redo act on all of them together through
 * the play screen's undo and redo for a single cell.
 */
package com.jalnetor.game.mini_games.cross_stitch.undoredo;

import com.jalnetor.game.mini_games.cross_stitch.PlayScreen;

import java.util.ArrayList;

/**
 * One undo step: the cells of a tap or a drag.
 */
public class CellChange {

    private final PlayScreen playScreen;
    private final ArrayList<CellActor> cells;

    public CellChange(PlayScreen playScreen, ArrayList<CellActor> cells) {
        this.playScreen = playScreen;
        this.cells = cells;
    }

    public void undo() {
        // Cells are undone last to first, the reverse of the order in which redo applies them.
        for (int i = cells.size() - 1; i >= 0; i--) {
            playScreen.undo(cells.get(i));
        }
    }

    public void redo() {
        for (CellActor cell : cells) {
            playScreen.redo(cell);
        }
    }
}
