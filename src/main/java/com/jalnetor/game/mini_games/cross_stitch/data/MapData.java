package com.jalnetor.game.mini_games.cross_stitch.data;

import java.util.List;

/**
 * The content of maps.json: every saved picture.
 */
public class MapData {

    /**
     * Gson fills this from the "map" key and leaves it null if the key is absent.
     */
    private List<Map> map;

    public List<Map> getMap() {
        return map;
    }

    public void setMap(List<Map> map) {
        this.map = map;
    }
}
