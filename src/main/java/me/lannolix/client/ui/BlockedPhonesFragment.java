/*
 * Shows the blocked numbers in an endless list and lets the user block more, either from the
 * contacts picker or by typing a number. A new number is checked against the stored BlockedPhone
 * table. After the user picks a block reason, the number is saved, reported through a background
 * task and appended to the adapter as a CallLogEntry. Each resume reloads the first page. It also
 * adds numbers that another screen left in shared preferences as a ';'-separated list behind a
 * flag. The adapter's empty-state callbacks and the manual inserts switch between the list and the
 * empty view.
 */
package me.lannolix.client.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;

import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.task.BlockContactTask;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapter;
import me.lannolix.client.ui.calllog.CallLogPageTask;
import me.lannolix.free.R;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class BlockedPhonesFragment extends Fragment implements
        AdapterView.OnItemClickListener, EndlessBlockedPhonesListAdapter.EmptyStateListener {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.empty)
    View empty;
    /**
     * Created in onCreateView and filled both by CallLogPageTask and by the local inserts in
     * blockContact and onResume.
     */
    EndlessBlockedPhonesListAdapter adapter;
    private View footerView;
    private TextView footerText;
    private Activity activity;
    public FloatingActionsMenu actionsMenu;
    /**
     * Selects the switch branch in the dialog's positive button; showAddNumberDialog resets it to
     * 0 before the dialog appears.
     */
    private int inputMode;

    /**
     * Holds the flag and number list that onResume reads; assigned in onCreateView, so onResume
     * depends on that having run.
     */
    private SharedPreferences prefs;

    /**
     * The Contact is created empty and only its phone is set before blockContact is called, so any
     * name later passed on is whatever Contact holds by default.
     */
    private void showAddNumberDialog() {

        final Contact contact = new Contact();
        inputMode = 0;

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(getString(R.string.add_number));

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_manually_add, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.dialog_add_et);
        alert.setView(dialogView);

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString().trim();
                // A blank or whitespace-only entry is ignored, and the dialog closes without
                // blocking anything.
                if (!value.equals("")) {
                    // The value was trimmed when it was read, so every branch yields the same
                    // text.
                    switch (inputMode) {
                        case 0:
                            break;
                        case 1:
                            value = value.trim();
                            break;
                        case 2:
                            value = value.trim();
                            break;
                        case 3:
                            value = value.trim();
                            break;
                        case 4:
                            value = value.trim();
                            break;
                    }

                    contact.setPhone(value);
                    actionsMenu.collapse();
                    blockContact(contact);
                }
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // Showing a dialog on a finishing activity would fail, so the dialog is skipped in that
        // case.
        if (!activity.isFinishing()) {
            alert.show();
        }
    }

    private long parseTimestamp(String dateStr) {
        // Uses the same pattern and default locale that blockContact uses to write the blocked
        // time, so a stored string parses back to its epoch milliseconds to the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string yields 0, so the entry is timed at the epoch rather than
            // dropped.
            return 0;
        }

        return date.getTime();
    }

    private void pickContact() {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers

        // The picker is launched from the host activity with request code 5, so the chosen contact
        // arrives in the activity's result callback, not in this fragment's.
        activity.startActivityForResult(pickContactIntent, 5);
    }

    private void checkContactsPermission(View v) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.
            pickContact();
        } else {
            String[] permissionRequested = {Manifest.permission.READ_CONTACTS};

            // Request code 123 goes to the activity's permission callback. On this path the picker
            // is not opened here; only the granted branch calls pickContact directly.
            ActivityCompat.requestPermissions(activity, permissionRequested, 123);
        }
    }

    private void onManualAddClicked(View button) {
        showAddNumberDialog();
    }

    private void blockContact(final Contact contact) {
        try {

            // Looks up an existing record with the same phone. When one exists, the method does
            // nothing further, so duplicates are silently ignored.
            BlockedPhone blockedPhone = new Select()
                    .from(BlockedPhone.class)
                    .where(
                            BlockedPhoneAdapter.phone.eq(contact.getPhone())
                    )
                    .querySingle();

            if (blockedPhone == null) {

                if (!activity.isFinishing()) {
                    BlockReasonDialog reasonDialog = new BlockReasonDialog(activity,
                            new BlockReasonDialog.ReasonListener() {
                                @Override
                                public void onReasonSelected(final String reason) {
                                    // Runs later, when a reason is chosen. The record is saved
                                    // with the current time formatted as text, the session keeps a
                                    // block entry, and BlockContactTask runs on the pool.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
                                    BlockedPhone newBlockedPhone = new BlockedPhone(contact.getPhone(), reason, sdf.format(new Date()));
                                    newBlockedPhone.save();
                                    SessionManager.getInstance().addBlockEntry(getActivity(), contact.getPhone(), contact.getName());
                                    BlockContactTask task = new BlockContactTask(contact, null, reason);
                                    TaskExecutor.executeOnPool(task, new Boolean[0]);

                                    CallLogEntry entry = new CallLogEntry(null, 0);
                                    entry.getDetails().getContact().setPhone(contact.getPhone());
                                    entry.setLabel(reason);
                                    // The time is parsed back from the stored string, so the list
                                    // entry carries the same second-precision value as the saved
                                    // record.
                                    entry.setTime(parseTimestamp(newBlockedPhone.getBlockedTime()));
                                    adapter.add(entry);
                                    list.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    // The list is forced visible because the adapter's empty
                                    // callback may have hidden it before this first entry was
                                    // added.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    reasonDialog.show();
                }
            }

        } catch (final Exception e) {
            Crouton.makeText(activity, "Unable to add this contact to block list", Style.ALERT).show();
        }
    }

    /**
     * Called by the adapter when it has no entries; swaps the list for the empty view.
     */
    @Override
    public void onEmpty() {
        list.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        list.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    /**
     * The footer is added with no data and isSelectable false, so taps on it do not reach
     * onItemClick.
     */
    protected void addFooter(ListView lv, View footerView2) {
        lv.addFooterView(footerView2, null, false);
    }

    public EndlessBlockedPhonesListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_blocked_phones, container, false);
        // The views are found directly from the inflated root. ButterKnife below is bound against
        // the host activity rather than this fragment.
        list = (ListView) rootView.findViewById(R.id.list);
        empty = rootView.findViewById(R.id.empty);

        footerView = getLayoutInflater().inflate(R.layout.widget_endless_list_footer, null, false);

        activity = (Activity) this.getActivity();

        if (activity != null) {
            ButterKnife.bind(activity);
        }

        // Both buttons are built in code and added to the floating actions menu from the layout.
        // Size 1 and the primary color are applied to each.
        final FloatingActionButton addContactButton = new FloatingActionButton(activity);
        addContactButton.setTitle(getString(R.string.add_contact));
        addContactButton.setSize(1);
        addContactButton.setColorNormalResId(R.color.colorPrimary);
        addContactButton.setIcon(R.drawable.ic_person_add_white_24dp);
        addContactButton.setOnClickListener(v -> checkContactsPermission(v));

        final FloatingActionButton addContactManually = new FloatingActionButton(activity);
        addContactManually.setTitle(getString(R.string.add_contact_manually));
        addContactManually.setSize(1);
        addContactManually.setColorNormalResId(R.color.colorPrimary);
        addContactManually.setIcon(R.drawable.ic_create_white_24dp);
        addContactManually.setOnClickListener(view -> onManualAddClicked(view));

        actionsMenu = rootView.findViewById(R.id.multiple_actions);
        actionsMenu.addButton(addContactButton);
        actionsMenu.addButton(addContactManually);

        // The footer's text view becomes the adapter's empty view, so the adapter can show its own
        // status there.
        footerText = ButterKnife.findById(footerView, R.id.endless_list_footer_textview);
        addFooter(list, footerView);

        // Resets the flag and number list that onResume reads. Unless something writes them in
        // between, the first resume after the view is created finds no pending numbers. commit
        // writes synchronously.
        prefs = getActivity().getSharedPreferences("feature_view_pref_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("feature_view_phone_blocked_key", false);
        editor.putString("feature_view_phone_key", "");

        editor.commit();

        // The adapter receives this fragment as its EmptyStateListener, which drives onEmpty and
        // onNotEmpty.
        adapter = new EndlessBlockedPhonesListAdapter(activity, this);
        adapter.setEmptyView(footerText);

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Pauses image loading while the list is scrolled or flung.
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        list.setOnScrollListener(listener);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallLogEntry item = (CallLogEntry) parent.getAdapter().getItem(position);

        // Ad rows in the list open nothing.
        if (item.getType() == CallLogEntry.CallType.AD) return;

        if (view.isEnabled()) {
            Intent intent = null;
            // Building the intent with a null context throws NullPointerException, so the
            // session's context is tried as a fallback. If that also fails, intent stays null.
            try {
                intent = new Intent(activity, ContactInfoActivity.class);
            } catch (final NullPointerException e1) {
                try {
                    intent = new Intent(SessionManager.getInstance().getContext(),
                            ContactInfoActivity.class);
                } catch (final NullPointerException e2) {
                    Logger.logWarning("unable to create activity");
                }
            }

            if (intent == null) {
                Crouton.makeText(activity, R.string.contact_info_error_lookup_try_later,
                        Style.ALERT).show();
                return;
            }
            if (item != null) {
                intent.putExtra("CONTACT_PHONECONTACT", item.getDetails());
                intent.putExtra("CALL_DIRECTION", item.getType());
                intent.putExtra("CALL_SOURCE", 1);
                // Passes the caller details, the call type and a source value of 1, with request
                // code 15, so the result comes back to this fragment.
                startActivityForResult(intent, 15);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 0 on every resume, including after returning from the contact screen.
        final CallLogPageTask blockedTask = new CallLogPageTask(0, activity, adapter, true);
        blockedTask.execute();

        // The flag is cleared and committed before the numbers are processed, so a later resume
        // applies the same numbers only once.
        if (prefs.getBoolean("feature_view_phone_blocked_key", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("feature_view_phone_blocked_key", false);
            final String numbersStr = prefs.getString("feature_view_phone_key", "");

            editor.putString("feature_view_phone_key", "");

            editor.commit();

            // For example, "111;222" yields two entries. An empty string splits into one empty
            // element, which the length check skips.
            final String[] numbers = numbersStr.split(";");
            for (int i = 0; i < numbers.length; i++) {
                if (numbersStr.length() > 0) {
                    CallLogEntry entry = new CallLogEntry(null, 0);
                    entry.getDetails().getContact().setPhone(numbers[i]);
                    entry.setLabel("other");
                    // Each number's stored record supplies its blocked time; the label is fixed to
                    // "other".
                    BlockedPhone blockedPhone = new Select()
                            .from(BlockedPhone.class)
                            .where(
                                    BlockedPhoneAdapter.phone.eq(numbers[i])
                            )
                            .querySingle();
                    entry.setTime(parseTimestamp(blockedPhone.getBlockedTime()));
                    adapter.add(entry);
                }
            }
            // One refresh after all inserts, then the list is forced visible as in blockContact.
            adapter.notifyDataSetChanged();
            actionsMenu.collapse();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }


}
