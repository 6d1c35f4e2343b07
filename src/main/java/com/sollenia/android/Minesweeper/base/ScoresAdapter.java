/*
 * Adapter for a leaderboard that arrives in chunks: getCount reports the full table size while
 * only the entries received so far are held, keyed by 1-based position, and an index with no entry
 * is drawn as a loading placeholder. It also redraws when country flags finish loading and
 * highlights the player's own row.
 */
package com.sollenia.android.Minesweeper.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class ScoresAdapter extends BaseAdapter implements FlagsLoadedListener {

    private int size = 0;
    private int positionOfYou = -1;
    /**
     * Key is the entry's 1-based position as an Integer; list index i looks up key i + 1.
     */
    private Map entriesByPosition = new HashMap();
    private int minPosition = Integer.MAX_VALUE;

    public int itemHeight = -1;


    /**
     * Registers for flag-load callbacks so refresh() can redraw rows once flags arrive.
     */
    public ScoresAdapter() {
        CountryFlags.addListener(this);
    }

    /**
     * Null for any index not yet delivered; e.g. index 0 returns the entry at position 1, if
     * loaded.
     */
    public ScoreEntry getEntry(int position) {
        return (ScoreEntry)entriesByPosition.get(new Integer(position + 1));
    }

    @Override
    public void refresh() {
        super.notifyDataSetChanged();
    }
    /**
     * Adds to the map instead of replacing it, so chunks accumulate and a repeated position
     * overwrites the old entry; size is the full table length, not entries.length.
     */
    public void setEntries(ScoreEntry[] entries, int size, int positionOfYou) {
        this.size = size;
        this.positionOfYou = positionOfYou;

        for (int j = 0; j < entries.length; j++) {
            ScoreEntry entry = entries[j];

            entriesByPosition.put(new Integer(entry.position), entry);
            if (minPosition > entry.position){
                minPosition = entry.position;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setEntries, this does not notify observers.
     */
    public void clear() {
        entriesByPosition.clear();
        size = 0;
        positionOfYou = -1;
        minPosition = Integer.MAX_VALUE;
        itemHeight = -1;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreItemView itemView;

        if (convertView == null) {
            itemView = new ScoreItemView(parent.getContext());
        } else {
            itemView = (ScoreItemView)convertView;
        }

        int currentItemIndex = position + 1; 
        ScoreEntry entry = getEntry(position);
        itemView.bind(entry);

        int backgroundColor;
        // The player's row gets the same strong highlight whether verified or not; other rows
        // alternate by even or odd index, with a tint only on verified entries.
        if (entry != null && entry.verified){
            if (currentItemIndex == positionOfYou){
                backgroundColor =  Color.argb(0xcc, 0xff, 0x82, 0);
            } else {
                backgroundColor = (position % 2 == 0) ?
                                      Color.argb(0x41, 0xff, 0xdc, 0) :
                                      Color.argb(0x28, 0xff, 0xdc, 0);
            }
        } else {
            if (currentItemIndex == positionOfYou){
                backgroundColor =  Color.argb(0xcc, 0xff, 0x82, 0);
            } else {
                backgroundColor = (position % 2 == 0) ?
                                      Color.argb(0x44, 0xff, 0xff, 0xff) :
                                      Color.TRANSPARENT;
            }
        }

        itemView.setBackgroundColor(backgroundColor);

        // Captured from the first row built after construction or clear() that has been laid out.
        if (this.itemHeight <= 0){
            this.itemHeight = itemView.getHeight();
        }

        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

}
