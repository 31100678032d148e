/*
 * Concrete binding for activity_overlay_guide_11 that finds the layout's views once and hands them
 * to the abstract parent. sViewsWithIds gives each view id a slot number, mapBindings fills a
 * nine-slot array from the inflated tree, and the private constructor casts each slot to its field
 * type. With no variables or observable fields, a binding pass only resets a dirty flag.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.calldorado.optin.R;

public class ActivityOverlayGuide11BindingImpl extends ActivityOverlayGuide11Binding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is kept for the root view, so ids are numbered 1 to 8; this is why mapBindings is
     * asked for 9 slots.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 sets every bit, so the binding counts as dirty from the start. executeBindings resets it
     * to 0 and invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1;

    @NonNull
    private final CardView mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.overlay_root, 1);
        sViewsWithIds.put(R.id.overlay_guide_top_wrapper_ll, 2);
        sViewsWithIds.put(R.id.overlay_guide_app_icon_top, 3);
        sViewsWithIds.put(R.id.overlay_guide_activity_top_tv, 4);
        sViewsWithIds.put(R.id.overlay_guide_app_icon_bottom, 5);
        sViewsWithIds.put(R.id.overlay_guide_app_name_bottom, 6);
        sViewsWithIds.put(R.id.overlay_guide_constant_asset_iv, 7);
        sViewsWithIds.put(R.id.overlay_guide_activity_animation, 8);
    }

    public ActivityOverlayGuide11BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until the first executeBindings runs, and again after each invalidateAll.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // requestRebind schedules executeBindings, which here only clears the flag because no
        // expressions are bound.
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    private ActivityOverlayGuide11BindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. For example, the
        // animation view is the first view argument but comes from slot 8, matching its put at the
        // end of the static block.
        super(bindingComponent, view, 0, (LottieAnimationView)bindings[8], (TextView)bindings[4], (AppCompatImageView)bindings[5], (AppCompatImageView)bindings[3], (TextView)bindings[6], (AppCompatImageView)bindings[7], (LinearLayout)bindings[2], (ConstraintLayout)bindings[1]);
        this.mboundView0 = (CardView)bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and schedules its first pass once the views are wired.
        invalidateAll();
    }
}
