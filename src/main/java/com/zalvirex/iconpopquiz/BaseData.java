/*
 * Base for data kept in shared preferences: subclasses implement load, save, reset and setMember.
 * save() lets the subclass write into an editor on Global.preferences, then commits.
 */
package com.zalvirex.iconpopquiz;

import android.content.SharedPreferences;

public abstract class BaseData 
{
	abstract void load(SharedPreferences sharedPref);
	abstract void save(SharedPreferences.Editor ed);
	abstract void reset();
	abstract void setMember(String key, String val);
	
	void save()
	{
		// create our preferences editor
		SharedPreferences.Editor editor = Global.preferences.edit();
		
		save(editor);	
		editor.commit();
	}
}
