/*
 * Records each string passed to drawTextLeft instead of drawing it, so tests can ask shows whether
 * any recorded line contains a piece of text.
 */
package com.ixvoza.puzzlemagic;

import com.ixvoza.puzzlemagic.graphics.Color;
import com.ixvoza.puzzlemagic.graphics.Font;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

/** A font that keeps the text that the screens draw through it. */
class TextLog extends Font {
    final List<String> lines = new ArrayList<>();

    TextLog() {
        super(16, 16);
        // Construction alone installs the log as the game-wide font.
        GameWorld.font = this;
    }

    @Override
    public void drawTextLeft(SpriteBatch batch, String text, float x, float y, Color tint) {
        lines.add(text);
    }

    boolean shows(String part) {
        return lines.stream().anyMatch(line -> line != null && line.contains(part));
    }
}
