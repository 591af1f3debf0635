/*
 * Drives the math-for-kids screen through its compare and counting tasks and its menu. The open
 * helper taps a mode icon and waits until the Next button is on stage and no actor in the chosen
 * group is still being tweened. After that, taps and drags at actor positions are stable. Drag and
 * tap targets are computed in world units and halved into window pixels by pixelX and pixelY. The
 * tests check that wrong answers are refused while right ones complete the task, that Next moves
 * the right answer between tiles, and that tapping Home twice leaves the menu usable.
 */
package com.jalnetor.game.mini_games.math_for_kids;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.math_for_kids.actors.AnswerActor;
import com.jalnetor.game.mini_games.math_for_kids.actors.CompareActor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 1280x720 world shows in the 640x360 window. */
public class MathForKidsGameTest {

	/** Taps a mode icon and waits until the level has landed and the Next button is there. */
	private static MathForKidsGameScreen open(GameHarness h, float iconX, float iconY, String group) {
		// The screen is the same object in both states, so it is read before the tap and returned
		// for the caller to inspect.
		MathForKidsGameScreen screen = (MathForKidsGameScreen) h.game.getScreen();
		h.tapWorld(iconX, iconY);
		h.waitFor(() -> {
			// A missing Next button or any actor of the group still in the shared TweenManager
			// means the level is still arriving; the wait retries for up to 8.
			if (((Actor) GameHarness.field(screen, "buttonActorNext")).getStage() == null) return false;
			for (Actor actor : ((Group) GameHarness.field(screen, group)).getChildren())
				if (Assets.getTweenManager().containsTarget(actor)) return false;
			return true;
		}, 8);
		return screen;
	}

	private static boolean complete(GameHarness h, MathForKidsGameScreen screen) {
		return h.call(() -> GameHarness.field(screen, "isComplete"));
	}

	private static void tapCentre(GameHarness h, Actor actor) {
		// Actor positions are bottom-left corners in world units, so half the size is added to
		// reach the centre.
		Vector2 centre = h.call(() -> new Vector2(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2));
		h.tapWorld(centre.x, centre.y);
	}

	/** Drags a sign by its centre to its slot. */
	private static void drag(GameHarness h, CompareActor sign) {
		// The slot target is boundsPosition plus the same half size, so boundsPosition is where
		// the sign's bottom-left corner ends up.
		float[] path = h.call(() -> {
			Vector2 slot = GameHarness.field(sign, "boundsPosition");
			float halfWidth = sign.getWidth() / 2, halfHeight = sign.getHeight() / 2;
			return new float[]{sign.getX() + halfWidth, sign.getY() + halfHeight, slot.x + halfWidth, slot.y + halfHeight};
		});
		h.touchDown(pixelX(path[0]), pixelY(path[1]));
		// Five equal steps from centre to slot, with the touch-up at the end point.
		for (int step = 1; step <= 5; step++)
			h.touchDragged(pixelX(path[0] + (path[2] - path[0]) * step / 5), pixelY(path[1] + (path[3] - path[1]) * step / 5));
		h.touchUp(pixelX(path[2]), pixelY(path[3]));
	}

	private static int pixelX(float x) {
		// The world is twice the window's width: x 915 becomes 457.5, which rounds to 458.
		return Math.round(x / 2);
	}

	private static int pixelY(float y) {
		// y is halved and flipped to a top-down window row: 215 becomes 360 - 107.5 = 252.5, which
		// rounds to 253.
		return Math.round(360 - y / 2);
	}

	@Test
	public void compareTaskRefusesTheWrongSignAndTakesTheRightOne() {
		GameHarness h = GameHarness.start(MiniGameType.MATH_FOR_KIDS, true);
		try {
			// The icon at world (915, 215) opens the compare task.
			MathForKidsGameScreen screen = open(h, 915, 215, "groupCompare");
			String answer = h.call(() -> {
				int left = Integer.parseInt(GameHarness.field(GameHarness.field(screen, "leftCount"), "stringToDraw"));
				int right = Integer.parseInt(GameHarness.field(GameHarness.field(screen, "rightCount"), "stringToDraw"));
				// The two counts are parsed from their drawn text; for example, 3 against 5 gives
				// LESS.
				return left > right ? "MORE" : left < right ? "LESS" : "EQUAL";
			});
			CompareActor rightSign = null, wrongSign = null;
			for (Actor actor : h.call(() -> ((Group) GameHarness.field(screen, "groupCompare")).getChildren().toArray())) {
				// The sign whose compareType name equals the answer is the right one; every other
				// sign is assigned to wrongSign in turn, so the last one found is used.
				if (GameHarness.field(actor, "compareType").toString().equals(answer)) rightSign = (CompareActor) actor;
				else wrongSign = (CompareActor) actor;
			}

			CompareActor wrong = wrongSign;
			drag(h, wrong);
			h.frames(5);
			// Directly after the drop the wrong sign sits in the slot at x 576 without completing
			// the task.
			assertEquals(576f, h.call(wrong::getX), 0f); // it sat in the slot
			assertFalse(complete(h, screen));
			// it goes back after a second
			float startX = h.call(() -> ((Vector2) GameHarness.field(wrong, "startPosition")).x);
			// The sign slides back to its start position, and the wait also needs its tween
			// finished so the next drag starts from rest.
			h.waitFor(() -> wrong.getX() == startX && !Assets.getTweenManager().containsTarget(wrong), 4);
			assertFalse(complete(h, screen));

			drag(h, rightSign);
			// The right sign completes the task within 2; isComplete then turns false again when
			// the next task is dealt.
			h.waitFor(() -> GameHarness.field(screen, "isComplete"), 2);
			// the next task comes after 2 s
			h.waitFor(() -> !(Boolean) GameHarness.field(screen, "isComplete"), 5);
		} finally {
			h.exit();
		}
	}

	@Test
	public void countingTaskKeepsOneRightTileAfterNextRefusesAWrongTileAndTakesTheRightOne() {
		GameHarness h = GameHarness.start(MiniGameType.MATH_FOR_KIDS, true);
		try {
			// The icon at world (365, 465) opens the counting task.
			MathForKidsGameScreen screen = open(h, 365, 465, "groupCounting");
			// The tiles are kept as one snapshot; later indexing modulo 4 takes the group to hold
			// four tiles.
			Actor[] tiles = h.call(() -> ((Group) GameHarness.field(screen, "groupCounting")).getChildren().toArray());
			Actor next = h.call(() -> GameHarness.field(screen, "buttonActorNext"));
			// Next until a task puts the right answer on another tile; the old one must not count
			int right = rightTile(h, tiles), old = right;
			// Up to 20 presses of Next. Each waits until the first item in the table changes,
			// which marks a new task, before finding which tile is right.
			for (int task = 0; task < 20 && right == old; task++) {
				Actor firstItem = h.call(() -> ((Table) GameHarness.field(screen, "table")).getChildren().first());
				tapCentre(h, next);
				h.waitFor(() -> ((Table) GameHarness.field(screen, "table")).getChildren().first() != firstItem, 3);
				right = rightTile(h, tiles);
			}
			assertNotEquals("the right answer never moved to another tile", old, right);

			// The wrong tile is the next index round the four, so right 3 gives tile 0.
			AnswerActor wrong = (AnswerActor) tiles[(right + 1) % 4];
			tapCentre(h, wrong);
			h.frames(5);
			assertFalse(complete(h, screen));
			// The bad marker placed on the stage shows the wrong tile was refused.
			assertNotNull(h.call(() -> ((Actor) GameHarness.field(wrong, "bad")).getStage()));

			Actor firstItem = h.call(() -> ((Table) GameHarness.field(screen, "table")).getChildren().first());
			tapCentre(h, tiles[right]);
			h.waitFor(() -> GameHarness.field(screen, "isComplete"), 2);
			// the next task comes after 2 s, with new items
			h.waitFor(() -> !(Boolean) GameHarness.field(screen, "isComplete"), 5);
			// The task after completion must bring a different first item.
			assertNotEquals(firstItem, h.call(() -> ((Table) GameHarness.field(screen, "table")).getChildren().first()));
		} finally {
			h.exit();
		}
	}

	/** A second tap must not slide the menu a second time, which would leave its icons off screen. */
	@Test
	public void homeTappedAgainAsTheMenuSlidesInLeavesTheMenuUsable() {
		// Home is tapped once to start the menu slide, and the wait for MENU makes sure the slide
		// has begun.
		GameHarness h = GameHarness.start(MiniGameType.MATH_FOR_KIDS, true);
		try {
			MathForKidsGameScreen screen = open(h, 915, 215, "groupCompare");
			Actor home = h.call(() -> GameHarness.field(screen, "buttonActorMainMenu"));
			tapCentre(h, home);
			h.waitFor(() -> GameHarness.field(screen, "mState") == MathForKidsGameScreen.State.MENU, 3);
			// again, where the button is in the slide's first frame
			h.run(() -> {
				// The second tap goes straight to the input processor inside one run call, at
				// Home's current position, so it lands while the slide is under way.
				int x = pixelX(home.getX() + home.getWidth() / 2), y = pixelY(home.getY() + home.getHeight() / 2);
				Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
				Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
			});
			h.frames(30);
			// Once Home is no longer tweened, the compare icon at its normal place must open the
			// game again.
			h.waitFor(() -> !Assets.getTweenManager().containsTarget(home), 3);

			h.tapWorld(915, 215);
			h.waitFor(() -> GameHarness.field(screen, "mState") == MathForKidsGameScreen.State.GAME, 3);
		} finally {
			h.exit();
		}
	}

	/** The one tile that counts as correct. */
	private static int rightTile(GameHarness h, Actor[] tiles) {
		// Every tile whose answer field is true is counted; exactly one must be, and its index is
		// returned.
		int right = -1, count = 0;
		for (int i = 0; i < tiles.length; i++) {
			Actor tile = tiles[i];
			if (h.<Boolean>call(() -> GameHarness.field(tile, "answer"))) {
				right = i;
				count++;
			}
		}
		assertEquals("tiles counting as correct", 1, count);
		assertTrue(right >= 0);
		return right;
	}
}
