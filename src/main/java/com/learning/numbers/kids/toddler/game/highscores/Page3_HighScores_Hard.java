/*
 * Shows the hard-level scores (level 3) with the same flow as the other two pages. onCreateView
 * creates the adapter over four parallel lists and caches the column labels. On every resume the
 * adapter is cleared and attached, and get_Scores adds a header row followed by one numbered row
 * per stored score.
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
 * Page 3 of the highscore view pager, this deals exclusively with the "hard" highscores
 */
public class Page3_HighScores_Hard extends ListFragment {

  /**
   * Column lists owned by this page and read by the adapter; all four keep the same length.
   */
  private final ArrayList<String> LineNumber = new ArrayList<>();
  private final ArrayList<String> PlayerScore = new ArrayList<>();
  private final ArrayList<String> PlayerTime = new ArrayList<>();
  private final ArrayList<String> PlayerTries = new ArrayList<>();
  private CustomArrayAdapter adapter;
  /**
   * Header strings from resources, needed by get_Scores after onCreateView.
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
    // The adapter is emptied before reloading so the list reflects the database after a deletion.
    if (adapter != null) {
      adapter.clear();
      adapter.notifyDataSetChanged();
    }
    setListAdapter(adapter);
    get_Scores();
  }


  /**
   * For each level-3 record it formats column 1 (score), column 2 (time) and column 4 (tries).
   * Three records, for example, produce the labels "1) ", "2) " and "3) " below the header.
   */
  private void get_Scores() {
    int lineid = 0;

    // The header row is appended first so records begin at index 1.
    LineNumber.add("  ");
    PlayerScore.add(Score);
    PlayerTime.add(Time);
    PlayerTries.add(Tries);

    DatabaseOpenHelper dbConnector = new DatabaseOpenHelper(getActivity());

    dbConnector.open();
    Cursor data = dbConnector.getAllScores(3); //Hard = 3
    // With no records the do-while never runs.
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

    // The cursor is closed, then the database helper.
    data.close();
    dbConnector.close();
  }
}
