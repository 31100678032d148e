/*
 * Displays call log entries in a ListView on ArrayAdapter storage, and lets each entry build its
 * own row. getView has the entry look up its contact, then create or reuse the row view with the
 * injected TextResolver. updateEmptyState switches between the list and an info text inside the
 * parent view passed to the constructor.
 */
package me.lannolix.client.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;

import javax.inject.Inject;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.free.R;

import org.jetbrains.annotations.NotNull;

public class EndlessCallLogAdapter extends ArrayAdapter<CallLogEntry> {

    @Inject
    TextResolver phoneNumberHelper;
    private TextView emptyView;
    private View parentView;
    private boolean contentVisible = true;

    public EndlessCallLogAdapter(Context context, View parentView) {
        super(context, R.layout.list_item_call);
        new HashMap<>();
        LannoLixBaseApp.getComponent().inject(this);
        this.parentView = parentView;
    }

    /**
     * Only the TextView is stored; the other two arguments are not read.
     */
    public void setEmptyView(long lastDeleted, int selectedShownMode, TextView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The list is hidden and info_text shown only when state is false and there are no items;
     * otherwise the list is shown. parentView must contain both ids, and setEmptyView must run
     * before any call with false.
     */
    public void updateEmptyState(boolean state, long lastDeleted) {
        if (!state && getCount() == 0) {
            parentView.findViewById(R.id.list).setVisibility(View.GONE);
            parentView.findViewById(R.id.info_text).setVisibility(View.VISIBLE);
        } else {
            parentView.findViewById(R.id.list).setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.info_text).setVisibility(View.GONE);
        }
        this.contentVisible = state;
        if (!state) {
            emptyView.setVisibility(View.GONE);
            emptyView.postInvalidate();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        CallLogEntry entry = getItem(position);
        // The contact lookup runs on every getView call, with no loaded check here. A null item
        // returns convertView unchanged.
        if (entry != null) {
            entry.lookupContact(getContext());
            return entry.getView(convertView, getContext(), parent, phoneNumberHelper);
        }

        return convertView;
    }

}
