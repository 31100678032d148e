package me.lannolix.client.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import me.lannolix.client.ui.widget.TypefaceButton;
import me.lannolix.free.R;

/**
 * The contacts tab: its button opens the system contact picker through the activity, with request
 * code 1001, which AppActivity answers by opening the picked contact.
 */
public class ContactsFragment extends Fragment {

    public static final int PICK_CONTACT_REQUEST = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        TypefaceButton pick = new TypefaceButton(inflater.getContext());
        pick.setText(R.string.tab_text_3);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });
        root.addView(pick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, PICK_CONTACT_REQUEST);
        }
    }
}
