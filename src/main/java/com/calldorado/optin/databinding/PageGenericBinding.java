/*
 * Gives typed access to fifteen views of the page_generic layout, held in public final fields that
 * the protected constructor sets once. The bind methods wrap an existing view, and the inflate
 * methods build one from R.layout.page_generic. Each non-deprecated overload supplies
 * DataBindingUtil.getDefaultComponent() to a deprecated overload that takes the component
 * explicitly and casts what ViewDataBinding returns. Six of the fields are guidelines and the rest
 * are content views, including a custom StateProgressBar.
 */
package com.calldorado.optin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class PageGenericBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Guideline guideline14;

    @NonNull
    public final Guideline guideline15;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final TextView incHeaderTv;

    /**
     * Typed as plain View, so callers must cast it to use anything beyond View methods.
     */
    @NonNull
    public final View optinGenericCcpaSection;

    @NonNull
    public final StateProgressBar optinProgressBar;

    @NonNull
    public final TextView optinThemeBodyContent;

    @NonNull
    public final TextView optinThemeBodyTitle;

    @NonNull
    public final Button optinThemeCtaBtn;

    @NonNull
    public final AppCompatImageView optinThemeImage;

    /**
     * The layout's root view; the concrete class fills it from slot 0.
     */
    @NonNull
    public final ConstraintLayout pageInfoContactsMl;

    @NonNull
    public final ScrollView sss;

    /**
     * Parameters follow lexicographic field order (guideline, guideline14, guideline15,
     * guideline2, ...), which differs from the slot numbers the concrete class assigns. Adding a
     * view therefore means changing this list and the matching cast there together.
     */
    protected PageGenericBinding(Object bindingComponent, View root, int localFieldCount, Guideline guideline, Guideline guideline14, Guideline guideline15, Guideline guideline2, Guideline guideline3, Guideline guideline4, TextView incHeaderTv, View optinGenericCcpaSection, StateProgressBar optinProgressBar, TextView optinThemeBodyContent, TextView optinThemeBodyTitle, Button optinThemeCtaBtn, AppCompatImageView optinThemeImage, ConstraintLayout pageInfoContactsMl, ScrollView sss) {
        super(bindingComponent, root, localFieldCount);
        this.guideline = guideline;
        this.guideline14 = guideline14;
        this.guideline15 = guideline15;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.incHeaderTv = incHeaderTv;
        this.optinGenericCcpaSection = optinGenericCcpaSection;
        this.optinProgressBar = optinProgressBar;
        this.optinThemeBodyContent = optinThemeBodyContent;
        this.optinThemeBodyTitle = optinThemeBodyTitle;
        this.optinThemeCtaBtn = optinThemeCtaBtn;
        this.optinThemeImage = optinThemeImage;
        this.pageInfoContactsMl = pageInfoContactsMl;
        this.sss = sss;
    }

    /**
     * Uses the component returned by DataBindingUtil.getDefaultComponent().
     */
    public static PageGenericBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToParent true and a non-null viewGroup, the page is added to that parent. A
     * non-null parent also supplies layout params for the root ConstraintLayout.
     */
    public static PageGenericBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageGenericBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (PageGenericBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.page_generic);
    }

    @Deprecated
    public static PageGenericBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent, @Nullable Object bindingComponent) {
        return (PageGenericBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.page_generic, viewGroup, attachToParent, bindingComponent);
    }

    /**
     * Inflates with no parent and attachToParent false, so the root's XML layout params are not
     * applied until the view is added somewhere.
     */
    public static PageGenericBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageGenericBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // The layout id tells ViewDataBinding which binding to create, and the result is cast to
        // this type.
        return (PageGenericBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.page_generic, null, false, bindingComponent);
    }
}
