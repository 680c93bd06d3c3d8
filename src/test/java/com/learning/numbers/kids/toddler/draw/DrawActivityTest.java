/*
 * Exercises the drawing screen, reached from a Home-tab button, by drawing its drawing view into
 * real pixels under native graphics mode. stroke sends a three-event finger gesture and pixels
 * draws the view into a bitmap. The tests then probe points just inside and just outside a
 * stroke's edge to check its width and colour, what the eraser removes, and that a new page clears
 * everything. The second test also checks that the chosen width and colour are written to shared
 * preferences and used on the next start.
 */
package com.learning.numbers.kids.toddler.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.Device;
import com.learning.numbers.kids.toddler.ImageDetailActivityTest;
import com.learning.numbers.kids.toddler.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {

    @Before
    public void setUp() {
        Device.sounds();
    }

    /**
     * Goes through the Home screen's button so the activity gets the same intent the app sends.
     */
    private static DrawActivity open() {
        Intent intent = ImageDetailActivityTest.fromHome(R.id.imageButton2);
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        Device.idle();
        return draw;
    }

    /** A finger stroke across the drawing at height y, from x0 to x1. */
    private static void stroke(View view, float x0, float x1, float y) {
        // DOWN at x0, MOVE to the midpoint, UP at x1, 20 ms apart in event time and all at the
        // same height, which gives a straight horizontal stroke.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x0, (x0 + x1) / 2, x1};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], xs[i], y, 0));
        }
        Device.idle();
    }

    private static Bitmap pixels(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured. ARGB
        // keeps transparency, and unpainted pixels show up as alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void digitStrokeEraseAndNewPage() {
        DrawActivity draw = open();
        // The digit button sets the tracing picture, the number's name and the player's sound
        // together.
        draw.findViewById(R.id.button_three).performClick();
        assertEquals(R.drawable.writing_03,
                shadowOf(draw.findViewById(R.id.imageView_numbers).getBackground()).getCreatedFromResId());
        assertEquals(draw.getString(R.string.number_03),
                ((TextView) draw.findViewById(R.id.txt_number_names)).getText().toString());
        MediaPlayer mp = ReflectionHelpers.getField(draw, "mp");
        assertEquals(R.raw.number_03, shadowOf(mp).getSourceResId());

        View drawing = draw.findViewById(R.id.drawing);
        int y = drawing.getHeight() / 2;
        stroke(drawing, 20, 200, y);
        Bitmap b = pixels(drawing);
        // Default brush: 26 px wide, colour -1762269.
        assertEquals(-1762269, b.getPixel(100, y + 10));
        // A 26 px brush reaches 13 px on each side of the stroke, so 10 px below the centre is
        // painted and 16 px below is not.
        assertEquals(0, Color.alpha(b.getPixel(100, y + 16)));

        draw.findViewById(R.id.erase_btn).performClick();
        // The eraser stroke from 10 to 100 covers x = 60 but stops short of x = 160, so only the
        // left part of the first stroke is cleared.
        stroke(drawing, 10, 100, y);
        b = pixels(drawing);
        assertEquals(0, Color.alpha(b.getPixel(60, y)));
        assertEquals(-1762269, b.getPixel(160, y));

        draw.findViewById(R.id.new_btn).performClick();
        // After new_btn, even the part the eraser left is transparent.
        assertEquals(0, Color.alpha(pixels(drawing).getPixel(160, y)));
    }

    @Test
    public void widthAndColourRemembered() {
        DrawActivity draw = open();
        draw.findViewById(R.id.draw_btn).performClick();
        Dialog width = ShadowDialog.getLatestDialog();
        ((SeekBar) width.findViewById(R.id.widthSeekBar)).setProgress(40);
        width.findViewById(R.id.widthDialogDoneButton).performClick();
        assertFalse(width.isShowing());

        draw.findViewById(R.id.colorpick_btn).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ((GridView) colours.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        assertFalse(colours.isShowing());
        // The expected colour is parsed from entry 2 of the colors_hex_values array, the same
        // index that was clicked.
        int colour = Color.parseColor(draw.getResources().getStringArray(R.array.colors_hex_values)[2]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(draw);
        assertEquals(40, prefs.getInt("brush_size", 0));
        assertEquals(colour, prefs.getInt("paint_color", 0));

        // The next start draws in them, and the width dialog shows the stored width.
        draw = open();
        View drawing = draw.findViewById(R.id.drawing);
        int y = drawing.getHeight() / 2;
        stroke(drawing, 20, 200, y);
        Bitmap b = pixels(drawing);
        // With a stored width of 40 the edge lies 20 px from the centre, so 18 px below is painted
        // and 23 px below is not.
        assertEquals(colour, b.getPixel(100, y + 18));
        assertEquals(0, Color.alpha(b.getPixel(100, y + 23)));
        draw.findViewById(R.id.draw_btn).performClick();
        // The reopened width dialog starts at the stored progress.
        assertEquals(40, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.widthSeekBar)).getProgress());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
