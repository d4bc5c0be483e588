/*
 * Robolectric tests for the Dgame activity and its GameView. The drawing thread is advanced frame
 * by frame through FrameHolder, touches are dispatched and the main looper idled so posted work
 * runs, and state is read from GameView fields and the static ranking list Rlist. launch() must
 * install the holder on the thread before surfaceChanged so frames land in FrameHolder, and
 * stopLoop() clears GameView.ena and frees the thread so it can leave its loop. The helpers chain:
 * nameDialog runs fuelOut and one touch, and playAgainDialog runs fuelOut and two touches.
 */
package com.gartaro.android.dgame;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class DgameTest {
    /** Plays the host's surface: each lockCanvas waits for the test to allow one frame. */
    static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * The 400x640 target of every frame; tests read pixels from it.
         */
        final Bitmap screen = Bitmap.createBitmap(400, 640, Bitmap.Config.ARGB_8888);
        /**
         * Each go permit lets the drawing thread lock one canvas; done gains one permit per posted
         * frame.
         */
        final Semaphore go = new Semaphore(0), done = new Semaphore(0);

        @Override
        public Canvas lockCanvas() {
            // Blocks the drawing thread until the test grants a permit, so the loop advances one
            // frame per permit.
            go.acquireUninterruptibly();
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            done.release();
        }
    }

    ActivityController<Dgame> controller;
    Dgame game;
    GameView gv;
    FrameHolder holder = new FrameHolder();

    @Before
    public void launch() {
        // pause and sound_on are static and outlive a test, so each test resets them.
        GameView.pause = false;
        GameView.sound_on = true;
        controller = Robolectric.buildActivity(Dgame.class).setup();
        game = controller.get();
        gv = (GameView) game.findViewById(R.id.gv);
        // Set before surfaceChanged, which starts the thread, so the loop draws into FrameHolder.
        gv.thread.mSurfaceHolder = holder;
        gv.surfaceChanged(holder, 0, 400, 640);
    }

    @After
    public void stopLoop() throws InterruptedException {
        // Clearing ena ends the loop. The two permits free a thread waiting in lockCanvas so it
        // can see that and exit, and join waits at most five seconds.
        GameView.ena = false;
        holder.go.release(2);
        gv.thread.join(5000);
    }

    void frames(int n) throws InterruptedException {
        holder.go.release(n);
        // Waits up to 10 seconds for n posts; a frame that never reaches unlockCanvasAndPost fails
        // here.
        assertTrue("frames drawn", holder.done.tryAcquire(n, 10, SECONDS));
    }

    void touch(int action, float x, float y) {
        gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Runs what the touch posted to the main looper, such as dialogs and state changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int carPlays(float rate) {
        int n = 0;
        // Counts car sound plays at one rate; the tests expect rate 1 when driving starts and 0.5
        // after leaving the road.
        for (ShadowSoundPool.Playback p : shadowOf(gv.sd).getResourcePlaybacks(R.raw.car)) {
            if (p.rate == rate) n++;
        }
        return n;
    }

    /** Drives until the fuel runs out at the given distance, then lets the app store the run. */
    void fuelOut(float distance) throws InterruptedException {
        gv.restart();
        gv.ddis = distance;
        // Fuel of 0.005 runs out within the two frames, and ddis fixes the distance that gets
        // stored.
        gv.fuel = 0.005f;
        frames(2);
        // Runs the posted storing of the run; afterwards Gstate must be 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, gv.Gstate);
    }

    Dialog nameDialog(float distance) throws InterruptedException {
        fuelOut(distance);
        // With nflag set, the touch opens the name dialog.
        assertTrue(gv.nflag);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchDrawsTitle() throws InterruptedException {
        assertTrue(game.findViewById(R.id.adView) instanceof AdView);
        assertTrue(((AdView) game.findViewById(R.id.adView)).isLoaded());
        assertTrue(game.mInterstitialAd.isLoaded());
        assertTrue(gv.thread.isAlive());
        frames(1);
        assertEquals(0, gv.Gstate);
        // Title background colour at the screen centre.
        assertEquals(Color.rgb(0x20, 0x30, 0x60), holder.screen.getPixel(200, 320));
    }

    @Test
    public void touchOnTitleStartsDrive() {
        // Starting the drive turns fuel 3 into 30, sets the distance to 0 and plays the car sound
        // once at rate 1.
        gv.fuel = 3;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(1, gv.Gstate);
        assertEquals(30, gv.fuel, 0);
        assertEquals(0, gv.ddis, 0);
        assertEquals(1, carPlays(1));
    }

    @Test
    public void steeringMovesCarAndOffRoadBurnsMoreFuel() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_DOWN, 190, 470);
        // Touching at (190,470) and moving to (190,490) gives wrd -20, the 20-pixel downward drag
        // negated.
        touch(MotionEvent.ACTION_MOVE, 190, 490);
        assertEquals(-20, gv.wrd, 0);

        frames(10);
        assertTrue(gv.mov);
        assertTrue(gv.dpc < 0);
        // Ten frames on the road add 0.1 km and burn 0.1 fuel, 0.01 of each per frame.
        assertEquals(0.1, gv.ddis, 1e-4);
        assertEquals(29.9, gv.fuel, 1e-4);

        // Steers until the car leaves the road, for at most 400 frames.
        for (int i = 0; i < 400 && gv.mov; i++) frames(1);
        assertFalse("left the road", gv.mov);
        assertEquals(1, carPlays(0.5f));
        float fuel = gv.fuel, ddis = gv.ddis;
        frames(10);
        // Off the road, ten frames burn 0.2 fuel but add only 0.03 km: 0.02 and 0.003 per frame.
        assertEquals(0.2, fuel - gv.fuel, 1e-4);
        assertEquals(0.03, gv.ddis - ddis, 1e-4);
        frames(400);
        // dpc stops at -0.45 times the 400-pixel width, which is -180.
        assertEquals("clamped at the left edge", -0.45f * 400, gv.dpc, 1e-3);
    }

    @Test
    public void refuelEveryTwentyKm() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        gv.ddis = 19.995f;
        gv.fuel = 10;
        // One frame from 19.995 crosses 20 km. This sets fup, which clears within a second on the
        // main looper, and leaves fuel at 29.99.
        frames(1);
        assertEquals(29.99, gv.fuel, 1e-3);
        assertTrue(gv.fup);
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        assertFalse(gv.fup);

        gv.ddis = 39.995f;
        gv.fuel = 40;
        frames(1);
        // Crossing 40 km with fuel 40 leaves exactly 100.
        assertEquals(100, gv.fuel, 0);
    }

    @Test
    public void speakerTogglesSound() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // (330,460) is the speaker button. The count of 2 includes the play made when the drive
        // started.
        touch(MotionEvent.ACTION_DOWN, 330, 460);
        assertFalse(GameView.sound_on);
        touch(MotionEvent.ACTION_DOWN, 330, 460);
        assertTrue(GameView.sound_on);
        assertEquals(2, carPlays(1));
    }

    @Test
    public void fuelOutStoresTopFive() throws InterruptedException {
        fuelOut(12.3f);
        assertTrue(gv.nflag);
        assertEquals(1, GameView.Rlist.size());
        // Rlist entries end with the name; a top-five run shows "Your Name" until it is named.
        assertTrue(GameView.Rlist.get(0).endsWith(" Your Name"));

        DatabaseOpenHelper.NameI("Ann");
        // After NameI and four runs of 50 to 53 km, five runs beat 5 km, so that run stays out.
        // The 30 km run then displaces the lowest, Ann's, and ranks fifth.
        for (int i = 0; i < 4; i++) DatabaseOpenHelper.DandI("Best", 50 + i, false);
        fuelOut(5);
        assertFalse("below five better runs", gv.nflag);
        assertEquals(5, GameView.Rlist.size());
        assertFalse(GameView.Rlist.toString().contains("Your Name"));

        fuelOut(30);
        assertTrue(gv.nflag);
        assertEquals(5, GameView.Rlist.size());
        assertTrue(GameView.Rlist.get(4).endsWith(" Your Name"));
        assertFalse("lowest replaced", GameView.Rlist.toString().contains("Ann"));
    }

    @Test
    public void nameEntry() throws InterruptedException {
        Dialog dialog = nameDialog(40);
        ((EditText) dialog.findViewById(R.id.edittexts)).setText("Ann");
        // Confirming with the button stores the typed name.
        dialog.findViewById(R.id.bt1s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameView.Rlist.get(0).endsWith(" Ann"));

        dialog = nameDialog(30);
        // Enter in the empty field stores "No Name".
        dialog.findViewById(R.id.edittexts).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameView.Rlist.get(1).endsWith(" No Name"));

        dialog = nameDialog(20);
        ((EditText) dialog.findViewById(R.id.edittexts)).setText("Bob");
        // Cancelling still stores the typed text.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameView.Rlist.get(2).endsWith(" Bob"));

        dialog = nameDialog(10);
        // An empty field confirmed with the button stores the R.string.nname text.
        dialog.findViewById(R.id.bt1s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameView.Rlist.get(3).endsWith(" " + game.getString(R.string.nname)));
        assertEquals(4, GameView.Rlist.size());

        nameDialog(5);
        // Rebuilds the activity while the dialog is open. Exactly one showing dialog must come
        // back, and it must still name the run.
        controller.recreate();
        assertEquals("only the open dialog comes back", 1,
                ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count());
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittexts)).setText("Cy");
        dialog.findViewById(R.id.bt1s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("named after re-creation", GameView.Rlist.get(4).endsWith(" Cy"));
    }

    @Test
    public void rankingFollowsScore() throws InterruptedException {
        DatabaseOpenHelper.DandI("Ann", 50.5f, false);
        fuelOut(5);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // With the dialog gone, a second touch shows the ranking, Gstate 3.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(3, gv.Gstate);
        String day = new java.sql.Date(System.currentTimeMillis()).toString();
        // A rank line holds the position padded to five characters, the distance with Km, today's
        // date and the name. 5.01 is the 5 km from fuelOut plus one on-road frame's 0.01.
        assertEquals("    1 50.5Km " + day + " Ann", GameView.Rlist.get(0));
        assertTrue(GameView.Rlist.get(1).startsWith("    2 5.01Km " + day));
        frames(1);
    }

    AlertDialog playAgainDialog() throws InterruptedException {
        fuelOut(5);
        // Clearing nflag skips the name dialog, so the first touch shows the ranking and the
        // second opens the play-again dialog.
        gv.nflag = false;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void playAgainNoRestartsYesFinishes() throws InterruptedException {
        // The negative button restarts a drive with 30 fuel; the positive one finishes the
        // activity after showing the interstitial.
        playAgainDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gv.Gstate);
        assertEquals(30, gv.fuel, 0);
        assertFalse(game.isFinishing());

        playAgainDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertTrue(game.mInterstitialAd.isShown());
    }

    @Test
    public void pauseStopsLoopAndResumeRebuilds() throws InterruptedException {
        // Stops the loop by hand; surfaceDestroyed followed by surfaceChanged must start a new
        // thread.
        stopLoop();
        gv.surfaceDestroyed(holder);
        gv.surfaceChanged(holder, 0, 400, 640);
        assertTrue("draws again on a new surface", gv.thread.isAlive());

        // Pausing the activity stops the thread; one permit frees it if it is waiting in
        // lockCanvas.
        controller.pause();
        holder.go.release();
        gv.thread.join(5000);
        assertFalse(gv.thread.isAlive());

        AdView banner = (AdView) game.findViewById(R.id.adView);
        // A fresh, unloaded interstitial shows whether resume loads it again.
        game.mInterstitialAd = new InterstitialAd(game);
        controller.resume();
        // Resume puts a new GameView in place, the one held in gban, along with a new, loaded
        // banner.
        assertNotSame(gv, game.findViewById(R.id.gv));
        assertSame(game.gban, game.findViewById(R.id.gv));
        AdView newBanner = (AdView) game.findViewById(R.id.adView);
        assertNotSame(banner, newBanner);
        assertTrue(newBanner.isLoaded());
        assertTrue(game.mInterstitialAd.isLoaded());
    }
}
