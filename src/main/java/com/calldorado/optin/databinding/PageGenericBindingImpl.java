/*
 * Concrete binding for page_generic that finds its fifteen views once and passes them to the
 * abstract parent. The static block numbers each view id from 1 to 14, and mapBindings fills a
 * fifteen-slot array with the root in slot 0. The private constructor casts each slot to its
 * field's type. There are no variables or observable fields, so the only state is a dirty flag
 * that invalidateAll sets and executeBindings clears.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

public class PageGenericBindingImpl extends PageGenericBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slot indices into the array returned by mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1 sets every bit so the binding counts as dirty before its first pass; executeBindings
     * resets it to 0.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.optin_generic_ccpa_section, 1);
        sViewsWithIds.put(R.id.inc_header_tv, 2);
        sViewsWithIds.put(R.id.optin_progress_bar, 3);
        sViewsWithIds.put(R.id.optin_theme_image, 4);
        sViewsWithIds.put(R.id.optin_theme_body_title, 5);
        sViewsWithIds.put(R.id.optin_theme_cta_btn, 6);
        sViewsWithIds.put(R.id.guideline, 7);
        sViewsWithIds.put(R.id.guideline2, 8);
        sViewsWithIds.put(R.id.guideline3, 9);
        sViewsWithIds.put(R.id.guideline4, 10);
        sViewsWithIds.put(R.id.guideline14, 11);
        sViewsWithIds.put(R.id.guideline15, 12);
        sViewsWithIds.put(R.id.sss, 13);
        sViewsWithIds.put(R.id.optin_theme_body_content, 14);
    }

    public PageGenericBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 15 slots: the 14 numbered ids plus slot 0 for the root.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));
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
            if (this.mDirtyFlags != 0) {
                // True until executeBindings runs, and again after each invalidateAll.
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
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing, since the layout declares no variables.
        return true;
    }

    private PageGenericBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must match the slot the static block gave that id. For example, guideline14 is
        // the second view argument but reads slot 11, because R.id.guideline14 was put at 11. The
        // plain-View ccpa section reads slot 1.
        super(bindingComponent, view, 0, (Guideline)bindings[7], (Guideline)bindings[11], (Guideline)bindings[12], (Guideline)bindings[8], (Guideline)bindings[9], (Guideline)bindings[10], (TextView)bindings[2], (View)bindings[1], (StateProgressBar)bindings[3], (TextView)bindings[14], (TextView)bindings[5], (Button)bindings[6], (AppCompatImageView)bindings[4], (ConstraintLayout)bindings[0], (ScrollView)bindings[13]);
        this.pageInfoContactsMl.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and schedules its first pass, which only clears the flag.
        invalidateAll();
    }
}
