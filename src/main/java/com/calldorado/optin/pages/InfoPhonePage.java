/*
 * Shows an informational page about the phone permission, with a title, body, header, image and a
 * single button, and never requests a permission itself. The base class inflates the layout, hands
 * the binding to layoutCreated and then calls layoutReady, which applies the texts and custom
 * colors. Both the button and the back action leave through popFrag. popFrag hides the image,
 * notifies any registered page communicator and asks the hosting activity to remove this page.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;

public class InfoPhonePage extends BaseInfoPage {
    public static final String TAG = InfoPhonePage.class.getSimpleName();
    private PageGenericBinding binding;

    private void onCtaClick(View view) {
        popFrag();
    }

    public static InfoPhonePage newInstance() {

        Bundle b = new Bundle();

        InfoPhonePage fragment = new InfoPhonePage();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected int setLayout() {
        return R.layout.page_generic;
    }

    @Override
    protected void layoutCreated(Object binding) {
        // The binding is stored only when it has the generic page type. Otherwise the field stays
        // null and layoutReady would fail on its first access to it.
        if (binding instanceof PageGenericBinding) {
            this.binding = (PageGenericBinding) binding;
        }
    }

    @Override
    protected void layoutReady(View view) {
        Log.d(TAG, "layoutReady: ");
        binding.optinThemeCtaBtn.setOnClickListener(view1 -> onCtaClick(view1));

        if (Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
            binding.optinThemeBodyTitle.setText(getString(R.string.optin_content_info_phone_1_calllog));
        }

        setTexts();
        setImage();

        // Runs after setTexts, so its custom title, body, button and header texts replace the
        // defaults set just before.
        setupForCustomViews();
        setViewsVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldShow(OptinActivity optinActivity) {
        // Returns true unconditionally, whatever the permission state.
        return true;
    }

    private void setTexts() {
        binding.optinThemeBodyTitle.setText(getString(R.string.optin_theme_title_phone));
        binding.optinThemeBodyContent.setText(getString(R.string.optin_theme_body_phone));
        binding.incHeaderTv.setText(Utils.getHeaderTextPhone(getContext()));
    }

    private void setImage() {
        binding.optinThemeImage.setImageResource(R.drawable.optin_theme_image_phone);
    }

    private void setViewsVisibility(int visibility){
        binding.optinThemeImage.setVisibility(visibility);
    }



    @Override
    public boolean back() {
        popFrag();
        return false;
    }

    private void popFrag() {
        // The image is hidden first, before the communicator and the activity react to the pop.
        setViewsVisibility(View.INVISIBLE);

        if (pagesCommunicator != null) {
            pagesCommunicator.fragmentPopped();
        }
        getOptinActivity().popFragment(this);
    }

    @Override
    public void setupForCustomViews() {
        // Only the first color of the custom header color list is used.
        binding.incHeaderTv.setTextColor(Utils.getCustomHeaderColor(getContext()).get(0));

        final int colorMain = Utils.getBodyTextColorMain(getContext());
        binding.optinThemeBodyTitle.setTextColor(colorMain);
        binding.optinThemeBodyContent.setTextColor(colorMain);
        binding.optinThemeCtaBtn.setTextColor(Utils.getCTATextColor(getContext()));

        binding.optinThemeBodyTitle.setText(Utils.getPhonePermissionTitleText(getContext()));
        binding.optinThemeBodyContent.setText(Utils.getPhonePermissionBodyText(getContext()));
        binding.optinThemeCtaBtn.setText(Utils.getCTAButtonPhoneText(getContext()));
        binding.incHeaderTv.setText(Utils.getHeaderTextPhone(getContext()));

    }

}
