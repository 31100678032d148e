/*
 * Gives typed access to the activity_overlay_guide layout, whose only exposed view is the root
 * ConstraintLayout in overlayRoot. The non-deprecated bind and inflate overloads pass
 * DataBindingUtil.getDefaultComponent() to deprecated overloads. Those take the component
 * explicitly and call ViewDataBinding with R.layout.activity_overlay_guide.
 */
package com.calldorado.optin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.calldorado.optin.R;

public abstract class ActivityOverlayGuideBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout overlayRoot;

    protected ActivityOverlayGuideBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout overlayRoot) {
        super(bindingComponent, root, localFieldCount);
        // Here overlayRoot is the layout's root view itself, since the concrete class fills it
        // from slot 0.
        this.overlayRoot = overlayRoot;
    }

    /**
     * Uses the component returned by DataBindingUtil.getDefaultComponent().
     */
    public static ActivityOverlayGuideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToParent true and a non-null viewGroup, the new view is added to that parent. A
     * non-null parent also supplies layout params for the root element.
     */
    public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOverlayGuideBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityOverlayGuideBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_overlay_guide);
    }

    @Deprecated
    public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object bindingComponent) {
        return (ActivityOverlayGuideBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_overlay_guide, viewGroup, attachToParent, bindingComponent);
    }

    /**
     * Inflates without a parent, so the root's XML layout params are not applied until the view is
     * attached somewhere.
     */
    public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        return (ActivityOverlayGuideBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_overlay_guide, null, false, bindingComponent);
    }
}
