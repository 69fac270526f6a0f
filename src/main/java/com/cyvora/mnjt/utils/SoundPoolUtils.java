/*
 * Plays short raw sounds through one lazily created SoundPool shared by all callers. The first
 * play of a resource starts an asynchronous load and stores the requested loop count under the
 * returned sample id; the load-complete listener then plays it. Later plays of the same resource
 * reuse that sample id. soundRelease drops the pool and both maps, so the next play builds
 * everything again.
 */
package com.cyvora.mnjt.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 短音效播放：raw 资源载入 SoundPool 后播放，已载入的资源直接复用。
 */
public class SoundPoolUtils {
    private static SoundPool sPool;
    /**
     * Maps a raw resource id to a SoundPool sample id; a get result of 0 means the resource has
     * not been loaded.
     */
    private static final SparseIntArray LOADED = new SparseIntArray();
    // sampleId -> loop count of a play waiting for its load to finish
    private static final SparseIntArray PENDING = new SparseIntArray();

    /**
     * Plays a raw sound; loop is SoundPool's loop count (0 = once, -1 = forever).
     */
    public static synchronized void play(Context context, int rawRes, int loop) {
        if (sPool == null) {
            // At most four streams play at once; the game usage and sonification content type
            // describe short effects to the audio system.
            sPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
            sPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Taking the class lock means this cannot read PENDING until play has finished
                    // storing the loop count for this sample.
                    synchronized (SoundPoolUtils.class) {
                        int n = PENDING.get(sampleId);
                        PENDING.delete(sampleId);
                        // A nonzero status means the load failed, so nothing plays.
                        if (status == 0) pool.play(sampleId, 1f, 1f, 1, n, 1f);
                    }
                }
            });
        }
        int id = LOADED.get(rawRes);
        if (id != 0) {
            sPool.play(id, 1f, 1f, 1, loop, 1f);
        } else {
            // The sample cannot play yet; the listener plays it with the loop count stored below.
            id = sPool.load(context.getApplicationContext(), rawRes, 1);
            LOADED.put(rawRes, id);
            PENDING.put(id, loop);
        }
    }

    public static synchronized void soundRelease() {
        if (sPool != null) {
            sPool.release();
            // Nulling the pool makes the next play create a new one, and clearing the maps
            // discards sample ids that belonged to the released pool.
            sPool = null;
        }
        LOADED.clear();
        PENDING.clear();
    }
}
