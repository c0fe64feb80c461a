/*
 * Adapts a list of drawable resource ids to a grid, one image view per sticker, reusing the views
 * the grid hands back.
 */
package com.ixvetec.guitarphotoframe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker of the list, a drawable id, as an image in the sticker grid.
 */
public final class EmojiAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> stickers;

	public EmojiAdapter(Context context, ArrayList<Integer> stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	public final int getCount() {
		return stickers.size();
	}

	public final Object getItem(int position) {
		return stickers.get(position);
	}

	public final long getItemId(int position) {
		// The position doubles as the id, so an id names the same sticker only while the list is
		// unchanged.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// New views fill the column width and are 100 px tall; reused views keep these params.
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
		}
		// Set on every call, because a reused view may still show another position's sticker.
		image.setImageResource(stickers.get(position));
		return image;
	}
}
