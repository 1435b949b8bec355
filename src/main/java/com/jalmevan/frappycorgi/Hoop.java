package com.jalmevan.frappycorgi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One hoop drawn in two halves at a shared y. Its x moves left each frame, and the corgi is tested
 * against it.
 */
public class Hoop {
    private Bitmap hoop1; // First half of the hoop image
    private Bitmap hoop2; // Second half of the hoop image
    private int y; // Y-position of the hoop
    private int x; // X-position of the hoop
    private boolean passed; // True if the hoop has been passed by the Corgi
    
    public Hoop (Bitmap h1, Bitmap h2, int x, int y) {
        this.x = x;
        this.y = y;
        hoop1 = h1;
        hoop2 = h2;
        passed = false;
    }
    
    // Moves the hoop based on the x-speed of the game 
    public void move (int xSpeed) {
        x += xSpeed;
    }
    
    // Checks and returns whether or not one of the hoops has traveled fully off screen to the left
    public boolean offScreen () {
        return (x + hoop1.getWidth() + hoop2.getWidth() * 2 <= 0);
    }
    
    // Checks and returns whether or not one of the hoops has traveled fully onto the screen from
    // the right
    public boolean onScreen () {
        // True as soon as the left edge reaches the right side of the display, which triggers the
        // next spawn.
        return x <= MainActivity.displayWidth;
    }
    
    // Returns true if the corgi did not run into the hoop.
    public boolean checkCorgi (Corgi corgi) {
        // A hit needs the corgi to span the seam between the halves (x plus the first half's
        // width) while its top is at or above y or its bottom at or below y plus the hoop height.
        return ! (corgi.getX() + corgi.getWidth() >= x + hoop1.getWidth() && corgi.getX() <= x + hoop1.getWidth() && (corgi.getY() <= y || corgi.getY() + corgi.getHeight() >= y + hoop1.getHeight()));
    }
    
    // If the corgi passed through the hoop, return true
    public boolean passed (Corgi corgi) {
        // The flag makes this return true only once per hoop, when the corgi's left edge clears
        // the second half.
        if ( ! passed && corgi.getX() > x + hoop1.getWidth() + hoop2.getWidth()) {
            passed = true;
            return true;
        }
        return false;
    }
    
    // Draws the first half of the hoop, which is drawn behind the corgi
    public void draw1 (Canvas canvas) {
        canvas.drawBitmap(hoop1, x, y, null);
    }
    
    // Draws the second half of the hoop, which is drawn in front of the corgi
    public void draw2 (Canvas canvas) {
        canvas.drawBitmap(hoop2, x + hoop1.getWidth(), y, null);
    }
}
