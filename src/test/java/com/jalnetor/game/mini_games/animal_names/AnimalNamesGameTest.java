/*
 * Plays one round of the animal-names mini game in portrait. The test waits until the loading
 * image has left the stage and the play button is fully opaque, then taps play and waits for the
 * four pictures. It taps a wrong picture and checks for the cross texture, then taps the right one
 * and checks for the tick and the next button on the UI stage.
 */
package com.jalnetor.game.mini_games.animal_names;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.general.ImageActor;

import org.junit.Test;

public class AnimalNamesGameTest {

	@Test
	public void aWrongPictureIsCrossedAndTheRightOneTickedThenNext() {
		final GameHarness h = GameHarness.start(MiniGameType.ANIMAL_NAMES, false);
		try {
			final AnimalNamesGameScreen screen = (AnimalNamesGameScreen) h.game.getScreen();
			final Actor loading = GameHarness.field(screen, "imageActorLoading");
			final ImageActor play = GameHarness.field(screen, "buttonActorFindAnimal");
			h.waitFor(() -> loading.getStage() == null && play.getColor().a == 1, 10);

			tap(h, screen, play);
			// the four pictures have flown in
			h.waitFor(() -> screen.mState == AnimalNamesGameScreen.State.FIND_ANIMALS
					&& ((Actor) GameHarness.field(screen, "buttonActorAnimal01")).getColor().a == 1, 5);

			// correctProject is 0-based and is read on the render thread.
			final int correct = h.call(() -> (Integer) GameHarness.field(screen, "correctProject"));
			// Buttons are numbered 1 to 4, so (correct + 1) % 4 + 1 is always a different button
			// from correct + 1; for correct 3 it gives 1, while the right button is 4.
			tap(h, screen, GameHarness.field(screen, "buttonActorAnimal0" + ((correct + 1) % 4 + 1)));
			h.waitFor(() -> screen.imageActorTrueOrFalse != null && screen.imageActorTrueOrFalse.getTexturePath().endsWith("x.png"), 2);

			tap(h, screen, GameHarness.field(screen, "buttonActorAnimal0" + (correct + 1)));
			h.waitFor(() -> screen.imageActorTrueOrFalse.getTexturePath().endsWith("v.png"), 2);
			h.waitFor(() -> screen.buttonActorNext.getStage() == screen.stageUI, 8);
		} finally {
			h.exit();
		}
	}

	/** A tap at the centre of an actor on the screen's UI stage. */
	private static void tap(GameHarness h, final AnimalNamesGameScreen screen, final ImageActor actor) {
		// Converts the actor's centre to stage coordinates and then to screen coordinates, which
		// are y down as tap expects. The conversion runs on the render thread.
		Vector2 point = h.call(() -> screen.stageUI.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		h.tap(Math.round(point.x), Math.round(point.y));
	}
}
