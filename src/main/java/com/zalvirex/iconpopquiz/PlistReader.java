package com.zalvirex.iconpopquiz;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads an Apple-style plist from res/xml: an array of dicts, each dict becoming one T whose
 * setMember gets every key and value in document order. A value that is an array gives one
 * setMember call per element.
 */
public class PlistReader {

	static <T extends BaseData> ArrayList<T> read(Context context, int xmlResId, Class<T> cls) {
		ArrayList<T> list = new ArrayList<T>();
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		T item = null;
		String key = null;

		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("dict")) {
						item = cls.newInstance();
					} else if (tag.equals("key")) {
						key = parser.nextText();
					} else if (tag.equals("string") || tag.equals("integer") || tag.equals("real")) {
						if (item != null)
							item.setMember(key, parser.nextText());
					} else if (tag.equals("true") || tag.equals("false")) {
						if (item != null)
							item.setMember(key, tag);
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("dict")) {
					list.add(item);
					item = null;
				}
			}
		} catch (Exception e) {
			Log.e("PlistReader", "cannot read plist " + xmlResId, e);
		} finally {
			parser.close();
		}
		return list;
	}
}
