/*
 * Plays four short effects through one shared SoundPool, keyed by their raw resource id, and gates
 * every play on a static enabled flag. Global loads that flag in loadGlobal and saves it in
 * saveSound.
 */
package com.zalvirex.iconpopquiz;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class GlobalAudioPlayer {
    private static SoundPool m_soundPool;
    /**
     * Maps each raw resource id to the sample id returned by SoundPool.load; the play methods look
     * samples up here.
     */
    private static HashMap<Integer, Integer> m_soundIDs;

    static boolean enabled = true;

    public static void init() {
        int [] soundIds = {
                R.raw.tuts,
                R.raw.tutorial_appear,
                R.raw.large_bubble_rise,
                R.raw.short_buzzer,
        };

        m_soundIDs = new HashMap<Integer, Integer>();
        // A pool left from an earlier init() is released before it is replaced.
        if (m_soundPool != null)
            m_soundPool.release();
        // Up to 8 streams can play at once on the music stream; the last argument is the
        // sample-rate-conversion quality.
        m_soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

        for (int soundId:soundIds) {
            m_soundIDs.put(soundId, m_soundPool.load(Global.context, soundId, 1));
        }
    }

    public static void deInit() {
        m_soundPool.release();
    }

    /**
     * Re-enabling calls init() again, which replaces the pool and id map.
     */
    static void setEnable(boolean status){
        if (enabled != status) {
            enabled = status;
            if (enabled)
                init();
        }
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * The arguments are left and right volume 1, priority 1, loop 0 so the sample plays once, and
     * rate 1f for normal speed. The other play methods differ only in the sample.
     */
    protected static void playClick() {
        if (enabled)
            m_soundPool.play(m_soundIDs.get(R.raw.tuts), 1, 1, 1, 0, 1f);
    }

    protected static void playCorrect() {
        if (enabled)
            m_soundPool.play(m_soundIDs.get(R.raw.tutorial_appear), 1, 1, 1, 0, 1f);
    }

    protected static void playAlmost() {
        if (enabled)
            m_soundPool.play(m_soundIDs.get(R.raw.large_bubble_rise), 1, 1, 1, 0, 1f);
    }

    protected static void playWrong() {
        if (enabled)
            m_soundPool.play(m_soundIDs.get(R.raw.short_buzzer), 1, 1, 1, 0, 1f);
    }
}
