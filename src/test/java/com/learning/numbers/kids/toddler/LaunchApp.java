/*
 * Starts the app the way Android does. It reads the manifest to find the activity in the LAUNCHER
 * category, starts it, and keeps starting whatever activity the previous one asked for until one
 * starts nothing. The last activity's window is then walked, its visible non-empty texts are
 * printed, and it is drawn into a PNG under target/screens named after its class. Native graphics
 * mode is what makes the drawn bitmap hold real pixels.
 */
package com.learning.numbers.kids.toddler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then each activity it starts in turn.
 * Prints the visible texts of the screen it lands on and writes its screenshot to target/screens/.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The device's part: media info for every sound, so MediaPlayer.create works as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.learning.numbers.kids.toddler", launcherActivity());
        Activity activity = null;
        // Each pass builds the activity the intent names, runs the main looper so its posted work
        // happens, and then takes the next intent it started. The loop stops at the first activity
        // that starts nothing, and that activity is the screen captured.
        while (intent != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + type.getName());
            intent = shadowOf(activity).getNextStartedActivity();
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap needs a non-zero width and height, so the decor view must already have been
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // The folder is made relative to the working directory, and a folder that already exists
        // is fine.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath());
    }

    private static String launcherActivity() throws Exception {
        // The default parser is not namespace aware, so attributes are looked up by their literal
        // qualified name "android:name". The manifest path is relative to the working directory.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    String name = activity.getAttribute("android:name");
                    // The first activity in document order that has a LAUNCHER category wins. A
                    // name starting with a dot is relative to the package, so ".Main" becomes
                    // "com.learning.numbers.kids.toddler.Main"; any other name is returned as
                    // written.
                    return name.startsWith(".") ? "com.learning.numbers.kids.toddler" + name : name;
                }
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no visible area on screen, is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        // Children are visited in order, depth first, so each parent's text prints before its
        // descendants' texts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
