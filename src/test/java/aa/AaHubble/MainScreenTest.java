/*
 * Drives the main screen through Play's helpers and checks what a user meets: the gallery's three
 * thumbnails with New shown and Resume hidden, About opening on the first start and from the menu,
 * the settings screen and the way back, and the help item building a mail chooser or, with no mail
 * app, a toast.
 */
package aa.AaHubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aa.ALib.About;
import aa.ALib.PreferencesFromXml;
import aa.ALib.u;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theGalleryHoldsThePackPicturesAndNewShowsWhileResumeHides() {
        // The first start also starts About (see the next test); the second start below is the one
        // checked.
        Play.main();
        AaArtMain main = Play.main().get();
        assertEquals(3, main.mG.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) main.mG.getAdapter().getView(i, null, main.mG);
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        assertEquals(View.VISIBLE, main.mBnew.getVisibility());
        assertEquals(View.INVISIBLE, main.mBresume.getVisibility());

        main.mBnew.performClick(); // New takes the picture the gallery shows selected
        // With no tap, the gallery's selection is position 1, and the file path is "pics/" plus
        // that entry of the adapter's image ids.
        assertEquals(1, main.mG.getSelectedItemPosition());
        assertEquals("pics/" + main.mImageAdapter.getImageIds()[1], AaArt.mFilePath);
    }

    @Test
    public void aboutOpensAtTheFirstStartOnlyAndFromTheMenu() {
        Intent first = shadowOf(Play.main().get()).getNextStartedActivity();
        assertEquals(About.class.getName(), first.getComponent().getClassName());
        AaArtMain main = Play.main().get();
        // A second start in the same test starts nothing, so About belongs to the first start
        // only.
        assertNull(shadowOf(main).getNextStartedActivity());

        Play.menu(main, R.id.extra);
        Intent about = shadowOf(main).getNextStartedActivity();
        // About is built from the intent the menu produced, and its WebView must have loaded the
        // bundled about.html asset.
        WebView page = Robolectric.buildActivity(About.class, about).setup().get().findViewById(R.id.wv1);
        assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void settingsOpenWithThePreferencesAndLeaveBackToTheMainScreen() {
        ActivityController<AaArtMain> main = Play.main();
        Play.menu(main.get(), R.id.settings);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused and stopped as it would be under settings, then restarted
        // below once settings are destroyed.
        main.pause().stop();
        ActivityController<PreferencesFromXml> settings = Robolectric.buildActivity(PreferencesFromXml.class, intent).setup();
        // The top-level settings screen holds five preferences; this count must follow any change
        // to the settings list.
        assertEquals(5, settings.get().getPreferenceScreen().getPreferenceCount());
        settings.pause().stop().destroy();
        main.start().resume();
        Play.idle();
        // With no game left unfinished, Resume stays hidden after coming back from settings.
        assertEquals(View.INVISIBLE, main.get().mBresume.getVisibility());
    }

    @Test
    public void helpMailsTheVersionAndConfigOrSaysThereIsNoMailApp() {
        AaArtMain main = Play.main().get();
        Play.menu(main, R.id.help);
        // The help item starts a chooser, so the mail intent itself sits in its EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The subject holds u.mVersionCode with a space before it and an underscore after.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(" " + u.mVersionCode + "_"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(lu.getChal1()));

        // checkActivities(true) makes Robolectric refuse intents no activity resolves, and with no
        // mail app the second help pick ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Play.menu(main, R.id.help);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
