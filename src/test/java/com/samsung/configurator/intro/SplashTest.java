/*
 * Tests of the intro start-up, driven through Screens and against data files that StandIn serves.
 * On a start the product catalogue fills the static lists on App, each product image is written to
 * the private "image" directory, and files no catalogue item names are removed. A product list
 * that cannot be parsed, or a lost network, leaves the lists and images of an earlier start in
 * place. Old screenshots are copied into MediaStore once, a newer version offers an update or
 * forces one, and an account the server no longer lists loses its saved files. The App lists
 * outlive each activity, so later starts in a test build on earlier ones. Tests that swap a data
 * file put the old text back in a finally block so later tests see the original.
 */
package com.samsung.configurator.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.configurator.App;
import com.samsung.configurator.R;
import com.samsung.configurator.Screens;
import com.samsung.configurator.StandIn;
import com.samsung.configurator.common.LedObject;
import com.samsung.configurator.common.StartActivity;
import com.samsung.configurator.common.VideoWallObject;
import com.samsung.configurator.home.HomeActivity;
import com.samsung.configurator.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startLoadsTheCatalogueAndKeepsOnlyItsImages() throws Exception {
        // A one-byte file that no catalogue image is named after is planted first; its removal
        // after start shows the folder is pruned to the catalogue's images.
        File images = context.getDir("image", Context.MODE_PRIVATE);
        File stale = new File(images, "dropped.png");
        Files.write(stale.toPath(), new byte[] {1});
        Screens.home();
        JSONObject list = new JSONObject(StandIn.read("product.json")).getJSONObject("list");
        assertEquals(list.getJSONArray("videowall").length(), App.arrayVideoWall.size());
        assertEquals(list.getJSONArray("led").length(), App.arrayLed.size());
        // Each LED product lands in exactly one of the indoor and outdoor lists, so their sizes
        // add up to the full LED list.
        assertEquals(App.arrayLed.size(), App.arrayLedIndoor.size() + App.arrayLedOutdoor.size());
        // A non-empty file named after the last segment of each IMG_URL shows the image was
        // downloaded and written.
        for (VideoWallObject item : App.arrayVideoWall) assertTrue(image(images, item.IMG_URL).length() > 0);
        for (LedObject item : App.arrayLed) assertTrue(image(images, item.IMG_URL).length() > 0);
        assertFalse(stale.exists());
    }

    @Test
    public void anUnreadableProductListLeavesTheCachedCatalogueAndImages() throws Exception {
        Screens.home();
        // The listing is taken after one good start, so the broken start below has a filled cache
        // it could wrongly clear.
        File[] cached = context.getDir("image", Context.MODE_PRIVATE).listFiles();
        int videoWalls = App.arrayVideoWall.size();
        homeWhileServing("product.json", "{broken");
        assertEquals(videoWalls, App.arrayVideoWall.size());
        assertTrue(cached.length > 0);
        for (File image : cached) assertTrue(image.exists());
    }

    @Test
    public void aSecondStartInTheSameProcessKeepsOneCopyOfEachList() {
        Screens.configurator(false);
        int indoor = App.arrayLedIndoor.size();
        int outdoor = App.arrayLedOutdoor.size();
        // Clearing IS_LIVE makes the app act as if home was destroyed while the App lists stayed
        // in memory, so the intro loads the catalogue a second time.
        HomeActivity.IS_LIVE = false; // home left and destroyed, the process kept
        IntroActivity intro = Screens.next(Robolectric.buildActivity(StartActivity.class).setup().get(), IntroActivity.class);
        // StandIn.await polls until the intro has started its next activity, which is when its
        // loading has finished.
        StandIn.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Screens.next(intro, HomeActivity.class);
        // Equal sizes show the second load replaced the lists rather than appending another copy
        // of each product.
        assertEquals(indoor, App.arrayLedIndoor.size());
        assertEquals(outdoor, App.arrayLedOutdoor.size());
    }

    @Test
    public void oldScreenshotsAreCopiedIntoMediaStoreOnce() throws Exception {
        // The picture is placed in the old screenshot folder on external storage that the
        // migration reads.
        File old = new File(Environment.getExternalStorageDirectory(), "SamsungConfigurator");
        old.mkdirs();
        Files.write(new File(old, "wall.jpg").toPath(), new byte[] {1, 2, 3});
        ShadowContentResolver media = shadowOf(context.getContentResolver());
        Screens.home();
        // The copy makes one insert, whose display name is the file name, and one update, and sets
        // the isFinishCopy preference.
        assertEquals(1, media.getInsertStatements().size());
        assertEquals("wall.jpg", media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        assertEquals(1, media.getUpdateStatements().size());
        assertTrue(PreferenceUtil.instance(context).isFinishCopy());
        Screens.home();
        // The second start adds no insert, so the copy runs only once.
        assertEquals(1, media.getInsertStatements().size());
    }

    @Test
    public void offlineTheSplashRunsOnTheCachedCatalogueOrShowsTheNetworkError() {
        ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        IntroActivity intro = Screens.intro();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(error.findViewById(R.id.tv_message)).startsWith("A network error"));
        error.findViewById(R.id.ib_close).performClick();
        // Closing the network error dialog ends the intro instead of going on.
        assertTrue(intro.isFinishing());

        shadowOf(network).setActiveNetworkInfo(online);
        // One online start fills the catalogue, so the following offline start has cached data to
        // run on.
        Screens.home();
        int videoWalls = App.arrayVideoWall.size();
        shadowOf(network).setActiveNetworkInfo(null);
        Screens.home();
        assertTrue(videoWalls > 0);
        assertEquals(videoWalls, App.arrayVideoWall.size());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForcedOneEndsTheApp() throws Exception {
        String settings = StandIn.read("settings.json");
        try {
            // Version 1.1 with ANDROID_UPDATE 0 makes the update optional: declining it still
            // leads to home.
            StandIn.write("settings.json", "{\"ANDROID_VERSION\": 1.1, \"ANDROID_UPDATE\": 0}");
            IntroActivity intro = Screens.intro();
            StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog optional = ShadowDialog.getLatestDialog();
            optional.findViewById(R.id.btn_no).performClick();
            StandIn.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
            Screens.next(intro, HomeActivity.class);

            StandIn.write("settings.json", "{\"ANDROID_VERSION\": 1.1, \"ANDROID_UPDATE\": 1}");
            IntroActivity forced = Screens.intro();
            // The wait compares against the first dialog because getLatestDialog would otherwise
            // return that old one at once.
            StandIn.await(() -> ShadowDialog.getLatestDialog() != optional);
            // With ANDROID_UPDATE 1 the update is forced, so declining it finishes the intro.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
            assertTrue(forced.isFinishing());
        } finally {
            // The settings text read before the try is written back even if an assertion fails.
            StandIn.write("settings.json", settings);
        }
    }

    @Test
    public void anAccountTheServerNoLongerKnowsLosesItsSavedFiles() throws Exception {
        Screens.home();
        String email = "demo@displays.example";
        PreferenceUtil pref = PreferenceUtil.instance(context);
        pref.setUserEmail(email);
        // The account's records and thumbnails live in private directories named "save_" and
        // "thumb_" followed by the email.
        File save = new File(context.getDir("save_" + email, Context.MODE_PRIVATE), "Lobby_1");
        File thumb = new File(context.getDir("thumb_" + email, Context.MODE_PRIVATE), "Lobby_1.jpg");
        Files.write(save.toPath(), new byte[] {1});
        Files.write(thumb.toPath(), new byte[] {1});
        Screens.home();
        assertTrue(save.exists() && thumb.exists());
        // While the account is still listed, the second start keeps both files and the stored
        // email.
        assertEquals(email, pref.getUserEmail());

        // An empty accounts object lists no account, so the start deletes the saved files and sets
        // the stored email to "".
        homeWhileServing("accounts.json", "{}");
        assertFalse(save.exists() || thumb.exists());
        assertEquals("", pref.getUserEmail());
    }

    /** Starts the app while the stand-in serves the given text as the named data file. */
    private static void homeWhileServing(String name, String text) throws Exception {
        // The file's text is kept first so the finally block can restore it even when the start
        // throws.
        String kept = StandIn.read(name);
        try {
            StandIn.write(name, text);
            Screens.home();
        } finally {
            StandIn.write(name, kept);
        }
    }

    /**
     * Takes the text after the last '/': "…/img/a.png" gives "a.png", and a URL with no '/' gives
     * lastIndexOf -1 and so the whole string.
     */
    private static File image(File folder, String url) {
        return new File(folder, url.substring(url.lastIndexOf('/') + 1));
    }
}
