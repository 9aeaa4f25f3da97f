// Stand-in for SVGAPlayer's SVGAImageView: a plain ImageView. Nothing plays, so start/stop do
// nothing; clear() drops the drawable.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void clear() {
        setImageDrawable(null);
    }
}
