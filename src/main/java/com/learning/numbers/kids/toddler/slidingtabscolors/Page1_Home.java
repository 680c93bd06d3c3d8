/*
 * Builds the home tab by inflating a menu layout and wiring each image button either to start a
 * separate activity or to switch the host's ViewPager to another tab. The Quiz and Games buttons
 * cast the host to NumbersMain and use its public viewPager, so this fragment works only inside
 * that activity.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.learning.numbers.kids.toddler.DragDropActivity;
import com.learning.numbers.kids.toddler.DragDropMissingNumber;
import com.learning.numbers.kids.toddler.ImageDetailActivity;
import com.learning.numbers.kids.toddler.NumberMaxMin;
import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.Settings_PreferencesActivity;
import com.learning.numbers.kids.toddler.draw.DrawActivity;
import com.learning.numbers.kids.toddler.puzzle.MainShadowNumberActivity;

public class Page1_Home extends Fragment {

	/**
	 * Set on each onCreateView from the host's base context, and used as the source context for
	 * every intent built in this class.
	 */
	private Context context;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_menu1, container, false);
	    context = getActivity().getBaseContext();

	    // Buttons
		ImageButton ibtnFlashCards = view.findViewById(R.id.imageButton1);
		ibtnFlashCards.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageDetailActivity.class);
				// Sends 0 under the "extra_image" key for the receiving activity to read.
				intent.putExtra("extra_image", 0);
				startActivity(intent);

			}
		});

		ImageButton ibtnDraw = view.findViewById(R.id.imageButton2);
		ibtnDraw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawing screen is opened without any extras.
				Intent intent = new Intent(context,	DrawActivity.class);
				startActivity(intent);
			}
		});

		ImageButton ibtn3 = view.findViewById(R.id.imageButton3);
		ibtn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MainShadowNumberActivity.class);
				startActivity(intent);

			}
		});

		ImageButton ibtn4 = view.findViewById(R.id.imageButton4);
		ibtn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DragDropMissingNumber.class);
				startActivity(intent);

			}
		});

        ImageButton ibtn5 = view.findViewById(R.id.imageButton5);
        ibtn5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NumberMaxMin.class);
                // This button and the next open the same activity and differ only in the
                // "Test_Type" extra, 0 here and 1 there.
                intent.putExtra("Test_Type", 0);
                startActivity(intent);

            }
        });

        ImageButton ibtn6 = view.findViewById(R.id.imageButton6);
        ibtn6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        NumberMaxMin.class);
                intent.putExtra("Test_Type", 1);
                startActivity(intent);

            }
        });

		// Tab Buttons

		ImageButton ibtnQuiz = view.findViewById(R.id.imageButton18);
		// Index 2 is the Quiz page in NumbersMain's adapter, so this changes tabs in place instead
		// of starting an activity; the cast throws ClassCastException under any other host.
		ibtnQuiz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                ((NumbersMain)getActivity()).viewPager.setCurrentItem(2);

			}
		});

		ImageButton ibtnDragDrop = view.findViewById(R.id.imageButton19);
		ibtnDragDrop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, DragDropActivity.class);
				startActivity(intent);

			}
		});
		
		ImageButton ibtnGames = view.findViewById(R.id.imageButton20);
		// Index 3 selects the Games page, the last one the adapter provides.
		ibtnGames.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

                ((NumbersMain)getActivity()).viewPager.setCurrentItem(3);

			}
		});

		ImageButton ibtnSettings = view.findViewById(R.id.imageButton21);
		ibtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Settings open as a separate activity, so returning from them lands back on this
				// tab.
				Intent intent = new Intent(context, Settings_PreferencesActivity.class);
				startActivity(intent);

			}
		});

		
		// The returned view becomes the fragment's content, and every listener on it uses the
		// context captured above.
		return view;
    }
}
