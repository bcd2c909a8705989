// Stand-in for ExoPlayer r1's SubtitleLayout (not served by any registry): a plain text view that
// shows the current cues' text in the caption style, sized as a fraction of the view's height.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public final class SubtitleLayout extends TextView {

    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;

    private List<Cue> cues = Collections.emptyList();
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
    private float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues;
        showCues();
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
        setTypeface(style.typeface);
        showCues();
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        textSizeFraction = fractionOfHeight;
        applyTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        applyTextSize();
    }

    private void applyTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * getHeight());
    }

    /**
     * All cue texts are joined into one bottom-centred text with a single background span, and any
     * per-cue placement is ignored, unlike ExoPlayer's layout, which paints each cue itself.
     */
    private void showCues() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Cue cue : cues) {
            text.append(text.length() > 0 ? "\n" : "").append(cue.text);
        }
        text.setSpan(new BackgroundColorSpan(style.backgroundColor), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextColor(style.foregroundColor);
        setText(text);
    }
}
