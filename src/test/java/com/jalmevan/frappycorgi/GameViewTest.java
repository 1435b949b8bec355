/*
 * Drives MainActivity's game view by hand: frame() draws one frame onto a fresh display-sized
 * bitmap and tap() sends a released touch, so the game advances only when a test draws. Private
 * fields are read by reflection, and the helpers build on each other from starting a game to
 * flying level, scoring once and crashing. Tests step from title through play to game over by
 * ordering these calls.
 */
package com.jalmevan.frappycorgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the game as MainActivity joins it: released taps on the view, frames on a canvas. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private MainActivity activity;
    private GameView game;
    private Corgi corgi;
    private int groundY;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = activity.game;
        corgi = get(game, "corgi");
        groundY = get(game, "groundY");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(MainActivity.displayWidth, MainActivity.displayHeight, Bitmap.Config.ARGB_8888);
        game.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    private void tap(float x, float y) {
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int status() {return get(game, "status");}

    private List<Hoop> hoops() {return get(game, "hoops");}

    private int corgiColour(Bitmap frame) {
        return frame.getPixel(corgi.getX() + corgi.getWidth() / 2, corgi.getY() + corgi.getHeight() / 2);
    }

    // Starts a game with a tap on the play button of a title frame
    private void startGame() {
        // The title frame comes first so the tap meets the title state; +1 still lands inside,
        // since the corner itself counts.
        frame();
        tap((int) get(game, "playX") + 1, (int) get(game, "playY") + 1);
    }

    // Flaps and holds the corgi in the middle of the next hoop it has not passed, then draws a frame
    private void flyLevel() {
        tap(1, 1);
        // Passed hoops stay in the list until dropped; if none is unpassed, the corgi is left
        // where it is.
        for (Hoop hoop : hoops()) {
            if (!(boolean) get(hoop, "passed")) {
                corgi.setY((int) get(hoop, "y") + (int) get(game, "hoopHeight") / 2);
                break;
            }
        }
        frame();
    }

    private void scoreOne() {
        startGame();
        // Capped at 200 levels so a game that never scores fails the assertion rather than
        // hanging.
        for (int i = 0; i < 200 && game.getScore() == 0; i++) {flyLevel();}
        assertEquals(1, game.getScore());
    }

    private static boolean shows(Bitmap frame, int colour) {
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) == colour) {return true;}
            }
        }
        return false;
    }

    private void endOnCeiling() {
        corgi.setY(0);
        frame();
        assertEquals(GameView.GAMEOVER, status());
    }

    private void fall() throws InterruptedException {
        Thread.sleep(700); // The corgi's rise is spent and it falls
    }

    @Test
    public void titleFrameResetsScoreAndFlapsTheHoveringCorgi() {
        // Three title frames pass with no tap, and the corgi's image differs between the first and
        // the third.
        int first = corgiColour(frame());
        assertEquals(MainActivity.displayHeight / 2, corgi.getY() + corgi.getHeight() / 2);
        frame();
        assertNotEquals(first, corgiColour(frame()));
        assertEquals(0, game.getScore());
    }

    @Test
    public void playTapStartsTheGameWithAJump() {
        startGame();
        assertEquals(GameView.PLAY, status());
        int y = corgi.getY();
        frame();
        assertTrue(corgi.getY() < y);
    }

    @Test
    public void tapWhilePlayingJumpsThenTheCorgiFalls() throws InterruptedException {
        startGame();
        fall();
        int y = corgi.getY();
        frame();
        assertTrue("falls with the time since the tap", corgi.getY() > y);
        tap(1, 1);
        y = corgi.getY();
        frame();
        assertTrue("jumps", corgi.getY() < y);
    }

    @Test
    public void playFramesScrollGroundAndHoopsAndScoreEachPassedHoopOnce() {
        startGame();
        int width = ((Bitmap) get(game, "ground")).getWidth();
        Hoop first = hoops().get(0);
        Set<Hoop> seen = new HashSet<Hoop>();
        boolean wrapped = false;
        // 150 held-level frames are enough for the ground to wrap, new hoops to spawn and several
        // to be passed, while status staying PLAY shows no rim was touched.
        for (int i = 0; i < 150; i++) {
            int x = get(game, "groundX");
            flyLevel();
            wrapped |= (int) get(game, "groundX") > x;
            assertEquals(width, Math.abs((int) get(game, "groundX") - (int) get(game, "groundX2")));
            seen.addAll(hoops());
        }
        assertEquals(GameView.PLAY, status());
        assertTrue(wrapped);
        assertTrue("a new hoop spawns", seen.size() > 2);
        assertFalse("the first is dropped off screen", hoops().contains(first));
        int passed = 0;
        // The score must equal the passed hoops among all ever seen, so none scores twice.
        for (Hoop hoop : seen) {if ((boolean) get(hoop, "passed")) {passed++;}}
        assertTrue(passed > 1);
        assertEquals(passed, game.getScore());
        Bitmap frame = frame();
        int dark = 0;
        for (int x = 0; x < MainActivity.displayWidth; x++) {
            for (int y = 0; y < (int) (100 * game.getProportion()); y++) {
                if (Color.red(frame.getPixel(x, y)) < 100) {dark++;}
            }
        }
        assertTrue("the score is drawn at the top", dark > 0);
    }

    @Test
    public void groundCeilingAndHoopRimEndTheGame() throws InterruptedException {
        startGame();
        endOnCeiling();

        launch();
        startGame();
        fall();
        // The centre one pixel above half the height from the ground puts the bottom at groundY -
        // 1; the frame's fall carries it onto the ground.
        corgi.setY(groundY - corgi.getHeight() / 2 - 1);
        frame();
        assertEquals("ground", GameView.GAMEOVER, status());

        launch();
        startGame();
        Hoop hoop = hoops().get(0);
        for (int i = 0; i < 150 && status() == GameView.PLAY; i++) {
            // Holds the centre at the opening's top edge while the hoop scrolls in, until the game
            // ends or 150 frames pass.
            corgi.setY((int) get(hoop, "y"));
            frame();
        }
        assertEquals("rim", GameView.GAMEOVER, status());
        assertEquals(0, game.getScore());
    }

    @Test
    public void gameOverShowsPanelsAndTheStillCorgiFallsToTheGround() throws InterruptedException {
        startGame();
        endOnCeiling();
        fall();
        // The crashed corgi keeps falling; frames are drawn until its bottom reaches groundY,
        // capped at 2000.
        for (int i = 0; i < 2000 && corgi.getY() + corgi.getHeight() < groundY; i++) {frame();}
        assertEquals(groundY, corgi.getY() + corgi.getHeight());
        Bitmap frame = frame();
        int colour = corgiColour(frame);
        // Four more frames keep the centre colour, so the image no longer flips.
        for (int i = 0; i < 4; i++) {assertEquals("no flapping", colour, corgiColour(frame()));}

        assertTrue("game over image", shows(frame, Color.rgb(110, 20, 90)));
        assertTrue("score panel", shows(frame, Color.rgb(255, 245, 210)));
        assertTrue("restart button", shows(frame, Color.rgb(30, 60, 160)));
    }

    @Test
    public void highScoreIsSavedOnlyWhenBeatenAndSurvivesANewLaunch() {
        scoreOne();
        // One scored hoop, then a tap while playing, already leaves 1 stored.
        tap(1, 1);
        assertEquals(1, activity.getHighScore());
        endOnCeiling();
        assertEquals(1, (int) get(game, "highScore"));

        // Saving 5 directly and tapping in the game-over state must leave 5 both stored and in the
        // view, so the lower 1 never overwrites it; a new launch reads it back.
        activity.saveHighScore(5);
        tap(1, 1);
        assertEquals(5, activity.getHighScore());
        assertEquals(5, (int) get(game, "highScore"));
        assertEquals(5, Robolectric.buildActivity(MainActivity.class).setup().get().getHighScore());
    }

    @Test
    public void restartTapGoesBackToTheTitleWithOneFreshHoop() {
        scoreOne();
        endOnCeiling();
        frame();
        tap((int) get(game, "restartX") + 1, (int) get(game, "restartY") + 1);
        assertEquals(GameView.START, status());
        assertEquals(1, hoops().size());
        assertEquals(0, (int) get(game, "groundX"));
        // Restart keeps the old score until the next title frame resets it.
        assertEquals(1, game.getScore());
        frame();
        assertEquals(0, game.getScore());
    }

    @Test
    public void proportionTakesTheSmallerRatio() {
        // The expected scale is the smaller of width / 800 and height / 1232: at 320 by 470, 470 /
        // 1232 ≈ 0.381 is below 320 / 800 = 0.4; at 600 by 2000, 600 / 800 = 0.75 is below 2000 /
        // 1232.
        assertEquals(470 / 1232.0f, game.getProportion(), 1e-6);
        MainActivity.displayWidth = 600;
        MainActivity.displayHeight = 2000;
        assertEquals(600 / 800.0f, game.getProportion(), 1e-6);
    }

    @Test
    public void buttonsCountOnlyInsideAndInTheirOwnState() {
        frame();
        int playX = get(game, "playX");
        int playY = get(game, "playY");
        // playX and playY themselves count as inside, one pixel left or below the bottom edge does
        // not, and restart is refused on the title screen.
        assertTrue(game.clickPlay(playX, playY));
        assertFalse(game.clickPlay(playX - 1, playY));
        assertFalse(game.clickPlay(playX, playY + (int) get(game, "playHeight") + 1));
        assertFalse(game.clickRestart(playX, playY));
        startGame();
        endOnCeiling();
        frame();
        int restartX = get(game, "restartX");
        int restartY = get(game, "restartY");
        // In game over the play button is refused, and restart accepts its right edge at restartX
        // + restartWidth but not one pixel above its top.
        assertFalse(game.clickPlay(playX, playY));
        assertTrue(game.clickRestart(restartX + (int) get(game, "restartWidth"), restartY));
        assertFalse(game.clickRestart(restartX, restartY - 1));
    }
}
