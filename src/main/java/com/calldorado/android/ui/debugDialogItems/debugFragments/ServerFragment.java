/*
 * Builds a debug screen entirely in code that shows and edits the shared ClientConfig: third-party
 * condition values, a debug-config flag, the staging/production switch, demo mode, and the FAN
 * layout and zone pickers, ending with a dump of the whole config. getView assembles the sections
 * top to bottom, separated by drawSeparator, and every listener writes straight into the
 * clientConfig field resolved when the fragment is created. The staging switch alone is guarded by
 * a password dialog whose outcome goes through a PasswordListener that either applies the change
 * or rolls the checkbox back. The fan and zone pickers keep their buttons in fields so a click can
 * reset the colour of the rest of the row.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.util.DimensionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerFragment extends BaseDebugFragment {

    /**
     * Log tag for the CalldoradoLogger calls in the demo-mode handler.
     */
    public static final String TAG = ServerFragment.class.getSimpleName();

    Context context;
    /**
     * Resolved once when the fragment object is created; every listener below reads and writes
     * this same ClientConfig instance rather than looking it up again.
     */
    final CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
    final ClientConfig clientConfig = calldoradoApplication.getClientConfig();

    /**
     * Filled in by fanLayout and zoneLayout so a click handler can whiten the other buttons of its
     * row; each rebuild of the view overwrites them with the new buttons.
     */
    Button fanButton0, fanButton1, fanButton2, fanButton3, fanButton4;
    Button zoneButton4, zoneButton5, zoneButton0, zoneButton1, zoneButton2, zoneButton3;

    /**
     * Result of the staging password dialog: onAccepted applies the new server choice, onRejected
     * undoes the checkbox toggle. Wrong input, empty input and cancelling all end in onRejected.
     */
    interface PasswordListener {
        void onRejected();
        void onAccepted();
    }

    /**
     * The page name stored under PAGE_NAME_KEY is the same "Server" string that getFragmentName
     * returns.
     */
    public static ServerFragment newInstance() {

        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Server");
        ServerFragment fragment = new ServerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return "Server";
    }

    @Override
    protected int setLayout() {
        // No layout resource id is given; getView below builds the whole view tree in code.
        return -1;
    }

    @Override
    protected View getView(View rootView) {
        // The context is stored in the field here because fanLayout, zoneLayout and the demo-mode
        // listener all read the field rather than calling getContext.
        context = getContext();

        ViewGroup rootLayout = DebugUtils.createRootLayout(context);
        LinearLayout verticalLayout = new LinearLayout(context);
        verticalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        verticalLayout.setOrientation(LinearLayout.VERTICAL);

        // Show thirdparty conditions
        TextView conditions = new TextView(context);
        conditions.setTextColor(Color.BLACK);
        // Server defaults are printed as they are stored, while each client value is passed
        // through DimensionUtils.formatCondition together with the current country.
        conditions.setText("3rd party default conditions:\n" +
                "FROM SERVER" +"\n" +
                "Tutela: " + clientConfig.getTutelaDefault() + "\n" +
                "MarsMedia: " + clientConfig.getMarsMediaDefault() + "\n" +
                "Tenjin: " + clientConfig.getTenjinDefault() + "\n" +
                "P3: " + clientConfig.getP3Default() +
                "\n\nFROM CLIENT\n" +
                "Tutela: " + DimensionUtils.formatCondition(clientConfig.getCountry(), clientConfig.getTutelaClient()) + "\n" +
                "MarsMedia: " + DimensionUtils.formatCondition(clientConfig.getCountry(), clientConfig.getMarsMediaClient()) + "\n" +
                "Tenjin: " + DimensionUtils.formatCondition(clientConfig.getCountry(), clientConfig.getTenjinClient()) + "\n" +
                "P3: " + DimensionUtils.formatCondition(clientConfig.getCountry(), clientConfig.getP3Client()));
        verticalLayout.addView(conditions);

        verticalLayout.addView(drawSeparator());

        Button sendConfigButton = new Button(getContext());
        sendConfigButton.setText("Send config");
        sendConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // The callback disables the button and relabels it while sending, which blocks a
                // second tap from starting another send; onFinish restores the label and enables
                // it again.
                DebugUtils.sendConfig(getContext(), new DebugUtils.Callback() {
                    @Override
                    public void onStart() {
                        button.setEnabled(false);
                        ((Button)button).setText("Sending config...");
                    }

                    @Override
                    public void onFinish() {
                        button.setEnabled(true);
                        ((Button)button).setText("Send config");
                    }
                });
            }
        });
        verticalLayout.addView(sendConfigButton);

        // Update config button
        LinearLayout configsHorizontal = new LinearLayout(getContext());
        configsHorizontal.setOrientation(LinearLayout.HORIZONTAL);

        // Debug config for ClientConfig
        TextView debugConfModeText = new TextView(context);
        debugConfModeText.setTextColor(Color.BLACK);
        debugConfModeText.setText(" Debug config");

        CheckBox debugConfigCheckbox = new CheckBox(getContext());
        // The box starts from the stored flag, and its listener writes each change straight back
        // with no confirmation, unlike the staging box below.
        debugConfigCheckbox.setChecked(clientConfig.isDebugConfig());

        // setButtonTintList exists only from Lollipop on, so older devices keep the default tint;
        // both colour entries are dark gray, so the box looks the same whatever its state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            debugConfigCheckbox.setButtonTintList(
                new ColorStateList(
                    new int[][]{
                        new int[]{0},
                        new int[]{1}
                    },
                    new int[]{
                        Color.DKGRAY
                        ,Color.DKGRAY
                    }
                )
            );
        }

        debugConfigCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                clientConfig.setDebugConfig(isChecked);
            }
        });

        Button updateConfig = new Button(getContext());
        updateConfig.setText("Update config");
        updateConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View button) {
                // Fetching uses the same disable-and-relabel pattern as Send config, so one
                // request runs per tap until onFinish.
                DebugUtils.updateConfig(getContext(), new DebugUtils.Callback() {
                    @Override
                    public void onStart() {
                        button.setEnabled(false);
                        ((Button)button).setText("Getting config...");
                    }

                    @Override
                    public void onFinish() {
                        button.setEnabled(true);
                        ((Button)button).setText("Update config");
                    }
                });
            }
        });

        configsHorizontal.addView(debugConfModeText);
        configsHorizontal.addView(debugConfigCheckbox);
        configsHorizontal.addView(updateConfig);

        verticalLayout.addView(configsHorizontal);

        verticalLayout.addView(drawSeparator());

        // Change server staging<->production
        LinearLayout stagingLayout = new LinearLayout(getContext());
        stagingLayout.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox box = new CheckBox(getContext());

        // The label names the action a tap will take, not the current state: a checked box means
        // staging is active, so the label offers production.
        box.setChecked(clientConfig.isStaging());
        box.setTextColor(Color.BLACK);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            box.setButtonTintList(
                new ColorStateList(
                    new int[][]{
                        new int[]{0},
                        new int[]{1}
                    },
                    new int[]{
                        Color.DKGRAY
                        ,Color.DKGRAY
                    }
                )
            );
        }

        box.setText(box.isChecked() ? "Switch to production" : "Switch to staging");
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The listener keeps a reference to itself so onRejected can detach it and then
                // attach it again.
                final CompoundButton.OnCheckedChangeListener self = this;
                PasswordListener listener = new PasswordListener() {
                    @Override
                    public void onAccepted() {
                        // The checkbox is already in this state when the listener fires, so
                        // setChecked does not change it again; what matters is the label, the
                        // staging flag and both endpoints, which all follow the same isChecked
                        // choice.
                        box.setChecked(isChecked);
                        box.setText(isChecked ? "Switch to production" : "Switch to staging");
                        clientConfig.setStaging(isChecked);
                        CalldoradoApplication.trafficUrl = isChecked ? "https://staging-traffic.vendor.example" : "https://traffic.vendor.example";
                        clientConfig.setStatsUrl(isChecked ? "https://staging-traffic.vendor.example" : "https://stats.vendor.example/r/Report.ashx");
                        // The config-changed flag is cleared after switching servers.
                        clientConfig.setConfigChanged(false);
                    }

                    @Override
                    public void onRejected() {
                        // Any rejection puts the box back to its state before the toggle.
                        box.setOnCheckedChangeListener(null);
                        // Without detaching the listener first, reverting the box would call
                        // onCheckedChanged again and open a second password dialog for the revert.
                        box.setChecked(!isChecked);
                        box.setOnCheckedChangeListener(self);
                    }
                };
                // The dialog is non-blocking: the box has already flipped on screen, and its final
                // state is only settled once OK or cancel is handled.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle("Restricted");
                alertDialog.setMessage("Enter the password");
                final EditText input = new EditText(getContext());

                alertDialog.setView(input);

                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String value = input.getText().toString();

                                // Empty input is rejected before any comparison so that it shows
                                // its own message.
                                if (!TextUtils.isEmpty(value)) {
                                    StringBuilder sb = new StringBuilder();
                                    Date date = new Date();
                                    // The expected password is not stored anywhere; it is derived
                                    // from the current date with this SimpleDateFormat pattern and
                                    // compared as an exact, case-sensitive string.
                                    sb.append(new SimpleDateFormat("ddMMEyy").format(date));

                                    if (sb.toString().equals(value)) {
                                        Toast.makeText(getContext(), "Match!", Toast.LENGTH_SHORT).show();
                                        if (listener != null) {
                                            listener.onAccepted();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "Wrong no match", Toast.LENGTH_SHORT).show();
                                        if (listener != null) {
                                            listener.onRejected();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Wrong empty", Toast.LENGTH_SHORT).show();
                                    if (listener != null) {
                                        listener.onRejected();
                                    }
                                }
                            }
                        });

                alertDialog.setCancelable(true);
                // Dismissing the dialog by back or outside touch counts as a rejection, so the box
                // never stays toggled without a password.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (listener != null) {
                            listener.onRejected();
                        }
                    }
                });
                alertDialog.show();
            }
        });
        stagingLayout.addView(box);
        verticalLayout.addView(stagingLayout);

        verticalLayout.addView(drawSeparator());

        // Checkbox for demo mode
        LinearLayout adDemoMode = new LinearLayout(getContext());
        adDemoMode.setOrientation(LinearLayout.HORIZONTAL);
        final CheckBox demoModeCheckBox = new CheckBox(getContext());
        demoModeCheckBox.setChecked(clientConfig.isDemoMode());
        demoModeCheckBox.setText("Demo mode ");
        demoModeCheckBox.setTextColor(Color.BLACK);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            demoModeCheckBox.setButtonTintList(
                new ColorStateList(
                    new int[][]{
                        new int[]{0},
                        new int[]{1}
                    },
                    new int[]{
                        Color.DKGRAY
                        ,Color.DKGRAY
                    }
                )
            );
        }

        demoModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The demo flag is written before either branch runs, so it follows the box even
                // when the work below does nothing.
                clientConfig.setDemoMode(isChecked);
                if (isChecked) {
                    // Turning demo mode on stores demo setting -1 and re-initialises the ad loader
                    // from the updated config before the reboots are requested.
                    clientConfig.setDemoSetting(-1);
                    CalldoradoApplication.getInstance(context).getAdLoader().init(clientConfig);

                    // The reboot request is sent 20 times in a row, each one going to the
                    // JobService on Marshmallow and later and to the plain AdLoadingService below
                    // that.
                    int startJobs = 0;
                    while (startJobs < 20) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AdLoadingJobService.requestReboot(context, "REBOOT_INTENT");
                        } else {
                            AdLoadingService.requestReboot(context, "REBOOT_INTENT");
                        }
                        startJobs++;
                    }
                } else {
                    // Turning demo mode off stores demo setting 0; the remaining work runs only
                    // below Lollipop.
                    clientConfig.setDemoSetting(0);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(context, AdLoadingService.class);

                        // BIND_AUTO_CREATE creates the service if it is not running. The clear and
                        // re-init of the ad loader happen only in onServiceConnected, so nothing
                        // changes until the binding succeeds.
                        context.bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                                CalldoradoLogger.log(TAG, "binding to AdLoadingService to set debug time");
                                DebugActivity.debugMode = true;
                                CalldoradoApplication.getInstance(context).getAdLoader().clear();
                                CalldoradoApplication.getInstance(context).getAdLoader().init(clientConfig);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    AdLoadingJobService.requestReboot(context, "REBOOT_INTENT");
                                } else {
                                    AdLoadingService.requestReboot(context, "REBOOT_INTENT");
                                    // The connection unbinds itself as soon as the reboot has been
                                    // requested, so the binding lasts only for this one callback.
                                    context.unbindService(this);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName componentName) {
                                // The flag set in onServiceConnected is dropped again if the
                                // service connection is lost.
                                DebugActivity.debugMode = false;
                                CalldoradoLogger.log(TAG, "unbinding from AdLoadingService");
                            }
                        }, Context.BIND_AUTO_CREATE);

                    } else {
                        CalldoradoLogger.log(TAG, "Nothing in demo-mode when above lollipop here");
                    }
                }
            }
        });

        adDemoMode.addView(demoModeCheckBox);
        verticalLayout.addView(adDemoMode);

        verticalLayout.addView(drawSeparator());

        // Fan layout picker
        verticalLayout.addView(fanLayout());

        verticalLayout.addView(drawSeparator());

        // Fan zone picker
        verticalLayout.addView(zoneLayout());

        verticalLayout.addView(drawSeparator());

        // Add the wall of text
        TextView mClientViewText = new TextView(context);
        mClientViewText.setTextColor(Color.BLACK);
        mClientViewText.setText(clientConfig.toString());
        verticalLayout.addView(mClientViewText);

        rootLayout.addView(verticalLayout);
        return rootLayout;
    }

    /**
     * Builds a labelled row of five 40dp buttons, 0 to 4, one for each FAN layout index. The
     * stored index is read from the config as each button is made; the matching button starts
     * green and the rest white. For example, with stored layout 2 the button "2" is green, and
     * tapping "4" whitens all five, colours "4" green and stores 4.
     */
    private LinearLayout fanLayout() {
        LinearLayout fanLayouts = new LinearLayout(context);
        fanLayouts.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        fanLayouts.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView fanLayoutText = new TextView(context);
        fanLayoutText.setLayoutParams(textViewParams);
        fanLayoutText.setText("FAN Layout: ");
        fanLayoutText.setTextColor(Color.BLACK);
        fanLayouts.addView(fanLayoutText);

        for(int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(context,40),
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // A final copy of the loop variable is needed because the click listener captures it.
            final int fanIndex = i;
            int currentFanIndex = CalldoradoApplication.getInstance(context).getClientConfig().getFanLayout();
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            button.setText(String.valueOf(fanIndex));

            if (currentFanIndex == fanIndex) {
                button.setTextColor(Color.GREEN);
            } else {
                button.setTextColor(Color.WHITE);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View button) {
                    // The null checks matter only if a button field has not been assigned yet;
                    // once the row is built all five are set.
                    if(fanButton0 != null) fanButton0.setTextColor(Color.WHITE);
                    if(fanButton1 != null) fanButton1.setTextColor(Color.WHITE);
                    if(fanButton2 != null) fanButton2.setTextColor(Color.WHITE);
                    if(fanButton3 != null) fanButton3.setTextColor(Color.WHITE);
                    if(fanButton4 != null) fanButton4.setTextColor(Color.WHITE);
                    ((Button) button).setTextColor(Color.GREEN);
                    CalldoradoApplication.getInstance(context).getClientConfig().setFanLayout(fanIndex);
                }
            });

            // Storing each button under its index lets a click in any button reset the colour of
            // the others.
            switch (fanIndex) {
                case 0 : fanButton0 = button;
                    break;
                case 1 : fanButton1 = button;
                    break;
                case 2 : fanButton2 = button;
                    break;
                case 3 : fanButton3 = button;
                    break;
                case 4 : fanButton4 = button;
                    break;
            }

            fanLayouts.addView(button);

        }

        return fanLayouts;
    }

    /**
     * Same pattern as fanLayout, but with six buttons, 0 to 5, bound to the zone layout value of
     * ClientConfig. With stored zone 0, button "0" starts green; tapping "5" whitens all six,
     * colours "5" green and stores 5.
     */
    private LinearLayout zoneLayout() {
        LinearLayout zoneLayouts = new LinearLayout(context);
        zoneLayouts.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        zoneLayouts.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView zoneLayoutText = new TextView(context);
        zoneLayoutText.setLayoutParams(textViewParams);
        zoneLayoutText.setText("FAN Zones: ");
        zoneLayoutText.setTextColor(Color.BLACK);
        zoneLayouts.addView(zoneLayoutText);

        for(int i = 0; i < 6; i++) {
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(context,40), LinearLayout.LayoutParams.WRAP_CONTENT);

            // Unlike fanLayout, the loop index is stored in currentZoneIndex and the value from
            // the config in zoneIndex.
            final int currentZoneIndex = i;
            int zoneIndex = CalldoradoApplication.getInstance(context).getClientConfig().getZoneLayout();
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            button.setText(String.valueOf(currentZoneIndex));
            if (zoneIndex == currentZoneIndex) {
                button.setTextColor(Color.GREEN);
            } else {
                button.setTextColor(Color.WHITE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View button) {
                    if(zoneButton0 != null) zoneButton0.setTextColor(Color.WHITE);
                    if(zoneButton1 != null) zoneButton1.setTextColor(Color.WHITE);
                    if(zoneButton2 != null) zoneButton2.setTextColor(Color.WHITE);
                    if(zoneButton3 != null) zoneButton3.setTextColor(Color.WHITE);
                    if(zoneButton4 != null) zoneButton4.setTextColor(Color.WHITE);
                    if(zoneButton5 != null) zoneButton5.setTextColor(Color.WHITE);
                    ((Button) button).setTextColor(Color.GREEN);
                    CalldoradoApplication.getInstance(context).getClientConfig().setZoneLayout(currentZoneIndex);
                }
            });
            // The six zone fields are set here so the click handler above can reset each of them.
            switch (currentZoneIndex) {
                case 0 : zoneButton0 = button;
                    break;
                case 1 : zoneButton1 = button;
                    break;
                case 2 : zoneButton2 = button;
                    break;
                case 3 : zoneButton3 = button;
                    break;
                case 4 : zoneButton4 = button;
                    break;
                case 5 : zoneButton5 = button;
                    break;
            }
            zoneLayouts.addView(button);
        }
        return zoneLayouts;
    }

    /**
     * Selecting this page does nothing; everything on it is built once in getView.
     */
    @Override
    public void onPageSelected() {

    }
}
