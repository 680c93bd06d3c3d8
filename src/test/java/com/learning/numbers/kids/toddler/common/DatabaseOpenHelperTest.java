/*
 * Checks the score table through DatabaseOpenHelper: rows are kept per level, read back highest
 * score first, and deleting one level leaves the other levels untouched.
 */
package com.learning.numbers.kids.toddler.common;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOpenHelperTest {

    /**
     * Opens the helper, writes each row of the level as "score time tries;" from cursor columns 1,
     * 2 and 4, then closes the cursor and the helper. For insertScore(480, "00:02", 1, 3) the row
     * reads "480 00:02 3;".
     */
    private static String scores(DatabaseOpenHelper db, int level) {
        db.open();
        Cursor c = db.getAllScores(level);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext())
            rows.append(c.getInt(1)).append(' ').append(c.getString(2)).append(' ').append(c.getInt(4)).append(';');
        c.close();
        db.close();
        return rows.toString();
    }

    @Test
    public void scoresAreKeptPerLevelHighestFirstAndDeletedPerLevel() {
        DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        db.insertScore(300, "00:20", 1, 3);
        db.insertScore(1500, "00:30", 2, 6);
        db.insertScore(480, "00:02", 1, 3);
        assertEquals("480 00:02 3;300 00:20 3;", scores(db, 1));
        assertEquals("1500 00:30 6;", scores(db, 2));

        db.deleteScores(1);
        assertEquals("", scores(db, 1));
        assertEquals("1500 00:30 6;", scores(db, 2));
    }
}
