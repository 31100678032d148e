/*
 * Wires the activity's layout views into its fields and hooks the call and SMS buttons to its
 * call() and sms() methods. bind looks up each required view by id in the given source, casts it
 * to the field's type and assigns it. It then returns a Bindings object that remembers the target
 * and the two button views. Calling unbind on that object nulls every bound field and removes both
 * click listeners; a second call throws.
 */
package me.lannolix.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class BaseContactInfoActivity$$ViewBinder<T extends BaseContactInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so the button views can be stored on it as they are found; the same object is
    // returned at the end.
    Bindings<T> _bindingsUnbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent, so each of these
    // views must exist in the layout being bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.name, "field 'contactName'");
    target.contactName = finder.castView(view, R.id.name, "field 'contactName'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneNumber'");
    target.phoneNumber = finder.castView(view, R.id.phone, "field 'phoneNumber'");
    view = finder.findRequiredView(source, R.id.row_email, "field 'emailRow'");
    target.emailRow = view;
    view = finder.findRequiredView(source, R.id.email, "field 'contactEmail'");
    target.contactEmail = finder.castView(view, R.id.email, "field 'contactEmail'");
    view = finder.findRequiredView(source, R.id.row_address, "field 'addressRow'");
    target.addressRow = view;
    view = finder.findRequiredView(source, R.id.address, "field 'contactAddress'");
    target.contactAddress = finder.castView(view, R.id.address, "field 'contactAddress'");
    view = finder.findRequiredView(source, R.id.photo_background, "field 'photoBackground'");
    target.photoBackground = finder.castView(view, R.id.photo_background, "field 'photoBackground'"
    );
    view = finder.findRequiredView(source, R.id.photo_background_mask, "field 'photoBackgroundMask'");
    target.photoBackgroundMask = view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = finder.castView(view, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.call, "method 'call'");
    _bindingsUnbinder.callButton = view;
    // DebouncingOnClickListener ignores further taps within its debounce window, so rapid repeated
    // taps run call() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = finder.findRequiredView(source, R.id.sms, "method 'sms'");
    _bindingsUnbinder.smsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sms();
      }
    });
    return _bindingsUnbinder;
  }

  /**
   * Protected factory so a subclass binder can return its own Bindings subclass with more fields
   * to clear.
   */
  protected Bindings<T> createUnbinder(T target) {
    return new Bindings<T>(target);
  }

  protected static class Bindings<T extends BaseContactInfoActivity> implements Unbinder {
    private T target;

    View callButton;

    View smsButton;

    protected Bindings(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.toolbar = null;
      target.contactName = null;
      target.title = null;
      target.phoneNumber = null;
      target.emailRow = null;
      target.contactEmail = null;
      target.addressRow = null;
      target.contactAddress = null;
      target.photoBackground = null;
      target.photoBackgroundMask = null;
      target.photo = null;
      // Both button views are only stored by bind, so clearBindings relies on bind having
      // finished.
      callButton.setOnClickListener(null);
      smsButton.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a second call fails here instead of
      // clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      this.target = null;
    }
  }
}
