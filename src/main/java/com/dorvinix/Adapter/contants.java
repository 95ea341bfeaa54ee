/*
 * Holds one list entry: a name, a telephone string and an int image value.
 */
package com.dorvinix.Adapter;

public class contants {
	public int mImage;
	public String mName;
	public String mTelephone;
	
	public contants( String name, String tel, int img ){
		mName = name;
		mTelephone = tel;
		mImage = img;
	}
}
