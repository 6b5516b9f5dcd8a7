/*
 * Draws the text centred on a filled circle as wide as the smaller side of its bounds. Unlike the
 * library's TextDrawable, which extends ShapeDrawable, this one extends Drawable directly, and
 * endConfig returns the same builder instead of a separate shape builder.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Replacement for the letter-badge drawable library (not served by a registry): draws a text
 * centred on a circle. builder() starts a builder; beginConfig() begins the settings, textColor(int)
 * sets the text colour, useFont(Typeface) the font, toUpperCase() upper-cases the text, endConfig()
 * ends the settings, and buildRound(text, colour) builds the badge.
 */
public class TextDrawable extends Drawable {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int colour) {
        this.text = builder.upperCase ? text.toUpperCase() : text;
        circlePaint.setColor(colour);
        textPaint.setColor(builder.textColour);
        textPaint.setTypeface(builder.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // The text size is 0.4 of the smaller side, while the library defaults to half of it.
        textPaint.setTextSize(radius * 0.8f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        private int textColour = 0xFFFFFFFF;
        private Typeface font = Typeface.DEFAULT;
        private boolean upperCase;

        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int colour) {
            textColour = colour;
            return this;
        }

        public Builder useFont(Typeface typeface) {
            font = typeface;
            return this;
        }

        public Builder toUpperCase() {
            upperCase = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int colour) {
            return new TextDrawable(this, text, colour);
        }
    }
}
