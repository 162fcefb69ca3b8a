/*
 * Fixed-width bitmap font: each character maps to a Surface glyph, and every glyph is queued into
 * a SpriteBatch at the same charWidth by lineHeight cell. The text methods all funnel into
 * drawChars, which moves x by charWidth after each character. A character with no glyph draws
 * nothing but still takes up one cell. The alignment helpers only compute a start x from
 * text.length() * charWidth before calling drawTextLeft.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.text.TextUtils;

import java.util.Dictionary;
import java.util.Hashtable;

public class Font {
    public Dictionary<Character, Surface> glyphs;
    public float charWidth, lineHeight;

    public Font(float charWidth, float lineHeight) {
        this.charWidth = charWidth;
        this.lineHeight = lineHeight;
        // Initial table capacity only; any number of glyphs can be added.
        glyphs = new Hashtable<Character, Surface>(255);
    }

    public void addGlyph(char ch, Surface sprite) {
        glyphs.put(ch, sprite);
    }

    public void drawChar(SpriteBatch batch, char ch, float x, float y, Color tint) {
        Surface glyph = glyphs.get(ch);
        if(glyph != null)
            batch.queueSprite(glyph, x, y, 1, charWidth, lineHeight, tint);
    }

    public void drawChars(SpriteBatch batch, char[] chars, float x, float y, Color tint) {
        if(chars == null || chars.length == 0) return;
        for(char ch : chars) {
            Surface glyph = glyphs.get(ch);
            if(glyph != null)
                batch.queueSprite(glyph, x, y, 1, charWidth, lineHeight, tint);
            // The pen moves even when no glyph exists, so characters without a glyph leave a blank
            // cell instead of closing up the text.
            x += charWidth;
        }
    }

    public void drawTextLeft(SpriteBatch batch, String text, float x, float y, Color tint) {
        if(!TextUtils.isEmpty(text)) drawChars(batch, text.toCharArray(), x, y, tint);
    }

    public void drawTextCentered(SpriteBatch batch, String text, float x, float y,
            float width, Color tint) {
        if(!TextUtils.isEmpty(text)) {
            // Centres within width: with width 200 and "ABCD" at charWidth 10, start = x + (100 -
            // 20) = x + 80. Text wider than width gives a negative offset and starts left of x.
            float startx = x + (width / 2 - (text.length() * charWidth) / 2);
            drawTextLeft(batch, text, startx, y, tint);
        }
    }

    public void drawTextAlignedLeft(SpriteBatch batch, String text, float x, float y,
            float width, Color tint) {
        // The width argument is ignored; this is the same as drawTextLeft.
        if(!TextUtils.isEmpty(text))
            drawTextLeft(batch, text, x, y, tint);
    }

    public void drawTextAlignedRight(SpriteBatch batch, String text, float x, float y,
            float width, Color tint)  {
        if(!TextUtils.isEmpty(text)) {
            // Right edge of the text lands at x + width: 3 characters of width 10 in a width of
            // 100 start at x + 70.
            drawTextLeft(batch, text, x + (width - (text.length() * charWidth)), y, tint);
        }
    }

    public void drawLines(SpriteBatch batch, String[] lines, float x, float y, float lineSpacing,
            Color tint) {
        // lines must not be null; a for-each over null throws NullPointerException.
        for(String line : lines) {
            drawTextLeft(batch, line, x, y, tint);
            // y moves down even for null or empty lines, which drawTextLeft skips, so blank
            // entries still take up a line.
            y += lineHeight + lineSpacing;
        }
    }

    public void drawText(SpriteBatch batch, String text, float x, float y) {
        if(!TextUtils.isEmpty(text))
            drawTextLeft(batch, text, x, y, Color.WHITE);
    }
}
