/*
 * Plays one round of the animal-sounds mini game in portrait. The test waits for loading to
 * finish, taps play, and finds the picture whose texture path equals the played animal's icon. It
 * checks that this picture's button is the one the screen counts as correct, then taps it and
 * waits for the tick and the next button.
 */
package com.jalnetor.game.mini_games.animal_sounds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameHarness;
import com.jalnetor.game.MiniGameType;
import com.jalnetor.game.mini_games.general.ImageActor;
import com.jalnetor.game.mini_games.puzzle_animals.data.LevelProject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AnimalSoundsGameTest {

	@Test
	public void thePictureOfThePlayedSoundIsAccepted() {
		final GameHarness h = GameHarness.start(MiniGameType.ANIMAL_SOUNDS, false);
		try {
			final AnimalSoundsGameScreen screen = (AnimalSoundsGameScreen) h.game.getScreen();
			final Actor loading = GameHarness.field(screen, "imageActorLoading");
			final ImageActor play = GameHarness.field(screen, "buttonActorFindAnimal");
			h.waitFor(() -> loading.getStage() == null && play.getColor().a == 1, 10);

			tap(h, screen, play);
			h.waitFor(() -> screen.mState == AnimalSoundsGameScreen.State.FIND_ANIMALS
					&& ((Actor) GameHarness.field(screen, "buttonActorAnimal01")).getColor().a == 1, 5);

			// the tile showing the animal whose sound was played
			final LevelProject played = h.call(() -> GameHarness.field(screen, "levelProjectCurrent"));
			// Stays 0 if no picture matches, which fails the check below; if several pictures
			// match, the last one wins.
			int tile = 0;
			for (int i = 1; i <= 4; i++) {
				ImageActor actor = GameHarness.field(screen, "buttonActorAnimal0" + i);
				if (actor.getTexturePath().equals(played.getIcon())) tile = i;
			}
			// correctProject is 0-based, so adding 1 gives the button number.
			assertEquals((int) GameHarness.field(screen, "correctProject") + 1, tile);

			tap(h, screen, GameHarness.field(screen, "buttonActorAnimal0" + tile));
			h.waitFor(() -> screen.imageActorTrueOrFalse != null && screen.imageActorTrueOrFalse.getTexturePath().endsWith("v.png"), 2);
			h.waitFor(() -> screen.buttonActorNext.getStage() == screen.stageUI, 8);
		} finally {
			h.exit();
		}
	}

	/** A tap at the centre of an actor on the screen's UI stage. */
	private static void tap(GameHarness h, final AnimalSoundsGameScreen screen, final ImageActor actor) {
		// The centre of the actor is converted through the stage to screen pixels, y down, on the
		// render thread.
		Vector2 point = h.call(() -> screen.stageUI.stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		h.tap(Math.round(point.x), Math.round(point.y));
	}
}
