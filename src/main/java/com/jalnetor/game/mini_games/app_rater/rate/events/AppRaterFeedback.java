package com.jalnetor.game.mini_games.app_rater.rate.events;

/**
 * Posted with a low rating and the message the user wrote.
 */
public class AppRaterFeedback {

    /**
     * 1 to 3 stars, as RateDialog sends it. The message may be empty.
     */
    private final int stars;
    private final String message;

    public AppRaterFeedback(int stars, String message) {
        this.stars = stars;
        this.message = message;
    }

    public int getStars() {
        return stars;
    }

    public String getMessage() {
        return message;
    }
}
