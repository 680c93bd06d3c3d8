package com.learning.numbers.kids.toddler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.learning.numbers.kids.toddler.common.Animal;

/**
 * This fragment shows a single image for {@link ImageDetailActivity}.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Argument key holding the index into the host's animalList.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    private int mImageNum;

    private Animal currentAnimal;
    private View v;
    private Activity activity;
    private ImageView mImageView;

    /**
     * Factory method to generate a new instance of the fragment given an image number.
     *
     * @param imageNum The image number
     * @return A new instance of ImageDetailFragment with imageNum extras
     */
    public static ImageDetailFragment newInstance(int imageNum) {
        // Passing the index through arguments lets it survive the framework recreating the
        // fragment.
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Get image number from the arguments bundle
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        // The host activity must be ImageDetailActivity for this cast.
        currentAnimal = ((ImageDetailActivity) activity).animalList.get(mImageNum);
        configureImageView();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof ImageDetailActivity) {
            // The bitmap is loaded only after the view exists, through the activity's loader into
            // mImageView.
            ((ImageDetailActivity) activity).loadBitmap(currentAnimal.getImages(), mImageView);
        }
    }


    private void configureImageView() {
        mImageView = (ImageView) v.findViewById(R.id.imageView);
       mImageView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ((ImageDetailActivity) activity).speak_play_sound();
           }
       });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageView != null) {
            // Cancels any pending load for this view and clears its drawable.
            ImageDetailActivity.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }
    }

}
