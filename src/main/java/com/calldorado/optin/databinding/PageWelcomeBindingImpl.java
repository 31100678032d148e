/*
 * Provides the concrete binding for page_welcome, which has no variables or expressions: it only
 * locates the layout's views and hands them to the parent constructor. The static table maps each
 * view id to a slot in the array filled by mapBindings, and the private constructor reads the
 * views back from those slots by index. The only state is the dirty-flag field, guarded by
 * synchronized blocks. invalidateAll marks work as pending and executeBindings clears it, with
 * nothing else to update.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

public class PageWelcomeBindingImpl extends PageWelcomeBinding {
    /**
     * Null because the layout has no included layouts to bind.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, with all bits set, so the binding counts as pending until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit; any nonzero value makes hasPendingBindings report true.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    static {
        // These slot numbers must match the objArr indexes read in the private constructor. Slot 0
        // is kept for the root, which has no entry here.
        sViewsWithIds.put(R.id.content_accept_btn, 1);
        sViewsWithIds.put(R.id.content_4_tv, 2);
        sViewsWithIds.put(R.id.inc_header_tv, 3);
        sViewsWithIds.put(R.id.optin_progress_bar, 4);
        sViewsWithIds.put(R.id.optin_theme_image, 5);
        sViewsWithIds.put(R.id.content_1_tv, 6);
        sViewsWithIds.put(R.id.guideline, 7);
        sViewsWithIds.put(R.id.guideline2, 8);
        sViewsWithIds.put(R.id.guideline3, 9);
        sViewsWithIds.put(R.id.guideline4, 10);
        sViewsWithIds.put(R.id.guideline5, 11);
        sViewsWithIds.put(R.id.scrollView3, 12);
        sViewsWithIds.put(R.id.group1, 13);
        sViewsWithIds.put(R.id.content_2_2_tv, 14);
        sViewsWithIds.put(R.id.content_more_1_tv, 15);
        sViewsWithIds.put(R.id.group2, 16);
        sViewsWithIds.put(R.id.content_3_2_tv, 17);
        sViewsWithIds.put(R.id.content_more_2_tv, 18);
        sViewsWithIds.put(R.id.barrier, 19);
        sViewsWithIds.put(R.id.barrier2, 20);
        sViewsWithIds.put(R.id.guideline6, 21);
        sViewsWithIds.put(R.id.guideline7, 22);
    }

    public PageWelcomeBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 23 is the array size: the root in slot 0 plus the 22 id-mapped views in slots 1 to 22.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 23, sIncludes, sViewsWithIds));
    }

    private PageWelcomeBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // For example, the accept button in slot 1 is passed as contentAcceptBtn, and the root
        // ConstraintLayout in slot 0 becomes pageWelcomeMl.
        super(dataBindingComponent, view, 0, (Barrier) objArr[19], (Barrier) objArr[20], (TextView) objArr[6], (TextView) objArr[14], (TextView) objArr[17], (TextView) objArr[2], (Button) objArr[1], (TextView) objArr[15], (TextView) objArr[18], (LinearLayout) objArr[13], (LinearLayout) objArr[16], (Guideline) objArr[7], (Guideline) objArr[8], (Guideline) objArr[9], (Guideline) objArr[10], (Guideline) objArr[11], (Guideline) objArr[21], (Guideline) objArr[22], (TextView) objArr[3], (StateProgressBar) objArr[4], (AppCompatImageView) objArr[5], (ConstraintLayout) objArr[0], (RelativeLayout) objArr[12]);
        // Clears the root's tag, then setRootTag attaches this binding to the root view.
        this.pageWelcomeMl.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Returns true for any variable id, although the binding declares none and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are tracked, so no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flags, because there are no expressions to evaluate.
            this.mDirtyFlags = 0;
        }
    }
}
