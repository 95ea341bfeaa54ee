package com.dorvinix.music.lrc;

/**
 * One lyric line with its start, end and display times, all zero by default.
 */
public class LyricObject {
	public int begintime = 0; // 开始时间
	public int endtime = 0; // 结束时间
	public String lrc = null; // 歌词内容
	public int timeline = 0; // 显示时间
}
