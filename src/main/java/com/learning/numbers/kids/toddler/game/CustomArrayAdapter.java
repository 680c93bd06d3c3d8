/*
 * Fills list rows from four parallel string lists, one row per entry of the line-number list. That
 * list goes to the superclass, so it sets the row count. getView inflates the row layout only when
 * no recycled view is passed in. It stores the four text views in a ViewHolder set as the view's
 * tag, and a reused view gives them back through that tag without searching the view tree again.
 */
package com.learning.numbers.kids.toddler.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.learning.numbers.kids.toddler.R;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<String>{
    private final Activity context;
    private final ArrayList<String> LineNumber;
    private final ArrayList<String> PlayerScore;
    private final ArrayList<String> PlayerTime;
    private final ArrayList<String> PlayerTries;

    public CustomArrayAdapter(Activity context, ArrayList<String> LineNumber,ArrayList<String> PlayerScore,
                              ArrayList<String> PlayerTime, ArrayList<String> PlayerTries) {
        // Passing LineNumber makes the adapter's count equal its size, so the other three lists
        // must be at least as long, or get() at a late position throws IndexOutOfBoundsException.
        super(context, R.layout.game_listview_inside_layout, LineNumber);
        this.context = context;
        this.LineNumber = LineNumber;
        this.PlayerScore = PlayerScore;
        this.PlayerTime = PlayerTime;
        this.PlayerTries = PlayerTries;
    }

    /**
     * Caches one row's four text views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView txtLineNumber;
        private TextView txtScore;
        private TextView txtTime;
        private TextView txtTries;
    }

    @Override
    public View getView(int position, View child, ViewGroup parent) {

        View rowView = null;
        ViewHolder holder;

        // ListView Optimization
        if (child == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.game_listview_inside_layout, parent, false);

            holder.txtLineNumber = (TextView) rowView.findViewById(R.id.txtLineNumber);
            holder.txtScore = (TextView) rowView.findViewById(R.id.txtScore);
            holder.txtTime = (TextView) rowView.findViewById(R.id.txtTime);
            holder.txtTries = (TextView) rowView.findViewById(R.id.txtTries);
            // The tag is how the else branch below gets the holder back when this view is handed
            // in again for reuse.
            rowView.setTag(holder);

        } else {

        holder = (ViewHolder) child.getTag();
        rowView = child;

        }

        // All four fields are set on every call, because a reused row still shows the text of the
        // position it last held.
        holder.txtLineNumber.setText(LineNumber.get(position));
        holder.txtScore.setText(PlayerScore.get(position));
        holder.txtTime.setText(PlayerTime.get(position));
        holder.txtTries.setText(PlayerTries.get(position));
        return rowView;

    }


}
