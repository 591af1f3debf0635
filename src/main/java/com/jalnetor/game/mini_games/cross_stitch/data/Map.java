package com.jalnetor.game.mini_games.cross_stitch.data;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

/**
 * One saved picture in maps.json: its time in seconds as text, its mistakes with their cells and
 * expected stitch tiles, the ids of the finished colours and the percent of cells done.
 */
public class Map {

    /**
     * The field names are the keys Gson reads from maps.json, so rename them only together with
     * the file.
     */
    private String mapName;
    private String time;
    private int mistakes;
    /**
     * Each Vector3 holds column, row and expected stitch tile id, as in CurrentMap.
     */
    private List<Vector3> positions;
    private List<Integer> done;
    /**
     * A whole percent, shown on the map screen button.
     */
    private int procentageStatus;
    private String category;

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public List<Integer> getDone() {
        return done;
    }

    public void setDone(List<Integer> done) {
        this.done = done;
    }

    public int getProcentageStatus() {
        return procentageStatus;
    }

    public void setProcentageStatus(int procentageStatus) {
        this.procentageStatus = procentageStatus;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
