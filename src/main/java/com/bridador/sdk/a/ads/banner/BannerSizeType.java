package com.bridador.sdk.a.ads.banner;

/**
 * Banner sizes: adaptive at 2/3 or 1/2 of the long screen side, the fixed 320x50 banner, and the
 * full-width adaptive banner.
 */
public enum BannerSizeType {
    SizeType2X3W,
    SizeType1x2W,
    SizeType320x50,
    SizeTypeFULLW
}
