/*
 * Checks the back-press flow of Creation_Main: the first back shows a rate dialog and leaves the
 * activity running, the dialog's no-thanks button closes it and finishes the activity, and a
 * second, fresh instance then finishes on back without building a new dialog.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.appgallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Creation_MainTest {

    @Test
    public void backShowsRateDialogUntilNoThanks() {
        Creation_Main first = Robolectric.buildActivity(Creation_Main.class).setup().get();
        first.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(first.isFinishing());
        rate.findViewById(R.id.rate_dialog_no_thanks).performClick();
        assertFalse(rate.isShowing());
        assertTrue(first.isFinishing());

        Creation_Main second = Robolectric.buildActivity(Creation_Main.class).setup().get();
        second.onBackPressed();
        // The refusal outlives the first activity: no newer dialog exists, so the latest one is
        // still the one already dismissed.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
    }
}
