/*
 * Displays the recent call log in an endlessly scrolling list and opens a contact details screen
 * for a tapped entry. onCreateView builds the list, its footer and the EndlessCallLogAdapter;
 * onResume registers a phone-state listener once and, on every resume, starts an OlderCallLogTask
 * that loads the last 86,340,000 ms (86,340 s, or 23 h 59 min) into that adapter. The listener
 * puts a placeholder row at the top when a new number shows up in a call-state change, and
 * onDestroy unregisters it. When the details screen returns RESULT_OK with CallerDetails,
 * onActivityResult copies them onto every entry with the same phone number.
 */
package me.lannolix.client.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Date;

import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.ui.ActivityHelper;
import me.lannolix.client.ui.ContactInfoActivity;
import me.lannolix.client.ui.adapters.EndlessCallLogAdapter;
import me.lannolix.client.ui.calllog.OlderCallLogTask;
import me.lannolix.free.R;

public class CallLogFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG = CallLogFragment.class.getName();
    ListView listView;
    /**
     * Created in onCreateView; onResume, onActivityResult and the call listener all use it, so
     * they rely on the view having been created first.
     */
    protected EndlessCallLogAdapter adapter = null;
    /**
     * Null until the first onResume and kept afterwards, which stops later resumes from
     * registering a second listener.
     */
    private CallStateListener callStateListener = null;

    protected void addListFooter(ListView listView, View footer) {
        // The footer carries no data and is not selectable, so tapping it never reaches
        // onItemClick.
        listView.addFooterView(footer, null, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // details may be null; the loop then changes nothing, but the list is still
                // refreshed and the rate prompt still runs.
                CallerDetails details = (CallerDetails) bundle.getSerializable("CONTACT_PHONECONTACT");
                for (int i = 0; i < adapter.getCount(); i++) {
                    CallLogEntry entry = adapter.getItem(i);
                    if (entry != null) {
                        try {
                            if (details != null) {
                                // Matching is by exact phone string, so every entry with that
                                // number gets the new details; a null anywhere in the getter chain
                                // throws, is caught, and skips only that entry.
                                if (entry.getDetails().getContact().getPhone().equals(details.getContact().getPhone())) {
                                    entry.setNameHidden(true);
                                    entry.setDetails(details);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // The cast requires the host activity to be an AppCompatActivity.
                ActivityHelper.maybeShowRatePrompt((AppCompatActivity) getActivity());
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_log, container, false);

        listView = (ListView) root.findViewById(R.id.list);

        // the default endless list footer
        final View footer = inflater.inflate(R.layout.widget_endless_list_footer, null, false);
        final long currentTime = System.currentTimeMillis();

        TextView footerText = ButterKnife.findById(footer, R.id.endless_list_footer_textview);
        // Added before setAdapter below, an order ListView required before API 19.
        addListFooter(listView, footer);

        adapter = new EndlessCallLogAdapter(inflater.getContext(), root);
        // Gets the same 86,340,000 ms window that onResume loads, counted back from the moment the
        // view was built.
        adapter.setEmptyView(currentTime, 86340000, footerText);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // PauseOnScrollListener pauses image loading while the list scrolls or flings and resumes
        // it when scrolling stops, keeping the scroll smooth.
        final PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);

        listView.setOnScrollListener(scrollListener);
        return root;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only if onResume ran; the fragment is still attached during
        // onDestroy, so getActivity can supply the telephony service.
        if (callStateListener != null) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops all callbacks to this listener.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Taps on rows that contain a native_icon_view are ignored.
        if (view.findViewById(R.id.native_icon_view) != null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (parent == null) {
            Crouton.makeText(getActivity(),
                    R.string.contact_info_error_lookup_try_again, Style.ALERT).show();
            return;
        }
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        // parent.getAdapter() is the ListView's own adapter, footer included, so the click
        // position needs no offset.
        CallLogEntry entry = (CallLogEntry) adapter.getItem(postion);
        if (view.isEnabled()) {
            Intent intent = null;
            try {
                // If building the intent from the activity throws NullPointerException, the
                // session's context is tried; if that also fails, intent stays null and an alert
                // is shown below.
                intent = new Intent(getActivity(), ContactInfoActivity.class);
            } catch (NullPointerException e) {
                try {
                    intent = new Intent(SessionManager.getInstance().getContext(), ContactInfoActivity.class);
                } catch (NullPointerException f) {
                    Logger.logWarning("unable to create activity");
                }
            }
            if (intent == null) {
                Crouton.makeText(getActivity(),
                        R.string.contact_info_error_lookup_try_later, Style.ALERT).show();
                return;
            }
            intent.putExtra("CONTACT_PHONECONTACT", entry.getDetails());
            intent.putExtra("CALL_DIRECTION", entry.getType());
            intent.putExtra("CALL_SOURCE", 1);
            // SDK_INT > 15 means API 16 and up, where options bundles can be passed; API 21 and up
            // also get a shared-element transition of the row's avatar.
            if (Build.VERSION.SDK_INT > 15) {
                View photoView = view.findViewById(R.id.call_log_photo);
                androidx.core.app.ActivityOptionsCompat options;
                if (Build.VERSION.SDK_INT >= 21) {
                    String name = getString(R.string.translation_call_log_avatar);
                    // The same string names the view and the shared element in the options, so the
                    // two must match.
                    photoView.setTransitionName(name);
                    options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), photoView, name);
                } else {
                    options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
                }
                // Request code 15 is used on both paths. Started from the fragment, so the answer
                // comes back to this fragment's onActivityResult.
                startActivityForResult(intent, 15, options.toBundle());
            } else {
                startActivityForResult(intent, 15);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (callStateListener == null) {
            callStateListener = new CallStateListener();
            TelephonyManager telephonyManager =
                    (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Only call-state changes are delivered to the listener.
            telephonyManager.listen(callStateListener, CallStateListener.LISTEN_CALL_STATE);
        }
        // Runs on every resume, not just the first, reloading entries from now back 86,340,000 ms
        // into the shared adapter.
        new OlderCallLogTask(System.currentTimeMillis(),
                System.currentTimeMillis() - 86340000L,
                getActivity(), adapter, true)
                .execute();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Non-static inner class, so it writes straight into the fragment's adapter.
     */
    class CallStateListener extends PhoneStateListener {
        private boolean wasInCall = false;
        private String lastNumber = null;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (incomingNumber != null) {
                if (incomingNumber.length() > 5) {
                    // lastNumber stops repeated callbacks for one number from adding duplicate
                    // rows. Example: RINGING, OFFHOOK and IDLE all carrying the same number add
                    // one row, since only the first differs from lastNumber; IDLE then clears
                    // lastNumber so that number's next call adds a new row.
                    if (lastNumber == null || !incomingNumber.equalsIgnoreCase(lastNumber)) {
                        // The placeholder has CallType.NONE, the current time, and only the phone
                        // number filled in.
                        CallLogEntry newEntry = new CallLogEntry(CallLogEntry.CallType.NONE, new Date().getTime());
                        CallerDetails details = newEntry.getDetails();
                        details.getContact().setPhone(incomingNumber);
                        // Index 0 puts the newest entry first in the list.
                        adapter.insert(newEntry, 0);

                        adapter.notifyDataSetChanged();
                        lastNumber = incomingNumber;
                    }
                }
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    lastNumber = null;
                    // wasInCall records whether OFFHOOK was seen since the last IDLE; on IDLE it
                    // is only logged and reset.
                    if (wasInCall) {
                        Logger.logDebug("add call log entry after call");
                        wasInCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //A call is dialing, active or on hold
                    wasInCall = true;
                    break;
            }
        }

    }

    //Starts a new Intent to open a web browser.
    static class StoreLinkSpan
            extends URLSpan {
        final CallLogFragment fragment;

        StoreLinkSpan(CallLogFragment fragment, String url) {
            super(url);
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // Opens the span's URL in whatever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(getURL()));
                fragment.startActivity(intent);
                return;
            }catch (Throwable e){
                // On any failure, retries once with a fixed web store address.
                intent.setData(Uri.parse("https://store.example/apps/details?id=com.example.app"));
                fragment.startActivity(intent);
            }
        }
    }
}
