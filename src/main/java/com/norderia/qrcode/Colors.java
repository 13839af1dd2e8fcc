/*
 * Names a fixed palette of colors, each holding one packed ARGB int that QrCodeGen hands to the
 * image writer for modules and background.
 */
package com.norderia.qrcode;

public enum Colors {
    BLUE(0xff40bad0),
    BROWN(0xffb97a57),
    RED(0xffe91c43),
    PINK(0xffffaec9),
    PURPLE(0xff8a4f9e),
    ORANGE(0xfff4b13d),
    YELLOW(0xfffff200),
    GRAY(0xffc3c3c3),
    GREEN(0xff22b14c),
    WHITE(0xffffffff),
    BLACK(0xff000000);

    private final int argb;

    private Colors(final int _argb) {
        argb = _argb;
    }

    public int getArgb() {
        return argb;
    }

}
