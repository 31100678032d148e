/*
 * Shows one caller's details and lets the user dial, text, block, add or open the contact.
 * onCreate builds a CallerDetails from one of three sources: a MIME-typed intent, a serialized
 * extra, or the instance retained across a configuration change. It then fills in the formatted
 * number and an offline region name, and either shows the stored details or starts a network
 * lookup. The lookup reports to onSuccess or onError, and onSuccess may chain a second fetch
 * through ContactResolver whose subscription is cancelled in onDestroy. Both onSuccess paths that
 * find a contact end in displayContact, which fills the views, loads the photo and may save the
 * caller to the device. The options menu, the block-list queries and the two request codes handled
 * in onActivityResult all act on the same phoneContact field.
 */
package me.lannolix.client.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.async.errors.ErrorWrapper;
import me.lannolix.client.async.errors.TooManyRequestsException;
import me.lannolix.client.contacts.ContactLookup;
import me.lannolix.client.di.AppComponent2;
import me.lannolix.client.helpers.CallerInfoPrefs;
import me.lannolix.client.helpers.IntentResolver;
import me.lannolix.client.helpers.LinkifyConfig;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.helpers.ViewPaddingUtil;
import me.lannolix.client.model.BlockedCallStore;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.model.DetectedCallStore;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.model.dto.LookupRequest;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.task.BlockContactTask;
import me.lannolix.client.task.ContactResolver;
import me.lannolix.client.task.FetchContactDetailsTask;
import me.lannolix.client.ui.dialogs.ShowCallerInfoDialog;
import me.lannolix.free.R;

import rx.Observer;
import rx.Subscription;

public abstract class BaseContactInfoActivity extends AppCompatActivity implements ResultCallback<LookupResponse> {

    @BindView (R.id.toolbar)
    Toolbar toolbar;

    @BindView (R.id.name)
    TextView contactName;

    /**
     * Bound from the app's R class. The layout must contain a view with that id, or binding
     * throws.
     */
    @BindView (R.id.title)
    TextView title;

    @BindView (R.id.phone)
    TextView phoneNumber;

    @BindView (R.id.row_email)
    View emailRow;

    @BindView (R.id.email)
    TextView contactEmail;

    @BindView (R.id.row_address)
    View addressRow;

    @BindView (R.id.address)
    TextView contactAddress;

    @BindView (R.id.photo_background)
    ImageView photoBackground;

    @BindView (R.id.photo_background_mask)
    View photoBackgroundMask;

    @BindView (R.id.photo)
    ImageView photo;


    /**
     * Set in onCreateOptionsMenu and null until the menu is inflated, so updateBlockMenu must not
     * run before that.
     */
    MenuItem blockMenuItem;
    MenuItem addContactMenuItem;
    MenuItem showContactMenuItem;
    MenuItem editMenuItem;

    /**
     * The caller shown on screen, shared by every method below; displayContact stores freshly
     * received contacts into it.
     */
    CallerDetails phoneContact;
    /**
     * Set only when the remote photo finishes loading, then passed to saveContactToDevice;
     * otherwise it stays null.
     */
    Bitmap contactPhoto;

    /**
     * Kept so onDestroy can cancel the second-stage fetch started in onSuccess.
     */
    private Subscription contactFetchSubscription;

    /**
     * Called several times in onCreate, once for the display string and once for parsing; the
     * region lookup is skipped when it returns null.
     */
    protected abstract TextResolver createNumberParser();

    @TargetApi (Build.VERSION_CODES.M)
    private void showOverlayDialog() {
        // The tag check keeps a second dialog from being stacked when onCreate runs again, for
        // example after rotation.
        FragmentManager fm = getSupportFragmentManager();
        String tag = ShowCallerInfoDialog.TAG;
        // show it only if it is not already shown
        if (fm.findFragmentByTag(tag) == null && !isFinishing()) {
            ShowCallerInfoDialog dialog = new ShowCallerInfoDialog();
            dialog.show(getSupportFragmentManager(), tag);
        }
    }

    public static void unparcelExtras (Intent intent) {
        // Does nothing when the intent or its extras are null.
        if (intent != null && intent.getExtras() != null) {
            // reading the key set forces the extras to be unparcelled
            intent.getExtras().keySet();
        }
    }

    private void lookupContact () {

        // A missing intent, missing extras or missing key all give null, which the next line turns
        // into NONE.
        CallLogEntry.CallType direction = (getIntent() == null || getIntent().getExtras() == null || !getIntent().hasExtra (
                "CALL_DIRECTION")) ? null : (CallLogEntry.CallType) getIntent ().getExtras ().getSerializable (
                "CALL_DIRECTION");
        if (direction == null) direction = CallLogEntry.CallType.NONE;

        int dir = 0;
        // INCOMING and MISSED give 1, OUTGOING gives 2, and anything else, NONE included, keeps 0.
        switch (direction) {
            case INCOMING:
            case MISSED:
                dir = 1;
                break;
            case OUTGOING:
                dir = 2;
                break;
        }

        // Bundle.getInt yields 0 when extras exist but CALL_SOURCE is absent; 4 is used only when
        // there are no extras at all.
        int source = getIntent ().getExtras () != null ? getIntent ().getExtras ().getInt ("CALL_SOURCE") : 4;
        LookupRequest request = new LookupRequest (SessionManager.getInstance ().getSubscription ().getId (), phoneContact.getContact ().getPhone (), source,
                dir);
        // The task reports back through this activity's ResultCallback methods, onSuccess and
        // onError.
        TaskExecutor.executeOnPool (new FetchContactDetailsTask (this, request), new String[0]);
    }

    private void showQuotaExceeded () {
        Crouton.makeText (this, R.string.contact_info_billing_exceeded_purchased_quota_new, Style.ALERT).show ();
        return;
    }

    private boolean needsOverlayPermission () {
        // True only when all three hold: API 23 or newer, overlay drawing not yet allowed, and
        // caller info enabled in the preferences.
        if (Build.VERSION.SDK_INT < 23) return false;
        if (Settings.canDrawOverlays (this)) return false;
        if (!CallerInfoPrefs.isCallerInfoEnabled (this)) return false;
        return true;
    }

    // ****************** CONTACT DETAILS LOOKUP SUCCEEDED OR FAILED ****************
    @Override
    public void onError (Throwable error) {
        Logger.logError (error);
        // The name is always replaced with the not-found text; a null error, as passed from
        // displayContact and the fetch observer, stops here with no Crouton.
        contactName.setText (R.string.contact_info_not_found);
        if (error != null) {
            try {
                // Rethrowing lets the catch clauses pick the message by exception type; they are
                // tried in order, so a TooManyRequestsException gets the quota message before the
                // ErrorWrapper clause is checked.
                throw error;
            } catch (TooManyRequestsException e) {
                showQuotaExceeded ();
            } catch (ErrorWrapper e) {
                Crouton.makeText (this, R.string.contact_info_error_lookup_try_later, Style.ALERT).show ();
            } catch (Throwable e) {
                Crouton.makeText (this, R.string.contact_info_error_lookup_try_again, Style.ALERT).show ();
            }
        }
    }

    protected void startContactCreation () {
        Intent intent = new Intent (ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse ("tel:"
                + phoneContact.getContact ().getPhone ()));
        // Makes the contacts app create a new contact without first prompting when no matching
        // contact exists.
        intent.putExtra (ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
        try {
            // Request code 11 is handled in onActivityResult, which re-reads the contact from the
            // device when this returns.
            startActivityForResult (intent, 11);
        } catch (ActivityNotFoundException anfe) {
            // quietly eat this exception
        }
    }

    @OnClick (R.id.call)
    void call () {
        try {
            Intent intent = new Intent (Intent.ACTION_DIAL);
            // Dials whatever the number view shows, which onCreate set to the TextResolver's
            // formatted string or, failing that, the raw phone; ACTION_DIAL only opens the dialer.
            intent.setData (Uri.parse ("tel:" + phoneNumber.getText ()));
            startActivity (intent);
        } catch (Exception e) {
            Toast.makeText (this, R.string.contact_info_unable_to_open_dialer, Toast.LENGTH_SHORT).show ();
        }
    }

    @OnClick (R.id.sms)
    void sms () {
        try {
            Intent intent = new Intent (Intent.ACTION_SENDTO);
            // Any exception, such as no app for ACTION_SENDTO, shows the same toast as call().
            intent.setData (Uri.parse ("sms:" + phoneNumber.getText ()));
            startActivity (intent);
        } catch (Exception e) {
            Toast.makeText (this, R.string.contact_info_unable_to_open_dialer, Toast.LENGTH_SHORT).show ();
        }
    }

    protected void displayContact (Contact contact) {
        if (contact == null) {
            // not found
            onError (null);
            return;
        }
        // A different object is a freshly received contact; the known number is copied onto it so
        // it survives the replacement. After this block contact and contactInfo are the same
        // object.
        if (contact != phoneContact.getContact ()) {
            // keep the original phone number on the newly received contact
            contact.setPhone (phoneContact.getContact ().getPhone ());
            phoneContact.setContact (contact);
        }

        Contact contactInfo = phoneContact.getContact ();
        contactName.setText (contactInfo.getName ());
        boolean hasEmail = !TextUtils.isEmpty (contactInfo.getEmail ());
        boolean hasAddress = !TextUtils.isEmpty (contactInfo.getAddress ());
        boolean hasTitle = !TextUtils.isEmpty (contactInfo.getTitle ());

        if (hasAddress) {
            addressRow.setVisibility (View.VISIBLE);
            contactAddress.setText (contact.getAddress ());
            contactAddress.setLinksClickable (true);
            // Matches of the LinkifyConfig pattern become geo:0,0?q= links after the transform
            // filter, so tapping one opens a map query.
            Linkify.addLinks (contactAddress, LinkifyConfig.anyPattern, "geo:0,0?q=", null, LinkifyConfig.transformFilter);
        } else {
            // With no address on the contact, the row stays visible if the view already holds more
            // than one character, such as the region name onCreate got from the offline geocoder.
            if (contactAddress.getText () != null && contactAddress.getText ().length () > 1) {
                addressRow.setVisibility (View.VISIBLE);
            } else {
                addressRow.setVisibility (View.GONE);
            }
        }

        if (hasEmail) {
            emailRow.setVisibility (View.VISIBLE);
            contactEmail.setText (contact.getEmail ());
            Linkify.addLinks (contactEmail, Linkify.EMAIL_ADDRESSES);
        } else emailRow.setVisibility (View.GONE);

        // Without a title the view keeps the visibility it already has.
        if (hasTitle) {
            title.setVisibility (View.VISIBLE);
            title.setText (contactInfo.getTitle ());
        }

        // A local image URI wins over a remote picture: it is decoded synchronously into both
        // image views, and a decode failure is only logged.
        if (phoneContact.getImageUri () != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap (this.getContentResolver (), Uri.parse (phoneContact.getImageUri ()));
                photoBackground.setImageBitmap (bitmap);
                photoBackgroundMask.setVisibility (View.VISIBLE);
                photo.setImageBitmap (bitmap);
            } catch (Exception e) {
                Logger.logError (e);
            }
        } else if (contactInfo.getPicUrl () != null) {
            // The sized URL is the picture URL, then the subscription id, "/", width, "/", height;
            // with id 7 and a 120 by 120 view it ends "7/120/120". Before the first layout pass
            // both sizes are 0, so a call from onCreate ends "7/0/0".
            String croppedImage = contactInfo.getPicUrl () + SessionManager.getInstance ().getSubscription ().getId () + "/"
                    + photo.getWidth () + "/" + photo.getHeight ();
            ImageLoader.getInstance ().displayImage (croppedImage, photo, ImageLoadingOptions.DISPLAY_OPTIONS);
            photoBackgroundMask.setVisibility (View.VISIBLE);
            // This load is asynchronous, so the contact is saved once it has finished.
            ImageLoader.getInstance ().displayImage (contactInfo.getPicUrl (), photoBackground, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage) {
                    contactPhoto = loadedImage;
                    if (SessionManager.getInstance ().getDefaultBoolean ("saveResults")) saveContactToDevice ();
                }

                @Override
                public void onLoadingFailed (String imageUri, View view, FailReason failReason) {
                    if (SessionManager.getInstance ().getDefaultBoolean ("saveResults")) saveContactToDevice ();
                }
            });

        }
        boolean saveToDevice = SessionManager.getInstance ().getDefaultBoolean ("saveResults");
        // Saving happens here only when it does not wait for a remote photo, that is, with a local
        // image or with no picture URL; otherwise the listener above does it.
        if (saveToDevice && (phoneContact.getImageUri () != null || contactInfo.getPicUrl () == null)) saveContactToDevice ();

        if (contactInfo.getName () != null) {
            // The caller is returned to the starting activity only when a name is known.
            setResult (RESULT_OK, new Intent ().putExtra ("CONTACT_PHONECONTACT", phoneContact));
        }
    }

    @Override
    public void onSuccess (LookupResponse result) {
        // A null response becomes an ExecutionException, which onError answers with the try-again
        // Crouton.
        if (result == null) {
            // not found
            onError (new ExecutionException ("empty result", null));
            return;
        }

        Contact contact = result.getContact ();
        if (contact == null) {
            String urlFrom = result.getUrlFrom ();
            String urlTo = result.getUrlTo ();
            // Both URLs are needed for the second fetch; if either is missing the contact is shown
            // as not found.
            if (urlFrom != null && urlTo != null) {
                contactFetchSubscription = ContactResolver.fetch (urlFrom, urlTo).subscribe (new Observer<Contact> () {

                    @Override
                    public void onCompleted () {

                    }

                    @Override
                    public void onError (Throwable e) {
                        // Passing null makes a failed second fetch show only the not-found name,
                        // with no Crouton.
                        BaseContactInfoActivity.this.onError (null);
                    }

                    @Override
                    public void onNext (Contact c) {
                        // Each emitted contact is displayed in turn and replaces the previous one.
                        BaseContactInfoActivity.this.displayContact (c);
                    }
                });

            } else {
                displayContact (null);
            }
        } else {
            displayContact (contact);
        }
    }

    // saves the contact to the device contact list (optional)
    protected void saveContactToDevice () {

        // Only callers flagged unknown are written to the device contacts.
        if (!phoneContact.isUnknown ()) return;

        int id = ContactLookup.getInstance ().saveContact (BaseContactInfoActivity.this, phoneContact.getContact (), contactPhoto);
        // -1 means the save failed; any other value becomes the id that openContactDetails needs.
        if (id != -1) {
            phoneContact.setId (id);
        } else {
            Toast.makeText (this, "Can't save contact", Toast.LENGTH_SHORT).show ();
        }
    }

    void openContactDetails () {

        // Needs a positive id; with 0, meaning no linked device contact, nothing happens.
        if (phoneContact != null && phoneContact.getId () > 0) {
            Intent intent = new Intent (Intent.ACTION_VIEW);
            Uri uri = Uri.withAppendedPath (ContactsContract.Contacts.CONTENT_URI, String.valueOf (phoneContact
                    .getId ()));
            intent.setData (uri);

            // if we can't find an app that manages our contacts - then show a Pick chooser instead
            IntentResolver resolver = AppComponent2.INSTANCE.getComponent ().intentResolver ();
            if (resolver.isResolvable (intent)) {

                try {
                    startActivity (intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText (this, getString (R.string.error) + "! "
                            + getString (R.string.unable_to_open_contacts_application), Toast.LENGTH_SHORT).show ();
                }
            } else {
                // When no app can view the contact URI, the same URI is offered to ACTION_PICK; if
                // that cannot resolve either, the error toast is shown.
                intent = new Intent (Intent.ACTION_PICK);
                uri = Uri.withAppendedPath (ContactsContract.Contacts.CONTENT_URI, String.valueOf (phoneContact
                        .getId ()));
                intent.setData (uri);
                if (resolver.isResolvable (intent)) {
                    startActivity (intent);
                } else {
                    Toast.makeText (this, getString (R.string.error) + "! "
                            + getString (R.string.unable_to_open_contacts_application), Toast.LENGTH_SHORT).show ();
                }
            }
        }

    }

    protected void updateBlockMenu () {
        // Hides the block item when there is no number to block; blockMenuItem must already be set
        // by onCreateOptionsMenu.
        if (phoneContact == null || phoneContact.getContact () == null || TextUtils.isEmpty (
                phoneContact.getContact ().getPhone ())) {
            blockMenuItem.setVisible (false);
            return;
        }

        String phone = phoneContact.getContact ().getPhone ();
        // One DBFlow query on the blocked-phone table, keyed by number, decides whether the item
        // reads Block or Unblock.
        BlockedPhone blockedPhone = new Select ().from (BlockedPhone.class).where (BlockedPhoneAdapter.phone.eq (phone)).querySingle ();

        if (blockedPhone == null) {
            blockMenuItem.setTitle (R.string.menu_block);
            blockMenuItem.setIcon (R.drawable.ic_block_24dp);
        } else {
            blockMenuItem.setTitle (R.string.menu_unblock);
            blockMenuItem.setIcon (R.drawable.ic_unblock_24dp);
        }
    }

    public void toggleBlock () {
        try {
            BlockedPhone blockedPhone = new Select ().from (BlockedPhone.class).where (BlockedPhoneAdapter.phone.eq (
                    phoneContact.getContact ().getPhone ())).querySingle ();

            // A new block needs a reason chosen in a dialog, which is not shown while finishing.
            // Otherwise, when a row exists or the activity is finishing, the number is removed
            // from SessionManager and its row deleted.
            if (blockedPhone == null && !isFinishing ()) {
                new BlockReasonDialog (this, new BlockReasonDialog.ReasonListener () {
                    @Override
                    public void onReasonSelected (String tag) {

                        // The row holds the number, the reason tag and the current time as "dd MMM
                        // yyyy HH:mm:ss" in the default locale; the menu is refreshed right after
                        // the save so it switches to Unblock.
                        BlockedPhone phone = new BlockedPhone (phoneContact.getContact ().getPhone (), tag, new SimpleDateFormat ("dd MMM yyyy HH:mm:ss",
                                Locale.getDefault ()).format (new Date ()));
                        phone.save ();
                        updateBlockMenu ();
                        SessionManager.getInstance ().addBlockEntry (BaseContactInfoActivity.this, phoneContact.getContact ().getPhone (), phoneContact.getContact ().getName ());
                        // The block is also passed, with the chosen tag, to BlockContactTask on
                        // the pool.
                        TaskExecutor.executeOnPool (new BlockContactTask (phoneContact.getContact (), null, tag), new Boolean[0]);

                    }
                }).show ();
            } else {
                SessionManager.getInstance ().deleteBlockEntry (this, phoneContact.getContact ().getPhone ());
                new Delete ().from (BlockedPhone.class).where (BlockedPhoneAdapter.phone.eq (
                        phoneContact.getContact ().getPhone ())).query ();
                updateBlockMenu ();
            }

        } catch (Exception e) {
            // Any failure while querying, saving or deleting shows this one generic Crouton.
            Crouton.makeText (this, "Unable to add this contact to block list", Style.ALERT).show ();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        // Code 10 comes from the edit menu via EditContactActivity.start; the edited CallerDetails
        // arrives under "contact".
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // this is from the edit contact activity
            CallerDetails details = (CallerDetails) data.getSerializableExtra ("contact");
            displayContact (details.getContact ());
            return;
        } else if (requestCode == 11) {
            // contact created / modified ?
            Contact c = ContactLookup.findContact (this, phoneContact.getContact ().getPhone ());
            if (c != null) {
                displayContact (c);
                if (addContactMenuItem != null) addContactMenuItem.setVisible (false);
                if (showContactMenuItem != null) showContactMenuItem.setVisible (true);
                if (phoneContact != null) phoneContact.setId (c.getContactId ());
            }
            return;
        } else if (requestCode == 2061984 && resultCode == RESULT_CANCELED) {
            // A cancelled result with this code is consumed without reaching the superclass.
            return;
        } else {
            super.onActivityResult (requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_contact_info);
        // Views must be bound before anything below touches them; binding throws if a listed id is
        // missing from activity_contact_info.
        ButterKnife.bind (this);
        // The cast means only a ContactInfoActivity can run this onCreate; any other subclass gets
        // a ClassCastException here.
        LannoLixBaseApp.getComponent ().inject ((ContactInfoActivity) this);
        setSupportActionBar (toolbar);

        ActionBar actionBar = getSupportActionBar ();
        actionBar.setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setHomeButtonEnabled (true);

        // From API 19 the toolbar is pushed down by the status bar height; failures are ignored so
        // the screen still opens.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                ViewPaddingUtil.setPadding (toolbar, 0, ViewPaddingUtil.getStatusBarHeight (this), 0, 0);
            } catch (Exception e) {
                // quietly eat this exception
            }
        }

        // the MIME type is set when we are started from outside of the app
        if (getString (R.string.mime_type).equals (getIntent ().getType ())) {
            // The number is read from the intent's data URI, and the new CallerDetails holds only
            // that number.
            String phone = ContactLookup.getInstance ().getPhoneNumber (getIntent ().getData ());
            phoneContact = new CallerDetails ();
            Contact c = new Contact ();
            c.setPhone (phone);
            phoneContact.setContact (c);
        } else {
            try {
                // someone else called us
                phoneContact = (CallerDetails) getIntent ().getExtras ().getSerializable ("CONTACT_PHONECONTACT");
            } catch (Exception ignored) {
                // A failure such as missing extras leaves phoneContact null, so the retained
                // instance below is tried.
                Logger.logDebug ("", ignored);
            }
        }

        if (phoneContact == null) {
            // Restores the caller kept by onRetainCustomNonConfigurationInstance after recreation;
            // this can still be null on a first start with no usable intent.
            phoneContact = (CallerDetails) getLastCustomNonConfigurationInstance ();
        } else {
            Contact contact = phoneContact == null ? null : phoneContact.getContact ();
            // Only on this branch: when the intent asks to remove a pending notification, the
            // contact's detected-call and blocked-call entries are dropped and the overlay dialog
            // may be offered.
            boolean markAsRead = getIntent () != null && getIntent ().getBooleanExtra ("remove_pending_notification", false);
            if (markAsRead && contact != null) {
                // drop the pending entries for this contact
                new DetectedCallStore (this).removeContact (contact);
                if (!TextUtils.isEmpty (contact.getPhone ())) new BlockedCallStore (this).removeBlockedCall (contact
                        .getPhone ());

                // this might be a good place to inform the user about the "show over other apps" permission as well
                // (if it was not given)
                if (needsOverlayPermission ()) showOverlayDialog ();
            }
        }

        // Device contact details and photo are loaded into phoneContact only when READ_CONTACTS is
        // granted.
        if (ContextCompat.checkSelfPermission (getApplicationContext (), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactLookup contactLookup = ContactLookup.getInstance ();
            contactLookup.loadContactDetails (this, phoneContact);
            contactLookup.loadContactPhoto (this, phoneContact);
        }

        try {
            // set the formatted number
            phoneNumber.setText (createNumberParser ().resolveName (phoneContact.getContact ().getPhone ()));
        } catch (Exception e) {
            // On any failure, including a null phoneContact, the raw phone is shown instead if
            // there is one.
            createNumberParser ();
            if (phoneContact != null && phoneContact.getContact () != null) {
                if (!TextUtils.isEmpty (phoneContact.getContact ().getPhone ())) phoneNumber.setText (phoneContact.getContact ().getPhone ());
            }
        }

        // The offline geocoder maps the parsed number to a region name in the default locale. When
        // one is found, it becomes the address text and the row is shown, and displayContact keeps
        // that row visible when the contact has no address.
        if (createNumberParser () != null && phoneContact != null && phoneContact.getContact () != null && !TextUtils.isEmpty (phoneContact.getContact ().getPhone ())) {
            try {
                Phonenumber.PhoneNumber phone = createNumberParser ().resolve (phoneContact.getContact ().getPhone ());
                String region = PhoneNumberOfflineGeocoder.getInstance ().getDescriptionForNumber (phone, Locale.getDefault ());
                if (!TextUtils.isEmpty (region)) {
                    contactAddress.setText (region);
                    contactAddress.setVisibility (View.VISIBLE);
                    Linkify.addLinks (contactAddress, Linkify.MAP_ADDRESSES);
                    addressRow.setVisibility (View.VISIBLE);
                }
            } catch (Exception e) {
                // ignore
            }
        } else {
            // Without a usable number the intent extras are only forced to unparcel.
            unparcelExtras (getIntent ());
        }

        if (phoneContact != null && phoneContact.getContact () != null) {
            // An id of 0 with no name starts the network lookup; a known name or a device id means
            // the details are shown directly.
            if (phoneContact.getId () == 0) {
                // fetch contact details from net
                if (phoneContact.getContact ().getName () == null) {
                    lookupContact ();
                } else displayContact (phoneContact.getContact ());
            } else {
                // display known contact details
                displayContact (phoneContact.getContact ());
            }
        }
        // Runs after any displayContact above, so the result stays CANCELED until a later
        // displayContact, from the lookup or onActivityResult, sets RESULT_OK.
        setResult (RESULT_CANCELED);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.contact_info, menu);
        blockMenuItem = menu.findItem (R.id.menu_block);
        addContactMenuItem = menu.findItem (R.id.menu_add_contact);
        showContactMenuItem = menu.findItem (R.id.menu_show_contact);
        editMenuItem = menu.findItem (R.id.menu_edit);
        // Runs only after all four items are found, since updateBlockMenu uses blockMenuItem.
        updateBlockMenu ();
        if (phoneContact == null) {
            addContactMenuItem.setVisible (false);
            showContactMenuItem.setVisible (false);
            editMenuItem.setVisible (false);
        } else {
            // Unknown callers get Add and known ones get Show; Edit stays hidden in both cases.
            addContactMenuItem.setVisible (phoneContact.isUnknown ());
            showContactMenuItem.setVisible (!phoneContact.isUnknown ());
            editMenuItem.setVisible (false);
        }

        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId ()) {
            case R.id.menu_block:
                toggleBlock ();
                return true;
            case R.id.menu_add_contact:
                startContactCreation ();
                return true;
            case R.id.menu_edit:
                // Request code 10 brings the edited caller back through onActivityResult.
                EditContactActivity.start (this, phoneContact, 10);
                return true;
            case R.id.menu_show_contact:
                openContactDetails ();
                // Unlike the other cases, this goes on to the superclass after opening the
                // contact.
                break;
            case android.R.id.home:
                supportFinishAfterTransition ();
                return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance () {
        // This object is what getLastCustomNonConfigurationInstance hands to onCreate after a
        // configuration change.
        return phoneContact;
    }

    @Override
    protected void onDestroy () {
        // Stops the second-stage fetch so its observer cannot call displayContact or onError on a
        // destroyed activity.
        if (contactFetchSubscription != null) contactFetchSubscription.unsubscribe ();
        super.onDestroy ();
    }
}
