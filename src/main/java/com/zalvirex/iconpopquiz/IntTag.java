/*
 * Pairs a label with an int key. equals and hashCode use only the key, so tags "a" and "b" with
 * key 3 are equal, and toString gives the label.
 */
package com.zalvirex.iconpopquiz;

public class IntTag {
	public int key=0;
	String theTag;
	
	public IntTag(String tag, int key){
	   theTag = tag;
	   this.key=key;
	}
	
	@Override
	public boolean equals(Object o) {
		return (o instanceof IntTag && key == ((IntTag)o).key);
	}	
	
	@Override
	public int hashCode() {
		return key;
	}
	
	@Override
	public String toString() {
		return theTag;
	}
};
