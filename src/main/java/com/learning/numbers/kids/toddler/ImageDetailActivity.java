package com.learning.numbers.kids.toddler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.learning.numbers.kids.toddler.common.Animal;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.common.LocaleHelper;
import com.learning.numbers.kids.toddler.common.MusicManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Flash cards: one ImageDetailFragment page per row of the numbers table. A tap on a card plays
 * its spoken number.
 */
public class ImageDetailActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE = "extra_image";

    /**
     * Read by ImageDetailFragment, which takes its card by pager position.
     */
    List<Animal> animalList;

    private ViewPager mPager;
    private MediaPlayer mp = null;

    /**
     * Update locale
     *
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate, because fragments restored there already read the list
        // in their onCreateView.
        DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(this);
        animalList = dbHelper.getAllAnimalList();
        // getAllAnimalList leaves the database open.
        dbHelper.close();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        mPager.setCurrentItem(getIntent().getIntExtra(EXTRA_IMAGE, 0));
    }

    /**
     * A state adapter keeps only the pages near the current one, which suits the 82 cards.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The fragment gets the position, not a resource id.
            return ImageDetailFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            return animalList.size();
        }
    }

    /**
     * Loads a drawable into the view off the UI thread. Until it is loaded the view holds an
     * AsyncDrawable that points to the task, so cancelWork can find it from the view alone.
     *
     * @param resId     drawable resource id
     * @param imageView view to show it in
     */
    public void loadBitmap(int resId, ImageView imageView) {
        final BitmapWorkerTask task = new BitmapWorkerTask(getResources(), imageView);
        imageView.setImageDrawable(new AsyncDrawable(task));
        task.execute(resId);
    }

    /**
     * Cancels the load still pending for the given view, if any.
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Transparent placeholder that remembers the task loading into its view.
     */
    private static class AsyncDrawable extends ColorDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
            super(Color.TRANSPARENT);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Holds the view weakly, so a page destroyed meanwhile can be collected.
     */
    private static class BitmapWorkerTask extends AsyncTask<Integer, Void, Drawable> {
        private final Resources resources;
        private final WeakReference<ImageView> imageViewReference;

        BitmapWorkerTask(Resources resources, ImageView imageView) {
            this.resources = resources;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Drawable doInBackground(Integer... params) {
            if (isCancelled()) return null;
            return ResourcesCompat.getDrawable(resources, params[0], null);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            final ImageView imageView = imageViewReference.get();
            // Only the task the view still points to may set its image.
            if (imageView != null && getBitmapWorkerTask(imageView) == this) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Plays the spoken number of the card on screen.
     */
    public void speak_play_sound() {
        stopSound();
        mp = MediaPlayer.create(this, animalList.get(mPager.getCurrentItem()).getSounds());
        if (mp != null) {
            mp.start();
        }
    }

    // Method for stopping and releasing the current player
    private void stopSound() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("transition_sound", true)) {
            MusicManager.start(this, MusicManager.MUSIC_SLIDES);
        }
    }

    @Override
    public void onPause() {
        stopSound();
        MusicManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopSound();
        MusicManager.release();
        super.onDestroy();
    }
}
