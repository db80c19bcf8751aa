package com.norrivex.babytoy;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// SoundPool Asynchronous tile loading task

final class SoundLoadTask2 extends AsyncTask<Context, Void, Integer> {
  final BabyToy toy;
  ToyLevel config;

  public SoundLoadTask2(BabyToy activity, ToyLevel slot) {
    this.toy = activity;
    this.config = slot;
  }

  @Override
  protected void onPreExecute() {
    // Flag that sounds are being loaded
    toy.busy = true;
  }

  @Override
  protected Integer doInBackground(Context... params) {
    Context ctx = params[0];

    Map<Integer, Integer> soundIds;

    if (toy.soundIds != null) {
      // The loop iterates and removes from this copy, not from toy.soundIds.
      soundIds = new HashMap<>(toy.soundIds); // Clone previous sound IDs
      Iterator<Map.Entry<Integer, Integer>> it = soundIds.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<Integer, Integer> entry = it.next();
        int id = entry.getValue();
        toy.soundPool.stop(id);
        // R.raw.tada stays loaded across levels; every other sound is unloaded.
        if (entry.getKey() != R.raw.tada) {
          toy.soundPool.unload(id);
          it.remove();
          if (isCancelled()) {
            // On cancel, publishes the map so it names only sounds still loaded.
            toy.soundIds = soundIds;
            return 0;
          }
        }
      }
    } else {
      soundIds = new HashMap<>();
      // The first run loads only R.raw.tada before the level sounds.
      int id = toy.soundPool.load(ctx, R.raw.tada, 1);
      soundIds.put(R.raw.tada, id);
    }

    toy.soundIds = soundIds;
    if (isCancelled()) {
      return 0;
    }

    // Without a sound pack, the level's soundIds are loaded as resources and used as their own keys.
    if (this.config.soundPack == null) {
      for (int i = 0; i < this.config.soundIds.length; ++i) {
        int soundId = toy.soundPool.load(ctx, this.config.soundIds[i], 1);
        soundIds.put(this.config.soundIds[i], soundId);
      }
    } else {
      // Pack files are keyed by the level's soundIds, so files must not outnumber them.
      for (int i = 0; i < this.config.soundPack.files.length; ++i) {
        int soundId = toy.soundPool.load(this.config.soundPack.files[i], 1);
        soundIds.put(this.config.soundIds[i], soundId);
      }
    }

    toy.soundIds = soundIds;
    return 0;
  }

  @Override
  protected void onPostExecute(Integer result) {
    // Loading is done
    toy.busy = false;
    this.config = null; // Drop the level reference
  }

  @Override
  protected void onCancelled() {
    // Cancelling also unmutes, so sounds play even if loading stopped partway.
    toy.busy = false;
    this.config = null;
  }
}
