/*
 * Round-trips values through pr's string and Rect helpers, backed by the test application's
 * default SharedPreferences.
 */
package aa.ALib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Rect;
import android.preference.PreferenceManager;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrTest {

    @Before
    public void preferences() {
        // u's static preference handle and editor are set afresh before every test, and the calls
        // below are expected to go through them.
        u.SharedPref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        u.editor = u.SharedPref.edit();
    }

    @Test
    public void ioStrPrivetReadsBackEachStringUnderItsOwnKey() {
        pr.ioStrPrivet("p", "aa.AaHubble", "", true);
        pr.ioStrPrivet("f", "pics/wide.png", "", true);
        assertEquals("aa.AaHubble", pr.ioStrPrivet("p", null, "noN", false));
        assertEquals("pics/wide.png", pr.ioStrPrivet("f", null, "noN", false));
        // Key "q" was never written, so the default given as the third argument comes back.
        assertEquals("noN", pr.ioStrPrivet("q", null, "noN", false));
    }

    @Test
    public void ioRectNCReadsBackEachSideAndRefusesAMissingRect() throws IOException {
        pr.ioRectNC("r", 0, new Rect(1, 2, 3, 4), true);
        pr.ioRectNC("r", 1, new Rect(5, 6, 7, 8), true);
        // commit is called between the Rect writes and their reads; the string round trip above
        // has no such call.
        pr.commit();
        Rect back = new Rect();
        pr.ioRectNC("r", 0, back, false);
        assertEquals(new Rect(1, 2, 3, 4), back);
        pr.ioRectNC("r", 1, back, false);
        assertEquals(new Rect(5, 6, 7, 8), back);
        // Index 2 was never written under "r", so this read is expected to throw IOException.
        assertThrows(IOException.class, () -> pr.ioRectNC("r", 2, new Rect(), false));
    }
}
