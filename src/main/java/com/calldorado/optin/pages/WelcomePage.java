/*
 * Runs the welcome page of the optin flow, which collects consent to the legal terms and then
 * walks the user through runtime permission requests in groups. When the layout is ready,
 * layoutReady builds the ordered permission groups, links the legal text, sends the intro stats
 * and sets up the views. A tap on the accept button accepts the terms if needed and starts
 * requestNext. requestNext and onRequestPermissionsResult then alternate, using curIndex to ask
 * for one group per system dialog, until every group has been asked and the activity moves to the
 * next page. The info links open child info fragments, and a back stack listener shows the theme
 * image again when they are popped.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.LinkifyModel;
import com.calldorado.optin.model.ThirdParty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * First page of the optin flow.
 */
public class WelcomePage extends BasePage implements PagesCommunicator
{
	public static final String TAG = WelcomePage.class.getSimpleName();

	/**
	 * Passed to requestPermissions and checked in onRequestPermissionsResult, so only results of
	 * this page's own requests continue the group chain.
	 */
	private static final int REQUEST_CODE = 2801;

	/**
	 * Picks which info fragment fullscreenDialog stacks.
	 */
	public enum DIALOG_TYPES
	{
		PHONE, CONTACTS
	}

	/**
	 * Ordered groups of permissions, each sent to the system in a single requestPermissions call;
	 * filled by addNeededPermissionsToArray in phone, call log, contacts order.
	 */
	private ArrayList<ArrayList<String>> PERMISSIONS = new ArrayList<>();
	/**
	 * Index of the next group in PERMISSIONS to request; requestNext increments it after each
	 * request, and the flow finishes once it reaches the list size.
	 */
	private int curIndex = 0;

	private PageWelcomeBinding binding;

	private FragmentManager backStackFragmentManager;
	/**
	 * Kept together with the manager it was added to, so removeBackStackListener can detach
	 * exactly that listener.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener;

	/**
	 * Link words cut out of the welcome text by getLinkedTextsStrings; onLegalLinkClicked compares
	 * clicked link text against them.
	 */
	private String privacyText = "";
	private String userAgreementText = "";
	private boolean eulaOrUserAgreementClicked;

	/**
	 * Sets up the permissions array on the correct  order.
	 */
	private void addNeededPermissionsToArray()
	{
		ArrayList<String> permissions;
		//Add phone permissions if needed
		if (shouldShowPhone())
		{
			// Phone group: READ_PHONE_STATE and CALL_PHONE always, ANSWER_PHONE_CALLS from API 26
			// (O), and PROCESS_OUTGOING_CALLS only if the app's manifest declares it.
			permissions = new ArrayList<>();
			permissions.add(Manifest.permission.READ_PHONE_STATE);
			permissions.add(Manifest.permission.CALL_PHONE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				permissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
			}

			if (Utils.isPermissionInManifest(getOptinActivity(),
					Manifest.permission.PROCESS_OUTGOING_CALLS))
			{
				permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
			}

			PERMISSIONS.add(permissions);
		}
		//Add call log permissions if needed
		if (shouldShowCallLog())
		{
			// Call log needs a manifest check of its own here because shouldShowCallLog already
			// includes it; the flag saved on the next line records that call log was asked.
			if (Utils.isPermissionInManifest(getOptinActivity(),
					Manifest.permission.READ_CALL_LOG))
			{
				permissions = new ArrayList<>();
				getPrefManager().setAskedCallLogPermissionOutsideOptin(true);
				permissions.add(Manifest.permission.READ_CALL_LOG);

				binding.content22Tv
						.setText(getString(R.string.optin_content_welcome_2_2_calllog));
				PERMISSIONS.add(permissions);
			}
		}
		//Add contacts permissions if needed
		if (shouldShowContact())
		{
			// Contacts group asks for read and write together, but only READ_CONTACTS is checked
			// by shouldShowContact and reported in onRequestPermissionsResult.
			permissions = new ArrayList<>();
			permissions.add(Manifest.permission.READ_CONTACTS);
			permissions.add(Manifest.permission.WRITE_CONTACTS);
			PERMISSIONS.add(permissions);
		}
	}

	/**
	 * Opens phone permission info page
	 */
	private void onMoreInfoPhoneClicked(View view)
	{

		// Opens the info fragment before sending stats; the call log stat is sent in addition when
		// the manifest declares READ_CALL_LOG, because the phone info covers call log too.
		fullscreenDialog(DIALOG_TYPES.PHONE);
		Calldorado.sendStat(getOptinActivity(), "optin_more_info_phone");

		if (Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG))
		{
			Calldorado.sendStat(getOptinActivity(), "optin_more_info_calllog");
		}
	}

	/**
	 * Opens contacts permission info page
	 */
	private void onMoreInfoContactsClicked(View view)
	{
		fullscreenDialog(DIALOG_TYPES.CONTACTS);
		Calldorado.sendStat(getOptinActivity(), "optin_more_info_contacts");

	}

	/**
	 * Opens a fragment depending on the type of the dialog
	 *
	 * @param DIALOG_TYPE, the fragment type
	 */
	private void fullscreenDialog(DIALOG_TYPES DIALOG_TYPE)
	{
		// The theme image is hidden while the info fragment is on top; the back stack listener
		// from setBackStackListener makes it visible again once the back stack is empty.
		setViewsVisibility(View.INVISIBLE);
		BaseInfoPage fragment;

		switch (DIALOG_TYPE)
		{
			case PHONE:
				fragment = InfoPhonePage.newInstance();
				break;
			case CONTACTS:
				fragment = InfoContactsPage.newInstance();
				break;
			// Unreachable with the two current enum values; it makes sure the fragment variable is
			// always assigned.
			default:
				fragment = InfoPhonePage.newInstance();
				break;
		}
		// The info fragment gets progress position 0 plus the screen count, and this page as its
		// communicator, before being stacked on the activity.
		fragment.setValuesForProgressBar(0, getScreens());
		fragment.setOptinActivity(getOptinActivity());
		fragment.setPagesCommunicator(this);
		getOptinActivity().stackFragment(fragment);
	}

	/**
	 * Decides what to do depending on what link was clicked
	 *
	 * @param url the clicked link text
	 */
	private void onLegalLinkClicked(String url)
	{
		// Only clicks whose text matches the extracted privacy or user agreement word set the
		// flag; the data link and any other link leave it unchanged.
		if (url.equals(privacyText) || url.equals(userAgreementText))
		{
			setEulaOrUserAgreementClicked(true);
		}
	}

	/**
	 * Extracts the privacy policy and user agreement words from the description text
	 */
	private void getLinkedTextsStrings()
	{
		// Reads from the string resource, not from content4Tv, so a CCPA line appended in
		// layoutReady does not affect the result.
		String textTemp = getString(R.string.optin_content_welcome_4);

		// The first pair of "###" markers wraps the privacy word and the second pair wraps the
		// user agreement word. Example: "See ###Privacy### and ###Terms###." gives privacyText
		// "Privacy", then the rest " and ###Terms###." gives userAgreementText "Terms". If a
		// marker is missing at any step, the remaining fields keep their previous values.
		if (textTemp.indexOf("###") != -1)
		{
			textTemp = textTemp.substring(textTemp.indexOf("###") + 3);
			if (textTemp.indexOf("###") != -1)
			{
				privacyText = textTemp.substring(0, textTemp.indexOf("###"));
				textTemp = textTemp.substring(textTemp.indexOf("###") + 3);
				if (textTemp.indexOf("###") != -1)
				{
					textTemp = textTemp.substring(textTemp.indexOf("###") + 3);
					if (textTemp.indexOf("###") != -1)
					{
						userAgreementText = textTemp.substring(0,
								textTemp.indexOf("###"));
					}
				}
			}
		}
	}

	/**
	 * Decides what to do when the accept button is clicked
	 */
	private void onAcceptButtonClicked(View v)
	{
		// Disabled at once so repeated taps cannot start a second permission chain; nothing in
		// this class enables it again.
		binding.contentAcceptBtn.setEnabled(false);
		onCtaClicked();
	}

	/**
	 * Moves to the next page (in the sdk flow, each screen will be a different page)
	 */
	private void moveNext()
	{
		Log.d(TAG, "moveNext()");
		// Hides the theme image and sets pageMoving before asking the activity for the next page,
		// and stores that the welcome request was shown, which the permission result log reads.
		setViewsVisibility(View.INVISIBLE);
		binding.optinThemeImage.setVisibility(View.GONE);
		pageMoving = true;
		getPrefManager().setOptinWelcomeRequestedShown(true);
		getOptinActivity().nextPage();
	}

	/**
	 * Creates a new instance
	 *
	 * @return the new instance
	 */
	public static WelcomePage newInstance()
	{
		Bundle args = new Bundle();
		WelcomePage fragment = new WelcomePage();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Calls onCtaClicked
	 */
	private void onClick(View view)
	{
		onCtaClicked();
	}

	/**
	 * Accepts the terms if they were not accepted yet, then calls the requestNext() method
	 */
	private void onCtaClicked()
	{
		// The callback is notified of the CTA tap whether or not the terms were already accepted.
		OptinCallback callback = OptinApi.callback;
		if (callback != null)
		{
			callback.onCtaClicked(OptinCallback.Screens.WELCOME_SCREEN);
		}
		boolean wasAccepted = Utils.termsAccepted(getOptinActivity());
		// Consent is stored, and onConsentGiven fired, only the first time; on later visits the
		// tap goes straight to permission requests.
		if (!wasAccepted)
		{
			verifyAcceptance();
			OptinCallback consentCallback = OptinApi.callback;
			if (consentCallback != null)
			{
				consentCallback.onConsentGiven();
			}
		}
		if (shouldSendFirstTypeStat())
		{
			getOptinActivity().sendFirstStat("optin_cta_consent_first");
			getOptinActivity().sendFirebaseEvent("optin_cta_consent_first");
		}
		Log.d(TAG, "layoutReady: PERMISSIONS list order: " + PERMISSIONS.toString());
		// Starts the group chain; with an empty PERMISSIONS list this moves to the next page at
		// once.
		requestNext();
	}

	/**
	 * Requests permissions or moves to the next page if permissions were requested already
	 */
	private void requestNext()
	{
		// All groups have been asked, or there were none, so the page stops requesting and leaves.
		if (curIndex >= PERMISSIONS.size())
		{
			isPageRequestingPermission = false;
			moveNext();
		} else
		{
			// Set before the system dialog appears and cleared again in
			// onRequestPermissionsResult, so BasePage code can tell a request is pending.
			isPageRequestingPermission = true;
			ArrayList<String> list = PERMISSIONS.get(curIndex);
			String[] permissions = new String[list.size()];
			list.toArray(permissions);
			//Send stats depending on the permissions
			if (list.contains(Manifest.permission.READ_PHONE_STATE))
			{
				Calldorado.sendStat(getOptinActivity(),
						"optin_permission_phone_requested");
				sendNotificationStatsIfNeeded("optin_notification_phone_requested");
				sendFirstNotificationStatsIfNeeded("optin_notification_phone_shown_first");
			}
			if (list.contains(Manifest.permission.READ_CONTACTS))
			{
				Calldorado.sendStat(getOptinActivity(),
						"optin_permission_contact_requested");
				sendNotificationStatsIfNeeded("optin_notification_contacts_requested");
				sendFirstNotificationStatsIfNeeded("optin_notification_contacts_shown_first");
			}
			if (list.contains(Manifest.permission.READ_CALL_LOG))
			{
				Calldorado.sendStat(getOptinActivity(),
						"optin_permission_calllog_requested");
				sendNotificationStatsIfNeeded("optin_notification_calllog_requested");
				sendFirstNotificationStatsIfNeeded("optin_notification_calllog_shown_first");
			}
			//Request permissions
			requestPermissions(permissions, REQUEST_CODE);
			// Incremented after the request, so the result callback's requestNext moves on to the
			// following group. Example with phone and contacts groups: the first tap asks index 0,
			// its result asks index 1, and the next result sees 2 >= 2 and moves on.
			curIndex++;
		}
	}

	/**
	 * Sends the intro screen stats
	 */
	private void sendStats()
	{
		Log.d(TAG, "checkPermissions " + PERMISSIONS.toString());

		// The call log variant of the intro stat is sent in addition to the general one only when
		// the manifest declares READ_CALL_LOG.
		if (Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG))
		{
			Calldorado.sendStat(getOptinActivity(),
					"optin_screen_intro_shown_calllog");
		}
		Calldorado.sendStat(getOptinActivity(), "optin_screen_intro_shown");

		// Send the 1st optin screen show stat and the granted by default ones.
		if (Utils.shouldSendFirstStat(getOptinActivity()))
		{
			getOptinActivity()
					.sendFirstStat("optin_screen_consent_shown_first");
			getOptinActivity()
					.sendFirebaseEvent("optin_screen_consent_shown_first");

			// Android versions without runtime permissions grant them by default
			if (Build.VERSION.SDK_INT < 23)
			{
				Calldorado.sendStat(getOptinActivity(),
						"optin_permission_granted_by_default");
				getOptinActivity()
						.sendFirebaseEvent("optin_permission_granted_by_default");
			}
		}

		sendNotificationStatsIfNeeded("optin_notification_intro_shown");
	}

	/**
	 * Method to hook on the page back stack change, we are interested when the user will pop out
	 * from child fragments opened by info links and that we should show the theme views again
	 */
	private void setBackStackListener()
	{
		// Any earlier listener is detached first, so calling this again never leaves two listeners
		// on the manager.
		removeBackStackListener();
		backStackFragmentManager = getFragmentManager();
		backStackListener = new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				// Uses the current fragment manager and checks for null, because the callback can
				// fire when the page is no longer attached.
				if (getFragmentManager() != null
						&& getFragmentManager().getBackStackEntryCount() == 0)
				{
					setViewsVisibility(View.VISIBLE);
				}
			}
		};
		backStackFragmentManager.addOnBackStackChangedListener(backStackListener);
	}

	/**
	 * Removes the back stack listener added by setBackStackListener, if any.
	 */
	private void removeBackStackListener()
	{
		if (backStackFragmentManager != null && backStackListener != null)
		{
			backStackFragmentManager.removeOnBackStackChangedListener(backStackListener);
		}
		backStackFragmentManager = null;
		backStackListener = null;
	}

	/**
	 * This method will pick the appropriate strings for header and permissions.
	 */
	private void setTexts()
	{
		// Will always have phone in the text
		binding.content22Tv.setText(R.string.optin_theme_title_phone);

		// Will always have contacts in the text
		binding.content32Tv.setText(R.string.optin_theme_title_contacts);

		binding.incHeaderTv.setText(getString(R.string.optin_theme_header_phone));
		// Reads the view's tag, so the layout must set a tag on content22Tv for this line to work.
		Log.d(TAG, "View: " + binding.content22Tv.getTag().toString() + " String: " +
				binding.content22Tv.getText());
		Log.d(TAG, "View: " + binding.content32Tv.getId() + " String: " +
				binding.content32Tv.getText());
		Log.d(TAG, "View: " + binding.incHeaderTv.getId() + " String: " +
				binding.incHeaderTv.getText());
	}

	/**
	 * Sets views visibility
	 *
	 * @param visibility, desired visibility (View.VISIBLE, View.INVISIBLE, View.GONE)
	 */
	private void setViewsVisibility(int visibility)
	{
		// Only the theme image is affected; the text rows keep their own visibility from
		// setupViewsVisibility.
		binding.optinThemeImage.setVisibility(visibility);
	}

	/**
	 * Hides any possible UI components if we don't need to show them later.
	 */
	private void setupViewsVisibility()
	{
		// If terms accepted, don't show third-party terms url.
		if (Utils.termsAccepted(getOptinActivity()))
		{
			Log.d(TAG, "setupViewsVisibility: Terms accepted");
			binding.content4Tv.setVisibility(View.GONE);
		}
		if (!shouldShowContact())
		{
			Log.d(TAG, "setupViewsVisibility: Should not show contacts");
			binding.contentMore2Tv.setVisibility(View.GONE);
			binding.content32Tv.setVisibility(View.GONE);
		}

		// The phone row stays visible while either phone or call log still needs asking, because
		// both are explained under the phone info.
		if (!shouldShowCallLog() && !shouldShowPhone())
		{
			Log.d(TAG, "setupViewsVisibility: Should not show phone");
			binding.contentMore1Tv.setVisibility(View.GONE);
			binding.content22Tv.setVisibility(View.GONE);
		}
		// The intro text goes only when no permission group is left to ask.
		if (!shouldShowContact() && !shouldShowPhone() && !shouldShowCallLog())
		{
			Log.d(TAG, "setupViewsVisibility: Should not show call log");
			binding.content1Tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks if the call log permission should be shown.
	 *
	 * @return true if should be shown, false otherwise
	 */
	private boolean shouldShowCallLog()
	{
		// Call log is offered only when the manifest declares it, it is not yet granted, and it is
		// not marked never-ask-again.
		return Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG)
				&& !granted(Manifest.permission.READ_CALL_LOG)
				&& !isNeverAskAgain(TAG, Manifest.permission.READ_CALL_LOG);
	}

	/**
	 * Checks if the contact permission should be shown.
	 */
	private boolean shouldShowContact()
	{
		// Only READ_CONTACTS decides; WRITE_CONTACTS is requested with it but not checked.
		return !granted(Manifest.permission.READ_CONTACTS) &&
				!isNeverAskAgain(TAG, Manifest.permission.READ_CONTACTS);
	}

	/**
	 * Checks if the phone permission should be shown.
	 */
	private boolean shouldShowPhone()
	{
		Log.d(TAG, "shouldShowPhone: granted: " + granted(
				Manifest.permission.READ_PHONE_STATE) + "\nneverask: "
				+ isNeverAskAgain(TAG, Manifest.permission.READ_PHONE_STATE));
		// Only READ_PHONE_STATE decides, even though the phone group also asks for CALL_PHONE and
		// others.
		return !granted(Manifest.permission.READ_PHONE_STATE)
				&& !isNeverAskAgain(TAG, Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Shows a showConsentRequiredDialog
	 */
	private void showConsentRequiredDialog()
	{
			final Dialog dialog = new Dialog(getOptinActivity(), R.style.CustomDialogTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View customDialogView = LayoutInflater.from(getOptinActivity())
					.inflate(R.layout.optin_dialog_consent_required, null);
			dialog.setContentView(customDialogView);
			dialog.setCanceledOnTouchOutside(true);

			if (dialog.getWindow() != null)
			{
				// The dialog is the screen width minus 48 dp, converted to pixels by Utils.dpToPx;
				// for a 1080-pixel screen where 48 dp is 144 pixels, that gives 936 pixels wide.
				int imageWidth = Utils.getScreenWidth(getOptinActivity()) - Utils.dpToPx(
						getOptinActivity(), 48);

				dialog.getWindow()
						.setLayout(imageWidth, WindowManager.LayoutParams.WRAP_CONTENT);

				dialog.getWindow().setGravity(Gravity.CENTER);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}

			Button btn = (Button) dialog.findViewById(R.id.optin_consent_dialog_reuired_btn);
			TextView content = (TextView) dialog
					.findViewById(R.id.optin_consent_dialog_reuired_content);
			btn.setTextColor(Utils.getBodyTextColorSecond(getContext()));
			content.setTextColor(Utils.getBodyTextColorSecond(getContext()));

			AppCompatImageView ic = (AppCompatImageView) dialog
					.findViewById(R.id.optin_consent_dialog_reuired_ic);
			// The icon is tinted with the theme accent color before the dialog is shown.
			ic.setImageDrawable(Utils.changeDrawableColor(ic.getDrawable(),
					getResources().getColor(R.color.optin_theme_accent_color)));

			btn.setOnClickListener(view -> dialog.dismiss());

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// Returns true for every key, so all key events are consumed; only back also
					// closes the dialog, and a touch outside closes it as well.
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}
					return true;
				}
			});

			dialog.show();

	}

	/**
	 * Accepts all third parties and saves the results
	 */
	private void verifyAcceptance()
	{
		Log.d(TAG, "verifyAcceptance: ");

		// Every third party is marked accepted before the list is saved, so the stored list and
		// both committed flags agree.
		getOptinActivity().getThirdPartyList().setAllThirdPartiesAcceptance(true);

		PreferencesManager pref = PreferencesManager.getInstance(getOptinActivity());
		pref.setOptinPrivacyPolicyAcceptedCommit(true);
		pref.setOptinEulaAcceptedCommit(true);

		ThirdPartyList.saveListToPref(getOptinActivity(), getOptinActivity().getThirdPartyList());
		Map<Calldorado.Condition, Boolean> map = new HashMap<>();
		map.put(Calldorado.Condition.PRIVACY_POLICY, true);
		map.put(Calldorado.Condition.EULA, true);

		// Reports both privacy policy and EULA as accepted to the SDK in a single map.
		Calldorado.acceptConditions(getContext(), map);

	}

	@Override
	public boolean back()
	{
		Log.d(TAG, "back: ");
		// Returning false lets the activity handle back as usual once terms are accepted;
		// otherwise the consent dialog is shown and the back press is consumed.
		if (Utils.termsAccepted(getContext()))
		{
			return false;
		} else
		{
			showConsentRequiredDialog();
			return true;
		}
	}

	public boolean getEulaOrUserAgreementClicked()
	{
		return eulaOrUserAgreementClicked;
	}

	@Override
	public String getFragmentName()
	{
		return TAG;
	}

	@Override
	protected void layoutCreated(Object binding)
	{
		// The binding is stored only if it has this page's type; layoutReady and the other view
		// code then use it without a null check.
		if (binding instanceof PageWelcomeBinding)
		{
			this.binding = (PageWelcomeBinding) binding;
		}
	}

	@Override
	protected void layoutReady(View v)
	{
		Log.d(TAG, "layoutCreated()");

		// Info links are set up first, whether or not the activity is available.
		binding.contentMore1Tv.setOnClickListener(view -> onMoreInfoPhoneClicked(view));
		binding.contentMore2Tv.setOnClickListener(view -> onMoreInfoContactsClicked(view));
		if (getOptinActivity() != null && getOptinActivity().getThirdPartyList() != null)
		{
			// First third party in the list with valid urls
			ThirdParty thirdParty = getOptinActivity().getThirdPartyList()
					.getThirdPartyWithFirstValidUrls();

			if (thirdParty != null)
			{
				LinkifyModel priv = new LinkifyModel("###",
						thirdParty.getUrls().getPrivacyPolicy(), "optin_more_info_privacy");
				LinkifyModel eula = new LinkifyModel("###", thirdParty.getUrls().getEula(),
						"optin_more_info_eula");
				LinkifyModel data = new LinkifyModel("###", "optin_more_info_data",
						"optin_more_info_data");

				String text = binding.content4Tv.getText().toString();
				// CCPA users, or test mode, get an extra line wrapped in the same "###" marker as
				// the other links before the text is linkified.
				if (Utils.isCCPAUser(getOptinActivity(), false)
						|| getPrefManager().isCCPATestMode())
				{
					text += "\n###Do not sell my info###";

					if (shouldSendFirstTypeStat())
					{
						Calldorado.sendStat(getOptinActivity(),
								"optin_ccpa_shown_first");
					}
					Calldorado.sendStat(getOptinActivity(), "optin_ccpa_shown");
				}

				Utils.LinkifyClickCallback cb = url -> onLegalLinkClicked(url);
				// The three link models are handed to Utils together with the text, and link
				// clicks come back through cb to onLegalLinkClicked.
				binding.content4Tv.setText(Utils.highLightTextAndAddUrlPattern(getOptinActivity(),
						cb, text,
						priv, eula, data));
				binding.content4Tv.setMovementMethod(LinkMovementMethod.getInstance());
				// A transparent highlight keeps a tapped link from drawing a colored background.
				binding.content4Tv.setHighlightColor(Color.TRANSPARENT);
			}
		}

		if (getOptinActivity() != null)
		{

			// The permission groups must be built before sendStats logs them and before
			// setupViewsVisibility, which uses the same shouldShow checks.
			addNeededPermissionsToArray();

			binding.contentAcceptBtn.setOnClickListener(v1 -> onAcceptButtonClicked(v1));

			sendStats();

			setupViewsVisibility();

			setBackStackListener();

			setTexts();

			setupForCustomViews();

			setViewsVisibility(View.VISIBLE);

			// Runs last, so privacyText and userAgreementText are filled only after every earlier
			// setup step in this block.
			getLinkedTextsStrings();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "onRequestPermissionsResult requestCode = " + requestCode + ",\n" +
				"permissions = " + Arrays.toString(permissions) + ",\n" + "grantResults = "
				+ Arrays
				.toString(grantResults));
		// Cleared before handling the result, so the page no longer counts as requesting even if
		// the chain now ends.
		isPageRequestingPermission = false;
		switch (requestCode)
		{
			case REQUEST_CODE:

				Log.d(TAG, "onRequestPermissionsResult: shouldShowRequestPermissionRationale " +
						"= " + ActivityCompat
						.shouldShowRequestPermissionRationale(getOptinActivity(),
								Manifest.permission.READ_PHONE_STATE));
				// The outcome of each permission is read again with checkSelfPermission rather
				// than from grantResults. Only the three marker permissions are reported; the
				// other members of a group are ignored here.
				for (String permission : permissions)
				{

					// Result codes passed to reportResultToCallback: 0 granted, 1 denied while a
					// rationale can still be shown, 2 denied with no rationale, which this page
					// treats as never ask again.
					if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission))
					{
						if (ContextCompat.checkSelfPermission(getOptinActivity(), permission)
								== PackageManager.PERMISSION_GRANTED)
						{
							Log.d(TAG, "onRequestPermissionsResult: " + "StatConstants" + "" +
									".optin_web_phone_accept");
							Calldorado.sendStat(getOptinActivity(),
									"optin_permission_phone_accepted");
							sendNotificationStatsIfNeeded(
									"optin_notification_phone_accepted");
							sendFirstNotificationStatsIfNeeded(
									"optin_notification_phone_accepted_first");

							getOptinActivity().sendFirebaseEvent(
									"optin_permission_phone_accepted");

							if (shouldSendFirstTypeStat())
							{

								Log.d(TAG, "onRequestPermissionsResult: "
										+ "StatConstants.first_phone_accept");
								getOptinActivity()
										.sendFirstStat(
												"optin_permission_phone_accepted_first");
								getOptinActivity()
										.sendFirebaseEvent(
												"optin_permission_phone_accepted_first");
							}
							Utils.sendFirebaseEventIfPossible(getOptinActivity(), "cdo_phone_accepted",
									"phone permission accepted in optin");
							reportResultToCallback(Manifest.permission.READ_PHONE_STATE,
									0);
						} else
						{
							Log.d(TAG, "onRequestPermissionsResult: "
									+ "StatConstants.optin_web_phone_deny");
							// After a denial, a rationale being available means the user can still
							// be asked, so the activity is told to re-opt-in; without one the
							// permission counts as never ask again.
							if (shouldShowRequestPermissionRationale(
									Manifest.permission.READ_PHONE_STATE))
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_phone_denied");
								sendNotificationStatsIfNeeded(
										"optin_notification_phone_denied");
								// User has rejected, need to re-opt-in
								getOptinActivity().setShouldReoptin(true);
								reportResultToCallback(Manifest.permission.READ_PHONE_STATE,
										1);
							} else
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_phone_neverask");
								sendNotificationStatsIfNeeded(
										"optin_notification_phone_neverask");
								reportResultToCallback(Manifest.permission.READ_PHONE_STATE,
										2);
							}
						}
					} else if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(
							permission))
					{
						if (ContextCompat.checkSelfPermission(getOptinActivity(),
								permission) == PackageManager.PERMISSION_GRANTED)
						{
							Log.d(TAG, "onRequestPermissionsResult: " + "StatConstants" + "" +
									".optin_web_contacts_accept");
							Calldorado.sendStat(getOptinActivity(),
									"optin_permission_contacts_accepted");
							sendNotificationStatsIfNeeded(
									"optin_notification_contacts_accepted");
							sendFirstNotificationStatsIfNeeded(
									"optin_notification_contacts_accepted_first");
							if (shouldSendFirstTypeStat())
							{

								Log.d(TAG, "onRequestPermissionsResult: "
										+ "StatConstants.first_contacts_accept");
								getOptinActivity().sendFirstStat(
										"optin_permission_contacts_accepted_first");
								getOptinActivity()
										.sendFirebaseEvent(
												"optin_permission_contacts_accepted_first");
							}
							reportResultToCallback(Manifest.permission.READ_CONTACTS,
									0);
						} else
						{
							Log.d(TAG, "onRequestPermissionsResult: "
									+ "StatConstants.optin_web_contacts_deny");
							if (shouldShowRequestPermissionRationale(
									Manifest.permission.READ_CONTACTS))
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_contacts_denied");
								sendNotificationStatsIfNeeded(
										"optin_notification_contacts_denied");
								// User has rejected, need to re-opt-in.
								getOptinActivity().setShouldReoptin(true);
								reportResultToCallback(Manifest.permission.READ_CONTACTS,
										1);
							} else
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_contacts_neverask");
								sendNotificationStatsIfNeeded(
										"optin_notification_contacts_neverask");
								reportResultToCallback(Manifest.permission.READ_CONTACTS,
										2);
							}
						}
					} else if (Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(
							permission))
					{
						if (ContextCompat.checkSelfPermission(getOptinActivity(),
								permission) == PackageManager.PERMISSION_GRANTED)
						{
							Log.d(TAG, "onRequestPermissionsResult: " + "StatConstants.");
							Calldorado.sendStat(getOptinActivity(),
									"optin_permission_calllog_accepted");
							sendNotificationStatsIfNeeded(
									"optin_notification_calllog_accepted");
							sendFirstNotificationStatsIfNeeded(
									"optin_notification_calllog_accepted_first");
							if (shouldSendFirstTypeStat())
							{
								Log.d(TAG, "onRequestPermissionsResult: "
										+ "StatConstants.FIRST_CALLLOG_ACCEPT");
								getOptinActivity()
										.sendFirstStat(
												"optin_permission_calllog_accepted_first");
								getOptinActivity()
										.sendFirebaseEvent(
												"optin_permission_calllog_accepted_first");
							}

							reportResultToCallback(Manifest.permission.READ_CALL_LOG,
									0);
						} else
						{
							Log.d(TAG, "onRequestPermissionsResult: " + "StatConstants.");
							if (shouldShowRequestPermissionRationale(
									Manifest.permission.READ_CALL_LOG))
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_calllog_denied");
								sendNotificationStatsIfNeeded("optin_notification_calllog_denied");

								// User has rejected, need to re-opt-in
								getOptinActivity().setShouldReoptin(true);
								reportResultToCallback(Manifest.permission.READ_CALL_LOG,
										1);
							} else
							{
								Calldorado.sendStat(getOptinActivity(),
										"optin_permission_calllog_neverask");
								sendNotificationStatsIfNeeded(
										"optin_notification_calllog_neverask");
								reportResultToCallback(Manifest.permission.READ_CALL_LOG,
										2);
							}
						}
					}
				}

				Log.d(TAG, "onRequestPermissionsResult: welcomeReqFirst = "
						+ "" + getPrefManager().isOptinWelcomeRequestedShown()
						+ ", sholdShowRationale =  " + ActivityCompat
						.shouldShowRequestPermissionRationale(getOptinActivity(),
								Manifest.permission.READ_PHONE_STATE));
				// Continues with the next group, or leaves the page when none remain; results with
				// other request codes reach the default branch and do not continue the chain.
				requestNext();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView()
	{
		// Detaches the listener before the view is torn down, so it never runs against a destroyed
		// binding.
		removeBackStackListener();
		super.onDestroyView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume: ranAnimationIn=" + ranAnimationIn);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.d(TAG, "onStart: ranAnimationIn=" + ranAnimationIn + ", pageMoving = " + pageMoving);
	}

	public void setEulaOrUserAgreementClicked(boolean eulaOrUserAgreementClicked)
	{
		this.eulaOrUserAgreementClicked = eulaOrUserAgreementClicked;
	}

	@Override
	protected int setLayout()
	{
		return R.layout.page_welcome;
	}

	@Override
	public void setupForCustomViews()
	{
		// Colors and texts come from Utils settings; the texts set here replace those that
		// setTexts wrote just before in layoutReady.
		binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));
		int bodyTextColorMain = Utils.getBodyTextColorMain(getContext());
		binding.content22Tv.setTextColor(bodyTextColorMain);
		binding.content32Tv.setTextColor(bodyTextColorMain);
		binding.content1Tv.setTextColor(Utils.getBodyTextColorSecond(getContext()));
		binding.content4Tv.setTextColor(Utils.getBodyTextColorSecond(getContext()));
		binding.contentAcceptBtn.setTextColor(Utils.getCTATextColor(getContext()));
		int primaryColor = Utils.getPrimaryColor(getContext());
		binding.contentMore1Tv.setTextColor(primaryColor);
		binding.contentMore2Tv.setTextColor(primaryColor);

		binding.incHeaderTv.setText(Utils.getHeaderTextWelcome(getContext()));
		binding.content1Tv.setText(Utils.getIntroText(getContext()));
		binding.content22Tv.setText(Utils.getPhonePermissionTitleText(getContext()));
		binding.content32Tv.setText(Utils.getContactsPermissionTitleText(getContext()));
	}

	@Override
	public boolean shouldShow(OptinActivity optinActivity)
	{
		Log.d(TAG, "shouldShow: terms accepted: " + Utils.termsAccepted(optinActivity)
				+ "\n calllog: " + shouldShowCallLog() + "\nphone: " + shouldShowPhone() +
				"\ncontact: " + shouldShowContact());

		// Shown whenever terms are not yet accepted; after acceptance, only on API 23 (M) and
		// later, and only if at least one of the call log, phone or contacts checks still allows
		// asking.
		return (!Utils.termsAccepted(optinActivity))
				|| ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) &&
				(shouldShowCallLog() || shouldShowPhone() || shouldShowContact())
		);
	}

	@Override
	public void fragmentPopped()
	{
		// Nothing to do
	}

}
