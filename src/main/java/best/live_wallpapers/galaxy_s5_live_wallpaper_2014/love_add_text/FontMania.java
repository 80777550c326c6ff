/*
 * Builds a row of font samples and a row of texture thumbnails in onCreate, then uses the EditText
 * as a live preview. Each change of font, colour, opacity, fill or text calls updatePreview.
 * updatePreview rebuilds the gradient when that fill is on and sets the colour, alpha and shader
 * on the EditText and its paint. State is kept in fontIndex, textColor and shaderVal, and Done
 * copies it with the text into the result intent. The two static shaders outlive this screen and
 * are replaced on the next pick.
 */
package best.live_wallpapers.galaxy_s5_live_wallpaper_2014.love_add_text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.ColorPickerSeekBar;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.R;
import best.live_wallpapers.galaxy_s5_live_wallpaper_2014.shimmer_effects.ImageUtils;

/**
 * Text screen opened by Effect_Overlay for request 304. The user types a text and picks a font,
 * a colour, an opacity and a fill (plain colour, a shimmer texture or a gradient). Done returns
 * them as extras; the texture and gradient go back in the static textureShader and gradientShader.
 */
public class FontMania extends Activity implements View.OnClickListener {

    // Read by Effect_Overlay when shadervall is 0 (texture) or 1 (gradient).
    public static BitmapShader textureShader;
    /**
     * Rebuilt each time updatePreview runs with shaderVal 1, so at Done it matches the final text,
     * font and colour.
     */
    public static Shader gradientShader;

    // Asset paths, in the order the font row shows them.
    final String[] fontPaths = {"daunpenh.ttf", "d_san_semibold.otf"};

    /**
     * Thumbnails are added in this order, and a tap decodes the entry at the same index.
     */
    final int[] textureResIds = {
            R.mipmap.shimmer_12, R.mipmap.shimmer_13, R.mipmap.shimmer_14,
            R.mipmap.shimmer_15, R.mipmap.shimmer_16, R.mipmap.shimmer_17,
            R.mipmap.shimmer_18, R.mipmap.shimmer_19, R.mipmap.shimmer_1,
            R.mipmap.shimmer_2, R.mipmap.shimmer_3, R.mipmap.shimmer_4,
            R.mipmap.shimmer_5, R.mipmap.shimmer_6, R.mipmap.shimmer_7,
            R.mipmap.shimmer_8, R.mipmap.shimmer_9, R.mipmap.shimmer_10,
            R.mipmap.shimmer_11
    };

    EditText textEdit;
    LinearLayout fontsLinear, texturesLinear;
    TextView backButton, doneButton, plainButton, gradientButton;
    ColorPickerSeekBar colorSeekBar;
    SeekBar alphaSeek;
    /**
     * Same indices as fontPaths; selectFont reads the typeface back from these samples.
     */
    TextView[] fontViews;

    /**
     * Starts at 0 to match the selectFont(0) call in onCreate.
     */
    int fontIndex = 0;
    /**
     * Starts at black, which is also what ColorPickerSeekBar gives at progress 0, because its
     * first colour is black.
     */
    int textColor = Color.BLACK;
    // 0 texture, 1 gradient, 2 plain colour, as Effect_Overlay reads shadervall.
    int shaderVal = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.font_mania);

        textEdit = (EditText) findViewById(R.id.fontmania_text);
        backButton = (TextView) findViewById(R.id.fontmania_back);
        doneButton = (TextView) findViewById(R.id.fontmania_done);
        fontsLinear = (LinearLayout) findViewById(R.id.fontmania_fonts);
        texturesLinear = (LinearLayout) findViewById(R.id.fontmania_textures);
        plainButton = (TextView) findViewById(R.id.fontmania_plain);
        gradientButton = (TextView) findViewById(R.id.fontmania_gradient);
        colorSeekBar = (ColorPickerSeekBar) findViewById(R.id.fontmania_color);
        alphaSeek = (SeekBar) findViewById(R.id.fontmania_alpha);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        plainButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);

        // One sample per asset font, written in that font; a tap selects it.
        fontViews = new TextView[fontPaths.length];
        for (int i = 0; i < fontPaths.length; i++) {
            TextView fontView = new TextView(this);
            // The label is the file name without its extension: "daunpenh.ttf" shows as
            // "daunpenh". Each path needs a dot, or substring(0, -1) throws.
            fontView.setText(fontPaths[i].substring(0, fontPaths[i].lastIndexOf('.')));
            // Each path must name a font file under assets; createFromAsset throws when it cannot
            // make the typeface.
            fontView.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[i]));
            fontView.setTextSize(20);
            fontView.setTextColor(Color.WHITE);
            int pad = ImageUtils.dpToPx(getApplicationContext(), 10);
            fontView.setPadding(pad, pad, pad, pad);
            fontsLinear.addView(fontView);
            fontViews[i] = fontView;

            final int index = i;
            fontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFont(index);
                }
            });
        }
        // Runs after the loop because selectFont reads every fontViews entry, which would still be
        // null before it.
        selectFont(0);

        // Texture thumbnails: a tap fills the text with that shimmer image.
        for (int i = 0; i < textureResIds.length; i++) {
            ImageView imageView = new ImageView(this);
            int size = ImageUtils.dpToPx(getApplicationContext(), 50);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels, while the size above goes through dpToPx.
            params.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(textureResIds[i]);
            texturesLinear.addView(imageView);

            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decoded on each tap. REPEAT tiles the texture in both directions across the
                    // text.
                    Bitmap texture = BitmapFactory.decodeResource(getResources(), textureResIds[index]);
                    textureShader = new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    // A thumbnail tap switches the fill to texture, even from gradient.
                    shaderVal = 0;
                    updatePreview();
                }
            });
        }

        // Example with a max of 100: progress 50 gives position 3.5 on the colour bar, halfway
        // between green and cyan, so onColorChanged gets rgb(0, 255, 128).
        colorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                // The colour is kept whatever the fill. With a texture fill the shader draws the
                // letters, and a gradient fill starts from this colour.
                textColor = color;
                updatePreview();
            }
        });

        alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress itself is not stored; updatePreview reads it from alphaSeek.
                updatePreview();
            }
        });

        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the edit, so createGradient measures the new text.
                updatePreview();
            }
        });
        updatePreview();
    }

    /**
     * Marks the chosen sample with a background colour, clears the others, and puts that typeface
     * on the preview.
     */
    void selectFont(int index) {
        fontIndex = index;
        for (int i = 0; i < fontViews.length; i++) {
            fontViews[i].setBackgroundColor(i == index ? Color.parseColor("#f8702599") : Color.TRANSPARENT);
        }
        // The preview must use the chosen font before createGradient measures the text width with
        // this paint.
        textEdit.setTypeface(fontViews[index].getTypeface());
        updatePreview();
    }

    /**
     * Runs from the chosen colour to white along the typed text. The preview's text size is the
     * 40sp that TextSticker draws at, so the width fits the sticker too.
     */
    Shader createGradient() {
        // At least 1 px, so an empty text still gives a gradient whose ends are apart. Example:
        // text 240 px wide runs from textColor at x = 0 to white at 240, and MIRROR reflects it
        // back to textColor at 480.
        float width = Math.max(1, textEdit.getPaint().measureText(textEdit.getText().toString()));
        return new LinearGradient(0, 0, width, 0, textColor, Color.WHITE, Shader.TileMode.MIRROR);
    }

    /**
     * Shows the text in the chosen font, colour, opacity and fill.
     */
    void updatePreview() {
        // The gradient follows the colour, the font and the text, so it is built again.
        if (shaderVal == 1) {
            // Built before the shader choice below, so the shader set on the paint is the fresh
            // one.
            gradientShader = createGradient();
        }
        textEdit.setTextColor(textColor);
        // Example: progress 255 gives opacity 1.0, and 128 gives about 0.5.
        textEdit.setAlpha(alphaSeek.getProgress() / 255f);
        if (shaderVal == 0) {
            textEdit.getPaint().setShader(textureShader);
        } else if (shaderVal == 1) {
            textEdit.getPaint().setShader(gradientShader);
        } else {
            // A null shader returns the paint to the plain text colour.
            textEdit.getPaint().setShader(null);
        }
        // The shader is set straight on the paint, which does not redraw by itself, so the view is
        // asked to redraw.
        textEdit.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fontmania_plain:
                shaderVal = 2;
                updatePreview();
                break;

            case R.id.fontmania_gradient:
                shaderVal = 1;
                updatePreview();
                break;

            case R.id.fontmania_done:
                // textval and textfont are always set; an empty text makes Effect_Overlay add
                // no sticker.
                Intent data = new Intent();
                data.putExtra("textval", textEdit.getText().toString());
                data.putExtra("textfont", fontPaths[fontIndex]);
                data.putExtra("textcolor", textColor);
                // textalpha is the raw progress, not the 0 to 1 fraction used for the preview.
                data.putExtra("textalpha", alphaSeek.getProgress());
                // For 0 or 1, the receiver must take the matching fill from textureShader or
                // gradientShader, since the intent carries only the number.
                data.putExtra("shadervall", shaderVal);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.fontmania_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves with RESULT_CANCELED, so Effect_Overlay adds nothing.
        setResult(RESULT_CANCELED);
        finish();
    }
}
