package com.jalnetor.game.mini_games.planet_jump.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;

/**
 * The planets landed on this round, on the Free Fall score plate and font. StateMaster places it.
 */
public class ScoreInfo extends Actor {

	private int score;

	public ScoreInfo() {
		// Only the size is set here.
		setSize(Assets.getTexture("mini_games/free_fall/ui/score.png").getWidth(), Assets.getTexture("mini_games/free_fall/ui/score.png").getHeight());
	}

	public void addScore() {
		score++;
	}

	public int getScore() {
		return score;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Stretched to the bounds.
		batch.draw(Assets.getTexture("mini_games/free_fall/ui/score.png"), getX(), getY(), getWidth(), getHeight());
		batch.setColor(color.r, color.g, color.b, 1);

		BitmapFont font = Assets.getFont("mini_games/free_fall/fonts/font01.fnt");
		// White, with the actor's alpha; the font is shared by path, so it goes back to plain
		// white afterwards.
		font.setColor(1, 1, 1, color.a * parentAlpha);
		// The number sits in the right half of the plate, centred on its height.
		font.draw(batch, String.valueOf(score), getX() + getWidth() / 2, getY() + (getHeight() + font.getCapHeight()) / 2);
		font.setColor(Color.WHITE);
	}
}
