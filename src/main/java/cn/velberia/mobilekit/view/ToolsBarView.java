/*
 * Shows a horizontal strip of seven tool buttons on a transparent surface drawn above other views,
 * and opens the matching tool when one is tapped. Touch moves shift every button's x position
 * together and can set bounce offsets; drawFrame then pulls the strip back inside the screen by
 * one pixel per frame and decays the offsets. A tap is a down and an up over the same button with
 * no scroll between them, so the touch fields have to be updated in that order. Until a first
 * leftward swipe stores a preference, an intro image is drawn on top and touches do not select or
 * scroll.
 */
package cn.velberia.mobilekit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.CompassActivity;
import cn.velberia.mobilekit.MainActivity;
import cn.velberia.mobilekit.Navigator;
import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.AppConfig;
import cn.velberia.mobilekit.utils.PrefsUtil;

/**
 * 工具集主菜单.
 *
 */
public class ToolsBarView extends SurfaceView implements SurfaceHolder.Callback {

    private AssetManager assets;
    private int lastTouchX;
    SurfaceHolder holder;
    Paint paint;
    boolean introShown = false;
    public boolean running = true;

    /**
     * Indexes match the cases in ACTION_UP, so button i always opens the tool listed as case i.
     */
    Bitmap[] buttons = new Bitmap[7];
    Bitmap introBitmap;
    /**
     * Taken from the first bitmap only and used as the width of every button, both for layout and
     * for hit tests.
     */
    int buttonWidth;

    // x coordinate of each button
    int[] buttonX = new int[7];
    /**
     * Set to 50 by a fast swipe and reduced by 5 each frame in drawFrame; the drawn shift is this
     * value times the button's distance from the selected index.
     */
    int[] bounceOffsets = new int[7];
    /**
     * Index of the button under the last ACTION_DOWN, or -1 if none was chosen; it only changes
     * once the intro is dismissed.
     */
    int selected = -1;
    private final int buttonCount = 7;

    /**
     * While true, drawFrame does not pull the strip back into bounds.
     */
    boolean dragging = false;
    /**
     * Set by any accepted move, so that the ACTION_UP ending a scroll does not count as a tap;
     * cleared again at every ACTION_UP.
     */
    private boolean scrolled = false;
    private int scrollDirection = 0;

    public ToolsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // assets相当于apk资源包的一个引用.
        assets = this.getResources().getAssets();
        paint = new Paint();

        // The asset folder is picked from AppConfig.screenHeight; any value above 1280 uses
        // menu/1600/.
        String path = "menu/854/";
        if (AppConfig.screenHeight <= 800) {
            path = "menu/800/";
        } else if (AppConfig.screenHeight <= 854) {
            path = "menu/854/";
        } else if (AppConfig.screenHeight <= 960) {
            path = "menu/960/";
        } else if (AppConfig.screenHeight <= 1280) {
            path = "menu/1280/";
        } else if (AppConfig.screenHeight > 1280) {
            path = "menu/1600/";
        }

        buttons[0] = BitmapLoader.load(path + "b0.png", assets);
        buttons[1] = BitmapLoader.load(path + "b1.png", assets);
        buttons[2] = BitmapLoader.load(path + "b2.png", assets);
        buttons[3] = BitmapLoader.load(path + "b3.png", assets);
        buttons[4] = BitmapLoader.load(path + "b4.png", assets);
        buttons[5] = BitmapLoader.load(path + "b5.png", assets);
        buttons[6] = BitmapLoader.load(path + "b6.png", assets);

        // The buttons start side by side from x = 0, e.g. width 200 gives 0, 200, ..., 1200.
        buttonWidth = buttons[0].getWidth();
        for (int i = 0; i < buttonX.length; i++) {
            buttonX[i] = i * buttonWidth;
        }

        holder = getHolder();
        holder.addCallback(this);
        // 此view在系统顶层.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);

        // When the stored flag is false, introBitmap is loaded and drawFrame draws it; when true,
        // introBitmap stays null and is never drawn.
        introShown = PrefsUtil.getBoolean(MainActivity.instance, "showMenuIntro");
        if (!introShown) {
            if (AppConfig.screenWidth <= 540) {
                introBitmap = BitmapLoader.load("introduce/l/2.png", assets);
            } else if (AppConfig.screenWidth <= 960) {
                introBitmap = BitmapLoader.load("introduce/m/2.png", assets);
            } else {
                introBitmap = BitmapLoader.load("introduce/h/2.png", assets);
            }
        }
    }

    // draws one frame: slides the bar back into bounds, decays the bounce offsets
    // and paints the buttons plus the intro overlay
    static void drawFrame(ToolsBarView view, Canvas canvas) {
        // Moves one pixel per frame toward the edge: if button 0 sits at x = 30, the strip takes
        // 30 frames to return to 0.
        if (!view.dragging) {
            if (view.buttonX[0] > 0) {
                for (int i = 0; i < view.buttonCount; i++) {
                    view.buttonX[i]--;
                }
            } else if (view.buttonX[6] + view.buttonWidth < AppConfig.screenWidth) {
                for (int i = 0; i < view.buttonCount; i++) {
                    view.buttonX[i]++;
                }
            }
        }
        for (int i = 0; i < view.buttonCount; i++) {
            // Each offset moves 5 toward zero per frame and snaps to 0 once within 5, so 50
            // reaches 0 after 10 frames.
            if (view.bounceOffsets[i] - 5 > 0) {
                view.bounceOffsets[i] = view.bounceOffsets[i] - 5;
            } else if (view.bounceOffsets[i] + 5 < 0) {
                view.bounceOffsets[i] = view.bounceOffsets[i] + 5;
            } else {
                view.bounceOffsets[i] = 0;
            }
            // With selected = 2 and offset 50, button 5 is drawn 150px right and button 0 is drawn
            // 100px left, so buttons farther from the touch lag more.
            canvas.drawBitmap(view.buttons[i], view.buttonX[i] + view.bounceOffsets[i] * (i - view.selected), 0.0F, view.paint);
        }
        if (!view.introShown) {
            // Centred horizontally, e.g. width 720 and a 600px image puts it at x = 60.
            canvas.drawBitmap(view.introBitmap, (AppConfig.screenWidth - view.introBitmap.getWidth()) / 2, 0.0F, view.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true consumes the event while either dialog is up, so no drag or tap starts.
        if (MainActivity.updateShowing || MainActivity.voteShowing){ // if update
                                                                     // dialog
                                                                     // is being
                                                                     // shown,
                                                                     // don't
                                                                     // respond
                                                                     // to user
                                                                     // input
            return true;
        }

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                if (introShown) {
                    dragging = true;
                    // find out which button is touched
                    for (int i = 0; i < buttonCount; i++) {
                        // Only x is tested: the first button whose right edge lies past x wins,
                        // e.g. positions 0, 200, ... and x = 250 give 1; if x is past all of them,
                        // selected keeps its old value.
                        if (x < buttonX[i] + buttonWidth) {
                            selected = i;
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                // Repeats the down hit test at the lift point; if x is past every button, t stays
                // -1, which matches no case.
                int t = -1;
                for (int i = 0; i < buttonCount; i++) {
                    if (x < buttonX[i] + buttonWidth) {
                        t = i;
                        break;
                    }
                }
                if (t == selected && !scrolled) {
                    switch (selected) {
                        case 0:// 铅垂线
                            // count level visit count
                            AppConfig.operationCounts[7] = AppConfig.operationCounts[7] + 1;
                            Navigator.openVertical(MainActivity.instance);
                            break;
                        case 1:// 指北针
                            // count level visit count
                            AppConfig.operationCounts[8] = AppConfig.operationCounts[8] + 1;
                            // Unlike the other cases, this one starts the compass screen directly
                            // and finishes the main activity.
                            Activity a = MainActivity.instance;
                            Intent intent = new Intent(a, CompassActivity.class);
                            a.startActivity(intent);
                            a.finish();
                            break;
                        case 2:// 标尺
                            // count level visit count
                            AppConfig.operationCounts[9] = AppConfig.operationCounts[9] + 1;
                            Navigator.openRuler(MainActivity.instance);
                            break;
                        case 3:
                            // 分贝检测
                            // count level visit count
                            AppConfig.operationCounts[10] = AppConfig.operationCounts[10] + 1;
                            Navigator.openSoundDetection(MainActivity.instance);
                            break;
                        case 4:
                            // count level visit count
                            AppConfig.operationCounts[11] = AppConfig.operationCounts[11] + 1;
                            Navigator.openLevel(MainActivity.instance);
                            break;
                        case 5:
                            // count level visit count
                            AppConfig.operationCounts[12] = AppConfig.operationCounts[12] + 1;
                            Navigator.openHeight(MainActivity.instance);
                            break;
                        case 6:
                            // count level visit count
                            AppConfig.operationCounts[13] = AppConfig.operationCounts[13] + 1;
                            Navigator.openSoundRate(MainActivity.instance);
                            break;
                    }
                }
                scrolled = false;
                break;


            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // A leftward move of more than 10px since the last event, allowed only while the
                // last button's right edge is still past the screen edge.
                if (x - lastTouchX < -10 && buttonX[6] + buttonWidth > AppConfig.screenWidth) {

                    if (!introShown) {
                        introShown = true;
                        PrefsUtil.putBoolean(getContext(), "showMenuIntro", introShown);
                        // This break leaves the switch, so the first swipe only hides the intro
                        // and saves the flag: the strip does not move and lastTouchX is not
                        // updated.
                        break;
                    } else {
                        scrolled = true;
                        scrollDirection = 1;
                        int dx = Math.abs(x - lastTouchX);

                        // On a fast swipe (30px or more in one event), buttons to the right of the
                        // touched one get a bounce, which drawFrame renders as a rightward lag.
                        for(int i = selected + 1; i < buttonCount; i++){
                            if(dx >= 30){
                                bounceOffsets[i] = 50;
                            }
                        }

                        for (int i = 0; i < buttonCount; i++) {
                            // No clamp here: the strip may pass the screen edge, and drawFrame
                            // eases it back after the finger lifts.
                            buttonX[i] -= dx;
                        }
                    }
                } else if (x - lastTouchX > 10 && buttonX[0] < 0) {
                    scrolled = true;
                    scrollDirection = 2;
                    int dx = Math.abs(x - lastTouchX);

                    // Buttons to the left get a bounce only once their previous bounce has mostly
                    // decayed; with selected = -1 this loop does not run.
                    for(int i = selected - 1; i >= 0; i--){
                        if(bounceOffsets[i] < 10 && dx >= 30){
                            bounceOffsets[i] = 50;
                        }
                    }
                    for (int i = 0; i < buttonCount; i++) {
                        buttonX[i] += dx;
                    }
                }
                // Updated on every move, so steps of 10px or less are dropped rather than added
                // up, and dx is always the change since the last event.
                lastTouchX = x;
                break;
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.running = true;
        // Sets running and starts a new renderer thread for this view each time the surface is
        // created.
        new Thread(new ToolsBarViewRenderer(this)).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag the renderer was started with; nothing here waits for that thread to
        // stop.
        this.running = false;
    }

}
