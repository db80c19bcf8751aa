/*
 * Adapts the downloadable board list to rows of the cloud_board_item layout. Recycled rows are
 * reused through a BoardViewHolder stored as the view tag, and each thumbnail is loaded
 * asynchronously through the adapter's own ImageLoader. getItem delegates to getBoard, which reads
 * the same list that was handed to the ArrayAdapter superclass.
 */
package com.norrivex.babytoy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for Downloadable board items
 */
public final class BoardListAdapter extends ArrayAdapter<BoardDlItem> {
	
	public ImageLoader imageLoader;

	/**
	 * Static, so each new adapter overwrites it and all instances share the latest inflater.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList<BoardDlItem> items;

	public final BoardDlItem getItem(int position) {		
		return getBoard(position);
	}

	/**
	 * Constructor
	 */
	public BoardListAdapter(Activity activity, ArrayList<BoardDlItem> itemList) {
		super(activity, R.layout.cloud_board_item, itemList);
		items = itemList;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * Retrieve one board item
	 *
	 * @param index
	 *            Index of the board item
	 */
	public final BoardDlItem getBoard(int index) {
		return items.get(index);
	}

	/**
	 * Fill items in boards list
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		BoardViewHolder holder;

		// New rows cache their child views in a holder stored as the tag, so recycled rows skip
		// findViewById on every bind.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			vi = inflater.inflate(R.layout.cloud_board_item, null);
			holder = new BoardViewHolder();
			holder.description = ((TextView) vi.findViewById(R.id.description));
			holder.price = (TextView) vi.findViewById(R.id.price);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.downloadCount = (TextView) vi
					.findViewById(R.id.download_count);
			vi.setTag(holder);
		} else {
			holder = (BoardViewHolder) vi.getTag();
		}

		BoardDlItem board = items.get(position);

		// Installed and disabled states take precedence over price. A price of exactly 0 shows the
		// free text, and any other price is formatted with two decimals in the default locale, for
		// example 1.5 becomes 1.50 €.
		if (board.status == BoardStatus.INSTALLED) {
			holder.price.setText(R.string.installed);
		} else if (board.status == BoardStatus.DISABLED) {
			holder.price.setText(R.string.disabled);
		} else if (board.price == 0) {
			holder.price.setText(R.string.price_free);
		} else {
			String value = String.format("%.2f €", board.price);
			holder.price.setText(value);
		}

		// Counts of 0 or 1 show nothing; 2 shows "2 downloads".
		if (board.downloads > 1) {
			String value = String.format("%d downloads", board.downloads);
			holder.downloadCount.setText(value);
		} else {
			holder.downloadCount.setText("");
		}
		holder.description.setText(board.name);

		// The thumbnail URL is server URL + dirname + "/" + thumb. With no progress bar,
		// ImageLoader shows the stub until the image arrives.
		String image = AppPrefs.getServerUrl() + board.dirname + "/"
				+ board.thumb;
		imageLoader.displayImage(image, holder.image, null);
		return vi;

	}
}
