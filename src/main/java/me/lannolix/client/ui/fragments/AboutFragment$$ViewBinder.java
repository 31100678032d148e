/*
 * Connects the three buttons of an AboutFragment layout to the fragment's click handlers, and
 * returns an object that later detaches them. bind looks up each button by id in the source, keeps
 * a reference to it in a ViewUnbinder, and installs a debouncing listener that calls the matching
 * fragment method. unbind may be called only once: it clears the three listeners and drops the
 * fragment reference, and a second call throws IllegalStateException.
 */
package me.lannolix.client.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class AboutFragment$$ViewBinder<T extends me.lannolix.client.ui.fragments.AboutFragment> implements ViewBinder<T> {
    /** Create the ButterKnife unbinder for the specified class. */
    protected ViewUnbinder<T> createUnbinder(T target) {
        // Protected, so a subclass can return its own ViewUnbinder subtype that also clears extra
        // bindings.
        return new ViewUnbinder<T>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        ViewUnbinder<T> unbinder = createUnbinder(target);
        View view;

        // findRequiredView throws instead of returning null when the id is missing from the
        // layout; the text names the handler in that error message.
        view = finder.findRequiredView(source, R.id.twitterBtn, "method 'onTwitterBtn'");
        unbinder.twitterButton = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after another, so a fast
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTwitterBtn();
            }
        });

        view = finder.findRequiredView(source, R.id.facebookBtn, "method 'onFacebookBtn'");
        unbinder.facebookButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFacebookBtn();
            }
        });

        view = finder.findRequiredView(source, R.id.siteBtn, "method 'onSiteBtn'");
        unbinder.siteButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSiteBtn();
            }
        });

        return unbinder;
    }

    /** ButterKnife unbinder for AboutFragment. */
    protected static class ViewUnbinder<T extends me.lannolix.client.ui.fragments.AboutFragment> implements Unbinder {
        private T target;

        View twitterButton;
        View facebookButton;
        View siteButton;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        protected void clearClickListeners(T target) {
            twitterButton.setOnClickListener(null);
            facebookButton.setOnClickListener(null);
            siteButton.setOnClickListener(null);
        }


        @Override public final void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            clearClickListeners(target);
            // Nulling the target is what marks the bindings as cleared for the check at the top of
            // unbind.
            this.target = null;
        }
    }
}
