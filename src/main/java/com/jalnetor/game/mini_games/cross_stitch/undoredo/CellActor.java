package com.jalnetor.game.mini_games.cross_stitch.undoredo;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Vector2;

/**
 * One stitched cell: the stitch cell it replaced, its column and row, and for a wrong stitch the
 * wrong-colour cell put in its place (null for a right one).
 */
public class CellActor {

    private final Cell cell;
    private final Vector2 pos;
    private final Cell cell2;

    /**
     * pos is kept as given, not copied, so changing the vector afterwards moves the cell's
     * recorded place.
     */
    public CellActor(Cell cell, Vector2 pos, Cell cell2) {
        this.cell = cell;
        this.pos = pos;
        this.cell2 = cell2;
    }

    public Cell getCell() {
        return cell;
    }

    public Vector2 getPos() {
        return pos;
    }

    public Cell getCell2() {
        return cell2;
    }
}
