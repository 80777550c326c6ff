/*
 * Runs Effect_Overlay on a gray 200x150 photo planted in static fields, opens FontMania from its
 * text button, sets FontMania's controls, and hands the result back to Effect_Overlay. Each test
 * checks the extras FontMania returns and whether a sticker appears on the StickerView. The
 * helpers must run in order: openFontMania stores the request intent that returnResult later
 * delivers the result against.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.love_add_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.StickerView;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.new_sticker_view.TextSticker;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.After_Crop;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.Effect_Overlay;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.MainActivity;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.start_pages.Main_Buttons;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManiaTest {

    /**
     * Built fresh before each test; stickerView is Effect_Overlay's sticker area, read after each
     * result comes back.
     */
    private Effect_Overlay overlay;
    private StickerView stickerView;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        // The photo that After_Crop hands on to Effect_Overlay
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // Main_Buttons.bitmap is public; the two After_Crop fields are private statics, reached by
        // reflection with a null target.
        Main_Buttons.bitmap = photo;
        for (String name : new String[]{"finalBitmap", "resizedPhoto"}) {
            Field f = After_Crop.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, photo);
        }
        // Resets the shared static ad state so each test starts from the same counter and flag.
        MainActivity.interstitial = new InterstitialAd(RuntimeEnvironment.getApplication());
        MainActivity.adCount = 0;
        MainActivity.timeCompleted = false;
        overlay = Robolectric.buildActivity(Effect_Overlay.class).setup().get();
        stickerView = (StickerView) overlay.findViewById(R.id.stick_view);
    }

    /** Taps Effect_Overlay's text button and starts the FontMania it asks for. */
    private FontMania openFontMania() {
        overlay.findViewById(R.id.ll_4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(overlay).getNextStartedActivityForResult();
        // Effect_Overlay must ask for FontMania with request code 304; that same intent then
        // starts FontMania.
        assertEquals(304, started.requestCode);
        assertEquals(FontMania.class.getName(), started.intent.getComponent().getClassName());
        // Kept so returnResult can deliver the result against this same request.
        request = started.intent;
        return Robolectric.buildActivity(FontMania.class, request).setup().get();
    }

    private void type(FontMania fm, String text) {
        ((EditText) fm.findViewById(R.id.fontmania_text)).setText(text);
    }

    /** Hands FontMania's result back to Effect_Overlay. */
    private Intent returnResult(FontMania fm, int expectedCode) {
        // The result is read only after FontMania has finished itself.
        assertTrue(fm.isFinishing());
        ShadowActivity shadow = shadowOf(fm);
        assertEquals(expectedCode, shadow.getResultCode());
        // Runs Effect_Overlay's onActivityResult path with FontMania's code and data, as the
        // framework would once FontMania finishes.
        shadowOf(overlay).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        // Null when FontMania finishes without data, as after its back button.
        return shadow.getResultIntent();
    }

    @Test
    public void textureTextInSecondFontBecomesSticker() {
        FontMania fm = openFontMania();
        // Types the text, then picks the second font tile, whose file d_san_semibold.otf comes
        // back in textfont.
        type(fm, "Hello world");
        ((LinearLayout) fm.findViewById(R.id.fontmania_fonts)).getChildAt(1).performClick();
        SeekBar colorBar = (SeekBar) fm.findViewById(R.id.fontmania_color);
        colorBar.setProgress(colorBar.getMax()); // the bar's right end: white
        ((LinearLayout) fm.findViewById(R.id.fontmania_textures)).getChildAt(0).performClick();
        // The first texture tile was picked just above; it comes back as shadervall 0, where the
        // gradient gives 1.
        fm.findViewById(R.id.fontmania_done).performClick();

        Intent data = returnResult(fm, Activity.RESULT_OK);
        assertEquals("Hello world", data.getStringExtra("textval"));
        assertEquals("d_san_semibold.otf", data.getStringExtra("textfont"));
        assertEquals(0, data.getIntExtra("shadervall", -1));
        assertEquals(255, data.getIntExtra("textalpha", -1));
        assertEquals(Color.WHITE, data.getIntExtra("textcolor", 0));

        assertEquals(1, stickerView.getStickerCount());
        TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
        // The sticker is as wide as the two words in the second font at TextSticker's 40sp
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(overlay.getAssets(), "d_san_semibold.otf"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                overlay.getResources().getDisplayMetrics()));
        // The expected width is the text's measured width rounded up, with 40sp turned into pixels
        // by the display metrics.
        assertEquals((int) Math.ceil(Layout.getDesiredWidth("Hello world", paint)), sticker.getWidth());

        // Its letters are filled with shimmer_12 (blue), not the plain white
        Bitmap drawn = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only the sticker onto a canvas the size of the StickerView and scans every pixel:
        // the texture colour must appear and pure white must not.
        sticker.draw(new Canvas(drawn));
        boolean texture = false, white = false;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                texture |= drawn.getPixel(x, y) == Color.rgb(57, 93, 229);
                white |= drawn.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(texture);
        assertFalse(white);
    }

    @Test
    public void emptyTextAndBackAddNoSticker() {
        FontMania fm = openFontMania();
        // Done with nothing typed still returns RESULT_OK, with an empty text and the default font
        // daunpenh.ttf.
        fm.findViewById(R.id.fontmania_done).performClick();
        Intent data = returnResult(fm, Activity.RESULT_OK);
        assertEquals("", data.getStringExtra("textval"));
        assertEquals("daunpenh.ttf", data.getStringExtra("textfont"));

        fm = openFontMania();
        type(fm, "Hello world");
        // Back cancels and sends no data intent, even with text typed.
        fm.findViewById(R.id.fontmania_back).performClick();
        assertNull(returnResult(fm, Activity.RESULT_CANCELED));
        // Neither the empty result nor the cancelled one added a sticker.
        assertEquals(0, stickerView.getStickerCount());
    }

    @Test
    public void gradientAndPlainFills() {
        FontMania fm = openFontMania();
        EditText text = (EditText) fm.findViewById(R.id.fontmania_text);
        // Gradient is chosen before any text is typed.
        fm.findViewById(R.id.fontmania_gradient).performClick();
        type(fm, "Hi");
        // The preview shows the gradient built for the text as typed
        assertTrue(FontMania.gradientShader instanceof LinearGradient);
        assertSame(FontMania.gradientShader, text.getPaint().getShader());
        fm.findViewById(R.id.fontmania_plain).performClick();
        // Plain removes the shader from the preview's paint; choosing gradient again before Done
        // is what makes shadervall 1.
        assertNull(text.getPaint().getShader());
        fm.findViewById(R.id.fontmania_gradient).performClick();
        fm.findViewById(R.id.fontmania_done).performClick();
        assertEquals(1, returnResult(fm, Activity.RESULT_OK).getIntExtra("shadervall", -1));
        assertEquals(1, stickerView.getStickerCount());
    }
}
