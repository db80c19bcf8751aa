package com.norrivex.babytoy;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Container class for listview items
 */
final class BoardViewHolder {

    TextView description;

    TextView price;

    ImageView image;

    TextView downloadCount;

}
