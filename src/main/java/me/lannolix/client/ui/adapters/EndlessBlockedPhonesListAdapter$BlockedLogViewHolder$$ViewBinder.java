/*
 * Binds the six views of a blocked-call row to a BlockedLogViewHolder's fields and returns an
 * Unbinder that nulls them again. For each id, bind calls findRequiredView, which fails when the
 * view is absent, then casts the view to the field's type. The quoted field names appear only in
 * those failure messages. The blocked-phones adapter triggers this through ButterKnife.bind once
 * per newly inflated row.
 */
package me.lannolix.client.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class EndlessBlockedPhonesListAdapter$BlockedLogViewHolder$$ViewBinder<T extends EndlessBlockedPhonesListAdapter.BlockedLogViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup; createUnbinder is protected so a subclass can
    // supply its own.
    ViewHolderUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.name_contact, "field 'nameTxt'");
    target.nameTxt = finder.castView(view, R.id.name_contact, "field 'nameTxt'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneTxt'");
    target.phoneTxt = finder.castView(view, R.id.phone_number, "field 'phoneTxt'");
    view = finder.findRequiredView(source, R.id.block_reason, "field 'blockReason'");
    target.blockReason = finder.castView(view, R.id.block_reason, "field 'blockReason'");
    view = finder.findRequiredView(source, R.id.call_date, "field 'callDateTxt'");
    target.callDateTxt = finder.castView(view, R.id.call_date, "field 'callDateTxt'");
    view = finder.findRequiredView(source, R.id.call_log_photo, "field 'photoImg'");
    target.photoImg = finder.castView(view, R.id.call_log_photo, "field 'photoImg'");
    view = finder.findRequiredView(source, R.id.call_type_indicator, "field 'callTypeImg'");
    target.callTypeImg = finder.castView(view, R.id.call_type_indicator, "field 'callTypeImg'");
    return viewBinding;
  }

  protected ViewHolderUnbinder<T> createUnbinder(T target) {
    return new ViewHolderUnbinder<T>(target);
  }

  protected static class ViewHolderUnbinder<T extends EndlessBlockedPhonesListAdapter.BlockedLogViewHolder> implements Unbinder {
    private T target;

    protected ViewHolderUnbinder(T target) {
      this.target = target;
    }

    /**
     * Usable once: the first call releases the fields and drops the target, and any later call
     * throws IllegalStateException.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseFields(target);
      this.target = null;
    }

    /**
     * Nulls every bound field so the holder no longer refers to the row's views.
     */
    protected void releaseFields(T target) {
      target.nameTxt = null;
      target.phoneTxt = null;
      target.blockReason = null;
      target.callDateTxt = null;
      target.photoImg = null;
      target.callTypeImg = null;
    }
  }
}
