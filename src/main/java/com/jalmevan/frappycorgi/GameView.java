package com.jalmevan.frappycorgi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Runs the game as three states: START, PLAY and GAMEOVER. All sizes scale from the display size
 * held in MainActivity, so those values must be set before this view is built.
 */
public class GameView extends SurfaceView {
    private ImageLoader loader = new ImageLoader();
    
    private Bitmap ground; // Ground image
    private Bitmap cloud; // Cloud image
    private Bitmap corgi1; // First Corgi frame
    private Bitmap corgi2; // Second Corgi frame
    private Bitmap hoop1; // First half of the hoop image
    private Bitmap hoop2; // Second half of the hoop image
    private Bitmap restart; // Restart button image
    private Bitmap gameOver; // Game Over display image
    private Bitmap scoreDisplay; // Score display image
    private Bitmap bush; // Bush image
    
    private float proportion; // The proportion to convert the image size proportional to screen size
    
    private int groundX; // x-coordinate of the ground image
    private int groundX2; // x-coordinate of the second ground image
    private int cloudY; // y-coordinate of the cloud image
    private int corgiWidth; // Width of the corgi image
    private int corgiHeight; // Height of the corgi image
    private int hoopWidth; // Width of the hoop image
    private int hoopHeight; // Height of the hoop image
    private int groundWidth;
    private int groundHeight;
    private int playWidth; // Width of the play button image
    private int playHeight; // Height of the play button image
    private int restartWidth; // Width of the restart button image
    private int restartHeight; // Height of the restart button image
    private int gameOverWidth; // Width of the Game Over image
    private int gameOverHeight; // Height of the Game Over image
    private int scoreWidth; // Width of score image
    private int scoreHeight; // Height of score image
    
    private int playX; // x-coordinate of the play button image
    private int playY; // y-coordinate of the play button image
    private int restartX; // x-coordinate of the restart button image
    private int restartY; // y-coordinate of the restart button image
    private int xSpeed = 1; // Speed of the ground and hoops
    private int groundY; // y-coordinate of the ground image
    
    private int bg; // Background color
    static final int START = 0; // Non-playing state at the title
    static final int PLAY = 1; // Playing state where the corgi is flapping
    static final int GAMEOVER = 2; // The state after the corgi hits the ground or a hoop
    private int status = START;
    
    private int minimumHoopY; // The highest a hoop may generate
    private int maximumHoopY; // The lowest a hoop may be generated
    private int hoopDistance; // The distance between each hoop when generated
    private ArrayList<Hoop> hoops = new ArrayList<Hoop>(); // List of all the hoops
    private Corgi corgi; // The corgi
    private int score = 0; // The current score
    private int highScore = 0; // The high score
    
    private GameLoopThread gameLoopThread = new GameLoopThread(this);
    private SurfaceHolder holder = getHolder();
    
    public GameView(Context context) {
        super(context);
        
        holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The loop is told to stop before the join, or the join would wait forever.
                    // The join is retried after an interruption so the thread has ended before the
                    // surface goes away.
                    boolean retry = true;
                    gameLoopThread.setRunning(false);
                    while (retry) {
                        try {
                            gameLoopThread.join();
                            retry = false;
                        } catch (InterruptedException e) {}
                    }
                }
                
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // A thread starts only once, so each new surface gets a new loop.
                    gameLoopThread = new GameLoopThread(GameView.this);
                    gameLoopThread.setRunning(true);
                    gameLoopThread.start();
                }
                
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                           int height) {
                }
            });
        
        // Order matters here. The scale factor feeds the target sizes, the sizes feed image
        // loading, and the corgi needs the loaded frames.
        proportion = getProportion();
        bg = Color.rgb(170, 226, 255);
        
        setUpImageSize();
        loadImages();
        
        corgi = new Corgi(corgi1, corgi2);
        
        // The second ground tile starts right after the first, so the two cover the width while
        // scrolling.
        groundX2 = ground.getWidth();
        // Puts the top of the ground one tile height above the bottom, then pushes it down by
        // 80/1232 of the display height. On a 1232-pixel-tall display that is 80 pixels.
        groundY = MainActivity.displayHeight - ground.getHeight() + (int)(MainActivity.displayHeight * 80 / 1232.0);
        Log.d("hello", "" + ground.getWidth());
        
        minimumHoopY = (int) (138.81690140845072 * proportion);
        maximumHoopY = (int) (477.18309859154925 * proportion);
        // Gap beyond the right edge where a hoop spawns. It also sets the spacing between hoops,
        // since the next one spawns once the last reaches the screen edge.
        hoopDistance = hoop1.getWidth() + hoop2.getWidth() + (int)(200 * proportion);
        generateHoop();
    }
    
    /**
     * Ratio of the display to an 800 by 1232 layout. The smaller of the two is used so scaled
     * images fit both ways. On 1080 by 1920 the ratios are 1.35 and 1.56, so the result is 1.35.
     */
    public float getProportion () {
        float widthPro = MainActivity.displayWidth / 800.0f;
        float heightPro = MainActivity.displayHeight / 1232.0f;
        if (! (widthPro < heightPro)) {
            widthPro = heightPro;
        }
        return widthPro;
    }
    
    /**
     * Only the heights are final here. Hoop, corgi and restart widths are recomputed in loadImages
     * from each image's aspect ratio.
     */
    public void setUpImageSize () {
        hoopWidth = (int)(proportion * 322.0985915492958);
        hoopHeight = (int)(proportion * 322.0985915492958);
        
        playWidth = (int)(proportion * 285.0); 
        playHeight = (int)(proportion * 285.0);

        corgiWidth = (int)(proportion * 96.52112676056339);
        corgiHeight = (int)(proportion * 96.52112676056339);

        groundWidth = MainActivity.displayWidth;
        groundHeight = MainActivity.displayWidth;

        restartWidth = (int)(proportion * 97.60563380281691);
        restartHeight = (int)(proportion * 97.60563380281691);
    }
    
    public void loadImages () {
        ground = loader.getImage(getResources(), R.drawable.ground, groundWidth, groundHeight);
        bush = loader.getImage(getResources(), R.drawable.bush, MainActivity.displayWidth, MainActivity.displayHeight);
        cloud = loader.getImage(getResources(), R.drawable.clouds, MainActivity.displayWidth, MainActivity.displayHeight);
        hoop1 = loader.getImage(getResources(), R.drawable.hoop1, hoopWidth, hoopHeight);
        hoop2 = loader.getImage(getResources(), R.drawable.hoop2, hoopWidth, hoopHeight);

        corgi1 = loader.getImage(getResources(), R.drawable.fly1, corgiWidth, corgiHeight);
        corgi2 = loader.getImage(getResources(), R.drawable.fly2, corgiWidth, corgiHeight);

        restart = loader.getImage(getResources(), R.drawable.restart_button, restartWidth, restartHeight);
        
        //resize
        hoopWidth = (int)(hoop1.getWidth() * ((float)hoopHeight / hoop1.getHeight()));
        // The width follows the loaded image's aspect ratio at hoopHeight, and both halves share
        // that one size.
        hoop1 = Bitmap.createScaledBitmap(hoop1, hoopWidth, hoopHeight, false);
        hoop2 = Bitmap.createScaledBitmap(hoop2, hoopWidth, hoopHeight, false);
        // Background strips are stretched to the full display width, with their height scaled to
        // keep the aspect ratio.
        bush = Bitmap.createScaledBitmap(bush, MainActivity.displayWidth, (int)((float)bush.getHeight() * MainActivity.displayWidth / bush.getWidth()), false);
        cloud = Bitmap.createScaledBitmap(cloud, MainActivity.displayWidth, (int)((float)cloud.getHeight() * MainActivity.displayWidth / cloud.getWidth()), false);
        ground = Bitmap.createScaledBitmap(ground, MainActivity.displayWidth, (int)((float)ground.getHeight() * MainActivity.displayWidth / ground.getWidth()), false);

        corgiWidth = (int)(corgi1.getWidth() * ((float)corgiHeight / corgi1.getHeight()));
        corgi1 = Bitmap.createScaledBitmap(corgi1, corgiWidth, corgiHeight, false);
        corgi2 = Bitmap.createScaledBitmap(corgi2, corgiWidth, corgiHeight, false);
        
        restart = loader.getImage(getResources(), R.drawable.restart_button, restartWidth, restartHeight);
        restartWidth = (int)(restart.getWidth() * (float)restartHeight / restart.getHeight());
        restart = Bitmap.createScaledBitmap(restart, restartWidth, restartHeight, false);
        
        // The Game Over image spans 500/640 of the display width, so it is 500 pixels wide on a
        // 640-wide display.
        gameOverWidth = (int)(MainActivity.displayWidth * 500 / 640.0);
        gameOver = loader.getImage(getResources(), R.drawable.gameover_image, gameOverWidth, gameOverWidth);
        gameOverHeight = (int)(gameOver.getHeight() * (float)gameOverWidth / gameOver.getWidth());
        gameOver = Bitmap.createScaledBitmap(gameOver, gameOverWidth, gameOverHeight, false);
        
        scoreWidth = (int)(190 * 2 * proportion);
        scoreDisplay = loader.getImage(getResources(), R.drawable.score_display, scoreWidth, scoreWidth);
        scoreHeight = (int)(scoreDisplay.getHeight() * (float)scoreWidth / scoreDisplay.getWidth());
        scoreDisplay = Bitmap.createScaledBitmap(scoreDisplay, scoreWidth, scoreHeight, false);
    }
    
    // Generates a hoop at a random appropriate y-coordinate
    public void generateHoop () {
        Random r = new Random();
        int y = 0;
        
        // nextInt(maximumHoopY) yields 0 to maximumHoopY - 1, so values are redrawn until one is
        // at least minimumHoopY. This needs maximumHoopY to be above both zero and minimumHoopY.
        while (y < minimumHoopY || y > maximumHoopY) {y = r.nextInt(maximumHoopY);}
        // Spawns off screen to the right by hoopDistance.
        hoops.add(new Hoop(hoop1, hoop2, MainActivity.displayWidth + hoopDistance, y));
    }
    
    public void play () {
        status = PLAY;
    }
    
    /**
     * Returns to the title with one fresh hoop and the ground reset. The score is cleared by the
     * next title frame.
     */
    public void restart () {
        status = START;
        hoops.clear();
        generateHoop();
        groundX2 = ground.getWidth();
        groundX = 0;
    }
    
    @Override
    protected void onDraw (Canvas canvas) {
        if (status == START) {drawStart(canvas);}
        if (status == PLAY) {drawPlay(canvas);}
        if (status == GAMEOVER) {drawGameOver(canvas);}
    }
    
    // Checks to see if the play button was tapped
    public boolean clickPlay (float x, float y) {
        // Bounds are inclusive and only count on the title screen. playX and playY are set while
        // the title is drawn.
        return status == START && ! (x < playX || x > playX + playWidth || y < playY || y > playY + playHeight);
    }
    
    // Checks to see if the restart button was tapped
    public boolean clickRestart (float x, float y) {
        // restartX and restartY are only set while the Game Over screen is drawn.
        return status == GAMEOVER && ! (x < restartX || x > restartX + restartWidth || y < restartY || y > restartY + restartHeight);
    }
    
    public void moveCorgi (float y) {
        if (status == PLAY) {corgi.tap(proportion);}
    }
    
    private void drawStart (Canvas canvas) {
        if (canvas != null) {
            Bitmap play = loader.getImage(getResources(), R.drawable.play_button, playWidth, playHeight);
            playHeight = (int)(play.getHeight() * (float)playWidth / play.getWidth());
            play = Bitmap.createScaledBitmap(play, playWidth, playHeight, false);
            playX = (MainActivity.displayWidth / 2) - (play.getWidth() / 2);
            playY = groundY - bush.getHeight() - play.getHeight();
            int titleWidth = (int)(750 * proportion);
            int titleHeight = (int)(154 * proportion);
            int titleX = (MainActivity.displayWidth / 2) - (titleWidth / 2);
            int titleY = (int)(titleHeight * proportion * 2);
            Bitmap title = loader.getImage(getResources(), R.drawable.title_image, titleWidth, titleHeight);
            title = Bitmap.createScaledBitmap(title, titleWidth, titleHeight, false);
            // drawPlay and drawGameOver reuse this cloud position, so at least one title frame
            // must run before them.
            cloudY = titleY; 
            // The corgi is re-centred on every title frame, so it hovers until play begins.
            corgi.setY(MainActivity.displayHeight / 2);
            corgi.setStartSpeed();
            
            canvas.drawColor(bg);
            canvas.drawBitmap(bush, 0, groundY - bush.getHeight(), null);
            canvas.drawBitmap (ground, groundX, groundY, null);
            canvas.drawBitmap(play, playX, playY, null);
            canvas.drawBitmap(cloud, 0, cloudY, null);
            canvas.drawBitmap(title, titleX, titleY, null);
            corgi.draw(canvas);
            
            score = 0;
        }
    }
    
    private void drawPlay (Canvas canvas) {
        if (canvas != null) {
            // Ground and hoops move 5 pixels left per frame.
            xSpeed = -5;
            corgi.setPlaySpeed();
            // Show the next two ground segments moving together
            groundX += xSpeed;
            groundX2 += xSpeed;
            
            // If the image that moves off screens, then switch the image being
            // drawn second to allow continuous movement
            if (groundX < (-ground.getWidth())) {
                // A tile that is fully past the left edge jumps to just behind the other one. With
                // a 1080-wide tile, groundX at -1085 becomes groundX2 + 1080.
                groundX = groundX2 + ground.getWidth();
            }
            if (groundX2 < (-ground.getWidth())) {
                groundX2 = groundX + ground.getWidth();
            }
        
            canvas.drawColor(bg);
            canvas.drawBitmap(bush, 0, groundY - bush.getHeight(), null);
            canvas.drawBitmap (ground, groundX, groundY, null);
            canvas.drawBitmap (ground, groundX2, groundY, null);
            canvas.drawBitmap (cloud, 0, cloudY, null);
           
            Paint textPaint = new Paint();
            int textSize = (int)(50 * proportion);
            textPaint.setTextSize(textSize);
            // Roughly centres the score by shifting left half a text size per digit.
            canvas.drawText(score + "", (MainActivity.displayWidth/2) - String.valueOf(score).length()*textSize/2, (int)(100 * proportion), textPaint);
            
            // Both lookups need a non-empty list. The constructor and restart each add one hoop.
            if (hoops.get(hoops.size() - 1).onScreen()) {generateHoop();} // If the last hoop has moved fully on screen, generate a new hoop
            if (hoops.get(0).offScreen()) {hoops.remove(0);} // If the first hoop has moved offscreen, delete it
            
            // Moves each hoop and draws its first half
            for (int i = 0; i < hoops.size(); i++) {
                hoops.get(i).move(xSpeed);
                hoops.get(i).draw1(canvas);
            }
            
            corgi.draw(canvas);
            corgi.move(proportion, groundY);
            
            // The game over procedures are run when the corgi touches the ceiling or the ground
            if ((corgi.getY() + corgi.getHeight() >= groundY) || corgi.getY() < 0) {
                status = GAMEOVER;
                // Resets the jump timer, so the game-over fall starts with a small hop.
                corgi.setTime();
            }
            
            // Checks if the corgi hit or passed any hoops
            for (int i = 0; i < hoops.size(); i++) {
                hoops.get(i).draw2(canvas);
                if (!hoops.get(i).checkCorgi(corgi)) {
                    status = GAMEOVER;
                    corgi.setTime();
                }
                // Each hoop scores at most once, because Hoop keeps its own passed flag.
                if (hoops.get(i).passed(corgi)) {score++;}
            }
        }
    }
    
    public void drawGameOver (Canvas canvas) {
        if (canvas != null) {
            restartX = (MainActivity.displayWidth / 2) - (restart.getWidth() / 2);
        
            canvas.drawColor(bg);
            canvas.drawBitmap(bush, 0, groundY - bush.getHeight(), null);
            canvas.drawBitmap (ground, groundX, groundY, null);
            canvas.drawBitmap (ground, groundX2, groundY, null);
            canvas.drawBitmap (cloud, 0, cloudY, null);
            // Speed 0 freezes the flapping while the corgi keeps falling to the ground.
            corgi.setGameOverSpeed();
            corgi.move(proportion, groundY);
            corgi.draw(canvas);
            for (int i = 0; i < hoops.size(); i++) {
                hoops.get(i).draw1(canvas);
                hoops.get(i).draw2(canvas);
            }
            // The stack is the Game Over image, a gap of half a restart height, the score panel, a
            // gap of 0.75 restart height, then the button. That totals gameOver + score + 2.25
            // restart heights, centred on half of groundY.
            int gameOverY = ((groundY / 2) - (int)(gameOver.getHeight() + restart.getHeight() * 2.25 + scoreDisplay.getHeight()) / 2);
            int gameOverX = (MainActivity.displayWidth / 2) - (gameOver.getWidth() / 2);
            int scoreY = gameOver.getHeight() + gameOverY + restart.getHeight() / 2;
            int scoreX = (MainActivity.displayWidth / 2) - (scoreDisplay.getWidth() / 2);
            restartY = scoreDisplay.getHeight() + scoreY + (int)(restart.getHeight() * .75);
            canvas.drawBitmap(restart, restartX, restartY, null);
            canvas.drawBitmap(scoreDisplay, scoreX, scoreY, null);
            canvas.drawBitmap(gameOver, gameOverX, gameOverY, null);
            
            Paint textPaint = new Paint();
            int textSize = (int)(50 * proportion);
            textPaint.setTextSize(textSize);
            
            // The current score and the stored high score are drawn at fixed scaled offsets inside
            // the score panel.
            canvas.drawText(score + "", (int)(scoreDisplay.getWidth() / 2 + scoreX + 40 * proportion), (int)(scoreY + 90 * proportion), textPaint);
            canvas.drawText(highScore + "", (int)(scoreDisplay.getWidth() / 2 + scoreX + 40 * proportion), (int)(scoreY + 200 * proportion), textPaint);
        }
    }
    
    public int getScore () {return score;}
    
    public void setHighScore (int hs) {highScore = hs;}
}
