/*
 * Lists the easy-level scores (level 1) as four parallel string columns rendered by
 * CustomArrayAdapter. onCreateView builds the adapter over the four lists and loads the localized
 * header labels. Each onResume clears the adapter, attaches it and calls get_Scores, which appends
 * a header row and then one numbered row per database record. Row n is made of LineNumber[n],
 * PlayerScore[n], PlayerTime[n] and PlayerTries[n], so the lists must always grow together.
 */
package com.learning.numbers.kids.toddler.game.highscores;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learning.numbers.kids.toddler.R;
import com.learning.numbers.kids.toddler.common.DatabaseOpenHelper;
import com.learning.numbers.kids.toddler.game.CustomArrayAdapter;

import java.util.ArrayList;

/**
 * Page 1 of the highscore view pager, this deals exclusively with the "easy" highscores
 */
public class Page1_HighScores_Easy extends ListFragment {

  /**
   * These lists are handed to the adapter and share indexes, so every add must happen on all four.
   */
  private final ArrayList<String> LineNumber = new ArrayList<>();
  private final ArrayList<String> PlayerScore = new ArrayList<>();
  private final ArrayList<String> PlayerTime = new ArrayList<>();
  private final ArrayList<String> PlayerTries = new ArrayList<>();

  private CustomArrayAdapter adapter;
  /**
   * Header labels, read from string resources in onCreateView before any onResume uses them.
   */
  private String Time;
  private String Score;
  private String Tries;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    adapter = new CustomArrayAdapter(getActivity(), LineNumber, PlayerScore, PlayerTime, PlayerTries);
    Time = getResources().getString(R.string.mTime);
    Score = getResources().getString(R.string.mScore);
    Tries = getResources().getString(R.string.mTries);
    return inflater.inflate(R.layout.game_highscores, container, false);
  }


  @Override
  public void onResume() {
    super.onResume();
    // The adapter is cleared before get_Scores appends a fresh header and rows.
    if (adapter != null) {
      adapter.clear();
      adapter.notifyDataSetChanged();
    }
    setListAdapter(adapter);
    get_Scores();
  }


  /**
   * Takes columns 1, 2 and 4 of the getAllScores cursor as score, time and tries. For example, a
   * record with score 40, time "0:12" and 3 tries becomes "1) ", "40", "0:12 ", "  3  ".
   */
  private void get_Scores() {
    int lineid = 0;

    // The header row takes index 0, so numbering of the records starts at 1.
    LineNumber.add("  ");
    PlayerScore.add(Score);
    PlayerTime.add(Time);
    PlayerTries.add(Tries);

    DatabaseOpenHelper dbConnector = new DatabaseOpenHelper(getActivity());

    dbConnector.open();
    Cursor data = dbConnector.getAllScores(1); //Easy = 1
    // moveToFirst is false on an empty result, leaving only the header row.
    if (data.moveToFirst()) {
      do {
        int mScore = data.getInt(1);
        String mTime = data.getString(2);
        int tries = data.getInt(4);
        lineid += 1;
        LineNumber.add(lineid + ") ");
        PlayerScore.add(String.valueOf(mScore));
        PlayerTime.add(mTime + " ");
        PlayerTries.add("  " + tries + "  ");
      } while (data.moveToNext());
    }

    // The cursor is closed before the helper that produced it.
    data.close();
    dbConnector.close();
  }
}
