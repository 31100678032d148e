/*
 * Shows a custom dialog asking the user to allow drawing over other apps. Accept opens the system
 * overlay-permission settings for this package and then dismisses; close and decline only dismiss.
 * The dialog does not check whether the permission was later granted.
 */
package me.lannolix.client.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.lannolix.free.R;

public class ShowCallerInfoDialog extends DialogFragment {
  public static final String TAG = ShowCallerInfoDialog.class.getName();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ViewGroup content = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_caller_info, null);
    content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    content.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI opens the settings page for this app alone rather than the list of all
        // apps.
        overlaySettings.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivity(overlaySettings);
        // Dismissing right after startActivity means the dialog is not shown again when the user
        // returns from settings.
        dismiss();
      }
    });
    content.findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return new AlertDialog.Builder(getActivity(), R.style.Theme_Lannolix_Dialog_AddContacts).setView(content).create();
  }

}
