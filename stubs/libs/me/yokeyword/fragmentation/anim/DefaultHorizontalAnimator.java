// Stand-in for the Fragmentation library (me.yokeyword): the horizontal page transition (no animation here).
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
