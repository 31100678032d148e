/*
 * Binds the edit screen's image, image mask, toolbar, name, title, email and address views from a
 * source through a Finder. It returns an unbinder that nulls them all. Each lookup is required, so
 * a missing id fails at bind time with the quoted field name in the message. The mask is kept as a
 * plain View, and the other six are cast to their declared field types.
 */
package me.lannolix.client.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class EditContactActivity$$ViewBinder<T extends EditContactActivity> implements ViewBinder<T> {
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    ViewBinderUnbinder<T> viewBinder = createUnbinder(target);
    View view;
    // Some ids are written fully qualified and others through the imported R; both refer to the
    // same generated R class.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, me.lannolix.free.R.id.image_mask, "field 'imageMask'");
    target.imageMask = view;
    view = finder.findRequiredView(source, me.lannolix.free.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, me.lannolix.free.R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, me.lannolix.free.R.id.name, "field 'name'");
    // The name, title and email views are cast to EditText, and the address view to the activity's
    // DelayAutoCompleteTextView field type.
    target.name = finder.castView(view, me.lannolix.free.R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, me.lannolix.free.R.id.email, "field 'email'");
    target.email = finder.castView(view, me.lannolix.free.R.id.email, "field 'email'");
    view = finder.findRequiredView(source, me.lannolix.free.R.id.address, "field 'address'");
    target.address = finder.castView(view, me.lannolix.free.R.id.address, "field 'address'");
    return viewBinder;
  }

  protected static class ViewBinderUnbinder<T extends EditContactActivity> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls every field set in bind, so the activity keeps no reference to the released views.
     */
    protected void releaseViews(T target) {
      target.image = null;
      target.imageMask = null;
      target.toolbar = null;
      target.name = null;
      target.title = null;
      target.email = null;
      target.address = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind throws, because the first call clears the stored target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }
  }
}
