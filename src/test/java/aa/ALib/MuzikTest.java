/*
 * Checks the Muzik player under Robolectric. A folder of three empty files, each given a 1000 ms
 * length by the shadow media info provider, should have every file played once, one per turn, with
 * the main looper moved past each track's end to reach the next. An empty folder should leave the
 * player idle.
 */
package aa.ALib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MuzikTest {

    @Test
    public void aFolderPlaysEachFileOnceATurnTheNextWhenOneCompletes() throws Exception {
        File folder = Files.createTempDirectory("muzik").toFile();
        Set<DataSource> files = new HashSet<>();
        for (String name : new String[] { "a.mid", "b.mid", "c.mid" }) {
            new File(folder, name).createNewFile();
            files.add(DataSource.toDataSource(folder.getAbsolutePath() + "/" + name));
        }
        // Every source reports 1000 ms, so the idleFor(1000 ms) at the end of each turn lets the
        // shadow player complete the current file and move on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Muzik muzik = new Muzik(folder.getPath(), true);
        Set<DataSource> played = new HashSet<>();
        // Three turns for three files. Collecting into a set means the final equality holds only
        // if each file was played exactly once, in any order; playing one file twice would leave
        // the set short.
        for (int turn = 0; turn < 3; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(muzik.mMp).getState());
            played.add(shadowOf(muzik.mMp).getDataSource());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(files, played);
    }

    @Test
    public void anEmptyFolderPlaysNothing() throws Exception {
        Muzik muzik = new Muzik(Files.createTempDirectory("muzik").toString(), true);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(muzik.mMp).getState());
    }
}
