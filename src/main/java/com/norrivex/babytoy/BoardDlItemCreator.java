/*
 * Parcelable creator that rebuilds a BoardDlItem through its Parcel constructor and allocates
 * BoardDlItem arrays of the requested size.
 */
package com.norrivex.babytoy;

import android.os.Parcel;
import android.os.Parcelable;

final class BoardDlItemCreator implements Parcelable.Creator<BoardDlItem> {
	  public final BoardDlItem createFromParcel(final Parcel source) {
	      return new BoardDlItem(source);
	  }

	  public final BoardDlItem[] newArray(final int size) {
	      return new BoardDlItem[size];
	  }
}
