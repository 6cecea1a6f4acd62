/*
 * TextView that draws the entries of a string list as wrapped white text, stacked down from the
 * top of the view, beginning at the current index and stopping when rows pass the view's height.
 * updateUI starts a background thread that moves the index forward every two seconds and posts an
 * invalidate through mHandler. Attaching to a window restarts a thread that was started before,
 * and detaching interrupts it and drops any pending redraw.
 */
package com.tordalix.RYX;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 垂直滚动文本
 * 
 */
public class VerticalScrollTextView extends TextView {
    private Paint mPaint;
    private Paint mPathPaint;

    private float mX;
    private float mY;
    
    /**
     * Height of the row just drawn; onDraw uses it as the downward offset for the next row.
     */
    private float DY;

    /**
     * onDraw draws nothing while this is -1. Only updateIndex assigns it, from the updater thread.
     */
    private int index;

    private int MAX_WIDTH;

    private ArrayList<String> list;

    private float middleY;

    private Thread mUpdateThread;

    /**
     * Created during construction, so posted runnables run on the thread that built the view.
     */
    Handler mHandler = new Handler();

    Runnable mUpdateResults = new Runnable(){
        public void run(){
            invalidate();
        }
    };

    public VerticalScrollTextView(Context context){
        super(context);
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setFocusable(true);

        // Two empty entries keep list.size() at 1 or more before setList is called, so the
        // modulo in onDraw never divides by zero.
        if(list == null){
            list = new ArrayList<String>();
            list.add("");
            list.add("");
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(16);
        mPaint.setColor(0xFF000000);
        mPaint.setTypeface(Typeface.SERIF);

        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(0xFFFF0000);
        mPathPaint.setTextSize(16);
        mPathPaint.setTypeface(Typeface.SANS_SERIF);

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // All rows use this paint (white, size 20). mPaint and mPathPaint only have their
        // alignment set here.
        TextPaint tp = new TextPaint();
        tp.setColor(0xffffffff);
        tp.setTextSize(20);
        Paint paint = mPaint;
        Paint pathPaint = mPathPaint;
        paint.setTextAlign(Paint.Align.CENTER);
        int i = 1;
        if (this.index != -1) {
            pathPaint.setTextAlign(Paint.Align.CENTER);
            StaticLayout layout = new StaticLayout(list.get(this.index % list.size()), tp, MAX_WIDTH,
                Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
            // Translations build on one another for the rest of this draw, so each later
            // translate(0, DY) is relative to the row above it.
            canvas.translate(mX, middleY);
            layout.draw(canvas);
            DY=layout.getHeight();
            float tempY = middleY;
            // Each row moves down by the height of the entry drawn before it. Entries wrap with n
            // % size; with 5 entries, n = 6 gives 1.
            for (int n = index + i; n < Integer.MAX_VALUE; n++) {
                tempY += DY;
                // Stops once the next row would start below the view. With h = 100 and rows 40
                // high, tempY goes 1, 41, 81, then 121 breaks, so three rows are drawn in all.
                if (tempY > mY) {
                    break;
                }
                StaticLayout mStaticLayout = new StaticLayout(list.get(n % list.size()), tp, MAX_WIDTH,
                    Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
                canvas.translate(0, DY);
                mStaticLayout.draw(canvas);
                DY=mStaticLayout.getHeight();
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh){
        super.onSizeChanged(w, h, ow, oh);

        mX = 1;
        // Text wraps to the full view width, and mY is the bottom limit for the row loop in
        // onDraw.
        MAX_WIDTH = w;
        mY = h;
        middleY = 1;
    }


    /**
     * An argument of -1 leaves index unchanged and returns -1, which makes the updater loop exit.
     */
    private long updateIndex(int ii){
        if(ii == -1)
            return -1;
        else{
            index = ii;
            return ii;
        }
    }

    /**
     * 开始更新UI
     */
    public void updateUI(){
        // Each call replaces the running updater thread.
        if (mUpdateThread != null) {
            mUpdateThread.interrupt();
        }
        mUpdateThread = new Thread(new updateThread());
        mUpdateThread.start();
    }

    @Override
    protected void onAttachedToWindow(){
        // Restarts the updater only if updateUI was called before, so a view that was never
        // started stays still.
        super.onAttachedToWindow();
        if (mUpdateThread != null) {
            updateUI();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if (mUpdateThread != null) {
            mUpdateThread.interrupt();
        }
        // Drops any queued invalidate so that no redraw runs after detach.
        mHandler.removeCallbacks(mUpdateResults);
    }

    class updateThread implements Runnable {
        long time = 2000;
        int i = 0;

        @Override
        public void run(){
            // Posts a redraw first and then sleeps, so the first entry appears as soon as the
            // thread starts.
            while(true){
                long sleeptime = updateIndex(i);
                mHandler.post(mUpdateResults);
                if(sleeptime == -1)
                    return;
                try{
                    Thread.sleep(time);
                    i++;
                    // Reads list.size() on each pass, so a list given through setList changes
                    // where the index wraps from the next step on.
                    if(i == list.size()){
                        i = 0;
                    }
                }catch(InterruptedException e){
                    return;
                }
            }
        }
    }
    
    /**
     * Only replaces the reference; the new entries appear at the next redraw, which the updater
     * posts every two seconds.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
