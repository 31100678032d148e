/*
 * Informational page about the contacts permission. It fills the generic layout with contacts
 * texts and the contacts image and shows them. The CTA and back both hide its views, notify
 * pagesCommunicator when one is set, and ask the activity to pop this fragment. shouldShow always
 * returns true.
 */
package com.calldorado.optin.pages;

import android.os.Bundle;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoContactsPage extends BaseInfoPage {

    public static final String TAG = InfoContactsPage.class.getSimpleName();

    private PageGenericBinding binding;

    private void onCtaButtonClick(View v){
        popFrag();
    }

    public static InfoContactsPage newInstance() {
        Bundle args = new Bundle();
        InfoContactsPage fragment = new InfoContactsPage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the views before notifying and popping; pagesCommunicator may be null, but the
     * activity must be set.
     */
    private void popFrag() {
        setViewsVisibility(View.INVISIBLE);
        if(pagesCommunicator != null) pagesCommunicator.fragmentPopped();
        getOptinActivity().popFragment(this);
    }

    private void setImage(){
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_contacts);
    }

    private void setTexts() {
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_contacts));
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_contacts));

        // The header comes from preferences here; setupForCustomViews later overwrites it with its
        // own header text.
        binding.incHeaderTv.setText(PreferencesManager.getInstance(getContext()).getHeaderTextContacts());
    }

    private void setViewsVisibility(int visibility) {
        binding.optinThemeImage.setVisibility(visibility);
        binding.optinThemeCtaBtn.setVisibility(visibility);
        binding.optinThemeBodyContent.setVisibility(visibility);
        binding.optinThemeBodyTitle.setVisibility(visibility);
    }

    @Override
    public boolean shouldShow(OptinActivity activity) {
            return true;
    }

    @Override
    public boolean back() {
        popFrag();
        // Pops first, then returns false.
        return false;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected void layoutCreated(Object binding){
        if (binding instanceof PageGenericBinding) {
            this.binding = (PageGenericBinding) binding;
        }
    }

    @Override
    protected void layoutReady(View view) {
        binding.optinThemeCtaBtn.setOnClickListener(this::onCtaButtonClick);

        // The header is written three times during layoutReady: here, in setTexts, and in
        // setupForCustomViews, which wins.
        binding.incHeaderTv.setText(optinHeader());

        // Marks the entry as done, since this page shows its content at once.
        ranAnimationIn = true;
        setTexts();
        setImage();

        setupForCustomViews();

        setViewsVisibility(View.VISIBLE);
    }

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    public void setupForCustomViews() {
        // Uses the first element of the custom header color list; the title, body and CTA texts
        // from Utils then replace those set in setTexts.
        binding.incHeaderTv.setTextColor(((Integer) Utils.getCustomHeaderColor(getContext()).get(0)).intValue());
        final int bodyTextColorMain = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(bodyTextColorMain);
        binding.optinThemeBodyContent.setTextColor(bodyTextColorMain);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        String titleText = Utils.getContactsPermissionTitleText(getContext());
        binding.optinThemeBodyTitle.setText(titleText);
        String bodyText = Utils.getContactsPermissionBodyText(getContext());
        binding.optinThemeBodyContent.setText(bodyText);
        String ctaText = Utils.getCTAButtonContactsText(getContext());
        binding.optinThemeCtaBtn.setText(ctaText);

        binding.incHeaderTv.setText(Utils.getHeaderTextContacts(getContext()));
    }
}
