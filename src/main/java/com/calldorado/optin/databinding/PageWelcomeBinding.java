/*
 * Declares the typed view holder for the page_welcome layout. Each public final field holds one
 * view from that layout and is set once by the constructor. The static bind and inflate methods
 * obtain an instance through the data binding library, which creates the concrete subclass.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads that take one, so every path ends in ViewDataBinding.bind or
 * inflateInternal with R.layout.page_welcome.
 */
package com.calldorado.optin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;
import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class PageWelcomeBinding extends ViewDataBinding {

    /**
     * Callers read views straight from these fields; being final, they keep the views assigned at
     * construction.
     */
    public final Barrier barrier;
    public final Barrier barrier2;
    public final TextView content1Tv;
    public final TextView content22Tv;
    public final TextView content32Tv;
    public final TextView content4Tv;
    public final Button contentAcceptBtn;
    public final TextView contentMore1Tv;
    public final TextView contentMore2Tv;
    public final LinearLayout group1;
    public final LinearLayout group2;
    public final Guideline guideline;
    public final Guideline guideline2;
    public final Guideline guideline3;
    public final Guideline guideline4;
    public final Guideline guideline5;
    public final Guideline guideline6;
    public final Guideline guideline7;
    public final TextView incHeaderTv;
    public final StateProgressBar optinProgressBar;
    public final AppCompatImageView optinThemeImage;
    public final ConstraintLayout pageWelcomeMl;
    public final RelativeLayout scrollView3;

    /**
     * obj is the binding component and i is the count of observed local fields, both handed to
     * ViewDataBinding. The view arguments are taken by position, so a subclass must pass them in
     * exactly this order.
     */
    protected PageWelcomeBinding(Object obj, View view, int i, Barrier barrier, Barrier barrier2, TextView content1Tv, TextView content22Tv, TextView content32Tv, TextView content4Tv, Button contentAcceptBtn, TextView contentMore1Tv, TextView contentMore2Tv, LinearLayout group1, LinearLayout group2, Guideline guideline, Guideline guideline2, Guideline guideline3, Guideline guideline4, Guideline guideline5, Guideline guideline6, Guideline guideline7, TextView incHeaderTv, StateProgressBar optinProgressBar, AppCompatImageView optinThemeImage, ConstraintLayout pageWelcomeMl, RelativeLayout scrollView3) {
        super(obj, view, i);
        this.barrier = barrier;
        this.barrier2 = barrier2;
        this.content1Tv = content1Tv;
        this.content22Tv = content22Tv;
        this.content32Tv = content32Tv;
        this.content4Tv = content4Tv;
        this.contentAcceptBtn = contentAcceptBtn;
        this.contentMore1Tv = contentMore1Tv;
        this.contentMore2Tv = contentMore2Tv;
        this.group1 = group1;
        this.group2 = group2;
        this.guideline = guideline;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.incHeaderTv = incHeaderTv;
        this.optinProgressBar = optinProgressBar;
        this.optinThemeImage = optinThemeImage;
        this.pageWelcomeMl = pageWelcomeMl;
        this.scrollView3 = scrollView3;
    }

    /**
     * Uses whatever default component is currently set globally on DataBindingUtil.
     */
    public static PageWelcomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageWelcomeBinding bind(View view, Object obj) {
        // The cast holds only when view is the root of an inflated page_welcome layout, because
        // the binding class is looked up from the layout id.
        return (PageWelcomeBinding) ViewDataBinding.bind(obj, view, R.layout.page_welcome);
    }

    public static PageWelcomeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * viewGroup supplies layout parameters, and z says whether the inflated root is attached to
     * it, as with LayoutInflater.inflate.
     */
    public static PageWelcomeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PageWelcomeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // inflateInternal inflates R.layout.page_welcome and builds its binding; the cast relies
        // on that layout mapping to this binding type.
        return (PageWelcomeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.page_welcome, viewGroup, z, obj);
    }

    @Deprecated
    public static PageWelcomeBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // Inflates with no parent and no attachment, so the root gets no layout parameters from a
        // container until the caller adds it to one.
        return (PageWelcomeBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.page_welcome, null, false, obj);
    }
}
