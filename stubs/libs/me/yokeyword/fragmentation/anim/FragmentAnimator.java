// Stand-in for the Fragmentation library (me.yokeyword): the page-transition description an activity
// returns from onCreateFragmentAnimator(); this build plays no transition animations.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
