package i.a;

import aurelienribon.tweenengine.TweenEquation;

/** Stand-in for the Universal Tween Engine's equation constants under the names snake and cake_tower call: those of h_2 and EASE_IN_OUT, the in-out ease. */
public interface TweenEquations extends h_2 {
    TweenEquation EASE_IN_OUT = e_3;
}
