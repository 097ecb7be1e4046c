/*
 * Describes one quiz box. setMember receives its key/value pairs one at a time, and assigning the
 * plist name also reads that file into the question list. The plist name then keys the box's saved
 * time in SharedPreferences. save, load and reset each pass through to every QuestionData, so the
 * questions must be loaded before any of them runs. The count methods sum per-question fields into
 * box totals for time, correct answers, almost and wrong answer counts, and score.
 */
package com.zalvirex.iconpopquiz;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BoxData extends BaseData {
	
	public String boxTitle;  
	public String boxPlist;
	public int boxRequirement;
	public int boxNumberOfQuestion;
	public long time;
 
	public ArrayList<QuestionData> questions;
	
	/**
	 * The position of each key selects the switch case below, and matching ignores case. The fifth
	 * key, "answered", has no case, so its value is dropped.
	 */
	static final String[] keys = { "boxTitle", "boxPlist", "boxRequirement", "boxNumberOfQuestion", "answered" };

    @Override
	void setMember(String key, String value) {
		for (int i = 0; i < keys.length; i++) {
			if (key.equalsIgnoreCase(keys[i])) {
				switch (i) {
				case 0:
					boxTitle = value;
					break;
				
				case 1:
					boxPlist = value;
					 // Setting boxPlist also loads the question list, so questions stays null for
					 // a box whose data never sets boxPlist.
					 questions = PlistReader.read(Global.context, getResId(boxPlist), QuestionData.class);
					break;
				
				case 2:
					// This relies on boxPlist having been set by an earlier key. For the two named
					// plist files the stored value is ignored and the requirement is fixed at 99.
					if ( boxPlist.equalsIgnoreCase("box_22.plist") ||  boxPlist.equalsIgnoreCase("box_23.plist")) {
						boxRequirement = 99;
					} else {
						boxRequirement = Integer.parseInt(value);
					}
						
					break;
				
				case 3:
					boxNumberOfQuestion = Integer.parseInt(value);
					break;

				}
				
				break;
			}
		}
	}
	
	@Override
	public String toString() {
		String res = "boxTitle:" + boxTitle +
					  "\nboxPlist:" + boxPlist +
					  "\nboxRequirement:" + String.valueOf(boxRequirement) +
					  "\nboxNumberOfQuestion:" + String.valueOf(boxNumberOfQuestion) +
					  "(" + String.valueOf(questions.size()) + ")";
		
		for (QuestionData q : questions) {
			res += "\n" + q.toString();
		}
		
		return res;
	}

	private final static Map<String, Integer> boxMap;
	static {
		Map<String, Integer> aMap = new HashMap<String, Integer>();
		aMap.put("box_03.plist", R.xml.box_03);
		aMap.put("box_04.plist", R.xml.box_04);
		aMap.put("box_05.plist", R.xml.box_05);
		aMap.put("box_06.plist", R.xml.box_06);
		aMap.put("box_07.plist", R.xml.box_07);
		aMap.put("box_08.plist", R.xml.box_08);
		aMap.put("box_09.plist", R.xml.box_09);
		aMap.put("box_10.plist", R.xml.box_10);
		aMap.put("box_11.plist", R.xml.box_11);
		aMap.put("box_12.plist", R.xml.box_12);
		aMap.put("box_13.plist", R.xml.box_13);
		aMap.put("box_14.plist", R.xml.box_14);
		aMap.put("box_16.plist", R.xml.box_16);
		aMap.put("box_17.plist", R.xml.box_17);
		aMap.put("box_18.plist", R.xml.box_18);
		aMap.put("box_19.plist", R.xml.box_19);
		aMap.put("box_20.plist", R.xml.box_20);
		aMap.put("box_21.plist", R.xml.box_21);
		aMap.put("box_22.plist", R.xml.box_22);
		aMap.put("box_23.plist", R.xml.box_23);
		aMap.put("box_24.plist", R.xml.box_24);
		aMap.put("box_25.plist", R.xml.box_25);
		aMap.put("box_26.plist", R.xml.box_26);

		boxMap = Collections.unmodifiableMap(aMap);
	}
	
	/**
	 * An unlisted name makes get return null, and unboxing that null to int throws
	 * NullPointerException.
	 */
	static int getResId(String s) {
		return boxMap.get(s);
	}
	
	/**
	 * Commits only this box's own time. save, by contrast, writes the question data into the
	 * caller's editor as well and leaves committing to the caller.
	 */
	public void saveTime() {
		SharedPreferences.Editor editor;
    	editor = Global.preferences.edit();
    	editor.putLong("time"+boxPlist, time);
		editor.commit();
	}	
	
	void save(SharedPreferences.Editor prefEditor) {
		prefEditor.putLong("time"+boxPlist, time);
		
		for (QuestionData data : questions) {
			data.save(prefEditor);
		}
	}
	
	/**
	 * Uses the same boxPlist-based key as save; a box with no stored entry starts at 0.
	 */
	void load(SharedPreferences pref) {
		time = pref.getLong("time"+boxPlist, 0);
		
		for (QuestionData data : questions) {
			data.load(pref);
		}
	}
	
	void reset() {
		time = 0;
		
		for (QuestionData data : questions) {
			data.reset();
		}
	}
	
    public long countTime() {
    	long count = time;
    	for (QuestionData data : questions) {
    		count += data.time;
    	}
    	
    	return count;
    }
    
    /**
     * Counts questions whose status is exactly 1. refreshView compares this count with
     * boxNumberOfQuestion to mark a box complete.
     */
    public int countCorrect() {
    	int count = 0;
    	for (QuestionData data : questions) {
    		if (data.status == 1) 
    			count++;
    	}
    	
    	return count;
    }
    
    public int countAlmost() {
    	int count = 0;
    	for (QuestionData data : questions) {
    		count += data.almostAnswerCount;
    	}
    	
    	return count;
    }
    
    public int countWrong() {
    	int count = 0;
    	for (QuestionData data : questions) {
    		count += data.wrongAnswerCount;
    	}
    	
    	return count;
    }

    public int countScore() {
    	int count = 0;
    	for (QuestionData data : questions) {
    		count += data.score;
    	}
    	
    	return count;
    }

}
