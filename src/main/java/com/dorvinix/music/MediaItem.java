/*
 * Plain data holder for one playable track or station, with getters and setters over its fields
 * and a bit set of flags in attribute.
 */
package com.dorvinix.music;

/**
 * One music track or one radio station. attribute holds bits: 1 recently played,
 * 2 favourite (collected), 4 a station added by hand.
 */
public class MediaItem {
	public static final int ATTR_RECENTLY = 1;
	public static final int ATTR_COLLECT = 2;
	public static final int ATTR_HANDADD = 4;

	public String title = "";
	public String artist = "";
	/**
	 * Flags combine by OR, so a favourite that was also recently played holds 3; each setter below
	 * touches only its own bit, and setting one twice changes nothing.
	 */
	public int attribute;
	private String album = "";
	private String res = "";
	private int duration;
	/**
	 * MusicDB.getMusicAry matches reloaded rows on this id to reuse the same object, so its
	 * attribute bits survive a reload.
	 */
	private long _id;
	private long album_id;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public String getRes() { return res; }
	public void setRes(String res) { this.res = res; }
	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }
	public long get_id() { return _id; }
	public void set_id(long id) { this._id = id; }
	public long getAlbum_id() { return album_id; }
	public void setAlbum_id(long albumId) { this.album_id = albumId; }

	public void set_recently() { attribute |= ATTR_RECENTLY; }
	public void set_collect() { attribute |= ATTR_COLLECT; }
	/**
	 * Clears only the favourite bit: attribute 7 becomes 5.
	 */
	public void del_collect() { attribute &= ~ATTR_COLLECT; }
	public void set_handadd() { attribute |= ATTR_HANDADD; }
}
