/*
 * Holds one call-log row: its call type, time and the caller details, and renders it into a list
 * row view. lookupContact fills the caller's contact id, name and photo URIs from a phone lookup
 * once per entry, guarded by the loaded flag. getView then reads those details to pick the name,
 * photo and call-type icon, so a lookup made before rendering shows the contact, and one made
 * after shows only defaults until the row is drawn again.
 */
package me.lannolix.client.model;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.contacts.ContactLookup;
import me.lannolix.free.R;

public class CallLogEntry {
    private final CallType type;
    private String label;
    /**
     * Starts as an empty details object, so getDetails and its contact are non-null unless
     * setDetails passes null.
     */
    private CallerDetails details = new CallerDetails();
    private long time;
    /**
     * Set after the first lookup attempt, successful or not, so lookupContact runs its query at
     * most once.
     */
    private boolean loaded = false;
    /**
     * When set, an entry with contact id 0 keeps its name instead of having it cleared in getView.
     */
    private boolean nameHidden = false;

    public CallLogEntry(CallType type, long time) {
        this.type = type;
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public CallType getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public CallerDetails getDetails() {
        return details;
    }

    public View getView(View convertView, Context context, ViewGroup parent, TextResolver resolver) {
        // A new row is inflated on each call, and the passed convertView is replaced rather than
        // reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_item_call, parent, false);

        CallLogViewHolder holder = (CallLogViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new CallLogViewHolder();
            // The holder is bound once and stored as the view's tag, so the view fields are ready
            // for the setters below.
            ButterKnife.bind(holder, convertView);

            convertView.setTag(holder);
        }

        // The text shown in the phone field comes from the resolver, not the raw number.
        String name = resolver.resolveName(getDetails().getContact().getPhone());
        holder.phoneTxt.setText(name);

        //If the view is borrowed from another widget then make it visible again
        switch (getType()) {
            case INCOMING:
                holder.callTypeImg.setVisibility(View.VISIBLE);
                holder.callTypeImg.setImageResource(R.drawable.ic_call_incoming_24dp);
                break;

            case OUTGOING:
                holder.callTypeImg.setVisibility(View.VISIBLE);
                holder.callTypeImg.setImageResource(R.drawable.ic_call_outgoing_24dp);
                break;

            case MISSED:
                holder.callTypeImg.setVisibility(View.VISIBLE);
                holder.callTypeImg.setImageResource(R.drawable.ic_call_missed_24dp);
                break;

            default:
            case NONE:
                holder.callTypeImg.setVisibility(View.INVISIBLE);
                break;
        }

        try {
            // Times within a minute to a week ago are shown relative to now; older ones fall back
            // to an abbreviated date with time.
            CharSequence timeDisploay = DateUtils.getRelativeDateTimeString(context, getTime(), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

            if (!TextUtils.isEmpty(timeDisploay))
                timeDisploay = timeDisploay.toString().replaceAll(", ", "\n");

            holder.callDateTxt.setText(timeDisploay);
        } catch (Exception ex) {
            try{
                // Fallback when the relative format throws, e.g. 7 March 14:05 becomes "03-07
                // 14:05"; if this also fails the date field keeps whatever text it had.
                String newDateFormat = new SimpleDateFormat("MM-dd HH:mm").format(getTime());
                holder.callDateTxt.setText(newDateFormat);
            }catch(Exception ex2){

            }
        }

        //Default values just for sanity :)
        holder.photoImg.setImageResource(R.drawable.ic_call_log_list_photo);
        // The generic photo and unknown label are set first, so every branch below only has to
        // override them.
        holder.nameTxt.setText(context.getResources().getString(R.string.unknown_contact));

        // Id 0 means the lookup found no contact; unless the name is hidden, any stored name is
        // cleared and the unknown label stays.
        if (getDetails().getId() == 0 && !isNameHidden()) {
            // Unknown contact: keep the default label and drop any stale name
            getDetails().getContact().setName(null);
        } else if (getDetails().getContact().getName() != null) {
            holder.nameTxt.setText(getDetails().getContact().getName());
        }

        // A contacts thumbnail wins over the contact's picture URL; with neither, the default
        // photo set above remains.
        if(getDetails().getThumbnailUri() != null) {
            ImageLoader.getInstance().displayImage(getDetails().getThumbnailUri(), holder.photoImg);
        } else if(getDetails().getContact().getPicUrl() != null){
            ImageLoader.getInstance().displayImage(getDetails().getContact().getPicUrl(), holder.photoImg);
        }

        return convertView;
    }

    @SuppressLint("InlinedApi")
    public void lookupContact(Context context) {
        // Any earlier attempt, even a failed one, skips the query.
        if (loaded) return;
        try {
            ContactLookup.init();
            Cursor cursor = ContactLookup.queryPhone(context, getDetails().getContact().getPhone());

            if (cursor != null) try {
                // Column values are read straight from the cursor as returned by queryPhone,
                // without moving it first.
                getDetails().setId(cursor.getInt(cursor.getColumnIndex(PhoneLookup._ID)));
                getDetails().getContact().setName(cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getDetails().setImageUri(cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_URI)));
                    getDetails().setThumbnailUri(cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI)));
                } else {
                    // Older platforms lack photo URI columns, so a URI is built from the photo row
                    // id; an id of 0 or less leaves both URIs unset.
                    int photoId = cursor.getInt(cursor.getColumnIndex(PhoneLookup.PHOTO_ID));

                    if (photoId > 0) {
                        String photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId).toString();
                        getDetails().setImageUri(photoUri);
                        // The same URI serves as both full image and thumbnail here.
                        getDetails().setThumbnailUri(photoUri);
                    }
                }
            } finally {
                // The cursor is closed even when a column read throws.
                cursor.close();
            }

        } catch (Exception ex) {
            // Lookup failures are only logged; the entry keeps whatever details it had.
            Logger.logWtf(ex.getMessage());
        } finally {
            // Marking loaded in finally stops a failing lookup from being retried on every call.
            setLoaded(true);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isNameHidden() {
        return nameHidden;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
    }

    public void setDetails(CallerDetails details) {
        this.details = details;
    }

    public enum CallType {
        NONE(0),
        INCOMING(1),
        OUTGOING(2),
        MISSED(3),
        VOICEMAIL(4),
        AD(-1);

        CallType(int id) {
        }

        /**
         * The code is used as a position in declaration order, not as the number given to each
         * constant: fromCode(3) gives MISSED, fromCode(5) gives AD, and -1 or 6 fall out of range
         * and give NONE.
         */
        public static CallType fromCode(int code) {
            try {
                return values()[code];
            } catch (Exception ex) {
                return NONE;
            }
        }
    }

    /**
     * Fields are filled by the generated binder from the row layout ids on the annotations.
     */
    static class CallLogViewHolder {
        @BindView(R.id.name_contact)
        public TextView nameTxt;
        @BindView(R.id.phone_number)
        public TextView phoneTxt;
        @BindView(R.id.call_date)
        public TextView callDateTxt;
        @BindView(R.id.call_log_photo)
        public ImageView photoImg;
        @BindView(R.id.call_type_indicator)
        public ImageView callTypeImg;
    }

}
