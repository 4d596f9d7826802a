/*
 * Follows a picture from outside into the puzzle: the main screen gets the scrambled URI, finishes
 * at once and starts the puzzle, which loads the file. Pictures are copied from the app's assets
 * into temp files so they have file URIs, and a URI with no file behind it must be reported and
 * close the puzzle.
 */
package aa.AaHubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aa.ALib.u;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Another app sends AaArtMain a picture's URI, scrambled with u.s2s, under the extra "". */
@RunWith(RobolectricTestRunner.class)
public class SentPictureTest {

    static Uri pictureFile(String asset) throws Exception {
        File file = File.createTempFile("sent", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already made the empty file;
        // try-with-resources closes the asset stream.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return Uri.fromFile(file);
    }

    static Intent send(Uri picture) {
        // Only create() runs: the main screen is expected to finish in onCreate and hand over the
        // puzzle intent, so it is never resumed.
        ActivityController<AaArtMain> main = Robolectric.buildActivity(AaArtMain.class,
                new Intent().putExtra("", u.s2s(picture.toString()))).create();
        assertTrue(main.get().isFinishing());
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void aSentPictureOpensAsAPuzzleAndSoDoesTheNextOne() throws Exception {
        // The sent picture must still open as a new puzzle with this flag set.
        AaArt.mModeResume = true; // as after a Resume earlier in the same process
        Play.start(send(pictureFile("pics/wide.png")));
        assertEquals(480, AaArt.mPicW);
        assertEquals(320, AaArt.mPicH);
        assertTrue(AaArt.mArtView2.mPuzzle);
        PuzzleTest.assertMeshCoversTheGrid(AaArt.mArtView2);

        // A second send gets the 240x400 size, so nothing of the first picture carries over.
        Play.start(send(pictureFile("pics/tall.png")));
        assertEquals(240, AaArt.mPicW);
        assertEquals(400, AaArt.mPicH);
        PuzzleTest.assertMeshCoversTheGrid(AaArt.mArtView2);
    }

    @Test
    public void aPictureThatCantBeOpenedIsReportedAndThePuzzleCloses() {
        Intent intent = send(Uri.parse("file:///no/such/picture.png"));
        // Only create() runs; the failure is toasted and the activity finishes before it would
        // start.
        AaArt art = Robolectric.buildActivity(AaArt.class, intent).create().get();
        assertEquals("Internal error #2", ShadowToast.getTextOfLatestToast());
        assertTrue(art.isFinishing());
    }
}
