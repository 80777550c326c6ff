/*
 * Robolectric tests for the launcher and the button menu it opens. Each test builds the activity,
 * clicks a view by id, then checks the intent started, the permission request made or the toast
 * shown. The press helper clicks and then advances the main looper one second, so work the click
 * posts runs before the next started activity is read. MainActivity keeps interstitial, adCount
 * and timeCompleted in static fields, which the last test sets itself.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainButtonsTest {

    /**
     * Both storage permissions in the order the menu asks for them; the same array is checked
     * against the request, granted, and passed back as the denied result.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Clicks a menu button and lets its press animation end. */
    private static void press(Main_Buttons activity, int id) {
        activity.findViewById(id).performClick();
        // Without this, work the click posts would not have run and getNextStartedActivity could
        // still see nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Main_Buttons menu() {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and its launch-time permission request has already been made.
        return Robolectric.buildActivity(Main_Buttons.class).setup().get();
    }

    @Test
    public void launchOpensMenuWithInterstitialAndTimer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_Buttons.class.getName(), next.getComponent().getClassName());
        assertNotNull(MainActivity.interstitial);
        assertFalse(MainActivity.interstitial.isLoaded());
        assertFalse(MainActivity.timeCompleted);
        // Advancing the main looper by 31 seconds of fake time is enough for the launcher's timer
        // to set timeCompleted, which was false just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(MainActivity.timeCompleted);
    }

    @Test
    public void shareStartsChooserWithShareStrings() {
        Main_Buttons activity = menu();
        press(activity, R.id.share_lay);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreAndDrawerRateOpenTheMarket() {
        Main_Buttons activity = menu();
        press(activity, R.id.more_lay);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Example%20Studio&hl=en", more.getDataString());

        // The drawer is opened first, and its rate item is clicked without idling, so that click's
        // intent must be started at once.
        activity.findViewById(R.id.navigationnn).performClick();
        activity.findViewById(R.id.ratel).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=best.live_wallpapers.galaxy_s5_live_wallpaper_2014", rate.getDataString());
    }

    @Test
    public void storagePermissionIsRequestedAndItsDenialAfterAPicturePressShowsToast() {
        Main_Buttons activity = menu();
        // setup alone has already asked for storage, with request code 0.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        press(activity, R.id.paint_start_lay);
        // Robolectric does not answer the request itself, so the denial is delivered by hand after
        // the picture press, and that press plus denial must end in this toast.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPicturePressOpensThePicker() {
        // Granting before the activity is built means its checks at launch already see the
        // permissions.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Main_Buttons activity = menu();
        press(activity, R.id.shimmer_lay);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void picturePressWithNoInterstitialOpensThePicker() {
        // An ad is due (none shown yet, timer running), but there is no interstitial.
        MainActivity.interstitial = null;
        // These fields are static, so they are set here instead of relying on what earlier tests
        // left.
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Main_Buttons activity = menu();
        press(activity, R.id.paint_start_lay);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
