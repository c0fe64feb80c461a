/*
 * Fills a list with one row per font asset path, and each row shows the fixed word "Bike" drawn in
 * the typeface loaded from that path. Row views are inflated once and reused through a holder kept
 * in the view's tag, but the typeface is loaded from the assets again each time a row is bound.
 */
package com.ixvetec.guitarphotoframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.guitarphotoframe.R;
import com.ixvetec.guitarphotoframe.activity.PhotoedittorActivity;

public final class ListAdapter extends BaseAdapter {

	private String[] font_arr;
	private LayoutInflater inflater;
	private Activity activity;
	

	public ListAdapter(PhotoedittorActivity con, String[] fonts) {
		this.font_arr = fonts;
		this.activity = con;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public final int getCount() {
		return this.font_arr.length;
	}

	public final Object getItem(int position) {
		// Returns the boxed position rather than the font path, so callers must index the font
		// array themselves.
		return Integer.valueOf(position);
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A null convertView means no row is available for reuse, so one is inflated and its
		// TextView is cached in a holder; a reused row gets its holder back from the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.textitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.txtFont);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The font is read from the assets on every bind, and font_arr[pos] must name an existing
		// asset font file.
		Typeface tf = Typeface.createFromAsset(activity.getAssets(),
				font_arr[pos]);
		holder.text.setTypeface(tf);
		holder.text.setText("Bike");
		return vi;
	}

	public static final class ViewHolder {

		public TextView text;
	}
}
