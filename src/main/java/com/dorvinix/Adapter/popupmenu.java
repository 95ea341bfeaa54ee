/*
 * Menu entry: a display name and a drawable resource id read by popmenuAdpater.
 */
package com.dorvinix.Adapter;

public class popupmenu {
	public int mImage;
	public String mName;
}
