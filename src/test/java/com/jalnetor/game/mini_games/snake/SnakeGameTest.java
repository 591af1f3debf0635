/*
 * Tests the snake screen end to end and the Snake class alone. The first test accepts the
 * tutorial, swipes up, and places food two cells above the head; eating it must give score 1 and
 * four nodes. The snake then keeps going up and must stop on the top row at GAME_OVER. The second
 * test drives a fresh Snake directly.
 */
package com.jalnetor.game.mini_games.snake;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.snake.actors.Food;
import com.jalnetor.game.mini_games.snake.actors.Snake;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import java.util.List;

import static com.jalnetor.game.GameHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SnakeGameTest {

	@Test
	public void eatFruitThenHitWall() {
		GameHarness h = GameHarness.start(Screen.SNAKE, false);
		try {
			// the tutorial shows on a first run; accept it
			Actor accept = h.call(() -> field(StateMaster.Instance(), "imageActorAcceptButton"));
			// once its slide-in is over
			h.waitFor(() -> !Assets.getTweenManager().containsTarget(accept), 5);
			h.tapWorld(h.call(() -> accept.getX() + accept.getWidth() / 2), h.call(() -> accept.getY() + accept.getHeight() / 2));
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.PLAY, 5);

			Snake snake = h.call(() -> field(h.game.getScreen(), "snake"));
			// swipe up
			h.touchDown(180, 400);
			// Screen y falls as the finger moves up, so the 30-pixel steps from 400 to 310 form an
			// upward swipe.
			h.touchDragged(180, 370);
			h.touchDragged(180, 340);
			h.touchUp(180, 310);
			h.waitFor(() -> snake.getDir() == Direction.UP, 2);

			// a fruit two cells above the head
			h.run(() -> {
				// Grid cells become world units through Snake.CELL. For a head at (5, 10), the
				// food goes to (5 * CELL, 12 * CELL).
				GridPoint2 head = snake.getHead();
				((Food) field(h.game.getScreen(), "food")).setPosition(head.x * Snake.CELL, (head.y + 2) * Snake.CELL);
			});
			// A lambda can only write to an array element and not to a local variable, so the
			// array carries both readings taken by the last poll out of the wait.
			int[] scoreAndLength = new int[2];
			h.waitFor(() -> {
				scoreAndLength[0] = field(field(h.game.getScreen(), "scoreInfo"), "score");
				scoreAndLength[1] = ((List<?>) field(snake, "nodes")).size();
				return scoreAndLength[0] > 0;
			}, 3);
			assertEquals(1, scoreAndLength[0]);
			assertEquals(4, scoreAndLength[1]);

			// on up into the top wall
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.GAME_OVER, 5);
			assertEquals(Snake.ROWS - 1, (int) h.call(() -> snake.getHead().y));
		} finally {
			h.exit();
		}
	}

	/** Round a two-by-two square the head takes the cell that the tail leaves on the same step. */
	@Test
	public void theHeadMayTakeTheCellTheTailLeaves() {
		Snake snake = new Snake();
		snake.move();
		snake.grow();
		// After one growth, the turns up, left and down take the head round a square, and each
		// move must still succeed as the head enters the cell the tail is leaving.
		for (Direction direction : new Direction[]{Direction.UP, Direction.LEFT, Direction.DOWN}) {
			snake.turn(direction, false);
			assertTrue(snake.move());
		}
		assertEquals(new GridPoint2(4, Snake.ROWS / 2), snake.getHead());
	}
}
