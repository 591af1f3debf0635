package com.jalnetor.game.mini_games.cars;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalnetor.game.Assets;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.mini_games.cars.actors.Car;
import com.jalnetor.game.mini_games.cars.actors.Player;
import com.jalnetor.game.screen.Screen;

import org.junit.Test;

import static com.jalnetor.game.GameHarness.field;
import static org.junit.Assert.assertEquals;

/**
 * Steers the car one lane right, then puts another car below it and waits for the crash to end the
 * run.
 */
public class CarsGameTest {

	@Test
	public void steerOneLaneThenCrash() {
		GameHarness h = GameHarness.start(Screen.CARS, false);
		try {
			// the tutorial shows on a first run; accept it, then tap to start the countdown
			Actor accept = h.call(() -> field(StateMaster.Instance(), "imageActorAcceptButton"));
			// once its slide-in is over
			h.waitFor(() -> !Assets.getTweenManager().containsTarget(accept), 5);
			h.tapWorld(h.call(() -> accept.getX() + accept.getWidth() / 2), h.call(() -> accept.getY() + accept.getHeight() / 2));
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.START, 5);
			// Any tap in START begins the countdown, which is why PLAY gets the longer wait.
			h.tapWorld(360, 640);
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.PLAY, 10);

			// holding the right half moves the car one lane right
			Player player = h.call(() -> field(h.game.getScreen(), "player"));
			// The car starts in lane 1, and the delta of 0 requires it to sit exactly on that
			// lane's x.
			assertEquals(player.getLaneX(1), h.call(player::getX), 0);
			// Window pixel x 300 lies in the right half of the window.
			h.touchDown(300, 320);
			h.waitFor(() -> player.getX() == player.getLaneX(2), 3);
			h.touchUp(300, 320);

			// a car coming up just below it
			h.run(() -> {
				Car car = new Car(Assets.CARS_BOB_CAR_ATLAS, Assets.CARS_BOB_BLINK_CAR_ATLAS);
				// The new car sits in the player's lane with its top edge 1 unit below the player,
				// so the collision has to come from movement rather than an overlap at spawn.
				car.setPosition(player.getX(), player.getY() - car.getHeight() - 1);
				((Group) field(h.game.getScreen(), "groupTraffic")).addActor(car);
			});
			h.waitFor(() -> StateMaster.Instance().getState() == StateMaster.State.GAME_OVER, 5);
		} finally {
			// Exiting in finally shuts the game down even when an assertion fails.
			h.exit();
		}
	}
}
