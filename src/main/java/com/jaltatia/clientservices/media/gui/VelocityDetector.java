package com.jaltatia.clientservices.media.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This class calculates the velocity of a moving finger as a moving average
 * over the most recent {@link #MOVING_AVERAGE_INTERVAL} of touch samples.
 * */
public class VelocityDetector {

    /**
     * Time span covered by the moving average.
     * */
    private static final double MOVING_AVERAGE_INTERVAL = 0.1;

    private static final int DEFAULT_SIZE = 16;

    /**
     * Last sample time and position; each move is stored as a delta from these.
     */
    private double m_t;

    private float m_x;
    private float m_y;

    /**
     * Running sums over the deque, so the velocity is m_dx / m_dt without walking the samples.
     */
    private double m_dt;
    private float m_dx;
    private float m_dy;

    private Deque<Velocity> m_deque;

    /**
     * Shared pool of sample objects reused across detectors to avoid allocating on every move; it
     * is not synchronized, so detectors are assumed to run on one thread.
     */
    private static Stack<Velocity> s_pool = new Stack<Velocity>();

    static {
        for (int i = 0; i < DEFAULT_SIZE; i++) {
            s_pool.push(new Velocity());
        }
    }

    private static Velocity getVelocity() {
        try {
            return s_pool.pop();
        } catch (EmptyStackException e) {
            return new Velocity();
        }
    }

    private static class Velocity {

        public double dt;

        public float dx;
        public float dy;

        public Velocity() {
        }
    }

    public VelocityDetector() {
        m_deque = new ArrayDeque<Velocity>(DEFAULT_SIZE);
    }

    private void reset() {
        // Samples go back to the pool before the deque is cleared so their objects are reused.
        s_pool.addAll(m_deque);
        m_deque.clear();
        m_dx = 0f;
        m_dy = 0f;
        m_dt = 0.0;
    }

    public void onTouchDown(double t, float x, float y) {
        reset();
        m_x = x;
        m_y = y;
        m_t = t;
    }

    /**
     * Add the current position to the list of positions after calculating the
     * velocity from the previous one.
     */
    public void onTouchMove(double t, float x, float y) {
        Velocity velocity = getVelocity();
        velocity.dx = x - m_x;
        velocity.dy = y - m_y;
        velocity.dt = t - m_t;
        m_x = x;
        m_y = y;
        m_t = t;
        m_deque.addLast(velocity);
        m_dx += velocity.dx;
        m_dy += velocity.dy;
        m_dt += velocity.dt;
        // At least one sample is always kept. The oldest is dropped only while the rest still span
        // more than 0.1 s, e.g. sums of 0.12 s dropping a 0.01 s head leaves 0.11 s.
        while (m_deque.size() > 1) {
            Velocity first = m_deque.peekFirst();
            if (null != first && m_dt - first.dt > MOVING_AVERAGE_INTERVAL) {
                m_dx -= first.dx;
                m_dy -= first.dy;
                m_dt -= first.dt;
                m_deque.removeFirst();
                s_pool.add(first);
            } else {
                break;
            }
        }
    }

    /**
     * Called when the slide is complete. Adds the last sample and scales the
     * oldest sample so that the samples span exactly
     * {@link #MOVING_AVERAGE_INTERVAL}.
     */
    public void onTouchUp(double t, float x, float y) {
        onTouchMove(t, x, y);
        if (m_dt > MOVING_AVERAGE_INTERVAL) {
            Velocity first = m_deque.peekFirst();
            if (null != first) {
                m_dx -= first.dx;
                m_dy -= first.dy;
                m_dt -= first.dt;
                // Despite its name, this is the time still needed to reach 0.1 s. The oldest
                // sample's deltas are scaled to that share. Example: rest 0.08 s, head 0.04 s
                // gives scale 0.5 and a total of exactly 0.1 s.
                double overshoot = MOVING_AVERAGE_INTERVAL - m_dt;
                double scale = overshoot / first.dt;
                first.dx *= scale;
                first.dy *= scale;
                first.dt = overshoot;
                m_dx += first.dx;
                m_dy += first.dy;
                m_dt += first.dt;
            }
        }
    }

    /**
     * Clears the collected samples, moves the last position by the given
     * offset and sets the last time.
     */
    public void onTouchTransfer(double t, float dx, float dy) {
        reset();
        // The last position moves by the offset instead of being replaced, keeping later deltas
        // continuous.
        this.m_x += dx;
        this.m_y += dy;
        this.m_t = t;
    }

    public float getVelocityX() {
        // With no moves since reset, m_dt is 0 and the result is NaN or infinite.
        return (float) (m_dx / m_dt);
    }

    public float getVelocityY() {
        return (float) (m_dy / m_dt);
    }
}
