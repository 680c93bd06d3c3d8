package com.learning.numbers.kids.toddler.puzzle;

import com.learning.numbers.kids.toddler.R;

/**
 * Drawable ids of the puzzle pictures. The two arrays are parallel: numberShadow[i] is the
 * shadow of numberNormal[i]. The puzzles pick 15 distinct entries, so both hold at least 15, and
 * every normal picture is distinct because a drop is matched by resource id.
 */
class Images {

    static final int[] numberNormal = {
            R.drawable.puzzle_normal_01, R.drawable.puzzle_normal_02,
            R.drawable.puzzle_normal_03, R.drawable.puzzle_normal_04,
            R.drawable.puzzle_normal_05, R.drawable.puzzle_normal_06,
            R.drawable.puzzle_normal_07, R.drawable.puzzle_normal_08,
            R.drawable.puzzle_normal_09, R.drawable.puzzle_normal_10,
            R.drawable.puzzle_normal_11, R.drawable.puzzle_normal_12,
            R.drawable.puzzle_normal_13, R.drawable.puzzle_normal_14,
            R.drawable.puzzle_normal_15
    };

    static final int[] numberShadow = {
            R.drawable.puzzle_shadow_01, R.drawable.puzzle_shadow_02,
            R.drawable.puzzle_shadow_03, R.drawable.puzzle_shadow_04,
            R.drawable.puzzle_shadow_05, R.drawable.puzzle_shadow_06,
            R.drawable.puzzle_shadow_07, R.drawable.puzzle_shadow_08,
            R.drawable.puzzle_shadow_09, R.drawable.puzzle_shadow_10,
            R.drawable.puzzle_shadow_11, R.drawable.puzzle_shadow_12,
            R.drawable.puzzle_shadow_13, R.drawable.puzzle_shadow_14,
            R.drawable.puzzle_shadow_15
    };
}
