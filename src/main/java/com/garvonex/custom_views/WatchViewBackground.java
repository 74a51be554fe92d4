/*
 * Draws a padlock from the circles of the shared CircleLayout singleton: a shackle first, then
 * three filled rings, then a lock-body shape on top. Two sizes, ringWidth and diameter, are read
 * from the layout once at construction, so later layout changes do not resize them. After
 * setOpenLock(true), each draw lifts the shackle a little and requests another draw, which
 * animates the shackle upward. getRemainingLevelsRect exposes the area enclosed by the closed
 * shackle, down to the top of the outer circle.
 */
package com.garvonex.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvonex.media.DisplayMetricsHelper;
import com.garvonex.controllers.CircleLayout;
import com.garvonex.popcrazylock.R;

public class WatchViewBackground extends View {

    /**
     * Kept for resource lookups after construction, in restoreLockColor and drawLockBody.
     */
    private Context mContext;
    /**
     * Every position and radius used for drawing comes from this shared layout instance.
     */
    private CircleLayout layout = null;

    /**
     * These initializer Paints are replaced by new ones in initPaints.
     */
    private Paint outerPaint = new Paint();
    private Paint innerPaint = new Paint();
    private Paint middlePaint = new Paint();
    private Paint lockPaint = new Paint();
    private Paint handPaint = new Paint();
    private Paint leatherPaint = new Paint();

    /**
     * Thickness of each shackle leg and arch, taken as the middle radius minus the inner radius.
     */
    private float ringWidth;
    /**
     * Inner circle's diameter; it sets the shackle height and the lift limit.
     */
    private float diameter;
    private boolean opened = false;
    /**
     * How far the shackle has been lifted in pixels; it grows only while opened and is reset by
     * setOpenLock.
     */
    private float lockOffset = 0;
    /**
     * A single instance that getRemainingLevelsRect reuses, so each call overwrites the rectangle
     * returned by the previous call.
     */
    private RectF remainingRect = new RectF();

    public WatchViewBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        layout = CircleLayout.getInstance();
        initPaints(context);
        init();
    }

    /**
     * Reads the layout once, so the layout must already hold its radii when this view is
     * constructed.
     */
    private void init() {
        ringWidth = (float) (layout.getMiddleCircle().getRadius() - layout.getInnerCircle().getRadius());
        diameter = (float) (layout.getInnerCircle().getRadius() * 2);
    }

    /**
     * Each paint fills anti-aliased with a colour taken from resources.
     */
    private void initPaints(Context context) {
        // outer paint
        outerPaint = new Paint();
        outerPaint.setColor(context.getResources().getColor(R.color.circle_outer));
        outerPaint.setAntiAlias(true);
        outerPaint.setDither(true);
        outerPaint.setStyle(Paint.Style.FILL);
        // middle paint
        middlePaint = new Paint();
        middlePaint.setColor(context.getResources().getColor(R.color.circle_middle));
        middlePaint.setAntiAlias(true);
        middlePaint.setDither(true);
        middlePaint.setStyle(Paint.Style.FILL);
        // inner paint
        innerPaint = new Paint();
        innerPaint.setColor(context.getResources().getColor(R.color.circle_inner));
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setStyle(Paint.Style.FILL);
        // lock paint
        lockPaint = new Paint();
        lockPaint.setColor(context.getResources().getColor(R.color.circle_inner_lock));
        lockPaint.setAntiAlias(true);
        lockPaint.setDither(true);
        lockPaint.setStyle(Paint.Style.FILL);
        // hand paint
        handPaint = new Paint();
        handPaint.setColor(context.getResources().getColor(R.color.lock_hand));
        handPaint.setAntiAlias(true);
        handPaint.setDither(true);
        lockPaint.setStyle(Paint.Style.FILL);
        // leather paint
        leatherPaint = new Paint();
        leatherPaint.setColor(context.getResources().getColor(R.color.leather));
        leatherPaint.setAntiAlias(true);
        leatherPaint.setDither(true);
        leatherPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * Resets the body colour to its resource value and redraws the view.
     */
    public void restoreLockColor(){
        lockPaint.setColor(mContext.getResources().getColor(R.color.circle_inner_lock));
        invalidate();
    }

    /**
     * Resetting the offset restarts the lift from the closed position; no redraw is requested
     * here, so the change appears at the next draw.
     */
    public void setOpenLock(boolean opened) {
        this.opened = opened;
        this.lockOffset = 0;
    }

    /**
     * The rectangle runs from the inner edge of the left leg to the mirrored inner edge of the
     * right leg, and from the inner top of the arch down to the top of the outer circle. It
     * ignores lockOffset, so it always describes the closed shackle.
     */
    public RectF getRemainingLevelsRect() {
        // sin(-90°) is -1, so this is the outer circle's top edge: center.y minus the radius.
        float bottom = (float) (layout.getOuterCircle().getCenter().y + layout.getOuterCircle().getRadius() * Math.sin(Math.toRadians(-90)));
        PointF shackleLeft = new PointF();
        // At -135° the point lies up and to the left of the center, about 0.707 radius away on
        // each axis; the left leg starts here.
        shackleLeft.x = (float) (layout.getOuterCircle().getCenter().x + layout.getOuterCircle().getRadius() * Math.cos(Math.toRadians(-135)));
        shackleLeft.y = (float) (layout.getOuterCircle().getCenter().y + layout.getOuterCircle().getRadius() * Math.sin(Math.toRadians(-135)));
        // Gap between the left leg's inner edge and the hub center; doubling it mirrors the edge
        // to the right of the hub.
        final float content = (float) (layout.getHubCircle().getCenter().x - shackleLeft.x - ringWidth);
        final float right = shackleLeft.x + ringWidth + content * 2;
        remainingRect.set(shackleLeft.x + ringWidth, shackleLeft.y - diameter + ringWidth, right, bottom);
        return remainingRect;
    }

    /**
     * The rings are drawn after the shackle, so they cover any part of the legs that overlaps
     * them, and the body is drawn over both.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawShackle(canvas);
        drawRings(canvas);
        drawLockBody(canvas);
        // While opened, every frame requests the next one, and this keeps going after the lift has
        // stopped.
        if (opened) {
            invalidate();
        }
    }

    private void drawShackle(Canvas canvas) {
        // Coordinates
        PointF shackleLeft = new PointF();
        shackleLeft.x = (float) (layout.getOuterCircle().getCenter().x + layout.getOuterCircle().getRadius() * Math.cos(Math.toRadians(-135)));
        shackleLeft.y = (float) (layout.getOuterCircle().getCenter().y + layout.getOuterCircle().getRadius() * Math.sin(Math.toRadians(-135)));
        // With a diameter of 200 the step is 9 and the limit is 50, so the offset goes 9, 18 … 45,
        // 54 and then stops.
        if (opened) {
            if (lockOffset <= diameter * 0.5f * 0.5) {
                lockOffset += diameter * 0.5f * 0.09;
            }
        }
        shackleLeft.y -= lockOffset;
        PointF shackleRight = new PointF();
        shackleRight.x = shackleLeft.x + ringWidth;
        shackleRight.y = shackleLeft.y;
        PointF shackleTop = new PointF();
        shackleTop.x = shackleRight.x;
        // Each leg is half the inner diameter tall, measured up from shackleLeft.
        shackleTop.y = shackleRight.y - diameter * 0.5f;
        PointF shackleTopLeft = new PointF();
        shackleTopLeft.x = shackleLeft.x;
        shackleTopLeft.y = shackleTop.y;
        RectF rectLeft = new RectF(shackleLeft.x, shackleTop.y, shackleRight.x, shackleLeft.y);
        RectF bounds = new RectF();
        Path path = new Path();

        // Calculate arch bounds
        float arcHeight = (shackleRight.x - shackleLeft.x) * 0.3f;
        bounds.set(shackleLeft.x, shackleLeft.y - arcHeight, shackleRight.x, shackleLeft.y + arcHeight);

        // Draw arch counterclockwise
        path.reset();
        path.moveTo(shackleLeft.x, shackleLeft.y);
        // A sweep from 180° down to 0° passes 90°, which is the bottom in Android's y-down angles.
        path.arcTo(bounds, 180f, -180f);
        canvas.drawPath(path, handPaint);

        canvas.drawCircle(rectLeft.left + 0.5f * (rectLeft.right - rectLeft.left), rectLeft.top, rectLeft.width() / 2, handPaint);
        // The one extra pixel overlaps the cap drawn just above it so that no seam shows.
        rectLeft.bottom += 1;
        canvas.drawRect(rectLeft, handPaint);

        // Draw right arch as a rect
        PointF shackleRightWall = new PointF();
        // Equals 2·hub.x − shackleRight.x, which reflects the left leg's inner edge across the hub
        // center.
        shackleRightWall.x = shackleRight.x + (layout.getHubCircle().getCenter().x - shackleRight.x) * 2;
        shackleRightWall.y = shackleLeft.y;
        PointF shackleRightTop = new PointF();
        shackleRightTop.x = shackleRightWall.x + ringWidth;
        shackleRightTop.y = shackleLeft.y;
        PointF shackleRightTopRight = new PointF();
        shackleRightTopRight.x = shackleRightTop.x;
        shackleRightTopRight.y = shackleTop.y;
        PointF shackleRightTopLeft = new PointF();
        shackleRightTopLeft.x = shackleRightWall.x;
        shackleRightTopLeft.y = shackleRightTopRight.y;
        RectF rectRight = new RectF(shackleRightWall.x, shackleRightTopRight.y, shackleRightTop.x, shackleRightWall.y);
        // When opened, the right leg is longer by the inner diameter, so it still reaches down
        // below the lifted shackle.
        if (opened) {
            rectRight = new RectF(shackleRightWall.x, shackleRightTopRight.y, shackleRightTop.x, (float) (shackleRightWall.y + 2 * layout.getInnerCircle().getRadius()));
        }

        // Circles at the bottom and top give the right leg round ends.
        canvas.drawCircle(rectRight.left + 0.5f * (rectRight.right - rectRight.left), rectRight.bottom, rectRight.width() / 2, handPaint);
        canvas.drawCircle(rectRight.left + 0.5f * (rectRight.right - rectRight.left), rectRight.top, rectRight.width() / 2, handPaint);
        canvas.drawRect(rectRight, handPaint);

        // Calculate upper bounds
        bounds.set(shackleLeft.x, shackleTop.y - diameter * 0.5f, shackleRightTopRight.x, shackleRightTop.y);
        path.reset();
        // Draw path from left to right
        path.moveTo(shackleTopLeft.x, shackleTopLeft.y);
        path.arcTo(bounds, 180f, 180f);
        // Steps inward by one leg width to the start of the inner arch.
        path.rLineTo(-ringWidth, 0);
        // Calculate lower bounds
        bounds.set(shackleTop.x, shackleTop.y - diameter * 0.5f + ringWidth, shackleRightTopLeft.x, shackleRightTopLeft.y + diameter * 0.5f - ringWidth);
        // Draw path from right to left
        path.addArc(bounds, 0f, -180f);
        canvas.drawPath(path, handPaint);
    }

    /**
     * A circle on the lower circle plus a four-point shape that widens below it.
     */
    private void drawLockBody(Canvas canvas) {
        canvas.drawCircle(layout.getLowerCircle().getCenter().x, layout.getLowerCircle().getCenter().y, (float) layout.getLowerCircle().getRadius(), lockPaint);
        // Find point A  - base
        PointF a = new PointF();
        a.x = (float) (layout.getLowerCircle().getCenter().x - layout.getLowerCircle().getRadius());
        // Both base points lie three radii below the center and one radius to each side; with r =
        // 10 at the origin they are (−10, 30) and (10, 30).
        a.y = (float) (layout.getLowerCircle().getCenter().y + 3 * layout.getLowerCircle().getRadius());
        // Find point B  - base
        PointF b = new PointF();
        b.x = (float) (layout.getLowerCircle().getCenter().x + layout.getLowerCircle().getRadius());
        b.y = (float) (layout.getLowerCircle().getCenter().y + 3 * layout.getLowerCircle().getRadius());
        // Find point C - right
        PointF c = new PointF();
        float angle = 30;
        // C and D sit on the circle 30° either side of its top; with r = 10 they are (5, −8.66)
        // and (−5, −8.66).
        c.x = (float) (layout.getLowerCircle().getCenter().x + layout.getLowerCircle().getRadius() * Math.cos(Math.toRadians(angle - 90)));
        c.y = (float) (layout.getLowerCircle().getCenter().y + layout.getLowerCircle().getRadius() * Math.sin(Math.toRadians(angle - 90)));
        // Find point D  - left
        PointF d = new PointF();
        d.x = (float) (layout.getLowerCircle().getCenter().x + layout.getLowerCircle().getRadius() * Math.cos(Math.toRadians(-angle - 90)));
        d.y = (float) (layout.getLowerCircle().getCenter().y + layout.getLowerCircle().getRadius() * Math.sin(Math.toRadians(-angle - 90)));
        Path path = new Path();
        // Rounds the path's corners with a radius of 2 pt converted to pixels; it is set again on
        // every draw.
        lockPaint.setPathEffect(new CornerPathEffect(DisplayMetricsHelper.getInstance(mContext).ptToPx(2)));
        // The path is left open, and filling it joins C back to D.
        path.moveTo(d.x, d.y);
        path.lineTo(a.x, a.y);
        path.lineTo(b.x, b.y);
        path.lineTo(c.x, c.y);
        canvas.drawPath(path, lockPaint);
    }

    /**
     * Later circles paint over earlier ones, so the rings show only if the outer, middle and inner
     * radii get smaller in that order.
     */
    private void drawRings(Canvas canvas) {
        canvas.drawCircle(layout.getOuterCircle().getCenter().x, layout.getOuterCircle().getCenter().y, (float) layout.getOuterCircle().getRadius(), outerPaint);
        canvas.drawCircle(layout.getMiddleCircle().getCenter().x, layout.getMiddleCircle().getCenter().y, (float) layout.getMiddleCircle().getRadius(), middlePaint);
        canvas.drawCircle(layout.getInnerCircle().getCenter().x, layout.getInnerCircle().getCenter().y, (float) layout.getInnerCircle().getRadius(), innerPaint);
    }
}
