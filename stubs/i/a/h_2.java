package i.a;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Stand-in for the Universal Tween Engine's equation constants under the shortened names the code
 * calls; each is a real equation chosen from its uses. The twin animal_names screen fixes a_4
 * (fades: easeOutQuint), i_4 (easeInQuad) and h (easeInSine); e_3 is the in-out ease of the
 * menus' slides; d_3 pops "tap to start" in, b_3 shrinks it away as it slides off, f_3 springs a
 * scale back to full size, g_2 drives the countdown's steady zoom and fade.
 */
public interface h_2 {
    TweenEquation a_4 = TweenEquations.easeOutQuint;
    TweenEquation b_3 = TweenEquations.easeInBack;
    TweenEquation d_3 = TweenEquations.easeOutBack;
    TweenEquation e_3 = TweenEquations.easeInOutQuad;
    TweenEquation f_3 = TweenEquations.easeOutElastic;
    TweenEquation g_2 = TweenEquations.easeNone;
    TweenEquation h = TweenEquations.easeInSine;
    TweenEquation i_4 = TweenEquations.easeInQuad;
}
