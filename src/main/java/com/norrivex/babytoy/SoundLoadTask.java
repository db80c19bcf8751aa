/*
 * Replaces the sounds loaded in the toy's SoundPool with the ones a board needs, off the UI
 * thread, while the toy's busy flag is set. The previous sounds are stopped and unloaded except
 * tada, which is kept or loaded on first use. The board's sounds are then loaded from raw
 * resources or from its sound pack files. The resulting map, from the board's sound ids to pool
 * ids, replaces toy.soundIds.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SoundLoadTask extends AsyncTask {
	final BabyToy2 toy;
	Board board;

	public SoundLoadTask(BabyToy2 toy, Board board) {
		this.toy = toy;
		this.board = board;
	}
	
    protected final Object doInBackground(final Object... params) {
        final Context context = (Context) params[0];
        Map<Integer, Integer> map;
        if (this.toy.soundIds != null) {
        	// Works on a copy; toy.soundIds is replaced only when the copy is stored back.
        	map = new HashMap<Integer, Integer>(this.toy.soundIds);
        	final Iterator<Map.Entry<Integer, Integer>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Integer, Integer> entry = iterator.next();
                final int soundId = entry.getValue();
                // Every entry is stopped, but only entries other than tada are unloaded and
                // removed from the map.
                this.toy.soundPool.stop(soundId);
                // keep the tada sound loaded
                if (entry.getKey() != R.raw.tada) {
                    this.toy.soundPool.unload(soundId);
                    iterator.remove();
                    // Cancellation is checked after each unload. On cancel, the partly cleared map
                    // is stored so that already unloaded ids are no longer listed.
                    if (!this.isCancelled()) {
                        continue;
                    }
                	toy.soundIds = map;
                	return 0;
                }
            }
        } else {
        	// First run: there is nothing to unload, so only tada is loaded.
        	map = new HashMap<Integer, Integer>();  // Hash to map sounds to IDs
			final int newId = this.toy.soundPool.load(context,
						R.raw.tada, 1);
			map.put(R.raw.tada, newId);
        }
        toy.soundIds = map;
        
        if (this.isCancelled()) {
        	return 0;
        }

        // Without a sound pack, each raw id in board.soundIds is loaded as a resource. With a
        // pack, file i is loaded and stored under board.soundIds[i], so the pack may hold no more
        // files than soundIds has entries.
        if (board.soundPack == null) {
            // add new sounds
            for (int i = 0; i < board.soundIds.length; i++) {
                final int newSoundId = this.toy.soundPool.load(context, board.soundIds[i], 1);
                map.put(board.soundIds[i], newSoundId);
            }
        } else {
            // load sounds from the board's sound pack
            for (int i = 0; i < board.soundPack.files.length; i++) {
                final int newSoundId = this.toy.soundPool.load(board.soundPack.files[i], 1);
                map.put(board.soundIds[i], newSoundId);
            }
        }
        
        toy.soundIds = map;
        return 0;
    }
    
    protected final void onPreExecute() {
    	this.toy.busy = true;
    }
    
    /**
     * Both on cancel and on completion, the busy flag is cleared and the board reference is
     * dropped.
     */
    protected final void onCancelled() {
    	this.toy.busy = false;
    	this.board = null;
    }

    protected final void onPostExecute(final Object result) {
    	this.toy.busy = false;
    	this.board = null;
    }
}
