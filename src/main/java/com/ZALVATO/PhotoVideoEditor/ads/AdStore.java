package com.ZALVATO.PhotoVideoEditor.ads;

/**
 * The native ad shared by the screens that show it (ShareActivity's bottom area). Nothing in the
 * app loads one, so it stays null and those screens show no native ad.
 */
public class AdStore {
    public static f.c.a.e.b nativeAd;
}
