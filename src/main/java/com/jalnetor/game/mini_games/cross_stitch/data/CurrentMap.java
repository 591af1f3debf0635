package com.jalnetor.game.mini_games.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

/**
 * The picture the play screen opens: its name, the ids of its finished colours, its mistakes as
 * Vector3 (column, row, expected stitch tile id) and its time in seconds as text.
 */
public class CurrentMap {

    private static CurrentMap instance;

    private String mapName;
    /**
     * Null until a picture is opened.
     */
    private List<Integer> done;
    private int mistakes;
    private List<Vector3> positions;
    /**
     * Stored as text, for example "0" for a fresh start.
     */
    private String time;

    /**
     * Created on first use and shared; opening a picture overwrites every field.
     */
    public static CurrentMap getInstance() {
        if (instance == null) {
            instance = new CurrentMap();
        }
        return instance;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public List<Integer> getDone() {
        return done;
    }

    public void setDone(List<Integer> done) {
        this.done = done;
    }

    public int getMistakes() {
        return mistakes;
    }

    public void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    public List<Vector3> getPositions() {
        return positions;
    }

    public void setPositions(List<Vector3> positions) {
        this.positions = positions;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
