package com.jalnetor.game.tween_engine;

/**
 * A Group is tweened as any actor (same tween types): its alpha reaches its children, which
 * scene2d draws with the group's alpha.
 */
public class GroupTweenAccessor extends ActorTweenAccessor {
}
