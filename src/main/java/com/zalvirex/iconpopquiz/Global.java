/*
 * Holds the app's process-wide state in static fields: the preferences store, the four loaded
 * category lists of BoxData, the current category, level and question position, the token count,
 * an offer counter and a bit set of global flags. init must run first, since every other method
 * reads preferences or data and would otherwise hit a null. Values are read from preferences once
 * in loadGlobal and changed in memory by callers. They are written back only when one of the save
 * methods commits an editor.
 */
package com.zalvirex.iconpopquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

public class Global {

    /**
     * Preference keys. TOKEN holds the TokenCrypto.encrypt form of the token, while SAVED_TOKEN
     * holds the same count as a plain int.
     */
    public static final String SAVED_TOKEN = "saved_token";
    public static final String TOKEN = "token";
    public static final String OFFERCOUNTER = "offerCounter";
    public static final String GLOBALFLAG = "globalFlag";
    public static final String SOUNDENABLED = "soundEnabled";

    public static final int TITLE = 0;
    public static final int CHARACTER = 1;
    public static final int GIFT = 2;
    public static final int PEOPLE = 3;
    public static final int INVALID = 255;

    /**
     * Single-bit masks combined in globalFlag; for example, FLAG_NO_BANNER | FLAG_USE_HELP gives
     * 5.
     */
    public static final int FLAG_NO_BANNER = 1;
    public static final int FLAG_UNLOCK_ALL = 2;
    public static final int FLAG_USE_HELP = 4;
    public static final int FLAG_HAS_REVIEWED = 8;
    public static final int FLAG_SHARE_FACEBOOK = 16;
    public static final int FLAG_SHARE_TWITTER = 32;

    public static Context context = null;
    public static SharedPreferences preferences = null;
    /**
     * The outer index follows the load order in init: 0 from cat_01, 1 from cat_02, 2 from cat_07
     * and 3 from cat_03.
     */
    public static ArrayList<ArrayList<BoxData>> data = null;
    public static int cat = 0;
    public static int level = 0;
    public static int questionIndex = 0;
    public static boolean fullscreenAds = false;
    public static String gcmMessage = "";

    static int globalFlag = 0;

    public static int token = 0;
    public static int offerCounter = 0;

    public static void init (Context ctx) {
        // Only the first call does any work, so later calls with another context are ignored and
        // the lists are never loaded twice.
        if (context== null){
            context = ctx;
            preferences = context.getSharedPreferences(
                    context.getPackageName(),
                    Context.MODE_PRIVATE
            );
            // context and preferences must be set before this call, because loadGlobal reads every
            // saved value from preferences.
            loadGlobal();

            data = new ArrayList<ArrayList<BoxData>>(4);
            data.add(PlistReader.read(context, R.xml.cat_01, BoxData.class));
            data.add(PlistReader.read(context, R.xml.cat_02, BoxData.class));
            data.add(PlistReader.read(context, R.xml.cat_07, BoxData.class));
            data.add(PlistReader.read(context, R.xml.cat_03, BoxData.class));

            // Maps each question id to its first answer across all categories. A repeated id only
            // logs an error, and the first entry is kept.
            SparseArray<String> idChecker = new SparseArray<String>();

            for (ArrayList<BoxData> ar:data) {
                for (BoxData bd:ar) {
                    for (QuestionData qd:bd.questions){
                        if (idChecker.get(qd.id) == null)
                            idChecker.put(qd.id, qd.answers.get(0));
                        else
                            Log.e("Global", "question id collision");
                    }
                    // Each box restores its own saved state after its questions have been checked.
                    bd.load(preferences);
                }
            }
            // The sound pool is built even when sound is off; the play methods check the enabled
            // flag instead.
            GlobalAudioPlayer.init();
            Font.init(ctx);
        }
    }

    public static void saveToken() {

        SharedPreferences.Editor editor = preferences.edit();

        Log.d("token_saved", "saveToken() = " + token);

        // If encrypt throws, the catch only logs, and just the plain SAVED_TOKEN int below is
        // written.
        try {
            Log.d("token_saved", "token_sukses");
            editor.putString(TOKEN, TokenCrypto.encrypt(String.valueOf(token)) );
        } catch (Exception e) {
            Log.d("token_saved", "token_cancel");
            Log.e("Global", "Token not saved");
            e.printStackTrace();
        }

        editor.putInt(SAVED_TOKEN, token);

        // commit writes synchronously, so the read-back on the next line sees the new value.
        editor.commit();
        Log.d("token_saved", "savedToken Data = " + preferences.getInt(SAVED_TOKEN, 0));
    }


    public static void saveSound() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Global.SOUNDENABLED, GlobalAudioPlayer.isEnabled());
        editor.commit();
    }

    public static void saveOfferCounter() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( OFFERCOUNTER, offerCounter );
        editor.commit();
    }

    /**
     * Writes the flag bits, the offer counter, both token forms and every box's state in one
     * commit. The sound setting is left to saveSound.
     */
    public static void saveAll() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(GLOBALFLAG, globalFlag);
        editor.putInt( OFFERCOUNTER, offerCounter );
        try {
            editor.putString(TOKEN, TokenCrypto.encrypt(String.valueOf(token)) );
        } catch (Exception e) {
            Log.e("Global", "Token not saved");
            e.printStackTrace();
        }

        editor.putInt( SAVED_TOKEN, token );

        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                bd.save(editor);
            }
        }

        editor.commit();
    }

    public static void saveGlobalFlag() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(GLOBALFLAG, globalFlag);
        editor.commit();
    }

    /**
     * True when any bit of flag is set: with globalFlag 5, isGlobalFlag(2) is false and
     * isGlobalFlag(6) is true.
     */
    public static boolean isGlobalFlag(int flag) {
        return ((globalFlag & flag) != 0);
    }

    /**
     * set and clear change memory only; saveGlobalFlag or saveAll must follow for the change to
     * survive a restart.
     */
    public static void setGlobalFlag(int bit) {
        globalFlag |= bit;
    }

    public static void clearGlobalFlag(int bit) {
        globalFlag &= ~bit;
    }


    public static void loadGlobalFlag() {
        globalFlag = preferences.getInt(GLOBALFLAG, 0);
    }

    public static void loadGlobal() {
        loadGlobalFlag();

        GlobalAudioPlayer.setEnable(preferences.getBoolean(SOUNDENABLED, true));
        offerCounter = preferences.getInt( OFFERCOUNTER, 0 );

        Log.d("token_saved", "loadGlobal");
        try {
            // A null or empty decrypt result gives 0. Any exception, including a non-numeric
            // string reaching parseInt, also leaves token at 0.
            String decriptedToken = TokenCrypto.decrypt( preferences.getString( TOKEN, "" ) );
            if ( decriptedToken == null || decriptedToken.length() == 0 ){
                token = 0;
                Log.d("token_saved", "loadGlobal token = 0");
            } else {
                token = Integer.parseInt( decriptedToken );
                Log.d("token_saved", "loadGlobal token =" + token);
            }

        } catch (Exception e) {
            token = 0;
            e.printStackTrace();
        }

        // the plain saved value wins when it is not lower than the decrypted one
        Log.d("token_saved", "loadGlobal savedToken Data " + preferences.getInt(SAVED_TOKEN, 0));
        int savedToken = preferences.getInt(SAVED_TOKEN, 0);
        Log.d("token_saved", "loadGlobal savedToken = " + savedToken);
        // Example: decrypted 120 and saved 150 gives 150, while decrypted 200 and saved 150 keeps
        // 200.
        if ( savedToken >= token) {
            Log.d("token_saved", "loadGlobal savedToken = " + savedToken + ">=  token =" + token);
            token = savedToken;
        }
        Log.d("token_saved", "loadGlobal finish token = " + token);
    }

    /**
     * Resets progress in memory only and clears just FLAG_USE_HELP, so a flag value of 7 becomes
     * 3. Nothing is persisted until a save method runs.
     */
    public static void resetAll() {
        token = 0;
        offerCounter = 0;
        clearGlobalFlag(FLAG_USE_HELP);

        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                bd.reset();
            }
        }
    }

    public static String totalTimeString() {
        int totalMins = 0, totalHrs = 0;

        int t = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                t += bd.countTime();
            }
        }
        // t is read as milliseconds. 5,430,000 gives 1 hour and 90 minutes, and %60 keeps the
        // remainder, so the result is "01 hr 30 mins".
        totalHrs = t/3600000;
        totalMins = t/60000%60;

        return String.format("%02d hr %02d mins", totalHrs, totalMins);
    }

    public static int countQuestions() {
        int total = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                // Sums each box's boxNumberOfQuestion field rather than the size of its questions
                // list.
                total += bd.boxNumberOfQuestion;
            }
        }
        return total;
    }

    public static int countScore() {
        int score = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                score += bd.countScore();
            }
        }
        return score;
    }

    /**
     * The parameter shadows the static cat field. An index outside 0 to 3 makes data.get throw
     * IndexOutOfBoundsException.
     */
    public static int countScore(int cat) {
        int score = 0;
        for (BoxData bd:data.get(cat)) {
            score += bd.countScore();
        }
        return score;
    }

    public static int countCurrentCorrect() {
        int count = 0;
        // Uses the static cat field, the category currently selected.
        for (BoxData bd:data.get(cat)) {
            count += bd.countCorrect();
        }
        return count;
    }

    public static int countCorrect() {
        int count = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                count += bd.countCorrect();
            }
        }
        return count;
    }

    public static int countAlmost() {
        int count = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                count += bd.countAlmost();
            }
        }
        return count;
    }

    public static int countWrong() {
        int count = 0;
        for (ArrayList<BoxData> ar:data) {
            for (BoxData bd:ar) {
                count += bd.countWrong();
            }
        }
        return count;
    }

    public static boolean showURL(final CommonActivity act, String url) {

        // When checkReachability fails, no intent is started and false is returned.
        if (!CommonActivity.checkReachability(act, true))
            return false;

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);

        Uri uri = Uri.parse(url);
        i.setData(uri);

        // startActivity is not wrapped here, so a URL with no handling activity raises
        // ActivityNotFoundException to the caller.
        act.startActivity(i);

        return true;
    }
}
