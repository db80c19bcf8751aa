package com.norrivex.babytoy;

// define elements of a board
public final class Board {
	// display
	int boardId;
	int tabViewId;                    // view id of the board's tab
	int[] pictureIds;

	// sound control
	SoundPack soundPack;              // named sounds from pack
	int[] soundIds;                   // R.raw.nn for sounds
	
    boolean enabled;
    int[] tileColors;

    Board(int boardId) {
        this.boardId = boardId;
        this.soundPack = null;
        this.soundIds = new int[]{
        	0xFFFFFFFF,
        	0xFFFFFFFE,
        	0xFFFFFFFD,
        	0xFFFFFFFC,
        	0xFFFFFFFB,
        	0xFFFFFFFA
        };
        this.enabled = false;
    }
}
