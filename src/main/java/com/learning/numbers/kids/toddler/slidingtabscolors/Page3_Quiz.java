/*
 * Builds the quiz menu and sizes a header image and four image buttons from the static
 * NumbersMain.screen_width. Pressing a button starts one of four quiz activities. All four buttons
 * share the single params object, so they always get the same width.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.quiz.NumberQuiz1_ItemsToNumberImage;
import com.learning.numbers.kids.toddler.quiz.NumberQuiz2_HandToNumberImage;
import com.learning.numbers.kids.toddler.quiz.NumberQuiz3_TextToNumberImage;
import com.learning.numbers.kids.toddler.quiz.NumberQuiz4_NumberImageToText;

public class Page3_Quiz extends Fragment {
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quiz_menu, container, false);
        context = getActivity().getBaseContext();

        ImageView headerImage = (ImageView) view.findViewById(R.id.imageView1);
        // Leaves a 60-pixel margin, and widths above 1400 are cut to 1280. For example, a 1080
        // screen gives 1020, while 1600 gives 1540 and then 1280.
        int headerWidth = NumbersMain.screen_width -60;
        if (headerWidth > 1400) {headerWidth = 1280;}
        headerImage.getLayoutParams().width = headerWidth;
        headerImage.requestLayout();

        // Two buttons per row each get half the remaining width, and anything above 700 becomes
        // 640. For example, 1080 gives 510, while 1600 gives 770 and then 640.
        int widthBtn = (NumbersMain.screen_width -60)/2;
        if (widthBtn > 700) {widthBtn = 640;}
        // params is a field built at construction, so it exists here. Its width is set before the
        // buttons take it, and any later change would affect all four buttons.
        params.width = widthBtn;

        ImageButton quiz1Button = (ImageButton) view.findViewById(R.id.imageButton1);
        quiz1Button.setLayoutParams(params);

        quiz1Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // An explicit intent to a quiz activity, started through the fragment rather than
                // through the stored context.
                Intent i1 = new Intent(context,NumberQuiz1_ItemsToNumberImage.class);
                startActivity(i1);
            }
        });

        ImageButton quiz2Button = (ImageButton) view.findViewById(R.id.imageButton2);
        quiz2Button.setLayoutParams(params);

        quiz2Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i2 = new Intent(context,NumberQuiz2_HandToNumberImage.class);
                startActivity(i2);
            }
        });

        ImageButton quiz3Button = (ImageButton) view.findViewById(R.id.imageButton3);
        quiz3Button.setLayoutParams(params);
        quiz3Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i1 = new Intent(context,NumberQuiz3_TextToNumberImage.class);
                startActivity(i1);
            }
        });

        ImageButton quiz4Button = (ImageButton) view.findViewById(R.id.imageButton4);
        quiz4Button.setLayoutParams(params);
        quiz4Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i1 = new Intent(context,NumberQuiz4_NumberImageToText.class);
                startActivity(i1);
            }
        });


        return view;
    }
    /**
     * Gives every quiz button wrap-content height. The width is overwritten in onCreateView.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
}
