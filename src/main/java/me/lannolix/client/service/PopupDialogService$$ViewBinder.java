/*
 * ButterKnife binder for PopupDialogService. bind finds each view by resource id in the inflated
 * source, casts the typed ones to their field types and assigns them to the service's fields. It
 * then returns an unbinder that sets all eight fields back to null. findRequiredView fails when an
 * id is missing, so the layout passed in must contain every one of these ids.
 */
package me.lannolix.client.service;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class PopupDialogService$$ViewBinder<T extends me.lannolix.client.service.PopupDialogService> implements ViewBinder<T> {
  protected ViewBinderUnbinder<T> createUnbinder(T target) {
    return new ViewBinderUnbinder<T>(target);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewBinderUnbinder<T> unbinder = createUnbinder(target);
    // Some ids and field names differ: R.id.contactPhone fills phoneNumber and R.id.contactTitle
    // fills additionalInfo. Keep these lines in step with the @BindView annotations.
    target.contactName = finder.castView((View) finder.findRequiredView(source, R.id.contactName, "field 'contactName'"), R.id.contactName, "field 'contactName'");
    target.phoneNumber = finder.castView((View) finder.findRequiredView(source, R.id.contactPhone, "field 'phoneNumber'"), R.id.contactPhone, "field 'phoneNumber'");
    target.address = finder.castView((View) finder.findRequiredView(source, R.id.contactAddress, "field 'address'"), R.id.contactAddress, "field 'address'");
    target.additionalInfo = finder.castView((View) finder.findRequiredView(source, R.id.contactTitle, "field 'additionalInfo'"), R.id.contactTitle, "field 'additionalInfo'");
    target.photo = finder.castView((View) finder.findRequiredView(source, R.id.contactPhoto, "field 'photo'"), R.id.contactPhoto, "field 'photo'");
    // These three fields are plain View, so they are assigned without a cast.
    target.progress = finder.findRequiredView(source, R.id.loading_progress_bar, "field 'progress'");
    target.phoneAddress = finder.findRequiredView(source, R.id.contactPhoneAddress, "field 'phoneAddress'");
    target.fakeActionBar = finder.findRequiredView(source, R.id.fakeActionBar, "field 'fakeActionBar'");
    return unbinder;
  }

  protected static class ViewBinderUnbinder<T extends me.lannolix.client.service.PopupDialogService> implements Unbinder {
    private T target;

    protected ViewBinderUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.contactName = null;
      target.phoneNumber = null;
      target.address = null;
      target.additionalInfo = null;
      target.photo = null;
      target.progress = null;
      target.phoneAddress = null;
      target.fakeActionBar = null;
    }

    @Override public final void unbind() {
      // Unbinding works only once: the target is dropped after clearing, so a second call throws
      // instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }
  }
}
