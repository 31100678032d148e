/*
 * Gives typed access to the views of the activity_overlay_guide_11 layout through public final
 * fields, set once by the protected constructor from the concrete subclass. The bind methods wrap
 * a view that is already inflated, and the inflate methods build the view tree. Each
 * non-deprecated overload supplies DataBindingUtil.getDefaultComponent() to a deprecated overload,
 * which takes the component explicitly and calls ViewDataBinding with the layout id. The class
 * declares no binding variables, so it serves only to reach views.
 */
package com.calldorado.optin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.calldorado.optin.R;

public abstract class ActivityOverlayGuide11Binding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView overlayGuideActivityAnimation;

    @NonNull
    public final TextView overlayGuideActivityTopTv;

    @NonNull
    public final AppCompatImageView overlayGuideAppIconBottom;

    @NonNull
    public final AppCompatImageView overlayGuideAppIconTop;

    @NonNull
    public final TextView overlayGuideAppNameBottom;

    @NonNull
    public final AppCompatImageView overlayGuideConstantAssetIv;

    @NonNull
    public final LinearLayout overlayGuideTopWrapperLl;

    /**
     * Despite its name, this is not the binding's root view: the concrete class takes the root
     * from slot 0 as a CardView and fills this field from slot 1, nested inside it.
     */
    @NonNull
    public final ConstraintLayout overlayRoot;

    protected ActivityOverlayGuide11Binding(Object bindingComponent, View root, int localFieldCount, LottieAnimationView overlayGuideActivityAnimation, TextView overlayGuideActivityTopTv, AppCompatImageView overlayGuideAppIconBottom, AppCompatImageView overlayGuideAppIconTop, TextView overlayGuideAppNameBottom, AppCompatImageView overlayGuideConstantAssetIv, LinearLayout overlayGuideTopWrapperLl, ConstraintLayout overlayRoot) {
        super(bindingComponent, root, localFieldCount);
        this.overlayGuideActivityAnimation = overlayGuideActivityAnimation;
        this.overlayGuideActivityTopTv = overlayGuideActivityTopTv;
        this.overlayGuideAppIconBottom = overlayGuideAppIconBottom;
        this.overlayGuideAppIconTop = overlayGuideAppIconTop;
        this.overlayGuideAppNameBottom = overlayGuideAppNameBottom;
        this.overlayGuideConstantAssetIv = overlayGuideConstantAssetIv;
        this.overlayGuideTopWrapperLl = overlayGuideTopWrapperLl;
        this.overlayRoot = overlayRoot;
    }

    /**
     * Uses the component returned by DataBindingUtil.getDefaultComponent(); the deprecated overloads take the component
     * explicitly.
     */
    public static ActivityOverlayGuide11Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToParent is true and viewGroup is non-null, the new tree is added to viewGroup.
     * Even when it is not attached, a non-null parent still supplies layout params for the root
     * element.
     */
    public static ActivityOverlayGuide11Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOverlayGuide11Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells ViewDataBinding which binding to build for the view, and the result
        // is cast to this type.
        return (ActivityOverlayGuide11Binding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_overlay_guide_11);
    }

    @Deprecated
    public static ActivityOverlayGuide11Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object bindingComponent) {
        return (ActivityOverlayGuide11Binding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_overlay_guide_11, viewGroup, attachToParent, bindingComponent);
    }

    /**
     * Inflates with no parent and attachToParent false, so the root element's layout params from
     * XML are not applied until the view is added to a parent.
     */
    public static ActivityOverlayGuide11Binding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityOverlayGuide11Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        return (ActivityOverlayGuide11Binding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_overlay_guide_11, null, false, bindingComponent);
    }
}
