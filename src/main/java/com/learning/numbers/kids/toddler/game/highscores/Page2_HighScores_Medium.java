/*
 * Shows the medium-level scores (level 2) with the same flow as the easy page. onCreateView builds
 * a CustomArrayAdapter over four index-aligned lists and reads the header labels. onResume clears
 * and reattaches the adapter, then calls get_Scores to append a header row plus one numbered row
 * per record.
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
 * Page 2 of the highscore view pager, this deals exclusively with the "medium" highscores
 */
public class Page2_HighScores_Medium extends ListFragment {

  /**
   * Parallel columns given to the adapter; entry n of each list forms row n.
   */
  private final ArrayList<String> LineNumber = new ArrayList<>();
  private final ArrayList<String> PlayerScore = new ArrayList<>();
  private final ArrayList<String> PlayerTime = new ArrayList<>();
  private final ArrayList<String> PlayerTries = new ArrayList<>();
  private CustomArrayAdapter adapter;
  /**
   * Localized header labels set in onCreateView.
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
    // The adapter is emptied before new rows are appended, including when the delete popup forces
    // this call.
    if (adapter != null) {
      adapter.clear();
      adapter.notifyDataSetChanged();
    }
    setListAdapter(adapter);
    get_Scores();
  }


  /**
   * Reads score from column 1, time from column 2 and tries from column 4 of each level-2 record.
   * The second record, for example, is labelled "2) ".
   */
  private void get_Scores() {
    int lineid = 0;

    // The header occupies row 0 and is added even when no scores exist.
    LineNumber.add("  ");
    PlayerScore.add(Score);
    PlayerTime.add(Time);
    PlayerTries.add(Tries);

    DatabaseOpenHelper dbConnector = new DatabaseOpenHelper(getActivity());

    dbConnector.open();
    Cursor data = dbConnector.getAllScores(2); //Medium = 2
    // An empty cursor skips the loop, so only the header shows.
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

    // The cursor is released first, then the helper's connection.
    data.close();
    dbConnector.close();

  }
}
