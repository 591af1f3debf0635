package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Posted when the rate dialog shows.
 */
public class AppRaterShow {
}
