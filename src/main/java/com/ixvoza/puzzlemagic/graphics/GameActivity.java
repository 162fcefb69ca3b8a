/*
 * Android activity that hosts the game. onCreate goes full screen and publishes the activity and
 * the game through Globals. It then inflates the subclass layout, loads an ad into the optional
 * ad_view, and wires the GLSurfaceView with GameRenderer, TouchHandler and GameSurfaceListener.
 * Subclasses supply createGame, getLayoutId and the onGameCreated hook, which runs once the
 * surface is sized. On pause, the surface view and the game are both stopped. On resume only the
 * surface view restarts; the game stays stopped until something calls setScreen.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.app.Activity;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixvoza.puzzlemagic.R;

public class GameActivity extends Activity implements GestureDetector.OnGestureListener {
    GameRenderer renderer;
    GLSurfaceView surfaceView;
    TouchPoint[] touchPoints;
    protected AdView adView;
    /**
     * Set by the constructor to the most recently created activity.
     */
    public static GameActivity instance;

    public GameActivity() {
        instance = this;
    }

    public Game createGame() { return null; }
    protected int getLayoutId() { return 0; }
    protected void onGameCreated() { }

    /**
     * Turns surface pixels into design units: subtract the viewport offset, then divide by zoom.
     * With viewport x 240 and zoom 2.25, a touch at x 465 maps to 100. The stored viewport y is
     * the flipped GL value, which equals the top offset only while the box is centred vertically.
     * floor makes touches in the left or top bar negative.
     */
    final Point toGameCoordinates(int x, int y) {
        Rect viewport = renderer.surface.getViewport();
        x -= viewport.x;
        y -= viewport.y;
        return new Point((int)Math.floor(x / renderer.surface.zoom),
                (int)Math.floor(y / renderer.surface.zoom));
    }

    /**
     * View changes are posted to the UI thread because screens call this from the renderer's frame
     * callbacks.
     */
    public void showAd() {
        if(adView != null)
            runOnUiThread(new ShowAdTask(this));
    }

    public void hideAd() {
        if(adView != null)
            runOnUiThread(new HideAdTask(this));
    }

    @Override
    public void finish() {
        // Finishing also disposes the current screen through Game.onPause.
        super.finish();
        if(Globals.game != null)
            Globals.game.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The context must be published before createGame, because the Game constructor reads
        // preferences through it.
        Globals.context = this;
        Globals.game = createGame();

        // The layout must contain a GLSurfaceView with id surface; ad_view is optional.
        setContentView(getLayoutId());
        adView = findViewById(R.id.ad_view);
        if(adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Ten TouchPoint objects are reused for every touch event; TouchHandler overwrites them by
        // pointer index.
        touchPoints = new TouchPoint[10];
        for(int i=0; i<touchPoints.length; i++)
            touchPoints[i] = new TouchPoint();

        GestureDetector detector = new GestureDetector(this, this);
        detector.setIsLongpressEnabled(false);
        surfaceView = findViewById(R.id.surface);
        surfaceView.setOnTouchListener(new TouchHandler(this));
        // Globals.game may be null if createGame is not overridden; GameRenderer then skips
        // frames.
        renderer = new GameRenderer(Globals.game);
        renderer.setSurfaceListener(new GameSurfaceListener(this));
        surfaceView.setRenderer(renderer);
    }

    @Override
    public boolean onDown(MotionEvent event) { return true; }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if(adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    protected void onPause() {
        if(adView != null) adView.pause();
        super.onPause();
        surfaceView.onPause();

        // Disposes the current screen, so the game needs a new setScreen after resuming.
        if(Globals.game != null)
            Globals.game.onPause();
    }

    @Override
    protected void onResume() {
        if(adView != null) adView.resume();
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
