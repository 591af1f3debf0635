package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Posted with the stars the user gave.
 */
public class AppRaterRate {

    /**
     * 1 to 5. Also posted for 1 to 3 stars when the feedback box is cancelled.
     */
    private final int stars;

    public AppRaterRate(int stars) {
        this.stars = stars;
    }

    public int getStars() {
        return stars;
    }
}
