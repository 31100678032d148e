/*
 * Lets the user edit a contact's name, title, email and address, with address suggestions fetched
 * as they type. The contact arrives as a CallerDetails extra via start. saveContact validates the
 * email and copies only non-empty, changed fields into that model. When anything changed, it
 * writes the contact into the cached LookupResponse for a week, runs UpdateContactTask on the pool
 * and returns the model as the result. The save menu item and the keyboard Done action on the
 * address field both call saveContact, while home closes without saving.
 */
package me.lannolix.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import javax.inject.Inject;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.cache.Cache;
import me.lannolix.client.helpers.SimpleTextWatcher;
import me.lannolix.client.http.PlacesAutocomplete;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.model.dto.LookupResponse;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.task.UpdateContactTask;
import me.lannolix.free.R;

public class EditContactActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.image_mask)
    View imageMask;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.address)
    DelayAutoCompleteTextView address;

    /**
     * Filled by the component's inject call in onCreate; saveContact reads and writes lookup
     * responses keyed by phone.
     */
    @Inject Cache cache;

    /**
     * The object the edit fields write into; it is also the one sent back in the result intent.
     */
    private CallerDetails contactModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        // Views are bound before injection and before the toolbar is used, since the steps below
        // read those fields.
        ButterKnife.bind(this);
        LannoLixBaseApp.getComponent().inject(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        address.setAdapter(new AddressSuggestionAdapter(this, R.layout.address_autocomplete_list_item));
        address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                address.setText((String) adapterView.getItemAtPosition(position));
            }
        });
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    saveContact();
                }
                // Returning false lets the default editor-action handling run after the save.
                return false;
            }
        });
        // Read without a null check, so the activity must be started with a "contact" extra, as
        // start does.
        contactModel = (CallerDetails) getIntent().getSerializableExtra("contact");

        if (!TextUtils.isEmpty(contactModel.getContact().getPicUrl())) {

            final String userId = SessionManager.getInstance().getSubscription().getId();
            // The subscription id is appended directly to the stored picture URL.
            final String picUrl = contactModel.getContact().getPicUrl() + userId;

            ImageLoader.getInstance().displayImage(picUrl, image, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason
                        failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The image and its mask become visible only when loading succeeds; failure
                    // and cancel leave them as laid out.
                    image.setVisibility(View.VISIBLE);
                    imageMask.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        name.setText(contactModel.getContact().getName());
        title.setText(contactModel.getContact().getTitle());
        email.setText(contactModel.getContact().getEmail());
        address.setText(contactModel.getContact().getAddress());

        email.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes the warning icon that validateEmail sets on an invalid address.
                email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        });
    }

    /**
     * The suggestion list is fetched in performFiltering, which Filter runs on a background
     * thread, and replaced in publishResults. getItem and getCount read it on the UI thread.
     */
    private class AddressSuggestionAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> suggestions;

        public AddressSuggestionAdapter(Context context, int resource) {
            super(context, resource);
        }

        public String getItem(int index) {
            return suggestions.get(index);
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    if (constraint != null) {
                        // Looks up addresses for the typed text, sending the subscription id and
                        // the contact's phone. A null result becomes an empty list, so the count
                        // is 0 rather than missing.
                        ArrayList<String> found = PlacesAutocomplete.autocompleteAddress(constraint.toString(), SessionManager.getInstance().getSubscription().getId(), contactModel.getContact().getPhone());
                        if (found == null) {
                            found = new ArrayList<String>();
                        }
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // When the results carry no values, the previous suggestion list is kept.
                    if (results != null && results.values != null) {
                        suggestions = (ArrayList<String>) results.values;
                    }
                    // A non-empty result refreshes the dropdown; zero results invalidate it
                    // instead.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    /**
     * A field is copied only when it is non-empty and differs from the model, so clearing a field
     * keeps the stored value. For example, if the title was set and the user empties it, the model
     * still holds the old title and atLeastOneChange stays false.
     */
    private void saveContact() {

        if (!validateEmail()) {
            return;
        }

        boolean atLeastOneChange = false;

        if (name.length() > 0) {
            String nameValue = name.getText().toString();
            if (!nameValue.equals(contactModel.getContact().getName())) {
                atLeastOneChange = true;
                contactModel.getContact().setName(nameValue);
            }
        }
        if (address.length() > 0) {
            String addrValue = address.getText().toString();
            if (!addrValue.equals(contactModel.getContact().getAddress())) {
                atLeastOneChange = true;
                contactModel.getContact().setAddress(addrValue);
            }
        }
        if (title.length() > 0) {
            String titleValue = title.getText().toString();
            if (!titleValue.equals(contactModel.getContact().getTitle())) {
                atLeastOneChange = true;
                contactModel.getContact().setTitle(titleValue);
            }
        }
        if (email.length() > 0) {
            String emailValue = email.getText().toString();
            if (!emailValue.equals(contactModel.getContact().getEmail())) {
                atLeastOneChange = true;
                contactModel.getContact().setEmail(emailValue);
            }
        }

        if (atLeastOneChange) {
            // Merges the edited contact into any cached lookup response for this phone, or into a
            // new one, and stores it for a week before the update task runs.
            LookupResponse response = cache.get(contactModel.getContact().getPhone(), LookupResponse.class, new TypeToken<LookupResponse>() {
            }.getType());

            if (response == null) {
                response = new LookupResponse();
            }

            response.setContact(contactModel.getContact());
            cache.put(contactModel.getContact().getPhone(), response, Cache.Expiry.WEEK);

            TaskExecutor.executeOnPool(new UpdateContactTask(response.getContact(), null), new Boolean[0]);
        }

        // Without a change, no result is set, so the caller receives the Activity default of
        // RESULT_CANCELED with no data.
        if (atLeastOneChange) {
            final Intent extras = new Intent();
            extras.putExtra("contact", contactModel);
            setResult(RESULT_OK, extras);
        }

        supportFinishAfterTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                saveContact();
                return true;
            // Home closes without calling saveContact, so unsaved edits are dropped.
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Passes the details under the "contact" key that onCreate reads; the result returns to the
     * given activity with requestCode.
     */
    public static void start(Activity activity, CallerDetails entry, int requestCode) {
        Intent intent = new Intent(activity, EditContactActivity.class);

        intent.putExtra("contact", entry);
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean validateEmail() {
        // An empty email passes. Otherwise the whole text must match Android's email pattern; if
        // it does not, a toast appears and the warning icon is set.
        if (email.length() > 0) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                Toast.makeText(this, "E-mail is invalid", Toast.LENGTH_LONG).show();
                email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning_24dp, 0);
                return false;
            }
        }

        return true;
    }
}
