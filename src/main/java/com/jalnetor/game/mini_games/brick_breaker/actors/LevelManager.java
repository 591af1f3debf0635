package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.jalnetor.game.Assets;

/**
 * The levels of levels.json, each a background and rows of bricks (top row first, one digit a
 * brick: 0 none, 1 regular, 2 hard, 3 indestructible), the current level and how many of its
 * bricks are still to break.
 */
public class LevelManager
{
	/**
	 * Brick in column c, row r sits at (35 + 110c, 1100 - 55r): the third brick of the second row
	 * is at (255, 1045).
	 */
	private static final int BRICKS_LEFT = 35, BRICKS_TOP = 1100, COLUMN_WIDTH = 110, ROW_HEIGHT = 55;

	private final JsonValue levels;
	private final JsonValue powerups;
	private int level;
	private int brickCount;

	public LevelManager()
	{
		levels = new JsonReader().parse(Gdx.files.internal(Assets.BRICK_BREAKER_LEVELS));
		powerups = new JsonReader().parse(Gdx.files.internal(Assets.BRICK_BREAKER_POWERUPS));
	}

	/**
	 * Builds the bricks of the given level; indestructible ones are not counted.
	 */
	public Group loadLevel(int level)
	{
		Group bricks = new Group();
		brickCount = 0;
		// The level index must be within levels.json and its entry must hold a bricks array.
		String[] rows = levels.get(level).get("bricks").asStringArray();
		for (int row = 0; row < rows.length; row++)
		{
			for (int column = 0; column < rows[row].length(); column++)
			{
				// Each character is read as its digit value; 0 leaves the cell empty.
				int type = rows[row].charAt(column) - '0';
				if (type == 0)
					continue;
				bricks.addActor(new Brick(type, BRICKS_LEFT + column * COLUMN_WIDTH, BRICKS_TOP - row * ROW_HEIGHT));
				// Only bricks that can break are counted, so the count can reach 0 with
				// indestructible ones still standing.
				if (type != Brick.INDESTRUCTIBLE)
					brickCount++;
			}
		}
		return bricks;
	}

	/**
	 * A new texture of the current level's background; the caller disposes it.
	 */
	public Texture getBackgroundTexture()
	{
		// Uses the level field, not the last number passed to loadLevel; the two must be kept in
		// step.
		return new Texture(Gdx.files.internal(levels.get(level).getString("background")));
	}

	public JsonValue getPowerups()
	{
		return powerups;
	}

	/**
	 * The current level, counted from 0.
	 */
	public int getLevelCount()
	{
		return level;
	}

	public boolean isNextLevel()
	{
		// True while the field names an existing level, so after nextLevel it tells whether one is
		// left.
		return level < levels.size;
	}

	public void nextLevel()
	{
		level++;
	}

	public void reset()
	{
		level = 0;
	}

	public int getBrickCount()
	{
		return brickCount;
	}

	public void removeBrick()
	{
		brickCount--;
	}
}
