/*
 * Custom view that runs a needle game: a needle sweeps around a ring and the player must stop it
 * while it overlaps a target circle. Each onDraw places or grows the target, draws the needle,
 * tests for overlap and then advances the angle, invalidating itself to keep animating. onComplete
 * is the only input: the first call starts spinning and later calls request a stop, which the next
 * frame resolves. level counts the stops still needed: a correct stop decrements it and brings a
 * new target, and zero wins. A wrong stop schedules a delayed restart, as does letting a non-trap
 * target pass; a trap target must be let pass instead of stopped.
 */
package com.garvonex.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.m2factory.utils.RandomUtils;
import com.garvonex.geometry.Circle;
import com.garvonex.geometry.Line;
import com.garvonex.geometry.PointMath;
import com.garvonex.media.AesCipher;
import com.garvonex.controllers.CircleLayout;
import com.garvonex.controllers.CompletionListener;
import com.garvonex.controllers.GameManager;
import com.garvonex.controllers.PrefsStore;
import com.garvonex.popcrazylock.R;

public class WatchView extends View implements CompletionListener {

    private Context mContext;
    private CircleLayout layout = null;
    /**
     * Stops still needed to finish the level; set from the saved level and decremented on each
     * correct stop.
     */
    private int level;

    // paint
    Paint targetPaint = new Paint();
    Paint linePaint = new Paint();

    // dimens
    private double ringWidth;
    /**
     * Distance from the centre to the target's centre, midway across the ring between the inner
     * and middle layout circles.
     */
    private double radius;
    private double lineWidth;

    // controls
    private WatchCallback listener;

    // target
    private Circle targetCircle;
    private float targetAngle;
    private float angle;
    /**
     * Either 1 or -1; placeTarget sets it so the needle turns toward the new target, and it is the
     * sign of the per-frame step.
     */
    private int direction = 1;
    /**
     * Remaining-stop count at which the target is a trap; compared with level every frame, and set
     * to -1 once a trap is let pass.
     */
    private int trap;

    // needle
    private PointF hitStart = new PointF();
    private PointF hitEnd = new PointF();
    /**
     * The radii of these two circles bound the needle segment; see initCircles.
     */
    private Circle innerCircle;
    private Circle outerCircle;
    private PointF sideOuterA = new PointF();
    private PointF sideInnerA = new PointF();
    private PointF sideOuterB = new PointF();
    private PointF sideInnerB = new PointF();
    private Line needle = new Line();
    private Line leftSide = new Line();
    private Line rightSide = new Line();

    // state
    private boolean missed;
    /**
     * Whether the needle overlapped the target on the previous frame, which is needed to detect
     * leaving it.
     */
    private boolean wasHit = false;
    /**
     * Package-visible so the delayed tasks can clear them; while either is set, onComplete ignores
     * input.
     */
    boolean restarting = false;
    boolean advancing = false;
    private boolean trapped = false;
    /**
     * Set by a second onComplete; the next onDraw decides whether the stop hit, using that frame's
     * needle position.
     */
    private boolean stopRequested = false;
    private boolean spinning = false;
    /**
     * False makes the next drawTarget pick a new position and restart the grow animation.
     */
    private boolean targetPlaced = true;


    private boolean hitRecorded = false;
    /**
     * Scale of the drawn target radius, grown from 0.1 to 1 over successive frames.
     */
    private float growProgress = 0.1f;

    public WatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        layout = CircleLayout.getInstance();
        initCircles();
        initPaints(context);
        // The listener is still null here, so onLevelStarted is not called for this first level.
        startLevel(GameManager.getInstance().getSavedLevel());
    }

    public void setListener(WatchCallback listener) {
        this.listener = listener;
    }

    /**
     * Puts the needle at -90 degrees, which on the canvas's downward y axis points straight up,
     * and clears all round flags so no stale stop or trap state survives.
     */
    final void startLevel(int level) {
        // clear state
        GameManager.getInstance().setLevel(level);
        this.level = level;
        this.angle = -90f;
        this.spinning = false;
        this.targetPlaced = false;
        this.stopRequested = false;
        this.missed = false;
        this.wasHit = false;
        this.trapped = false;
        // set random trap
        if (level > 5 && RandomUtils.randomBoolean()) {
            this.trap = RandomUtils.randomInt(1, level);
        }
        if (listener != null) {
            listener.onLevelStarted();
        }
    }

    /**
     * Example: with inner radius 100, middle radius 140 and hub radius w, ringWidth is 40, radius
     * is 120 and the target radius is 16. The needle then runs from 100.8 + w/2 to 139.2 - w/2, so
     * its end discs of radius w/2 reach 100.8 to 139.2.
     */
    private void initCircles() {
        // needle
        lineWidth = 1f * layout.getHubCircle().getRadius();
        // target
        ringWidth = layout.getMiddleCircle().getRadius() - layout.getInnerCircle().getRadius();
        radius = (float) layout.getInnerCircle().getRadius() + ringWidth * 0.5;
        float targetRadius = (float) ((ringWidth * 0.5) * 0.8f);
        targetCircle = new Circle();
        targetCircle.setRadius(targetRadius);
        final float innerRadius = (float) ((ringWidth - targetRadius * 2));
        innerCircle = new Circle(layout.getCenter(), layout.getInnerCircle().getRadius() + innerRadius * 0.5f + lineWidth * 0.5 - innerRadius * 0.4f);
        outerCircle = new Circle(layout.getCenter(), layout.getMiddleCircle().getRadius() - innerRadius * 0.5f - lineWidth * 0.5 + innerRadius * 0.4f);
    }

    private void initPaints(Context context) {
        // target paint
        targetPaint = new Paint();
        targetPaint.setColor(context.getResources().getColor(R.color.circle_target));
        targetPaint.setAntiAlias(true);
        targetPaint.setDither(true);
        targetPaint.setStyle(Paint.Style.FILL);

        // line paint
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.line));
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Puts the target between 30 and 80 degrees from the current needle angle on a random side.
     * For example, angle -90, 50 degrees and direction -1 give targetAngle -140, and the centre
     * lies radius away along that angle.
     */
    private void placeTarget() {
        boolean dir = RandomUtils.randomBoolean();
        int degrees = RandomUtils.randomInt(30, 80);
        this.direction = dir ? 1: -1;
        this.targetAngle = angle + degrees * this.direction;
        float targetX = (float) (layout.getCenter().x + radius * Math.cos(Math.toRadians(targetAngle)));
        float targetY = (float) (layout.getCenter().y + radius * Math.sin(Math.toRadians(targetAngle)));
        targetCircle.setCenter(new PointF(targetX, targetY));
    }

    /**
     * The endpoints lie on innerCircle and outerCircle along the current angle; needle and both
     * side lines are updated here so checkHit can read them later in the same frame.
     */
    private void drawNeedle(Canvas canvas) {
        hitStart.x = (float) (layout.getCenter().x + innerCircle.getRadius() * Math.cos(Math.toRadians(angle)));
        hitStart.y = (float) (layout.getCenter().y + innerCircle.getRadius() * Math.sin(Math.toRadians(angle)));
        hitEnd.x = (float) (layout.getCenter().x + outerCircle.getRadius() * Math.cos(Math.toRadians(angle)));
        hitEnd.y = (float) (layout.getCenter().y + outerCircle.getRadius() * Math.sin(Math.toRadians(angle)));
        needle.setStart(hitStart);
        needle.setEnd(hitEnd);
        computeSides();
        linePaint.setColor(mContext.getResources().getColor(R.color.line));
        linePaint.setStrokeWidth((float) lineWidth);
        canvas.drawLine(needle.getStart().x, needle.getStart().y, needle.getEnd().x, needle.getEnd().y, linePaint);
        linePaint.setStrokeWidth(0);
        // Switches to FILL so that the two end discs of diameter lineWidth are drawn solid.
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(needle.getStart().x, needle.getStart().y, (float) (lineWidth * 0.5), linePaint);
        canvas.drawCircle(needle.getEnd().x, needle.getEnd().y, (float) (lineWidth * 0.5), linePaint);
    }

    /**
     * The angle test is a coarse filter before the geometric one. Both angles are reduced with %,
     * which keeps their sign, so a difference above 315 catches wrap-around: for example, needle
     * 350 and target 10 give 340 and pass.
     */
    private boolean checkHit() {
        // return true if little angle
        float watchAngle = angle % 360;
        float targetWatchAngle = targetAngle % 360;
        float absDiff = Math.abs(watchAngle - targetWatchAngle);
        boolean hit = false;
        if (absDiff < 45 || absDiff > (360 - 45)) {
            if (targetCircle.intersects(needle) || (targetCircle.intersects(rightSide) || targetCircle.intersects(leftSide))) {
                hit = true;
            }
        }
        // Recomputed every frame and true only on the hit-to-no-hit transition, so a needle that
        // never touched the target never reports a miss.
        missed = false;
        if (wasHit && !hit) {
            // miss
            missed = true;
        }
        wasHit = hit;
        if (hit) {
            Log.d("TEST", "YES" + " degree = " + angle);
            hitRecorded = false;
        } else {
            Log.d("TEST", "No" + " degree = " + angle);
        }
        return hit;
    }

    /**
     * Builds the two long edges of the thick needle for hit testing. Each inner point sits
     * lineWidth/2 from the centre, perpendicular to the needle. Each outer point sits sqrt(R^2 +
     * (lineWidth/2)^2) from the centre, rotated by atan((lineWidth/2) / R) to either side of the
     * angle, where R is outerCircle's radius.
     */
    private void computeSides() {
        sideInnerA.x = layout.getCenter().x;
        sideInnerA.y = (float) (layout.getCenter().y - lineWidth * 0.5);
        sideOuterA.x = (float) (layout.getCenter().x + outerCircle.getRadius() * Math.cos(Math.toRadians(0)));
        sideOuterA.y = (float) ((float) (layout.getCenter().y + outerCircle.getRadius() * Math.sin(Math.toRadians(0))) - lineWidth * 0.5);
        // right side from inner to outer
        double innerRadius = PointMath.distance(layout.getCenter(), sideInnerA);
        sideInnerA.x = (float) (layout.getCenter().x + innerRadius * Math.cos(Math.toRadians(90 + angle)));
        sideInnerA.y = (float) (layout.getCenter().y + innerRadius * Math.sin(Math.toRadians(90 + angle)));
        double outerRadius = PointMath.distance(layout.getCenter(), sideOuterA);
        double rotateAlpha = (float) Math.toDegrees(Math.atan(lineWidth * 0.5 / outerCircle.getRadius()));
        sideOuterA.x = (float) (layout.getCenter().x + outerRadius * Math.cos(Math.toRadians(angle + rotateAlpha)));
        sideOuterA.y = (float) (layout.getCenter().y + outerRadius * Math.sin(Math.toRadians(angle + rotateAlpha)));
        rightSide.setStart(sideInnerA);
        rightSide.setEnd(sideOuterA);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(1f);
        // left side from inner to outer
        sideInnerB.x = layout.getCenter().x;
        sideInnerB.y = (float) (layout.getCenter().y + lineWidth * 0.5);
        sideOuterB.x = (float) (layout.getCenter().x + outerCircle.getRadius() * Math.cos(Math.toRadians(0)));
        sideOuterB.y = (float) (lineWidth * 0.5 + (layout.getCenter().y + outerCircle.getRadius() * Math.sin(Math.toRadians(0))));
        sideInnerB.x = (float) (layout.getCenter().x + innerRadius * Math.cos(Math.toRadians(-90 + angle)));
        sideInnerB.y = (float) (layout.getCenter().y + innerRadius * Math.sin(Math.toRadians(-90 + angle)));
        sideOuterB.x = (float) (layout.getCenter().x + outerRadius * Math.cos(Math.toRadians(angle + -rotateAlpha)));
        sideOuterB.y = (float) (layout.getCenter().y + outerRadius * Math.sin(Math.toRadians(-rotateAlpha + angle)));
        leftSide.setStart(sideInnerB);
        leftSide.setEnd(sideOuterB);
    }

    /**
     * Order matters: drawTarget sets trapped and places the target, and drawNeedle updates the
     * lines that checkHit tests; only then is the outcome resolved and the angle advanced.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Log.d("TEST", "onDraw called!");
        drawTarget(canvas);
        drawNeedle(canvas);
        boolean hit = checkHit();
        // Leaving a normal target without a stop fails, while leaving a trap without a stop counts
        // as passing it.
        if (missed) {
            if (!trapped) {
                handleMiss();
                return;
            } else if (!stopRequested) {
                // clear trap
                trap = -1;
                // the trap was let pass without stopping on it
                resetRound();
            }
        }
        if (stopRequested) {
            // stopping on a trap fails
            if (trapped) {
                handleMiss();
                return;
            } else if (!hit) {
                handleMiss();
                return;
            }
            // A correct stop uses up one of the level's stops; for example, level 3 needs three
            // correct stops, and reaching zero wins.
            if(--level == 0){
                handleWin();
                return;
            }else{
                resetRound();
            }
        }
        if (spinning) {
            // 1.85 degrees per frame; the modulo keeps the angle within (-360, 360) in either
            // direction.
            angle = (angle + direction * 1.85f) % 360;
        }
        // Keeps redrawing while the target grows or the needle spins; the early returns after a
        // miss or win end this loop until the view is invalidated again.
        if (growProgress != 1 || spinning) {
            invalidate();
        }
    }

    /**
     * Leaves spinning set, so the needle keeps moving and the next drawTarget places a new target
     * from its current angle. Requires listener to be set.
     */
    private void resetRound() {
        missed = false;
        wasHit = false;
        targetPlaced = false;
        trapped = false;
        stopRequested = false;
        GameManager.getInstance().playSuccessSound();
        listener.onRoundEnded(level);
    }

    /**
     * Blocks input through restarting; a second later, RestartTask restarts at the saved level on
     * this thread's looper.
     */
    private void handleMiss() {
        GameManager.getInstance().playWrongSound();
        listener.onRoundFailed();
        restarting = true;
        new Handler().postDelayed(new RestartTask(this), 1000L);
    }

    /**
     * level is zero here, so the next level is derived from the saved level. When the check
     * passes, its encrypted string is written to PrefsStore. AdvanceTask receives it after one
     * second, while advancing blocks input.
     */
    private void handleWin() {
        GameManager.getInstance().playWinSound();
        int nextLevel = GameManager.getInstance().getSavedLevel() + 1;
        GameManager.getInstance().setLevel(nextLevel);
        if(nextLevel> GameManager.getInstance().getSavedLevel()){
            AesCipher cipher = AesCipher.getInstance(mContext);
            String encrypted = cipher.encryptString(String.valueOf(nextLevel));
            PrefsStore.putString("CLEANED_DATA",encrypted);
        }
        listener.onLevelCompleted();
        advancing = true;
        new Handler().postDelayed(new AdvanceTask(this, nextLevel), 1000L);
    }

    private void drawTarget(Canvas c) {
        if (!targetPlaced) {
            placeTarget();
            targetPlaced = true;
            growProgress = 0.1f;
        }
        // animate target
        growProgress += 0.15;
        if (growProgress >= 1) {
            growProgress = 1f;
        }
         // Recomputed every frame because level drops after each correct stop; the fill colour
         // marks a trap.
         trapped = level == trap;
        if (trapped) {
            targetPaint.setColor(mContext.getResources().getColor(R.color.circle_target_trap));
        } else {
            targetPaint.setColor(mContext.getResources().getColor(R.color.circle_target));
        }
        targetPaint.setStyle(Paint.Style.FILL);
        float radius = (float) targetCircle.getRadius() * growProgress;
        c.drawCircle(targetCircle.getCenter().x, targetCircle.getCenter().y, radius, targetPaint);

        // Outline drawn over the fill at the same animated radius.
        targetPaint.setColor(mContext.getResources().getColor(R.color.circle_target_stroke));
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(1f);
        c.drawCircle(targetCircle.getCenter().x, targetCircle.getCenter().y, radius, targetPaint);
    }

    // starts the needle, or stops it if it is already spinning
    @Override
    public void onComplete() {
        // Input is ignored during the one-second delay after a miss or win.
        if (restarting || advancing) return;
        if (!spinning) {
            stopRequested = false;
            spinning = true;
        } else {
            // Only recorded here; onDraw resolves the stop on the next frame.
            stopRequested = true;
        }
        // Needed to start the draw loop, since onDraw stops invalidating once the needle is idle
        // and the target is fully grown.
        invalidate();
    }
}
