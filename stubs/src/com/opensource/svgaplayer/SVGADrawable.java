// Stand-in for SVGAPlayer's SVGADrawable: draws a plain light grey rounded shape in place of the
// animation.
package com.opensource.svgaplayer;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

public class SVGADrawable extends ShapeDrawable {
    public SVGADrawable(SVGAVideoEntity videoItem) {
        super(new RoundRectShape(radii(), null, null));
        getPaint().setColor(0xFFD0D0D0);
    }

    private static float[] radii() {
        float[] r = new float[8];
        Arrays.fill(r, 24f);
        return r;
    }
}
