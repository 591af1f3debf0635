package com.jalnetor.game.mini_games.snake.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.snake.Direction;

import java.util.LinkedList;

/**
 * The snake on a board of COLUMNS x ROWS cells of CELL units, which fills the 720x1280 world.
 * Its nodes are board cells, head first; it moves one cell a step.
 */
public class Snake extends Actor {

    /**
     * 9 columns of 80 make 720 and 16 rows make 1280, the whole world.
     */
    public static final int CELL = 80;
    public static final int COLUMNS = 9;
    public static final int ROWS = 16;

    private static final float BLINK_EVERY = 3.0f;
    private static final float BLINK_TIME = 0.2f;

    private final LinkedList<GridPoint2> nodes = new LinkedList<GridPoint2>();
    private GridPoint2 lastTail;

    // dir is the way the last step went; turn() sets nextDir, which the next step takes.
    private Direction dir;
    private Direction nextDir;

    private float blinkTimer;

    public Snake() {
        reset();
    }

    /**
     * Three nodes in the middle row, heading right.
     */
    public void reset() {
        nodes.clear();
        // The head starts at column 4, the middle of 9, on row 8.
        nodes.add(new GridPoint2(4, ROWS / 2));
        nodes.add(new GridPoint2(3, ROWS / 2));
        nodes.add(new GridPoint2(2, ROWS / 2));
        dir = Direction.RIGHT;
        nextDir = Direction.RIGHT;
    }

    public Direction getDir() {
        return dir;
    }

    public void turn(Direction direction, boolean playSound) {
        // Several turns within one step overwrite each other, and the last one is taken.
        nextDir = direction;
        if (playSound)
            Assets.getSound(Assets.SNAKE_SOUND_SET_DIRECTION).play();
    }

    /**
     * Moves the head one cell on and the tail after it. Returns false, leaving the snake where it
     * was, when the head would leave the board or run into the body.
     */
    public boolean move() {
        GridPoint2 head = nodes.getFirst();
        GridPoint2 newHead = new GridPoint2(head);
        switch (nextDir) {
            case UP:
                newHead.y++;
                break;
            case DOWN:
                newHead.y--;
                break;
            case LEFT:
                newHead.x--;
                break;
            case RIGHT:
                newHead.x++;
                break;
        }

        // A move off the board is refused before the body is checked.
        if (newHead.x < 0 || newHead.x >= COLUMNS || newHead.y < 0 || newHead.y >= ROWS)
            return false;
        // The tail cell is allowed, because the tail leaves it in the same move.
        if (contains(newHead.x, newHead.y) && !newHead.equals(nodes.getLast()))
            return false;

        // dir changes only on a good move, so the head texture matches the way the snake went.
        dir = nextDir;
        nodes.addFirst(newHead);
        // Kept so grow can restore it after a move that eats.
        lastTail = nodes.removeLast();
        return true;
    }

    /**
     * Gives back the cell the tail left on the last move, one node longer.
     */
    public void grow() {
        // Only valid after a successful move. Before the first one lastTail is null.
        nodes.addLast(lastTail);
    }

    public GridPoint2 getHead() {
        return nodes.getFirst();
    }

    public boolean contains(int x, int y) {
        for (GridPoint2 node : nodes) {
            if (node.x == x && node.y == y)
                return true;
        }
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Wraps every 3 s, so the blink repeats.
        blinkTimer = (blinkTimer + delta) % BLINK_EVERY;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        for (int i = 0; i < nodes.size(); i++) {
            GridPoint2 node = nodes.get(i);
            String texture;
            if (i == 0) {
                texture = headTexture();
            } else if (i == nodes.size() - 1) {
                texture = tailTexture(side(node, nodes.get(i - 1)));
            } else {
                texture = nodeTexture(side(node, nodes.get(i - 1)), side(node, nodes.get(i + 1)));
            }
            // Cell to world: column 4, row 8 draws at 320, 640.
            batch.draw(Assets.getTexture(texture), node.x * CELL, node.y * CELL, CELL, CELL);
        }
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * The side of node on which the next node lies.
     */
    private static Direction side(GridPoint2 node, GridPoint2 next) {
        if (next.x > node.x) return Direction.RIGHT;
        if (next.x < node.x) return Direction.LEFT;
        // y up is UP, matching move.
        if (next.y > node.y) return Direction.UP;
        return Direction.DOWN;
    }

    private String headTexture() {
        // Blinks in the last 0.2 s of each 3 s cycle, from 2.8 s.
        boolean blink = blinkTimer > BLINK_EVERY - BLINK_TIME;
        switch (dir) {
            case UP:
                return blink ? Assets.SNAKE_HEAD_BLINK_UP : Assets.SNAKE_HEAD_UP;
            case DOWN:
                return blink ? Assets.SNAKE_HEAD_BLINK_DOWN : Assets.SNAKE_HEAD_DOWN;
            case LEFT:
                return blink ? Assets.SNAKE_HEAD_BLINK_LEFT : Assets.SNAKE_HEAD_LEFT;
            default:
                return blink ? Assets.SNAKE_HEAD_BLINK_RIGHT : Assets.SNAKE_HEAD_RIGHT;
        }
    }

    /**
     * The tail is named after the way it goes: towards the node before it.
     */
    private static String tailTexture(Direction towards) {
        switch (towards) {
            case UP:
                return Assets.SNAKE_TAIL_UP;
            case DOWN:
                return Assets.SNAKE_TAIL_DOWN;
            case LEFT:
                return Assets.SNAKE_TAIL_LEFT;
            default:
                return Assets.SNAKE_TAIL_RIGHT;
        }
    }

    /**
     * A body node joins the two sides its neighbours lie on.
     */
    private static String nodeTexture(Direction a, Direction b) {
        boolean up = a == Direction.UP || b == Direction.UP;
        boolean down = a == Direction.DOWN || b == Direction.DOWN;
        boolean left = a == Direction.LEFT || b == Direction.LEFT;
        boolean right = a == Direction.RIGHT || b == Direction.RIGHT;
        if (up && down) return Assets.SNAKE_NODE_VERTICAL;
        if (left && right) return Assets.SNAKE_NODE_HORIZONTAL;
        if (down && right) return Assets.SNAKE_NODE_DOWN_RIGHT;
        if (left && down) return Assets.SNAKE_NODE_LEFT_DOWN;
        if (up && right) return Assets.SNAKE_NODE_UP_RIGHT;
        // The only pair left is left with up.
        return Assets.SNAKE_NODE_LEFT_UP;
    }
}
