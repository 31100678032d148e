/*
 * Base animation type whose start does nothing and whose listener list is created on the first
 * addListener. clone and duplicate return a shallow copy with its own new list holding the same
 * listener objects. Adding a listener to a copy therefore leaves the original's list unchanged.
 */
package com.calldorado.android.ui.wic.animation;

import java.util.ArrayList;

public abstract class Animator
        implements Cloneable {
    ArrayList<AnimatorListener> listeners = null;

    public void start() {
    }

    public Object clone() {
        return duplicate();
    }

    public final void addListener(AnimatorListener animatorListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(animatorListener);
    }

    public Animator duplicate() {
        try {
            Animator copy = (Animator) super.clone();
            if (this.listeners != null) {

                ArrayList<AnimatorListener> source = this.listeners;
                copy.listeners = new ArrayList();
                int size = source.size();
                for (int i = 0; i < size; i++) {
                    copy.listeners.add(source.get(i));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Animator implements Cloneable, so Object.clone does not throw here.
            throw new AssertionError();
        }
    }

    public interface AnimatorListener {
        void onAnimationCancel(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationRepeat(Animator animation);

        void onAnimationStart(Animator animation);
    }
}
