// Stand-in for Google Mobile Ads ResponseInfo; the stand-in has no ad server response to describe.
package com.google.android.gms.ads;

public class ResponseInfo {
}
