// Stand-in for ExoPlayer r1's CaptionStyleCompat (not served by any registry): the colours and
// typeface captions are shown in.
package com.google.android.exoplayer.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {

    /** The default style: white text on black. */
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final Typeface typeface;

    private CaptionStyleCompat(int foregroundColor, int backgroundColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.typeface = typeface;
    }

    /** The style the user chose in the system's caption settings. */
    public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle style) {
        return new CaptionStyleCompat(style.foregroundColor, style.backgroundColor, style.getTypeface());
    }
}
