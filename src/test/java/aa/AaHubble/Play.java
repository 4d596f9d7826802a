/*
 * Helpers shared by the AaHubble tests. Each user step ends by running the main looper, so posted
 * work has happened before a test asserts, and activity controllers are handed back so tests can
 * pause, stop and resume screens themselves. Slot numbers become touch points through the puzzle's
 * rects and ArtView's offsets, and Drawn records draw calls instead of pixels.
 */
package aa.AaHubble;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Moves through the app's screens under Robolectric as a user does. */
class Play {

    /**
     * setup() creates, starts and resumes the main screen; the idle afterwards runs whatever it
     * posted before the caller looks.
     */
    static ActivityController<AaArtMain> main() {
        ActivityController<AaArtMain> main = Robolectric.buildActivity(AaArtMain.class).setup();
        idle();
        return main;
    }

    /** Picks an item of the main screen's options menu. */
    static void menu(AaArtMain main, int id) {
        // The activity's own onCreateOptionsMenu fills the RoboMenu, so findItem finds the item by
        // its resource id.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(id));
        idle();
    }

    /** Taps a picture of the gallery, then a button (New or Resume); gives the intent it starts. */
    static Intent click(ActivityController<AaArtMain> main, int position, int button) {
        // No item view is passed, and the position doubles as the row id.
        main.get().mG.performItemClick(null, position, position);
        main.get().findViewById(button).performClick();
        // The main screen is paused and stopped as if the started activity covered it; the intent
        // is only read from the shadow, not launched, and back() resumes the main screen later.
        main.pause().stop();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** Starts the puzzle; the music it plays is a long track, as Robolectric needs it named. */
    static ActivityController<AaArt> start(Intent intent) {
        // Every data source is given a 10,000,000 ms length, far beyond the few seconds the tests
        // move the clock, so the track never reaches its end inside a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000000, 0));
        ActivityController<AaArt> art = Robolectric.buildActivity(AaArt.class, intent).setup();
        idle();
        return art;
    }

    static ActivityController<AaArt> open(ActivityController<AaArtMain> main, int position, int button) {
        return start(click(main, position, button));
    }

    /** Leaves the puzzle for the main screen. */
    static void back(ActivityController<AaArt> art, ActivityController<AaArtMain> main) {
        // The puzzle is destroyed before the main screen restarts, so whatever the puzzle does on
        // leaving has run before the main screen resumes and reads it.
        art.pause().stop().destroy();
        main.start().resume();
        idle();
    }

    /** Taps the middle of a slot of the puzzle. */
    static void tap(ArtView puzzle, int slot) {
        press(puzzle, slot, 0);
    }

    /** Touches the middle of a slot of the puzzle for a while. */
    static void press(ArtView puzzle, int slot, long holdMs) {
        Rect r = puzzle.mRect[slot];
        // mRect is in puzzle coordinates; adding ArtView.mLeftPuzzle and mTop gives view
        // coordinates. E.g. a slot rect (0, 0, 60, 40) is touched at (30 + mLeftPuzzle, 20 +
        // mTop).
        touch(puzzle, r.centerX() + ArtView.mLeftPuzzle, r.centerY() + ArtView.mTop, holdMs);
    }

    /** Touches a point, holds it for a while and lifts. */
    static void touch(View view, float x, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        // Both events share t as their down time, so they form one gesture; the UP's event time is
        // read after later(), so it carries the hold.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock between DOWN and UP is what makes a 1500 ms hold count as a long
        // press in PuzzleTest, while 0 gives a plain tap.
        later(holdMs);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        // idleFor moves the simulated clock forward and runs everything due in that span, so
        // timers, animations and track ends happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What a view's onDraw draws: the picture's source and screen rects, and the paints of rects. */
    static class Drawn extends Canvas {
        final List<Rect> sources = new ArrayList<>();
        final List<RectF> places = new ArrayList<>();
        final List<Paint> rectPaints = new ArrayList<>();

        Drawn(View view) {
            // The bitmap, sized AaArt.mScrW by mScrH, gives the Canvas a target; view.draw then
            // calls the overrides below.
            super(Bitmap.createBitmap(AaArt.mScrW, AaArt.mScrH, Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            // Copies, so later changes to the objects passed in don't alter what was recorded.
            sources.add(new Rect(src));
            places.add(new RectF(dst));
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Only the paint is kept, so tests can tell which paint a line used, such as
            // ArtView.mPaintGrey for the mesh.
            rectPaints.add(paint);
        }
    }
}
