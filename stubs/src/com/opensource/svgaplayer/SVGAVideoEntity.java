// Stand-in for SVGAPlayer's SVGAVideoEntity: holds the bytes of one SVGA file as read; they are not
// parsed, since the renderer is not rebuilt.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
