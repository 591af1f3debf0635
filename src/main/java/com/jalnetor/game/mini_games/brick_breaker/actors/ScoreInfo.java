/*
 * Keeps a running score that callers add to and clear, and draws it as one line of text through
 * the shared bitmap font, faded with the actor's alpha.
 */
package com.jalnetor.game.mini_games.brick_breaker.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.Assets;
import com.jalnetor.game.mini_games.brick_breaker.StateMaster;

/**
 * The score, written across its 300 wide box; the state master slides it in and out.
 */
public class ScoreInfo extends Actor
{
	private int score;

	public ScoreInfo()
	{
		setBounds(300, StateMaster.SCORE_POS_Y, 300, 60);
	}

	public void addScore(int points)
	{
		score += points;
	}

	public int getScore()
	{
		return score;
	}

	public void resetScore()
	{
		score = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		BitmapFont font = Assets.getBitmapFont();
		// The shared font's colour is copied, its alpha is replaced by the actor's fade, and the
		// copy is put back after drawing so that other users of the font keep their colour.
		Color color = new Color(font.getColor());
		font.setColor(color.r, color.g, color.b, getColor().a * parentAlpha);
		// The y given is the top of the capitals: with height 60 and cap height 20 it is getY() +
		// 40, so the capitals span 20 to 40 and sit centred in the box.
		font.draw(batch, "SCORE " + score, getX(), getY() + (getHeight() + font.getCapHeight()) / 2, getWidth(), Align.center, false);
		font.setColor(color);
	}
}
