/*
 * Parses a .lrc file into timed lines sorted by start time, keeps which line is current, and draws
 * every line centred in a column the caller scrolls by setting the offset. read() runs after a
 * song changes; selectIndex(position) then picks the highlighted line. Font size changes both
 * paints, colour only the highlight paint; with no lines two hint texts are drawn instead.
 */
package com.dorvinix.music.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinix.dialog.MusicFongDlg;
import com.dorvinix.multiplay.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of one song from its .lrc file. Line i is drawn at offsetY + i * (SIZEWORD + 14),
 * so the caller's offset 200 - index * (SIZEWORD + 14) keeps the current line at y = 200.
 */
public class LyricView extends View {
	/**
	 * Static, so a change applies to every instance.
	 */
	public static int mMaxHeight = 500;
	private static final int LINE_GAP = 14;
	private static final int SIZE_SMALL = 20;
	private static final int SIZE_DEFAULT = 26;
	private static final int SIZE_BIG = 34;
	/**
	 * Matches [mm:ss], [mm:ss.xx] or [mm:ss:xx]; tags such as [ar:Name] have no digits, so their
	 * lines give no entries.
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private List<LyricObject> mLrcList = new ArrayList<LyricObject>();
	private int mIndex = 0;
	private float mOffsetY = 200;
	private int mSIZEWORD;
	private float mDensity;
	private Paint mPaint = new Paint();
	private Paint mPaintHL = new Paint();

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(context.getResources().getColor(R.color.lyrics));
		mPaintHL.setAntiAlias(true);
		mPaintHL.setTextAlign(Paint.Align.CENTER);
		mPaintHL.setColor(context.getResources().getColor(R.color.lyrics_hl));
		setSize(SIZE_DEFAULT);
	}

	private void setSize(int dp) {
		// Text size is in pixels: 26 dp at density 2 gives 52, so one line pitch is 66.
		mSIZEWORD = (int) (dp * mDensity);
		mPaint.setTextSize(mSIZEWORD);
		mPaintHL.setTextSize(mSIZEWORD);
	}

	public int getSIZEWORD() {
		return mSIZEWORD;
	}

	public void setOffsetY(float offsetY) {
		mOffsetY = offsetY;
	}

	/**
	 * Loads the song's .lrc (UTF-8, or GBK when it is not UTF-8); no file, no lines.
	 */
	public boolean read(String title, String artist) {
		mLrcList.clear();
		mIndex = 0;
		String path = MusicUtils.getLyricFile(title, artist);
		if (path == null || !new File(path).exists())
			return false;
		String text;
		try {
			text = decode(readBytes(path));
		} catch (Exception e) {
			return false;
		}
		for (String line : text.split("\r?\n|\r")) {
			Matcher m = TIME_TAG.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			// Only tags chained from the very start count: [00:12.50][01:30.00]Hello adds the same
			// text at both times; a tag after the text is left in it.
			while (m.find() && m.start() == end) {
				times.add(toMs(m));
				end = m.end();
			}
			String lrc = line.substring(end).trim();
			for (int t : times) {
				LyricObject lo = new LyricObject();
				lo.begintime = t;
				lo.lrc = lrc;
				mLrcList.add(lo);
			}
		}
		// Lines repeated by several tags land out of order, so the list is sorted;
		// Collections.sort is stable, so equal times keep file order.
		Collections.sort(mLrcList, new Comparator<LyricObject>() {
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime < b.begintime ? -1 : (a.begintime == b.begintime ? 0 : 1);
			}
		});
		for (int i = 0; i < mLrcList.size(); i++) {
			LyricObject lo = mLrcList.get(i);
			// Each line lasts until the next one starts; the last runs to Integer.MAX_VALUE.
			lo.endtime = i + 1 < mLrcList.size() ? mLrcList.get(i + 1).begintime : Integer.MAX_VALUE;
			lo.timeline = lo.endtime - lo.begintime;
		}
		return mLrcList.size() > 0;
	}

	private static int toMs(Matcher m) {
		// Fractions scale by their length: .5 and .50 are 500 ms, .123 is 123; longer ones keep
		// three digits. [01:02.5] gives 62500.
		int ms = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000;
		String frac = m.group(3);
		if (frac != null) {
			if (frac.length() > 3)
				frac = frac.substring(0, 3);
			ms += Integer.parseInt(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
		}
		return ms;
	}

	private static byte[] readBytes(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			byte[] b = new byte[(int) new File(path).length()];
			int off = 0, n;
			// Loops because read may return fewer bytes than asked.
			while (off < b.length && (n = in.read(b, off, b.length - off)) > 0)
				off += n;
			return b;
		} finally {
			in.close();
		}
	}

	private static String decode(byte[] b) {
		if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
			return new String(b, 3, b.length - 3, Charset.forName("UTF-8"));
		try {
			// A strict decoder throws on any invalid sequence instead of substituting, which is
			// what sends non-UTF-8 files to GBK.
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, Charset.forName("GBK"));
		}
	}

	/**
	 * The line being sung at posMs (0 before the first, the last once past the end); it is
	 * drawn highlighted.
	 */
	public int selectIndex(int posMs) {
		// Relies on the sorted list: with starts 0, 12500, 30000 and posMs 15000 the scan stops at
		// the third line and the index is 1.
		int idx = 0;
		for (int i = 0; i < mLrcList.size(); i++) {
			if (mLrcList.get(i).begintime <= posMs)
				idx = i;
			else
				break;
		}
		mIndex = idx;
		return mIndex;
	}

	public void setFontColor(String action) {
		int color = R.color.lyrics_hl;
		// Any other action, null included, restores the default highlight colour.
		if (MusicFongDlg.FONT_COLOR_cyan.equals(action))
			color = R.color.cyan;
		else if (MusicFongDlg.FONT_COLOR_yellow.equals(action))
			color = R.color.yellow;
		else if (MusicFongDlg.FONT_COLOR_red.equals(action))
			color = R.color.red;
		else if (MusicFongDlg.FONT_COLOR_pink.equals(action))
			color = R.color.pink;
		mPaintHL.setColor(getResources().getColor(color));
	}

	public void setFontSize(String action) {
		if (MusicFongDlg.FONT_SIZE_big.equals(action))
			setSize(SIZE_BIG);
		else if (MusicFongDlg.FONT_SIZE_small.equals(action))
			setSize(SIZE_SMALL);
		else
			setSize(SIZE_DEFAULT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		int pitch = mSIZEWORD + LINE_GAP;
		if (mLrcList.isEmpty()) {
			canvas.drawText(getResources().getString(R.string.mp_cant_find_lyrics), x, mOffsetY, mPaintHL);
			canvas.drawText(getResources().getString(R.string.mp_lyrics_tips), x, mOffsetY + pitch, mPaint);
			return;
		}
		for (int i = 0; i < mLrcList.size(); i++) {
			float y = mOffsetY + i * pitch;
			// y is the text baseline, so y - mSIZEWORD is roughly the line's top.
			if (y < 0 || y - mSIZEWORD > mMaxHeight)
				continue;
			canvas.drawText(mLrcList.get(i).lrc, x, y, i == mIndex ? mPaintHL : mPaint);
		}
	}
}
