/*
 * Keeps one shared pair of undo and redo stacks of cell changes. Undo reverses the newest change
 * and moves it from the undo stack to the redo stack. Redo reapplies it and moves it back.
 */
package com.jalnetor.game.mini_games.cross_stitch.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo and redo stacks of the picture being stitched.
 */
public class ChangeManager {

    private static ChangeManager instance;

    private final Deque<CellChange> undoStack = new ArrayDeque<>();
    private final Deque<CellChange> redoStack = new ArrayDeque<>();

    public static ChangeManager getInstance() {
        if (instance == null) {
            instance = new ChangeManager();
        }
        return instance;
    }

    public void addToUndoStack(CellChange change) {
        undoStack.push(change);
    }

    public void clearRedoStack() {
        redoStack.clear();
    }

    /**
     * Empties both stacks, so neither undo nor redo has anything left to replay.
     */
    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }

    public void undo() {
        // Undo or redo on an empty stack does nothing.
        if (!undoStack.isEmpty()) {
            CellChange change = undoStack.pop();
            change.undo();
            redoStack.push(change);
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            CellChange change = redoStack.pop();
            change.redo();
            undoStack.push(change);
        }
    }
}
