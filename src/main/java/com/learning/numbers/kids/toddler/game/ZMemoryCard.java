package com.learning.numbers.kids.toddler.game;

import android.widget.Button;

/**
 * One turned card of the memory game: its button and its column (x) and row (y) in the cards
 * grid.
 */
class ZMemoryCard {

    final Button button;
    final int x;
    final int y;

    ZMemoryCard(Button button, int x, int y) {
        this.button = button;
        this.x = x;
        this.y = y;
    }
}
