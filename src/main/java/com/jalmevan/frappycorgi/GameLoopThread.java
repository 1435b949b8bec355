package com.jalmevan.frappycorgi;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the game view onto its surface at a steady frame rate until it is told to stop.
 */
public class GameLoopThread extends Thread {
    static final long FPS = 30; // Frames per second
    private GameView view; // The view that draws each frame
    private volatile boolean running = false; // True while the loop should keep drawing
    
    public GameLoopThread (GameView view) {
        this.view = view;
    }
    
    // Starts or stops the drawing loop
    public void setRunning (boolean run) {
        running = run;
    }
    
    @Override
    public void run () {
        long ticksPS = 1000 / FPS; // Milliseconds per frame
        while (running) {
            long startTime = System.currentTimeMillis();
            SurfaceHolder holder = view.getHolder();
            Canvas canvas = holder.lockCanvas();
            try {
                synchronized (holder) {
                    view.onDraw(canvas);
                }
            } finally {
                if (canvas != null) {holder.unlockCanvasAndPost(canvas);}
            }
            // Waits out the rest of the frame, or a short pause when drawing took longer
            long sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
            try {
                sleep(sleepTime > 0 ? sleepTime : 10);
            } catch (InterruptedException e) {}
        }
    }
}
