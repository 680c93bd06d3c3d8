/*
 * Feeds a grid of color swatches, one cell per entry of the color string array, where each cell is
 * an inflated list item whose image view gets that color as its background; recycled views reuse
 * their holder.
 */
package com.learning.numbers.kids.toddler.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.learning.numbers.kids.toddler.R;

class ColorsAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] colors;

    public ColorsAdapter(Context context, String[] colors) {

        mContext = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {

        // The cell count comes straight from the array, so an empty array gives an empty grid.
        return colors.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String color = colors[position];

        ViewHolder holder;
        // Inflate only when the grid offers no recycled view; the holder stored as the tag lets
        // later calls skip the view lookup.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.color_list_item, null);
            ImageView colorView = convertView.findViewById(R.id.color_view);
            holder = new ViewHolder(colorView);
            convertView.setTag(holder);

        } else holder = (ViewHolder) convertView.getTag();


        // Color.parseColor throws IllegalArgumentException for an unparseable string; "#FF0000"
        // gives opaque red.
        int colorI = Color.parseColor(color);

        holder.colorView.setBackgroundColor(colorI);

        return convertView;
    }

    private class ViewHolder {
        private final View colorView;

        ViewHolder(ImageView colorView) {

            this.colorView = colorView;
        }
    }

}
