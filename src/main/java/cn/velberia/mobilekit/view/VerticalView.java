/*
 * Draws a plumb-line gauge: a small circle and a vertical reference line, a translucent wedge
 * swept by the current angle, a needle bitmap rotated by the same angle, and the angle as text.
 * The public angle and quadrant fields are set from outside and read by drawPlumbLine on each
 * call. Bitmap folder, wedge radius and text offset are all chosen from the screen width using the
 * same 540 and 960 limits.
 */
package cn.velberia.mobilekit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velberia.mobilekit.utils.BitmapLoader;
import cn.velberia.mobilekit.utils.AppConfig;

import java.text.DecimalFormat;

/**
 * 水平仪.
 * 
 */
public class VerticalView extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder holder;
    Paint paint;
    /**
     * Only its magnitude is used; the side and the mirroring come from quadrant.
     */
    public double angle;
    public boolean running = true;
    /**
     * 0..3 select how drawPlumbLine mirrors angle; any other value draws the raw magnitude with no
     * sweep.
     */
    public int quadrant = -1;// quadrant of angle
    public Bitmap needle;
    /**
     * Left edge that centres the needle bitmap across the screen.
     */
    public int needleX;

    public VerticalView(Context context, AttributeSet attrs) {
        super(context,attrs);

        paint = new Paint();
        String path = "vertical/h/";
        if (AppConfig.screenWidth <= 540) {// L
            path = "vertical/l/";
        } else if (AppConfig.screenWidth <= 960) {// M
            path = "vertical/m/";
        }

        needle = BitmapLoader.load(path + "gimg.png", getResources().getAssets());
        needleX = (AppConfig.screenWidth - needle.getWidth()) / 2;
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    protected final void drawPlumbLine(Canvas canvas) {

        // Half the screen width is used as the pivot height, so on a 720px-wide screen the pivot
        // is at (360, 360).
        int centerY = AppConfig.screenWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(AppConfig.screenWidth / 2, centerY - 13, 14, paint);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(255, 237, 115));
        // Vertical reference line from the centre point down to screenHeight - centerY.
        canvas.drawLine(AppConfig.screenWidth / 2, centerY, AppConfig.screenWidth / 2, AppConfig.screenHeight - centerY, paint);

        double relAngle = 0;
        double absAngle = 0;
        double _angle = Math.abs(angle);

        // For angle 30: quadrant 0 sweeps -30 and shows 30.00, 1 sweeps +30, 2 sweeps -150 and
        // shows 150.00, 3 sweeps +150.
        switch (quadrant) {
            case 0:
                absAngle = relAngle = _angle;
                relAngle = -relAngle;
                break;
            case 1:
                absAngle = relAngle = _angle;
                break;
            case 2:
                relAngle = 180 - _angle;
                absAngle = relAngle;
                relAngle = -relAngle;
                break;
            case 3:
                relAngle = 180 - _angle;
                absAngle = relAngle;
                break;
            default:
                absAngle = _angle;
                break;
        }

        float radius = 0.0f;
        if (AppConfig.screenWidth <= 540) {
            radius = 60.0f;
        } else if (AppConfig.screenWidth <= 960) {
            radius = 100.0f;
        } else {// H
            radius = 150.0f;
        }

        int sw = needle.getWidth() / 2;
        RectF bound = new RectF();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(150);
        RectF r = new RectF();
        r.set(AppConfig.screenWidth / 2 - radius, centerY - radius, AppConfig.screenWidth / 2 + radius, centerY + radius);
        // Canvas arcs start at 90 degrees, pointing straight down, and a positive sweep turns
        // clockwise, so the wedge opens from the plumb line toward the needle.
        canvas.drawArc(r, (float) 90.0, (float) relAngle, true, paint);

        // show angle degree
        DecimalFormat df = new DecimalFormat("0.00");
        String s = df.format(absAngle);
        s = s + "\260";
        // Restores full opacity after the 150 alpha used for the wedge, so the needle and text
        // draw solid.
        paint.setAlpha(255);

        Matrix matrix = new Matrix();
        // Rotates about the point (sw, sw) in the bitmap, then moves that point to (needleX + sw,
        // centerY), which is about the screen centre, so the needle turns around the pivot.
        matrix.postRotate((float) relAngle, sw, sw);
        matrix.postTranslate(needleX, centerY - sw);
        canvas.drawBitmap(needle, matrix, paint);
        
        // 适配,负值围绕中心偏移.
        int offset = (AppConfig.screenWidth <= 540) ? 50 : 100;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(100, 255, 100));
        // Text size follows AppConfig.textSize, e.g. 20 gives 40px text.
        paint.setTextSize(2 * AppConfig.textSize);
        // Drawn left of centre by offset, a quarter of the screen width above the bottom edge.
        canvas.drawText(s, (float) (AppConfig.screenWidth / 2 - offset), (float) (AppConfig.screenHeight - (AppConfig.screenWidth / 4)), paint);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.running = true;
        // Starts a new renderer thread for this view on each surface creation; surfaceDestroyed
        // only clears running.
        new Thread(new VerticalViewRenderer(this)).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.running = false;
    }
}
