package com.jalnetor.game.mini_games.snake.actors;

import com.badlogic.gdx.math.MathUtils;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.general.ImageActor;

/**
 * One fruit on a board cell; its cell is its position divided by the cell size.
 */
public class Food extends ImageActor {

    private static final String[] FRUITS = {Assets.SNAKE_FOOD_APPLE, Assets.SNAKE_FOOD_CHERRY,
            Assets.SNAKE_FOOD_GRAPE, Assets.SNAKE_FOOD_LEMON, Assets.SNAKE_FOOD_ORANGE,
            Assets.SNAKE_FOOD_PEACH, Assets.SNAKE_FOOD_PLUM, Assets.SNAKE_FOOD_STRAWBERRY,
            Assets.SNAKE_FOOD_WATERMELON};

    public Food() {
        super(FRUITS[0], 0, 0, Snake.CELL, Snake.CELL);
    }

    /**
     * Puts a random fruit on a random cell the snake does not cover.
     */
    public void place(Snake snake) {
        int x, y;
        // Draws until it finds a free cell. This needs at least one of the 144 cells to be free,
        // or it never ends.
        do {
            // MathUtils.random(int) includes its bound, giving columns 0 to 8 and rows 0 to 15.
            x = MathUtils.random(Snake.COLUMNS - 1);
            y = MathUtils.random(Snake.ROWS - 1);
        } while (snake.contains(x, y));
        setPosition(x * Snake.CELL, y * Snake.CELL);
        setNewTexture(FRUITS[MathUtils.random(FRUITS.length - 1)]);
    }

    public boolean isAt(int x, int y) {
        // Position back to cell: x 320 with 80-unit cells is column 4.
        return (int) (getX() / Snake.CELL) == x && (int) (getY() / Snake.CELL) == y;
    }
}
