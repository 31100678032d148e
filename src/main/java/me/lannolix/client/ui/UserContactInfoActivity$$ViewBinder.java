/*
 * Binds the UserContactInfoActivity view fields to views found by id in a source, in the form
 * ButterKnife's ViewBinder expects, and returns an Unbinder that sets the same fields back to
 * null. bind must run after the layout is set, because every lookup is required and fails when its
 * id is missing.
 */
package me.lannolix.client.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import me.lannolix.free.R;

public class UserContactInfoActivity$$ViewBinder<T extends UserContactInfoActivity> implements ViewBinder<T> {
	/**
	 * Protected, so a subclass can return its own unbinder that releases extra fields.
	 */
	protected UserContactInfoActivity$$ViewBinder.ViewBinderUnbinder<T> createUnbinder(T target) {
		return new UserContactInfoActivity$$ViewBinder.ViewBinderUnbinder(target);
	}

	@Override
	public Unbinder bind(Finder finder, T target, Object source) { UserContactInfoActivity$$ViewBinder.ViewBinderUnbinder unbinder = this.createUnbinder(target);
		View view;
		// The description string names the field in the error that findRequiredView or castView
		// raises when the id is missing or the view has the wrong type.
		view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
		target.toolbar = (Toolbar)finder.castView(view, R.id.toolbar, "field \'toolbar\'");
		view = finder.findRequiredView(source, R.id.name, "field \'contactName\'");
		target.contactName = (TextView)finder.castView(view, R.id.name, "field \'contactName\'");
		view = finder.findRequiredView(source, R.id.title, "field \'title\'");
		target.title = (TextView)finder.castView(view, R.id.title, "field \'title\'");
		view = finder.findRequiredView(source, R.id.phone, "field \'phoneNumber\'");
		target.phoneNumber = (TextView)finder.castView(view, R.id.phone, "field \'phoneNumber\'");
		view = finder.findRequiredView(source, R.id.row_email, "field \'emailRow\'");
		// Fields typed as View take the found view directly, with no cast.
		target.emailRow = view;
		view = finder.findRequiredView(source, R.id.email, "field \'contactEmail\'");
		target.contactEmail = (TextView)finder.castView(view, R.id.email, "field \'contactEmail\'");
		view = finder.findRequiredView(source, R.id.row_address, "field \'addressRow\'");
		target.addressRow = view;
		view = finder.findRequiredView(source, R.id.address, "field \'contactAddress\'");
		target.contactAddress = (TextView)finder.castView(view, R.id.address, "field \'contactAddress\'");
		view = finder.findRequiredView(source, R.id.photo_background, "field \'photoBackground\'");
		target.photoBackground = (ImageView)finder.castView(view, R.id.photo_background, "field \'photoBackground\'");
		view = finder.findRequiredView(source, R.id.photo_background_mask, "field \'photoBackgroundMask\'");
		target.photoBackgroundMask = view;
		view = finder.findRequiredView(source, R.id.photo, "field \'photo\'");
		target.photo = (ImageView)finder.castView(view, R.id.photo, "field \'photo\'");
		return unbinder;
	}

	/**
	 * Keeps the target only until unbind. releaseViews is protected, so a subclass can clear more
	 * fields.
	 */
	protected static class ViewBinderUnbinder<T extends UserContactInfoActivity> implements Unbinder {
		private T target;

		protected ViewBinderUnbinder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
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
		}

		@Override
		public final void unbind() {
			// Because the target is already null after the first unbind, a second call throws
			// instead of clearing again.
			if(this.target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			} else {
				this.releaseViews(this.target);
				this.target = null;
			}
		}
	}
}
