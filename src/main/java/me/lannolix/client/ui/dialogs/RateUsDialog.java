/*
 * Shows a three-button rate-the-app dialog whose button clicks this fragment handles, and stores
 * the user's choice in the private "apprater" preferences. Rate opens the store page if some
 * activity can handle it and otherwise shows a toast, then sets dontshowagain. Remind later sets
 * date_firstlaunch to the current time in milliseconds. Do not show again sets dontshowagain.
 */
package me.lannolix.client.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import me.lannolix.client.di.AppComponent2;
import me.lannolix.client.helpers.IntentResolver;
import me.lannolix.free.R;

public class RateUsDialog extends DialogFragment implements DialogInterface.OnClickListener {
  public static final String TAG = RateUsDialog.class.getName();

  @Override
  public void onClick(DialogInterface arg0, int which) {
    // One editor serves every branch, and each branch writes asynchronously with apply().
    // getActivity() must be non-null here, so the fragment has to be attached.
    SharedPreferences.Editor editor = getActivity().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
    switch (which) {
      case DialogInterface.BUTTON_NEUTRAL:
        editor.putBoolean("dontshowagain", true).apply();
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        editor.putLong("date_firstlaunch", System.currentTimeMillis()).apply();
        break;
      case DialogInterface.BUTTON_POSITIVE:
        // The resolver checks that some activity handles the market: URI before startActivity,
        // because starting an unresolvable intent throws ActivityNotFoundException.
        IntentResolver resolver = AppComponent2.INSTANCE.getComponent().intentResolver();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
        if (resolver.isResolvable(goToMarket)) {
          startActivity(goToMarket);
        } else {
          Toast.makeText(getContext(), "Unable to open Google Play", Toast.LENGTH_SHORT).show();
        }
        // This runs whether or not the store opened, so a failed launch still stops future
        // prompts. As the last case it needs no break.
        editor.putBoolean("dontshowagain", true).apply();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Views are inflated with a null parent because the dialog supplies their container. The title
    // reads as the rate label, a space, then the app name.
    TextView customTitle = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_dialog_title, null);
    customTitle.setText(getString(R.string.rate_us_dialog_rate) + " " + getString(R.string.app_name_base));
    ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate_us, null);
    TextView appRateTitle = ButterKnife.findById(contentView, R.id.text);
    appRateTitle.setText(getString(R.string.app_rater_message,getString(R.string.app_name_base)));
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Lannolix_Dialog_Alert);


    // All three buttons share this fragment as their listener, and onClick tells them apart by the
    // which constant.
    builder.setCustomTitle(customTitle).setView(contentView).setPositiveButton(R.string.rate_us_dialog_rate, this);
    builder.setNegativeButton(R.string.rate_us_dialog_remind_later, this).setNeutralButton(R.string.rate_us_dialog_do_not_show_again, this);
    return builder.create();
  }
}
