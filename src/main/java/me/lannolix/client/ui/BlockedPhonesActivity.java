/*
 * Shows the locally stored block list and lets the user toggle numbers in and out of it. onCreate
 * binds the views, builds a floating menu with a contact-picker button and a manual-entry button,
 * and starts loading blocked phones into an endless adapter that calls showEmptyState when there
 * is nothing to show. Both entry paths end in the same toggle: a number not yet stored is saved
 * under a name from NameDialog and handed to SaveContactTask, while a stored one is deleted.
 * Either way the activity recreates itself, so onCreate runs again and starts a fresh load.
 * Tapping a row opens ContactInfoActivity for that entry.
 */
package me.lannolix.client.ui;

import android.app.AlertDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import me.lannolix.client.R;
import me.lannolix.client.concurrent.TaskExecutor;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.task.SaveContactTask;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapter;
import me.lannolix.client.ui.tasks.LoadBlockedPhonesTask;
import me.lannolix.client.util.Logger;
import me.lannolix.client.util.Session;
import me.lannolix.data.model.BlockedPhone;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class BlockedPhonesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        EndlessBlockedPhonesListAdapter.EmptyListener

{

    private static final String LOG_TAG = "BlockedPhonesActivity";
    @BindView(R.id.empty)
    View empty;

    @BindView(R.id.list)
    ListView list;

    private int addMode;

    /**
     * Kept as a field so the manual dialog's positive handler can still reach the menu after
     * onCreate returns.
     */
    private FloatingActionsMenu actionsMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_phones);

        // Inflated without a parent so it can be handed to addListFooter as a standalone view.
        View footerView = getLayoutInflater().inflate(R.layout.widget_endless_list_footer, null, false);
        // Binding must happen before list and empty are used below, or they are still null.
        ButterKnife.bind(this);


        FloatingActionButton addFabAddressBook = new FloatingActionButton(getBaseContext());
        addFabAddressBook.setTitle(getString(R.string.add_contact));
        addFabAddressBook.setSize(1);
        addFabAddressBook.setColorNormalResId(R.color.colorPrimary);
        addFabAddressBook.setIcon(R.drawable.ic_person_add_white_24dp);
        addFabAddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchContactPicker();
            }
        });

        FloatingActionButton addFabManually = new FloatingActionButton(getBaseContext());
        addFabManually.setTitle(getString(R.string.add_contact_manually));
        addFabManually.setSize(1);
        addFabManually.setColorNormalResId(R.color.colorPrimary);
        addFabManually.setIcon(R.drawable.ic_create_white_24dp);
        addFabManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManualAddDialog();
            }
        });


        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        actionsMenu.a(addFabAddressBook);
        actionsMenu.a(addFabManually);

        TextView tv = (TextView) ButterKnife.findById(footerView, R.id.endless_list_footer_textview);
        // Added before setAdapter, which ListView requires on older platform versions for a footer
        // to be shown.
        addListFooter(list, footerView);

        EndlessBlockedPhonesListAdapter historicalEntriesListAdapter = new EndlessBlockedPhonesListAdapter(this, this);

        historicalEntriesListAdapter.setFooterView(tv);
        list.setAdapter(historicalEntriesListAdapter);

        new LoadBlockedPhonesTask(0, this, historicalEntriesListAdapter).execute();

        list.setOnItemClickListener(this);

        // Pauses image loading while the list scrolls and while it flings, resuming when it
        // settles.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        list.setOnScrollListener(pauseOnScrollListener);
    }

    private void launchContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone content type limits the picker to entries with numbers, so the returned URI
        // points at a phone data row.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 3 is what onActivityResult checks to recognise the picker's result.
        startActivityForResult(intent, 3);

    }

    /**
     * shows a dialog to add a phone number to the block list manually
     */
    private void showManualAddDialog() {
        // This Contact only ever gets the typed phone number; no id, name or email is set on it.
        final Contact contact = new Contact();
        final boolean[] ok = {false};
        addMode = 0;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.add_number));

        View blockView = getLayoutInflater().inflate(R.layout.dialog_manually_add, null);
        final EditText input = (EditText) blockView.findViewById(R.id.dialog_add_et);


        alert.setView(blockView);


        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int whichButton) {
                // Trimmed before the empty check, so input of only spaces closes the dialog
                // without doing anything.
                String inputText = input.getText().toString().trim();

                if (!inputText.equals("")) {
                    switch (addMode) {

                        case 1: {
                            inputText = inputText.trim();
                            break;
                        }
                        case 2: {
                            inputText = inputText.trim();
                            break;
                        }

                        case 3: {
                            inputText = inputText.trim();
                            break;
                        }

                        case 4: {
                            inputText = inputText.trim();
                            break;
                        }
                        default:
                    }
                    contact.setPhone(inputText);
                    actionsMenu.a();
                    // Runs the same lookup-then-toggle as the picker path, so entering a number
                    // that is already listed removes it.
                    blockContact(contact);
                }
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();


    }


    /**
     * Toggles the given phone in the block list, using the phone string as the row id. A new
     * number is only stored after the user confirms a name in NameDialog; the row is saved locally
     * and SaveContactTask is handed to TaskExecutor. Any exception from the query or delete shows
     * an alert banner instead of crashing.
     */
    private void blockContact(final Contact contact) {
        try {
            BlockedPhone existingEntry = (BlockedPhone) new Select().from(BlockedPhone.class).byIds(contact.getPhone()).querySingle();
            if (existingEntry == null) {

                new NameDialog(this, new NameDialog.OnNameEnteredListener() {
                    @Override
                    public void onNameEntered(String name) {
                        // Stored under the name typed into the dialog, not any name on the
                        // Contact.
                        BlockedPhone blocked = new BlockedPhone(contact.getPhone(), name);
                        blocked.save();
                        TaskExecutor.execute(new SaveContactTask(contact, null, name));
                        // Recreating reruns onCreate, which reloads the list and picks up the
                        // change.
                        recreate();
                    }
                }).show();
            } else {

                // already blocked: remove it from the block list
                new Delete().from(BlockedPhone.class).byIds(contact.getPhone()).query();
                recreate();
            }
        } catch (Exception e) {
            Crouton.makeText(this, "Unable to add this contact to block list", Style.ALERT).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled; a cancelled pick or the result for request code 15
        // from ContactInfoActivity does nothing here beyond the superclass call.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            CursorLoader loader = new CursorLoader(this, contactData, null, null, null, null);
            // loadInBackground is called directly, so the query runs synchronously on the calling
            // UI thread.
            Cursor c = loader.loadInBackground();
            if (c.moveToFirst()) {
                final Contact contact = new Contact();
                // Each column is looked up by name in the picked row; the values fill the Contact
                // passed to SaveContactTask if the number gets blocked.
                contact.setContactId(c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                contact.setEmail(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                contact.setName(c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                contact.setPhone(c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                try {

                    // Same toggle as blockContact: an unknown number is named and saved, a known
                    // one is removed.
                    BlockedPhone existingEntry = (BlockedPhone) new Select().from(BlockedPhone.class).byIds(contact.getPhone()).querySingle();
                    if (existingEntry == null) {

                        new NameDialog(this, new NameDialog.OnNameEnteredListener() {
                            @Override
                            public void onNameEntered(String name) {
                                BlockedPhone blocked = new BlockedPhone(contact.getPhone(), name);
                                blocked.save();
                                TaskExecutor.execute(new SaveContactTask(contact, null, name));

                                recreate();

                            }
                        }).show();


                    } else {

                        // already blocked: remove it from the block list
                        new Delete().from(BlockedPhone.class).byIds(contact.getPhone()).query();
                        recreate();
                    }

                } catch (Exception e) {
                    Crouton.makeText(this, "Unable to add this contact to block list", Style.ALERT).show();
                }


            }
            // Reached whether or not a row was read, and database errors are caught above, so they
            // do not skip the close.
            c.close();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes with the exit transition where available instead of
            // navigating to a parent.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() is the list's wrapping adapter, so positions already account for the
        // footer before the row is cast to CallLogEntry.
        CallLogEntry entry = (CallLogEntry) parent.getAdapter().getItem(position);

        if (view.isEnabled()) {
            Intent intent = null;
            // If building the intent throws NullPointerException, a second attempt uses the
            // context held by Session; if that fails too, intent stays null and the alert below is
            // shown.
            try {
                intent = new Intent(this, ContactInfoActivity.class);
            } catch (NullPointerException e) {
                try {
                    intent = new Intent(Session.getInstance().getContext(), ContactInfoActivity.class);
                } catch (NullPointerException e1) {
                    Logger.error("unable to create activity");
                }

            }
            if (intent == null) {
                Crouton.makeText(this, R.string.contact_info_error_lookup_try_later, Style.ALERT).show();
                return;
            }

            // The extras carry the entry's phone contact and call direction; CALL_SOURCE is always
            // 1 from this screen.
            intent.putExtra("CONTACT_PHONECONTACT", entry.getPhoneContact());
            intent.putExtra("CALL_DIRECTION", entry.getDirection());
            intent.putExtra("CALL_SOURCE", 1);
            startActivityForResult(intent, 0x0f);
        }


    }

    /**
     * Called by the adapter through EmptyListener; it swaps the list for the empty view until the
     * activity is recreated.
     */
    @Override
    public void showEmptyState() {
        list.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Protected so subclasses can change how the footer is attached. The footer is added as not
     * selectable, so taps on it never reach onItemClick.
     */
    protected void addListFooter(ListView list, View footerView) {
        list.addFooterView(footerView, null, false);
    }

}
