/*
 * Checks the puzzle rules on hand-built ArtView state and a few helpers: solved means every slot
 * holds its own index, hit testing follows Rect's edges, lu.nearest2's expected results, the
 * CInterpol curves driven by the looper clock, and u.s2i's parse with its range check and message.
 */
package aa.AaHubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aa.ALib.u;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void solvedOnlyWhenEverySlotHoldsItsOwnTile() {
        ArtView puzzle = new ArtView(RuntimeEnvironment.getApplication());
        // Only mRectCount and mTileOrder are set; the view is never laid out.
        puzzle.mRectCount = 3;
        puzzle.mTileOrder = new int[] { 0, 1, 2 };
        assertTrue(puzzle.IsSolved());
        puzzle.mTileOrder = new int[] { 0, 2, 1 };
        assertFalse(puzzle.IsSolved());
    }

    @Test
    public void aTapOnASharedEdgeFindsOneTileAndOutsideFindsNone() {
        ArtView puzzle = new ArtView(RuntimeEnvironment.getApplication());
        puzzle.mRectCount = 3;
        // Tiles 0 and 1 share the edge x = 10, and tile 2 shares y = 10 with both. Rect.contains
        // includes left and top but not right and bottom, so (10, 5) is tile 1's, (5, 10) is tile
        // 2's and (20, 5) on the outer right edge is nobody's.
        puzzle.mRect = new Rect[] { new Rect(0, 0, 10, 10), new Rect(10, 0, 20, 10), new Rect(0, 10, 20, 20) };
        assertEquals(0, puzzle.findRect(9, 9));
        assertEquals(1, puzzle.findRect(10, 5));
        assertEquals(2, puzzle.findRect(5, 10));
        assertEquals(-1, puzzle.findRect(20, 5));
    }

    @Test
    public void nearest2GivesThePowerOfTwoAtOrAboveTheQuotient() {
        // 100 / 30 is about 3.3, giving 4; a quotient of 0 gives 1; the largest input is expected
        // to give 1 << 30, the biggest power of two an int holds.
        assertEquals(4, lu.nearest2(100, 30));
        assertEquals(1, lu.nearest2(0, 940));
        assertEquals(1 << 30, lu.nearest2(Integer.MAX_VALUE, 1));
    }

    @Test
    public void cInterpolHoldsAOneShotAtTheEndAndBouncesAPeriod() {
        // Each runs for 4000 ms of looper time after start(). At 2000 ms the linear value is 0.5,
        // the decelerating 0.75 matches 1 - (1 - 0.5)^2, and with the second argument 2 it matches
        // 1 - (1 - 0.5)^4 = 0.9375. At 5000 ms the one-shot holds 1, while the bouncing one is
        // 1000 ms back down at 0.75.
        CInterpol once = new CInterpol(1, 1, 4000, false);
        CInterpol bounce = new CInterpol(1, 1, 4000, true);
        CInterpol steep = new CInterpol(1, 2, 4000, false);
        once.start();
        bounce.start();
        steep.start();
        Play.later(2000);
        assertEquals(0.5f, once.getInterpolationLinear(), 0.001f);
        assertEquals(0.75f, once.getInterpolationDecelerate(), 0.001f);
        assertEquals(0.9375f, steep.getInterpolationDecelerate(), 0.001f);
        Play.later(3000);
        assertEquals(1f, once.getInterpolationLinear(), 0f);
        assertEquals(0.75f, bounce.getInterpolationLinear(), 0.001f);
    }

    @Test
    public void s2iShowsItsMessageForNoNumberOrOutOfRangeAndKeepsTheOldValue() {
        // The toasts checked below need a context, given here.
        u.setBaseContext(RuntimeEnvironment.getApplication());
        // Arguments are text, lower bound, upper bound, the value to fall back on and the field
        // name; 150 lies in 25..25000, so it comes back with no toast.
        assertEquals(150, u.s2i("150", 25, 25000, 100, "Size"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(100, u.s2i("x", 25, 25000, 100, "Size"));
        assertEquals("Numeric field <Size> contain invalid data <x>.\nUsed default value = 100 ", ShadowToast.getTextOfLatestToast());
        // 20 parses but is below 25, so 100 comes back with the range message.
        assertEquals(100, u.s2i("20", 25, 25000, 100, "Size"));
        assertEquals("Numeric field <Size>  data <20> must be in range from= 25  to= 25000.\nUsed default value = 100 ",
                ShadowToast.getTextOfLatestToast());
    }
}
