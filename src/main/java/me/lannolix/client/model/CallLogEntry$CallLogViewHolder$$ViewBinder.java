/*
 * Binds the five views of a call-log row to the matching holder fields and returns an unbinder
 * that later clears them. Binding looks up each view by id and casts it to the field's type.
 * Unbinding nulls the same five fields and forgets the holder, so a second unbind call fails.
 */
package me.lannolix.client.model;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class CallLogEntry$CallLogViewHolder$$ViewBinder<T extends CallLogEntry.CallLogViewHolder> implements ViewBinder<T> {
  protected static class ViewHolderUnbinder<T extends CallLogEntry.CallLogViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T holder) {
      target = holder;
    }

    /**
     * Must list the same fields that bind assigns, so no view reference outlives the row.
     */
    protected void clearFields(T holder) {
      holder.nameTxt = null;
      holder.phoneTxt = null;
      holder.callDateTxt = null;
      holder.photoImg = null;
      holder.callTypeImg = null;
    }

    @Override public final void unbind() {
      T holder = target;
      // A null target means unbind already ran once; a second call is rejected.
      if (holder == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(holder);
      // Clearing the target after the fields makes this unbinder usable only once.
      target = null;
    }
  }

  /**
   * Kept as a separate method so a subclass binder can return its own unbinder type.
   */
  protected ViewHolderUnbinder<T> createUnbinder(T holder) {
    return new ViewHolderUnbinder<>(holder);
  }

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewHolderUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The text argument names the field in the error that findRequiredView reports when the id is
    // missing from the row layout.
    view = finder.findRequiredView(source, R.id.name_contact, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_contact, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.phone_number, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.call_date, "field 'callDateTxt'");
    target.callDateTxt = finder.castView(view, R.id.call_date, "field 'callDateTxt'");
    view = finder.findRequiredView(source, R.id.call_log_photo, "field 'photoImg'");
    target.photoImg = finder.castView(view, R.id.call_log_photo, "field 'photoImg'");
    view = finder.findRequiredView(source, R.id.call_type_indicator, "field 'callTypeImg'");
    target.callTypeImg = finder.castView(view, R.id.call_type_indicator, "field 'callTypeImg'");
    return unbinder;
  }
}
