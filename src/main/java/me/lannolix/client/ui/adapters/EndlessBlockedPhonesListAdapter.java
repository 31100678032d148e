/*
 * Renders blocked call entries in a ListView on ArrayAdapter storage, one listitem_call_blocked
 * row per CallLogEntry. getView reuses rows through a ButterKnife-bound BlockedLogViewHolder kept
 * in the view tag. It looks up contact details the first time an entry is shown, then fills the
 * number, label, call-type image, date, name and photo. The app component injects the TextResolver
 * in the constructor. updateEmptyState tells an EmptyStateListener whether the list counts as
 * empty, and hides the separate view given to setEmptyView.
 */
package me.lannolix.client.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.inject.Inject;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.contacts.ContactLookup;
import me.lannolix.free.R;

import org.jetbrains.annotations.NotNull;

public class EndlessBlockedPhonesListAdapter extends ArrayAdapter<CallLogEntry> {

    @Inject
    TextResolver phoneNumberHelper;
    private TextView emptyView;
    private EmptyStateListener listener;
    private boolean contentVisible = true;

    public EndlessBlockedPhonesListAdapter(Context context, EmptyStateListener listener) {
        super(context, R.layout.listitem_call_blocked);
        new HashMap<>();
        // Injection runs in the constructor, so phoneNumberHelper is set before the first getView
        // call.
        LannoLixBaseApp.getComponent().inject(this);
        this.listener = listener;
    }

    /**
     * Queries contacts by the entry's phone number and, when a cursor comes back, copies the id,
     * display name, photo URI and thumbnail URI into the entry's details. Exceptions are only
     * logged. The finally block closes the cursor and marks the entry loaded even after a failure,
     * so getView does not query that entry again.
     */
    private void loadContactDetails(CallLogEntry entry) {
        Cursor data  = null;
        try {
            ContactLookup.init();

            data = ContactLookup.queryPhone(getContext(), entry.getDetails().getContact().getPhone());
            if (data != null) {
                entry.getDetails().setId(data.getInt(data.getColumnIndex(ContactsContract.PhoneLookup._ID)));
                entry.getDetails().getContact().setName(data.getString(data.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                entry.getDetails().setImageUri(data.getString(data.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI)));
                entry.getDetails().setThumbnailUri(data.getString(data.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI)));
            }
        } catch (Exception e) {
            Logger.logWtf(e.getMessage());
        } finally {
            if (data != null) {
                data.close();
            }
            entry.setLoaded(true);
        }
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The listener gets onEmpty only when state is false and there are no items; every other case,
     * including state true with zero items, gets onNotEmpty. A false state hides the empty view,
     * so setEmptyView must be called first. The second parameter is not read.
     */
    public void updateEmptyState(boolean state, int selectedShownMode) {
        if (!state && getCount() == 0) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
        this.contentVisible = state;
        if (!state) {
            emptyView.setVisibility(View.GONE);
            emptyView.postInvalidate();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        CallLogEntry entry = getItem(position);
        // A recycled row is reused only if it contains the photo view. Otherwise a fresh row is
        // inflated and bound, and its holder is stored as the tag for later reuse.
        if (convertView == null || convertView.findViewById(R.id.call_log_photo) == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_call_blocked, parent, false);
            final BlockedLogViewHolder viewHolder = new BlockedLogViewHolder();
            ButterKnife.bind(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        BlockedLogViewHolder viewHolder = (BlockedLogViewHolder) convertView.getTag();
        if (entry != null) {
            // The contact lookup runs on the calling thread, the first time this entry is drawn.
            if (!entry.isLoaded()) {
                loadContactDetails(entry);
            }

            // Display phone number
            viewHolder.phoneTxt.setText(phoneNumberHelper.resolveName(entry.getDetails().getContact().getPhone()));

            // Display block reason
            viewHolder.blockReason.setText(entry.getLabel());

            // Display call icon
            CallLogEntry.CallType type = entry.getType();
            // Switching on a null enum would throw NullPointerException, so a missing type is
            // treated as NONE and reaches the default branch.
            if (type == null)
                type = CallLogEntry.CallType.NONE;

            switch (type) {
                case INCOMING:
                    viewHolder.callTypeImg.setVisibility(View.VISIBLE);
                    viewHolder.callTypeImg.setImageResource(2131230922);
                    break;
                case OUTGOING:
                    viewHolder.callTypeImg.setVisibility(View.VISIBLE);
                    viewHolder.callTypeImg.setImageResource(2131230926);
                    break;
                case MISSED:
                    viewHolder.callTypeImg.setVisibility(View.VISIBLE);
                    viewHolder.callTypeImg.setImageResource(2131230925);
                    break;
                // Any other type hides the indicator with INVISIBLE rather than GONE, so it still
                // takes up its space in the layout.
                default:
                    viewHolder.callTypeImg.setVisibility(View.INVISIBLE);
            }

            // Display date
            try {
                // Recent times show as relative text at minute resolution, and times more than a
                // week back switch to a date; both include the time, with names abbreviated.
                viewHolder.callDateTxt
                        .setText(DateUtils.getRelativeDateTimeString(getContext(),
                                entry.getTime(),
                                DateUtils.MINUTE_IN_MILLIS,
                                DateUtils.WEEK_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            } catch (Exception ex) {
                // If that throws, the time is formatted as month-day hour:minute in the default
                // locale and time zone, for example "03-14 09:05". The trip through a string back
                // to Long.valueOf gives the same millisecond value. If this also fails, the row
                // keeps whatever date text it last showed.
                try {
                    String dtStart = entry.getTime() + "";
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                    dtStart = format.format(Long.valueOf(dtStart));
                    viewHolder.callDateTxt.setText(dtStart);
                } catch (Exception ignored) {

                }
            }

            // Display contact name and/or picture
            viewHolder.photoImg.setImageResource(2131231298);
            // Name and photo are reset first because a recycled row may still show another entry's
            // values.
            viewHolder.nameTxt.setText(getContext().getResources().getString(R.string.unknown_contact));

            // The stored name is shown only if the lookup found a contact id or isNameHidden
            // returns true. Otherwise the entry's name is cleared, and the row keeps the
            // unknown-contact text.
            if (entry.getDetails().getId() != 0 || entry.isNameHidden()) {
                if (entry.getDetails().getContact().getName() != null) {
                    viewHolder.nameTxt.setText(entry.getDetails().getContact().getName());
                }
            } else {
                entry.getDetails().getContact().setName(null);
            }

            // The photo comes from the contact's image URI first, then the contact's picture URL,
            // and otherwise the fixed placeholder.
            if (entry.getDetails().getImageUri() != null) {
                ImageLoader.getInstance()
                        .displayImage(
                                entry.getDetails().getImageUri(),
                                viewHolder.photoImg);
            } else if (entry.getDetails().getContact().getPicUrl() != null) {
                ImageLoader.getInstance()
                        .displayImage(entry.getDetails().getContact().getPicUrl(),
                                viewHolder.photoImg);
            } else {
                viewHolder.photoImg.setImageResource(2131231298);
            }
        }
        return convertView;
    }

    /**
     * Fields must stay public and keep these ids, because the generated ViewBinder assigns them
     * directly.
     */
    static class BlockedLogViewHolder {
        @BindView(R.id.name_contact)
        public TextView nameTxt;

        @BindView(R.id.phone_number)
        public TextView phoneTxt;

        @BindView(R.id.block_reason)
        public TextView blockReason;

        @BindView(R.id.call_date)
        public TextView callDateTxt;

        @BindView(R.id.call_log_photo)
        public ImageView photoImg;

        @BindView(R.id.call_type_indicator)
        public ImageView callTypeImg;
    }

    /**
     * Receives the outcome of updateEmptyState; exactly one of the two methods fires per call.
     */
    public interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }
}
