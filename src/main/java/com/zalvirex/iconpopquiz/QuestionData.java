package com.zalvirex.iconpopquiz;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * One question of a box: its data from the box plist and the player's progress on it. Progress
 * is stored under keys that end with the question id, which is unique across the game.
 */
public class QuestionData extends BaseData {

	public int id;
	public ArrayList<String> answers = new ArrayList<String>();
	/**
	 * One regular expression per answer, at the same index, matching the characters that may be
	 * left out or typed as spaces.
	 */
	public ArrayList<String> eliminatedSymbolsArray = new ArrayList<String>();
	public String hint;
	public String open_letter;
	public int imageId;
	public int distTrue;
	public int distFalse;

	/**
	 * 0 new, 1 correct, 2 almost, 3 wrong.
	 */
	public int status;
	public int score;
	public long time;
	public int answerCount;
	public int almostAnswerCount;
	public int wrongAnswerCount;
	public String userAnswer;
	/**
	 * Helps used: 1 open letters, 2 hint, 4 eliminate keys, 8 and 16 asked on Facebook or Twitter.
	 */
	int helpBits;

	static final String[] keys = { "id", "image", "answers", "eliminatedSymbols", "hint", "openLetter", "distTrue", "distFalse" };

	@Override
	void setMember(String key, String value) {
		for (int i = 0; i < keys.length; i++) {
			if (key.equalsIgnoreCase(keys[i])) {
				switch (i) {
				case 0:
					id = Integer.parseInt(value);
					break;
				case 1:
					imageId = Global.context.getResources().getIdentifier(value, "drawable", Global.context.getPackageName());
					break;
				case 2:
					answers.add(value);
					break;
				case 3:
					eliminatedSymbolsArray.add(value);
					break;
				case 4:
					hint = value;
					break;
				case 5:
					open_letter = value;
					break;
				case 6:
					distTrue = Integer.parseInt(value);
					break;
				case 7:
					distFalse = Integer.parseInt(value);
					break;
				}
				break;
			}
		}
	}

	boolean isHelpBit(int bit) {
		return (helpBits & bit) != 0;
	}

	void setHelpBit(int bit) {
		helpBits |= bit;
	}

	@Override
	void load(SharedPreferences pref) {
		status = pref.getInt("status" + id, 0);
		score = pref.getInt("score" + id, 0);
		time = pref.getLong("qtime" + id, 0);
		answerCount = pref.getInt("answerCount" + id, 0);
		almostAnswerCount = pref.getInt("almostAnswerCount" + id, 0);
		wrongAnswerCount = pref.getInt("wrongAnswerCount" + id, 0);
		userAnswer = pref.getString("userAnswer" + id, null);
		helpBits = pref.getInt("help" + id, 0);
	}

	@Override
	void save(SharedPreferences.Editor ed) {
		ed.putInt("status" + id, status);
		ed.putInt("score" + id, score);
		ed.putLong("qtime" + id, time);
		ed.putInt("answerCount" + id, answerCount);
		ed.putInt("almostAnswerCount" + id, almostAnswerCount);
		ed.putInt("wrongAnswerCount" + id, wrongAnswerCount);
		ed.putString("userAnswer" + id, userAnswer);
		ed.putInt("help" + id, helpBits);
	}

	@Override
	void reset() {
		status = 0;
		score = 0;
		time = 0;
		answerCount = 0;
		almostAnswerCount = 0;
		wrongAnswerCount = 0;
		userAnswer = null;
		helpBits = 0;
	}
}
