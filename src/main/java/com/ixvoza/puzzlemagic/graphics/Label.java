/*
 * One line of text drawn with a Font. Its size comes from the text: "Score" at charWidth 8 gives
 * width 40 and height lineHeight. Touch padding adds half a character and half a line on each
 * side. draw picks the Font method by alignment; any value other than -1, 0 or 1 draws nothing.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.graphics.PointF;

public class Label extends Widget {
    private String text;
    private Font font;
    private int alignment = -1;

    public Label(String text, float left, float top, Color tint, Font font) {
        this.text = text;
        this.font = font;
        this.left = left;
        this.top = top;
        // text and font must not be null. With this width, all three alignments start at left;
        // they differ only if width is changed later.
        this.width = text.length() * font.charWidth;
        this.height = font.lineHeight;
        this.tint = tint;
        touchPadding = new PointF(font.charWidth / 2, font.lineHeight / 2);
    }

    // -1 = left, 0 = centered, 1 = right
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    @Override
    public void draw(SpriteBatch batch, Graphics g, FrameClock clock) {
        switch(alignment) {
            case -1:
                font.drawTextLeft(batch, text, left, top, tint);
                break;
            case 0:
                font.drawTextCentered(batch, text, left, top, width, tint);
                break;
            case 1:
                font.drawTextAlignedRight(batch, text, left, top, width, tint);
                break;
        }
    }
}
