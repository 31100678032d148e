/*
 * Binds the fragment's list and empty-state views from a source through a Finder and returns an
 * unbinder that later clears them. The list view is cast to its field type, while the empty view
 * is stored as a plain View.
 */
package me.lannolix.client.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class BlockedPhonesFragment$$ViewBinder<T extends BlockedPhonesFragment> implements ViewBinder<T> {
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    ViewBinderUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = view;
    return viewBinder;
  }

  protected static class ViewBinderUnbinder<T extends BlockedPhonesFragment> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      target.list = null;
      target.empty = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // Unbinding twice fails, because the first call drops the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}
