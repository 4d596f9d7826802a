/*
 * Writes a screenshot of the launched main screen for inspection. It asserts nothing and fails
 * only if the activity can't start or the file can't be written; NATIVE graphics mode makes
 * Robolectric render real pixels.
 */
package aa.AaHubble;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: AaArtMain is started as Android's launcher
 * starts it, and what its screen shows is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.setupActivity(AaArtMain.class).getWindow().getDecorView();
        // Runs the work the main screen posts at start, so the capture includes it.
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap takes the decor view's laid-out size; the quality 100 passed below is ignored
        // for PNG.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist for FileOutputStream to open the file.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
