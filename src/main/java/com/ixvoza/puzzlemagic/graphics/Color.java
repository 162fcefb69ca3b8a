/*
 * RGBA colour stored as floats in the 0..1 range. The int constructor scales 0..255 down to that
 * range, and alpha defaults to 1 when not given.
 */
package com.ixvoza.puzzlemagic.graphics;

public class Color {
    public float red, green, blue, alpha;
    public static final Color WHITE = new Color(1f, 1f, 1f);
    public static final Color RED = new Color(1f, 0f, 0f);
    public static final Color YELLOW = new Color(1f, 1f, 0f);
    /**
     * Built with int arguments, so components are divided by 255: 173 becomes about 0.678.
     */
    public static final Color LIGHT_BLUE = new Color(173, 216, 255);

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        alpha = 1;
    }

    public Color(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Overload choice depends on the argument type: new Color(1, 0, 0) with int literals lands
     * here and gives red 1/255, not 1.0.
     */
    public Color(int red, int green, int blue) {
        this.red = red / 255f;
        this.green = green / 255f;
        this.blue = blue / 255f;
        alpha = 1;
    }
}
