/*
 * Interpolates one or two double values from a start to an end over a duration in milliseconds,
 * timed by the wall clock. A caller starts it with start or startSingle, then calls update once
 * per frame and reads getCurrentX or getCurrentY. update returns true while running, including on
 * the call that completes it, and false afterwards. finish jumps both values to their ends;
 * callers use it to cancel before restarting.
 */
package com.galdarix.android.view.reader.view.animation;

/**
 * A class for animating values according to a time-dependent function.
 */
public final class EaseAnimator {

    private long startTime;
    private double startX;
    private double startY;
    private double currentX;
    private double currentY;
    private double deltaX;
    private double deltaY;
    private int duration;
    private float invDuration;
    private double endX;
    private double endY;
    private boolean finished = true;
    private boolean animateX = false;
    private boolean animateY = false;

    /**
     * Starts two-dimensional animation.
     *
     * @param startX initial x-value
     * @param startY initial y-value
     * @param endX final x-value
     * @param endY final y-value
     * @param duration duration in milliseconds
     */
    public void start(double startX, double startY, double endX, double endY,
            int duration) {
        finished = false;

        this.currentX = startX;
        this.startX = startX;
        this.endX = endX;
        this.deltaX = this.endX - startX;

        this.currentY = startY;
        this.startY = startY;
        this.endY = endY;
        this.deltaY = this.endY - this.startY;

        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        invDuration = 1.0f / this.duration;

        animateX = true;
        
        // With a zero Y distance, currentY already equals endY and update would end at once. Y
        // animation is therefore switched off and given a dummy 0..1 range.
        if (0.0d == deltaY) {
            animateY = false;
            currentY = startY;
            this.startY = 0.0d;
            this.endY = 1.0d;
            this.deltaY = this.endY - this.startY;
        } else {
            animateY = true;
        }
    }

    /**
     * Starts one-dimensional animation.
     *
     * @param startX initial x-value
     * @param endX final x-value
     * @param duration duration in milliseconds
     */
    public void startSingle(double startX, double endX, int duration) {
        finished = false;

        // currentX starts at 0, not startX, until the first update sets it.
        this.currentX = 0.0d;
        this.startX = startX;
        this.endX = endX;
        this.deltaX = this.endX - this.startX;

        this.currentY = 0.0d;
        this.startY = 0.0d;
        this.endY = 1.0d;
        this.deltaY = this.endY - this.startY;

        this.duration = duration;
        this.startTime = System.currentTimeMillis();
        invDuration = 1.0f / this.duration;

        animateX = true;
        animateY = false;
    }

    /**
     * Updates the state of animation.
     */
    public boolean update() {
        if (finished) {
            return false;
        }

        int elapsed = (int) (System.currentTimeMillis() - startTime);
        // The animation ends when the time is up or when an animated value has already reached its
        // end.
        if (elapsed >= duration || (animateX && Math.abs(currentX - endX) <= 0.0d)
                || (animateY && Math.abs(currentY - endY) <= 0.0d)) {
            finish();
        } else {
            // v scales time to 0..16 across the duration. Below 1, u = v - 1 + e^-v, which starts
            // at 0 with zero slope. From 1, u = e^-1 + (1 - e^-1)(1 - e^(1-v)), which joins at
            // 0.3679 and nears 1. At the halfway point v = 8 and u is about 0.9994, so most of the
            // motion happens early.
            float v = elapsed * invDuration * 16;
            float u;
            if (v < 1.0f) {
                u = v - (1.0f - (float) Math.exp(-v));
            } else {
                u= 0.36787945f + (1.0f - (float) Math.exp(1.0f - v)) * 0.63212055f;
            }
            if (animateX) {
                // Each step is rounded to whole units, so a 0..100 range moves in integer steps.
                currentX = startX + Math.round(u * deltaX);
            }
            if (animateY) {
                currentY = startY + Math.round(u * deltaY);
            }
        }
        return true;
    }

    public double getStartX() {
        return startX;
    }

    public double getEndX() {
        return endX;
    }

    public double getCurrentX() {
        return currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    /**
     * Ends the animation.
     */
    public void finish() {
        currentX = endX;
        currentY = endY;
        finished = true;
    }

}
