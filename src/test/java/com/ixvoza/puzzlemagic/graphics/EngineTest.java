/*
 * Checks letterboxing, touch mapping, text placement and sprite batching under Robolectric, each
 * test creating a Device first so the activity and shared graphics exist. A proxy GL10 and a
 * position-noting SpriteBatch both append to log, and tests compare its string form.
 */
package com.ixvoza.puzzlemagic.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's rules: letterboxing and touch coordinates, font alignment, batching. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Shared by recorder and Positions; JUnit gives each test a fresh one.
     */
    final List<String> log = new ArrayList<>();

    /** A GL10 that notes the textures bound and the vertices drawn. */
    GL10 recorder() {
        return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    // glBindTexture's second argument is the texture id.
                    if (method.getName().equals("glBindTexture")) log.add("bind " + args[1]);
                    // glDrawArrays' third argument is the vertex count.
                    if (method.getName().equals("glDrawArrays")) log.add("draw " + args[2]);
                    return null;
                });
    }

    /** A batch that notes where sprites go instead of drawing them. */
    class Positions extends SpriteBatch {
        @Override
        public void queueSprite(Surface texture, float x, float y, float z, float width, float height, Color tint) {
            // Only the position is logged.
            log.add(x + "," + y);
        }
    }

    @Test
    public void onResizeLetterboxesOtherAspectsAndTouchesMapIntoTheDesign() {
        Device device = new Device();
        Game game = new Game();
        Graphics wide = new Graphics(device.gl, 1280, 720);
        game.onResize(wide);
        // Zoom 1.5 leaves a 960-wide viewport centred by (1280 − 960) / 2 = 160.
        assertEquals(1.5f, wide.zoom, 0);
        assertEquals(160, game.getViewport().x);
        assertEquals(960, game.getViewport().width);
        Graphics same = new Graphics(device.gl, 1280, 960);
        game.onResize(same);
        assertEquals(0, game.getViewport().x);
        assertEquals(2f, same.zoom, 0);

        device.activity.renderer.onSurfaceChanged(device.gl, 1280, 720);
        // Window x 244 maps to (244 − 64) / 1.8 = 100 and y to 360 / 1.8 = 200.
        device.touch(MotionEvent.ACTION_DOWN, 64 + 1.8f * 100, 360);
        assertEquals(new Point(100, 200), device.activity.touchPoints[0].position);
        // A renderer without a game still takes a surface.
        new GameRenderer(null).onSurfaceChanged(device.gl, 1280, 720);
    }

    @Test
    public void fontAlignsWithinItsWidthAndGapsKeepTheirPlace() {
        Font font = new Font(8, 8);
        new Device();
        Surface glyph = Texture.load(Globals.graphics, "bg.png");
        font.addGlyph('A', glyph);
        font.addGlyph('B', glyph);
        SpriteBatch batch = new Positions();
        // Glyphs are 8 wide: "AB" spans 16 and starts at 10 + (100 − 16) / 2 = 52; "AAAAA" starts
        // at 100 − 40 = 60.
        font.drawTextCentered(batch, "AB", 10, 0, 100, Color.WHITE);
        font.drawTextAlignedRight(batch, "AAAAA", 0, 0, 100, Color.WHITE);
        // The space advances 8 without drawing, so B lands at 16.
        font.drawTextLeft(batch, "A B", 0, 5, Color.WHITE);
        // The null line draws nothing but still takes a step of 8 plus gap 2, so B lands at y 20.
        font.drawLines(batch, new String[] { "A", null, "B" }, 0, 0, 2, Color.WHITE);
        // A label partly above the screen is still drawn; one wholly above is not.
        new Label("A", 0, -4, Color.WHITE, font).draw(null, null, batch);
        // At y −8 the 8-high label ends at 0, so it logs nothing.
        new Label("B", 0, -8, Color.WHITE, font).draw(null, null, batch);
        assertEquals("[52.0,0.0, 60.0,0.0, 60.0,0.0, 68.0,0.0, 76.0,0.0, 84.0,0.0, 92.0,0.0, "
                + "0.0,5.0, 16.0,5.0, 0.0,0.0, 0.0,20.0, 0.0,-4.0]", log.toString());
    }

    @Test
    public void aTextureChangeFlushesAndAStaticBatchKeepsItsFirstContents() {
        new Device();
        Texture tiles = Texture.load(Globals.graphics, "tiles.png");
        Texture bg = Texture.load(Globals.graphics, "bg.png");
        // Swapped in after loading so the loads leave no entries.
        Globals.graphics = new Graphics(recorder(), 640, 400);
        SpriteBatch batch = new SpriteBatch();
        batch.addSprite(tiles, 0, 0, 0, 32, 32);
        batch.addSprite(tiles.createRegion(0, 0, 32, 32), 32, 0, 0, 32, 32);
        // Nothing reaches GL yet; the region shares the texture, so both tiles sprites later go
        // out as one draw of 12 vertices.
        assertTrue(log.isEmpty());
        batch.addSprite(bg, 0, 0, 0, 64, 64);
        batch.reset();
        assertEquals("[bind " + tiles.getTextureId() + ", draw 12, bind " + bg.getTextureId() + ", draw 6]",
                log.toString());

        log.clear();
        StaticBatch once = new StaticBatch();
        once.addSprite(tiles, 0, 0, 0, 32, 32);
        // Later additions are ignored; each reset redraws only the first tiles sprite.
        once.reset();
        once.addSprite(tiles, 32, 0, 0, 32, 32);
        once.addSprite(bg, 0, 0, 0, 64, 64);
        once.reset();
        assertFalse(log.contains("bind " + bg.getTextureId()));
        assertEquals("[bind " + tiles.getTextureId() + ", draw 6, bind " + tiles.getTextureId() + ", draw 6]",
                log.toString());
    }
}
