/*
 * Leaves a puzzle unsolved and brings it back with Resume, checking that the picture, tile order
 * and tile rects return. It also checks that solving clears the saved game, that stored data
 * failing its checks gives the fresh game instead, and that the help mail quotes the stored
 * package and picture path.
 */
package aa.AaHubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aa.ALib.u;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Saving and resuming a game sits behind the pack's protection check, which the placeholder
 * pictures don't pass: once the check has run (New or Resume), each test sets
 * AaArt.mConstantOne to u.getHINT(1) itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {

    static ActivityController<AaArt> behindTheCheck(ActivityController<AaArtMain> main, int position, int button) {
        Intent intent = Play.click(main, position, button);
        AaArt.mConstantOne = u.getHINT(1);
        return Play.start(intent);
    }

    @Test
    public void leavingAnUnsolvedPuzzleSavesItAndResumeRestoresEveryTile() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = behindTheCheck(main, 1, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        // One swap, of slots 0 and 2, so the saved order differs from the fresh shuffle.
        Play.tap(puzzle, 0);
        Play.tap(puzzle, 2);
        int[] order = puzzle.mTileOrder.clone();
        // copyOf trims to mRectCount, so the restored mRect must hold exactly that many rects.
        Rect[] rects = Arrays.copyOf(puzzle.mRect, puzzle.mRectCount);
        Play.back(art, main);
        assertEquals(View.VISIBLE, main.get().mBresume.getVisibility());

        // Movie mode is turned off before resuming, yet mIsMovie comes back true, so the saved
        // game's mode is expected to win over the setting.
        PuzzleTest.setPref("pr_do_movie", false);
        // Position 0 is picked, yet the 240-wide picture of position 1 returns: Resume opens the
        // saved picture, not the gallery's choice.
        behindTheCheck(main, 0, R.id.Bresume);
        assertEquals(240, AaArt.mPicW);
        assertEquals(order.length, AaArt.mArtView2.mRectCount);
        assertArrayEquals(order, AaArt.mArtView2.mTileOrder);
        assertArrayEquals(rects, AaArt.mArtView2.mRect);
        assertTrue(ArtView.mIsMovie);
    }

    @Test
    public void aSolvedPuzzleClearsTheSavedGame() {
        ActivityController<AaArtMain> main = Play.main();
        // Leaving a fresh puzzle once shows Resume, so there is a saved game for the solve to
        // clear.
        Play.back(Play.open(main, 0, R.id.Bnew), main);
        assertEquals(View.VISIBLE, main.get().mBresume.getVisibility());
        ActivityController<AaArt> art = Play.open(main, 0, R.id.Bnew);
        ArtView puzzle = AaArt.mArtView2;
        // The order is forced to the identity with slots 0 and 1 swapped, so the next two taps
        // solve it.
        puzzle.mTileOrder[0] = 1;
        puzzle.mTileOrder[1] = 0;
        for (int i = 2; i < puzzle.mRectCount; i++) puzzle.mTileOrder[i] = i;
        Play.tap(puzzle, 0);
        Play.tap(puzzle, 1);
        Play.back(art, main);
        assertEquals(View.INVISIBLE, main.get().mBresume.getVisibility());
    }

    @Test
    public void aStoredGameThatFailsItsChecksStartsANewGame() {
        ActivityController<AaArtMain> main = Play.main();
        ActivityController<AaArt> art = behindTheCheck(main, 2, R.id.Bnew);
        int[] fresh = AaArt.mArtView2.mTileOrder.clone();
        Play.back(art, main);
        // First bad store: "iii0" is overwritten with the tile count, and Resume then gives the
        // order the fresh game began with.
        u.editor.putInt("iii0", fresh.length).commit();
        art = behindTheCheck(main, 2, R.id.Bresume);
        assertArrayEquals(fresh, AaArt.mArtView2.mTileOrder);

        Play.back(art, main);
        // Second bad store: "iii2l" set one past the tile count and "iii" plus the count set to 0;
        // again the fresh order comes back.
        u.editor.putInt("iii2l", fresh.length + 1).putInt("iii" + fresh.length, 0).commit();
        behindTheCheck(main, 2, R.id.Bresume);
        assertArrayEquals(fresh, AaArt.mArtView2.mTileOrder);
    }

    @Test
    public void helpMailCarriesTheStoredPackAndPicture() {
        ActivityController<AaArtMain> main = Play.main();
        Play.back(Play.open(main, 1, R.id.Bnew), main);
        Play.menu(main.get(), R.id.help);
        Intent mail = shadowOf(main.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text carries the package name and the last picture's path, pics/tall.png, on their
        // own lines, with an underscore after the path.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\naa.AaHubble\npics/tall.png_"));
    }
}
