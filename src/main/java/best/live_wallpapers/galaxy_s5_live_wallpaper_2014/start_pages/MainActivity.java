package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: sets up the interstitial ad and the ad timer that every screen shares, then opens
 * the main menu.
 */
public class MainActivity extends Activity {
    /**
     * Interstitial shown between screens; every screen sets its own listener on it.
     */
    public static InterstitialAd interstitial;
    /**
     * Number of interstitials closed so far.
     */
    public static int adCount = 0;
    /**
     * False while the countdown runs, true once it has finished.
     */
    public static boolean timeCompleted = false;
    /**
     * Countdown between interstitials, restarted by the screens after a closed ad.
     */
    public static CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.device_id))
                .build();
        interstitial.loadAd(adRequest);

        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeCompleted = false;
            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };
        mCountDownTimer.start();

        startActivity(new Intent(MainActivity.this, Main_Buttons.class));
        finish();
    }
}
