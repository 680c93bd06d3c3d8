/*
 * Builds the game menu from three difficulty buttons, a scoreboard button and a theme-settings
 * button. Each button starts its own activity with an explicit intent. The only state is the
 * context saved in onCreateView, which the click handlers read when they build their intents.
 */
package com.learning.numbers.kids.toddler.slidingtabscolors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.game.GameThemeSelection;
import com.learning.numbers.kids.toddler.game.ZManagerEasy;
import com.learning.numbers.kids.toddler.game.ZManagerHard;
import com.learning.numbers.kids.toddler.game.ZManagerMedium;
import com.learning.numbers.kids.toddler.game.highscores.HighScores_Main;

public class Page4_Game extends Fragment {
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_menu, container, false);
        // Stored so the anonymous listeners can build intents. It is set before any click can
        // happen.
        mContext = getActivity().getBaseContext();

        Button easyButton = (Button) view.findViewById(R.id.Main_button_easy);
        // Easy, medium and hard each open a separate activity rather than passing a level as an
        // extra.
        easyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(mContext, ZManagerEasy.class);
                startActivity(i1);
            }
        });

        Button mediumButton = (Button) view.findViewById(R.id.Main_button_medium);
        mediumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(mContext, ZManagerMedium.class);
                startActivity(i1);
            }
        });

        Button hardButton = (Button) view.findViewById(R.id.Main_button_hard);
        hardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(mContext, ZManagerHard.class);
                startActivity(i1);
            }
        });

        // Opens the high-score screen.
        ImageButton scoreBoardButton = (ImageButton) view.findViewById(R.id.imagebutton_scoreboard);
        scoreBoardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(mContext, HighScores_Main.class);
                startActivity(i1);
            }
        });

        ImageButton gameSettingButton = (ImageButton) view.findViewById(R.id.imagebutton_gameSetting);
        // Opens theme selection. Nothing here reads a result back from it.
        gameSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i1 = new Intent(mContext, GameThemeSelection.class);
                startActivity(i1);
            }
        });




        return view;
    }
}
