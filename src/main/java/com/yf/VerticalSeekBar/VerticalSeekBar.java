package com.yf.VerticalSeekBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dorvinix.activity.StartupActivity;
import com.dorvinix.util.YF_AudioManager;

/**
 * SeekBar drawn rotated by -90 degrees. Only the two-argument constructor (the one used when
 * inflating from XML) registers the volume broadcast receiver.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    	mcontext=context;
	    // The receiver stays registered on this context until an exit or uninit broadcast arrives.
	    mReceiver = new MyReceiver();
	    IntentFilter filter = new IntentFilter(VERTICALSEEKBAR_up);
	    filter.addAction(VERTICALSEEKBAR_dn);
	    filter.addAction(VERTICALSEEKBAR_exit);
	    filter.addAction(VERTICALSEEKBAR_init);
	    filter.addAction(VERTICALSEEKBAR_uninit);
	    context.registerReceiver(mReceiver, filter);		
    }    
    
    public VerticalSeekBar(Context context) {
    	super(context);    	
    }
    
    // Width and height are swapped because the bar is drawn rotated
    @Override
    protected void onSizeChanged(int w,int h,int oldw,int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so the bar's length becomes
        // the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas c) {
    	int val=40;
        c.rotate(-90);
        // Offset in pixels chosen by screen height: 90 at 1700 or more, 70 at 1280 or more, 50 at
        // 1024 or more, else 40.
        if(StartupActivity.screenHeight>=1700){val=90;}
        else if(StartupActivity.screenHeight>=1280){val=70;}
        else if(StartupActivity.screenHeight>=1024){val=50;}
        // After rotate(-90) the track lies above the canvas; translating by -getHeight() brings it
        // back into view.
        c.translate(-getHeight(), getWidth()-val);
        Log.i("getHeight()", getHeight()+"  ="+getWidth());
        super.onDraw(c);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Touches left of x = 160 are consumed without changing progress.
                if(event.getX()<160)return true;
                // Y is inverted so the top gives the maximum. With max 100, height 400 and y 100:
                // 100 - 25 = 75.
                final int volume=getMax()-(int) (getMax() * event.getY() / getHeight());
                setProgress(volume);
                YF_AudioManager.setCurrentVolume(volume,this.getContext());
                // Re-applies the swapped size so the thumb is placed again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;          
        }
        return true;
    }
public static final String VERTICALSEEKBAR_up ="com.yf.VerticalSeekBar.VERTICALSEEKBAR_up";
public static final String VERTICALSEEKBAR_dn ="com.yf.VerticalSeekBar.VERTICALSEEKBAR_dn";
public static final String VERTICALSEEKBAR_exit ="com.yf.VerticalSeekBar.VERTICALSEEKBAR_exit";
public static final String VERTICALSEEKBAR_init ="com.yf.VerticalSeekBar.VERTICALSEEKBAR_init";
public static final String VERTICALSEEKBAR_uninit ="com.yf.VerticalSeekBar.VERTICALSEEKBAR_uninit";
private Context mcontext;
private MyReceiver mReceiver;
private class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	   final String action = intent.getAction();
	       if (action.equals(VERTICALSEEKBAR_up)||action.equals(VERTICALSEEKBAR_dn)) {
	    	int volume=YF_AudioManager.getCurrentVolume(context);
	    	// Up and down step the current volume by 10.
	    	if(action.equals(VERTICALSEEKBAR_up))
	    		volume+=10;
	    	else
	    		volume-=10;
	    	setProgress(volume);
	    	YF_AudioManager.setCurrentVolume(volume,VerticalSeekBar.this.getContext());
	        onSizeChanged(getWidth(), getHeight(), 0, 0); 
	       }else if (action.equals(VERTICALSEEKBAR_exit)) {	    	   
	    	   // Exit and uninit both unregister. A second unregister of the same receiver throws
	    	   // IllegalArgumentException.
	    	   context.unregisterReceiver(mReceiver);
		   }else if (action.equals(VERTICALSEEKBAR_init)) {
	    	// Init re-reads the current volume and syncs the bar to it.
	    	final int volume=YF_AudioManager.getCurrentVolume(context);
	        setProgress(volume);
	    	YF_AudioManager.setCurrentVolume(volume,VerticalSeekBar.this.getContext());
	        onSizeChanged(getWidth(), getHeight(), 0, 0); 
		   }else if (action.equals(VERTICALSEEKBAR_uninit)) {	    	   
	    	   context.unregisterReceiver(mReceiver);
		   }
    }
}
}
