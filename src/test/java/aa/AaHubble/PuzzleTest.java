/*
 * Plays the puzzle screen end to end: opening a picture whole and as a shuffled mesh, selecting
 * and swapping tiles by tapping, solving, hiding mesh lines with a long press, the menu key,
 * looping music, the panning movie mode and the preferences read on resume. Clicks shadows
 * ViewRootImpl to count view sound effects. The assert helpers check mesh geometry and tile order
 * without depending on one particular shuffle. Preferences are written straight through u.editor
 * and take effect when the screen reads them again.
 */
package aa.AaHubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aa.ALib.u;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PuzzleTest.Clicks.class)
public class PuzzleTest {

    /** Counts the sound effects that views play. */
    @Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
    public static class Clicks extends ShadowViewRootImpl {
        /**
         * Static and shared by all views, so each test resets it right before the taps it counts;
         * playSoundEffect is replaced, so counting is all it does.
         */
        static int count;

        @Implementation
        public void playSoundEffect(int effectId) {
            count++;
        }
    }

    static void setPref(String key, Object value) {
        // Any value that is not a Boolean is cast to String, so only these two types can be
        // passed; commit writes at once, so the next read sees the value.
        if (value instanceof Boolean) u.editor.putBoolean(key, (Boolean) value).commit();
        else u.editor.putString(key, (String) value).commit();
    }

    /** Every cell of the grid lies in exactly one tile, and a tile holds 1, 2 or 4 cells. */
    static void assertMeshCoversTheGrid(ArtView puzzle) {
        // cells[i] counts the grid cells found inside tile i.
        int[] cells = new int[puzzle.mRectCount];
        for (int x = 0; x < puzzle.mStepsX; x++) {
            for (int y = 0; y < puzzle.mStepsY; y++) {
                int holders = 0;
                for (int i = 0; i < puzzle.mRectCount; i++) {
                    // A cell is probed at the midpoint of getPrev's value and the cell's own axis
                    // value, away from tile edges. E.g. axis values 0 and 60 give a probe at x =
                    // 30.
                    if (puzzle.mRect[i].contains((puzzle.getPrev(puzzle.mAxisX, x) + puzzle.mAxisX[x]) / 2,
                            (puzzle.getPrev(puzzle.mAxisY, y) + puzzle.mAxisY[y]) / 2)) {
                        holders++;
                        cells[i]++;
                    }
                }
                // Two holders would mean overlapping tiles; none would mean a gap in the mesh.
                assertEquals(1, holders);
            }
        }
        // Only sizes are checked, not shapes: a tile covering 3 cells fails here, but any tile of
        // 1, 2 or 4 cells passes.
        for (int n : cells) assertTrue(n == 1 || n == 2 || n == 4);
    }

    static void assertPermutation(int[] order) {
        // Cloned, so the puzzle's own order is not sorted in place.
        int[] sorted = order.clone();
        Arrays.sort(sorted);
        // A permutation of 0..n-1 sorts to i at index i. E.g. {2, 0, 1} sorts to {0, 1, 2} and
        // passes; {0, 2, 2} fails at index 1.
        for (int i = 0; i < sorted.length; i++) assertEquals(i, sorted[i]);
    }

    @Test
    public void newOpensThePickedPictureWholeAndAsAShuffledPuzzle() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 1, R.id.Bnew);
        // Position 1 is a 240x400 picture; its whole view draws the full picture as the first
        // bitmap's source.
        assertEquals(240, AaArt.mPicW);
        assertEquals(400, AaArt.mPicH);
        assertEquals(new Rect(0, 0, 240, 400), new Play.Drawn(AaArt.mArtView).sources.get(0));
        ArtView puzzle = AaArt.mArtView2;
        assertTrue(puzzle.mPuzzle);
        assertMeshCoversTheGrid(puzzle);
        assertPermutation(puzzle.mTileOrder);
        assertFalse(puzzle.IsSolved());
        // The scroll view is expected to sit at the puzzle view's top once the puzzle opens.
        assertEquals(puzzle.getTop(), AaArt.mSv.getScrollY());
        assertEquals(1, ((ViewGroup) art.get().findViewById(R.id.ad)).getChildCount());
        // Kept for the next picture: a different picture size should give a different mesh.
        Rect[] tall = puzzle.mRect.clone();

        Play.back(art, main);
        // Cleared by hand; if anything still set it during the next second, the assert below would
        // fail.
        ArtView.mTick = false;
        Play.later(1000);
        assertFalse(ArtView.mTick); // the closed puzzle's redraw timer has stopped
        Play.open(main, 2, R.id.Bnew);
        assertEquals(480, AaArt.mPicW);
        assertMeshCoversTheGrid(AaArt.mArtView2);
        // Position 2 is 480 wide, so its mesh must differ from the 240x400 picture's saved above.
        assertFalse(Arrays.equals(tall, AaArt.mArtView2.mRect));
    }

    @Test
    public void tapsSelectCancelAndSwapTilesWithAClick() {
        Play.open(Play.main(), 0, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        int[] order = puzzle.mTileOrder.clone();
        // Opening the puzzle already clicked the gallery and a button, so the static count starts
        // over here.
        Clicks.count = 0;

        // The first tap on slot 0 selects it and plays one click sound.
        Play.tap(puzzle, 0);
        assertEquals(0, puzzle.mSelected);
        assertEquals(1, Clicks.count);
        // The selected slot's border is drawn last; 200 ms later it must be drawn with a different
        // Paint object, which is how the blink shows.
        List<Paint> border = new Play.Drawn(puzzle).rectPaints;
        Play.later(200);
        List<Paint> blinked = new Play.Drawn(puzzle).rectPaints;
        assertNotSame(border.get(border.size() - 1), blinked.get(blinked.size() - 1));

        // View point (1, 1) is not offset by mLeftPuzzle and mTop as slot taps are, and it leaves
        // slot 0 selected.
        Play.touch(puzzle, 1, 1, 0);
        assertEquals(0, puzzle.mSelected);
        // Tapping the selected slot again clears the selection to -1 and moves no tile.
        Play.tap(puzzle, 0);
        assertEquals(-1, puzzle.mSelected);
        assertArrayEquals(order, puzzle.mTileOrder);

        // Selecting slot 0 and tapping slot 3 swaps their tiles. E.g. an order starting {5, 2, 7,
        // 1} becomes {1, 2, 7, 5}.
        Play.tap(puzzle, 0);
        Play.tap(puzzle, 3);
        assertEquals(order[3], puzzle.mTileOrder[0]);
        assertEquals(order[0], puzzle.mTileOrder[3]);
        assertPermutation(puzzle.mTileOrder);
        assertEquals(-1, puzzle.mSelected);
        // Right after the swap the tile in slot 3 is drawn with width 0; 1500 ms later it fills
        // its rect's width, so the swap is animated.
        assertEquals(0, new Play.Drawn(puzzle).places.get(3).width(), 0);
        Play.later(1500);
        assertEquals(puzzle.mRect[3].width(), new Play.Drawn(puzzle).places.get(3).width(), 0);

        // pr_do_click is turned off and lu.readPrefs is called before the tap; the test then
        // expects no click sound.
        setPref("pr_do_click", false);
        lu.readPrefs();
        Clicks.count = 0;
        Play.tap(puzzle, 1);
        assertEquals(0, Clicks.count);
    }

    @Test
    public void solvingToastsFinishesAndTheMainScreenOffersTheSite() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 0, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        // Each slot not holding its own tile gets it by one swap with the slot that holds it, so
        // at most n - 1 swaps. E.g. {2, 0, 1}: slot 0 swaps with slot 1 to give {0, 2, 1}, then
        // slot 1 swaps with slot 2 to give {0, 1, 2}.
        for (int slot = 0; slot < puzzle.mRectCount; slot++) {
            if (puzzle.mTileOrder[slot] != slot) {
                Play.tap(puzzle, slot);
                int home = 0;
                while (puzzle.mTileOrder[home] != slot) home++;
                Play.tap(puzzle, home);
            }
        }
        assertTrue(puzzle.IsSolved());
        // The last swap solves it: a toast says so and the puzzle finishes itself.
        assertEquals("Solved", ShadowToast.getTextOfLatestToast());
        assertTrue(art.get().isFinishing());

        Play.back(art, main);
        // Back on the main screen a dialog reports the solve; its neutral button starts a VIEW
        // intent for a web page.
        AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("   Puzzle SOLVED", shadowOf(box).getTitle());
        box.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Play.idle();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://developer.example/?m=0", site.getDataString());
    }

    @Test
    public void aLongPressShowsOrHidesTheMeshLines() {
        Play.open(Play.main(), 2, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        int[] order = puzzle.mTileOrder.clone();
        // Mesh lines are drawn with ArtView.mPaintGrey; each 1500 ms hold flips whether they are
        // drawn.
        assertTrue(new Play.Drawn(puzzle).rectPaints.contains(ArtView.mPaintGrey));
        Play.press(puzzle, 0, 1500);
        assertFalse(new Play.Drawn(puzzle).rectPaints.contains(ArtView.mPaintGrey));
        Play.press(puzzle, 0, 1500);
        assertTrue(new Play.Drawn(puzzle).rectPaints.contains(ArtView.mPaintGrey));
        // A long press neither selects the pressed slot nor moves a tile.
        assertEquals(-1, puzzle.mSelected);
        assertArrayEquals(order, puzzle.mTileOrder);
    }

    @Test
    public void theMenuKeySavesFinishesAndOpensTheMainMenu() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 0, R.id.Bnew);
        // Opening the options menu on the puzzle is expected to finish it, store a value under
        // "zi" and set AaArtMain.mShowMenu for the main screen.
        art.get().openOptionsMenu();
        assertTrue(art.get().isFinishing());
        assertEquals(0x101, u.SharedPref.getInt("zi", -1));
        assertTrue(AaArtMain.mShowMenu);
        Play.back(art, main);
        // The main screen clears mShowMenu on resume, and Resume shows because the unsolved game
        // was left behind.
        assertFalse(AaArtMain.mShowMenu);
        assertEquals(View.VISIBLE, main.get().mBresume.getVisibility());
    }

    @Test
    public void musicLoopsTheAssetTrackWhileOnAndStopsOnPause() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected, so after opening the puzzle the last one is its
        // music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 0, R.id.Bnew);
        MediaPlayer music = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertTrue(music.isLooping());
        // Pausing leaves the player in END, the state after release, not PAUSED.
        art.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

        // With pr_do_muzic off, the newest player after resuming stays IDLE and is never started.
        setPref("pr_do_muzic", false);
        art.resume();
        Play.idle();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(players.get(players.size() - 1)).getState());
    }

    /** How far each drawn tile's source lies right of its own place in the picture. */
    static List<Integer> pans(ArtView puzzle) {
        List<Integer> pans = new ArrayList<>();
        List<Rect> sources = new Play.Drawn(puzzle).sources;
        for (int i = 0; i < puzzle.mRectCount; i++) {
            // Source left in picture pixels minus the tile's own rect left scaled by
            // ArtView.mScr2Pic; the i-th drawn bitmap is taken to be slot i. E.g. rect left 100,
            // mScr2Pic 2.0 and source left 230 give a pan of 30.
            pans.add(sources.get(i).left - (int) (puzzle.mRect[puzzle.mTileOrder[i]].left * ArtView.mScr2Pic));
        }
        return pans;
    }

    @Test
    public void movieModeNarrowsTheGridAndPansThePictureInsideTheTiles() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 2, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        // Movie mode leaves mMaxShift screen pixels off the grid's right, so the last x axis value
        // is mW - mMaxShift.
        assertTrue(puzzle.mMaxShift > 0);
        assertEquals(ArtView.mW - puzzle.mMaxShift, puzzle.mAxisX[puzzle.mStepsX - 1]);
        TreeSet<Integer> seen = new TreeSet<>();
        // Nine samples 500 ms apart: at each moment all tiles share one pan, and over the 4
        // seconds at least three pans appear, all within 0..mMaxShiftPict.
        for (int t = 0; t < 9; t++) {
            List<Integer> pans = pans(puzzle);
            assertEquals(1, new TreeSet<>(pans).size());
            seen.add(pans.get(0));
            Play.later(500);
        }
        assertTrue(seen.size() > 2);
        assertTrue(seen.first() >= 0 && seen.last() <= puzzle.mMaxShiftPict);

        // With movie mode off the reopened grid reaches the full width, and its pan stays 0 across
        // a second.
        setPref("pr_do_movie", false);
        Play.back(art, main);
        puzzle = Play.open(main, 2, R.id.Bnew).get().mArtView2;
        assertEquals(ArtView.mW, puzzle.mAxisX[puzzle.mStepsX - 1]);
        List<Integer> still = pans(puzzle);
        Play.later(1000);
        assertEquals(still, pans(puzzle));
        assertEquals(0, (int) still.get(0));
    }

    @Test
    public void screenLockAndSquareSizeAreReadAgainOnResume() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = Play.open(main, 1, R.id.Bnew);
        // Keep-screen-on follows pr_screen_lock, and a pause and resume alone picks up its change.
        assertTrue(AaArt.mArtView2.getKeepScreenOn());
        int tiles = AaArt.mArtView2.mRectCount;

        setPref("pr_screen_lock", false);
        // A larger minimum square size of 200 gives fewer tiles in the picture reopened below.
        setPref("pr_square_min", "200");
        art.pause().resume();
        assertFalse(AaArt.mArtView2.getKeepScreenOn());
        Play.back(art, main);
        art = Play.open(main, 1, R.id.Bnew);
        assertTrue(AaArt.mArtView2.mRectCount < tiles);

        // A value that is not a number is reported in a toast and the default 100 is used, giving
        // back the tile count from the start.
        setPref("pr_square_min", "big");
        Play.back(art, main);
        Play.open(main, 1, R.id.Bnew);
        assertEquals("Numeric field <Minimal size of the puzzle square> contain invalid data <big>.\nUsed default value = 100 ",
                ShadowToast.getTextOfLatestToast());
        assertEquals(tiles, AaArt.mArtView2.mRectCount);
    }
}
