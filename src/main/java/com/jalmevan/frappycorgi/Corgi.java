package com.jalmevan.frappycorgi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Holds two animation frames and a top-left position. Vertical motion comes from wall-clock time
 * since the last tap, not from the frame count.
 */
public class Corgi {
    private Bitmap corgi1; // First corgi frame
    private Bitmap corgi2; // Second corgi frame
    private int xPos; // X position of the corgi
    private int yPos; // Y position of the corgi
    private boolean currentBitmap = true; // True when drawing the first frame of the animation, false when drawing the second frame
    private int count = 1; // Number of frames drawn so far
    private int speed = 3; // Number of frames between animation changes (0 stops the animation)
    private int velocity = 0; // Current vertical velocity of the corgi
    private long time = 0; // Time of the latest screen tap
    
    public Corgi (Bitmap bm1, Bitmap bm2) {
        corgi1 = bm1;
        corgi2 = bm2;
        xPos = MainActivity.displayWidth / 4;
        yPos = MainActivity.displayHeight / 2;
    }
    
    // Returns the x coordinate of the left side of the corgi
    public int getX () {return xPos;}
    
    // Returns the y coordinate of the top side of the corgi
    public int getY () {return yPos;}
    
    // Returns the height of the corgi image
    public int getHeight () {return corgi1.getHeight();}
    
    // Returns the width of the corgi image
    public int getWidth () {return corgi1.getWidth();}
    
    // Sets the speed of the flapping animation
    public void setPlaySpeed () {speed = 8;}
    
    // Sets the speed of the flapping animation
    public void setStartSpeed () {speed = 3;}
    
    // Sets the speed of the flapping animation
    public void setGameOverSpeed () {speed = 0;}
    
    // Changes the y-position of the corgi
    public void setY (float y) {
        // Centres the corgi on y. With a 96-pixel-tall image, setY(600) puts its top at 552.
        yPos = (int)y - (corgi1.getHeight() / 2);
    }
    
    // Records the time of the tap as the start of a new jump
    public void tap (float proportion) {
        setTime();
    }
    
    // Does nothing
    public void died (int groundY, float proportion) {
    }
    
    // Stores the current time as the latest corgi jump
    public void setTime () {
        time = System.currentTimeMillis();
    }
    
    // Moves the corgi based on its velocity
    public void move (float proportion, int groundY) {
        // t is in milliseconds, so the jump curve does not depend on the frame rate.
        long t = System.currentTimeMillis() - time;  // Calculate the time since the last jump
        
            // The velocity starts upwards at the tap and grows downwards with the time since the last tap
            // The proportion adjusts the velocity and acceleration based on the screen size
            velocity = (int) (-8.0f * proportion + 19.0f * proportion * t / 1000.0);
            yPos += velocity;
        
            // Keeps the bottom edge from passing groundY.
            if (yPos + getHeight() > groundY) {
                yPos = groundY - getHeight();
            }
    }
    
    // Draws the corgi at the correct frame, then increments the count. Whenever the count is a
    // multiple of the current speed of the animation, switch frames.
    public void draw (Canvas canvas) {
        // The speed test runs first, so a speed of 0 freezes the frame instead of dividing by
        // zero. With speed 3 the frame flips on draws 3, 6, 9 and so on.
        if (speed != 0 && count % speed == 0) {currentBitmap = !currentBitmap;}  // Switches bitmaps
        if (currentBitmap) {
            canvas.drawBitmap(corgi1, xPos, yPos, null);
            count++;
        }
        else {
            canvas.drawBitmap(corgi2, xPos, yPos, null);
            count++;
        }
    }
}
