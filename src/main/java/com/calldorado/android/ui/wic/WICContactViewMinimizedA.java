/*
 * Builds a caller panel in code: a 42dp circular avatar above a vertical column of quick actions
 * (SMS, mute, then a slot for custom views), all inside this RelativeLayout. The constructor
 * normalizes the name, stores the flags, and runs init, which calls setViews to build the tree and
 * then setImage to pick the avatar. The avatar is a spam glyph, a contact photo loaded through
 * Picasso, or nothing. Callers then restyle the panel with setWicContactView (unfolded or
 * minimized), fill text with setName, setPhone and setAddress, and swap the avatar for initials or
 * a placeholder with setCallerImageAndInitial. Every method after construction relies on the views
 * that setViews creates. Colors come from the application theme, chosen by the spam flag.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.PlaceholderSizes;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.CircleRelativeViewgroup;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.DimensionUtils;
import com.calldorado.util.PermissionChecker;
import com.squareup.picasso.Picasso;

/**
 * A RelativeLayout whose whole subtree is created in code, so every child field is non-null once
 * the constructor returns.
 */
public class WICContactViewMinimizedA extends RelativeLayout {
    private static final String TAG = "WICContactViewMinimizedA";
    private CircleRelativeViewgroup crv = null;
    private LinearLayout dancingTvLl;
    private TextView nameTv;
    private TextView dancingTv;
    private TextView numberTv;
    private TextView countryTv;
    private LinearLayout quickActionView;
    private SvgFontView muteButton;
    private SvgFontView wicSMSButton;
    /**
     * The name is stored after the "..." strip and the default-name fallback from the constructor,
     * not as passed in.
     */
    private String name, number, country;
    private boolean isSpam, isBusiness;
    private Context context;
    private LinearLayout innerTvLl;
    private CircleImageView civ;
    private LinearLayout customViewLl;
    /**
     * The mute and SMS click handlers call this listener on each tap.
     */
    private QuickActionView.QuickActionListener quickActionListener;
    /**
     * Read by setLogoIvDimens to decide whether to decode the logo bytes.
     */
    private final XMLAttributes xmlAttributes;
    private ClientConfig clientConfig;

    public WICContactViewMinimizedA(Context context, String name, String number, String country,
                                    boolean isSpam, boolean isBusiness,
                                    QuickActionView.QuickActionListener quickActionListener) {
        super(context);
        this.context = context;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The "..." strip applies only above API 10, so "Anna..." becomes "Anna" there and stays
        // "Anna..." on older devices.
        if (name != null && sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1){
            this.name =  name.replace("...", "");
        } else {
            this.name = name;
        }
        // This test reads the parameter, not the stripped field. An input of exactly "..." on
        // newer devices therefore keeps an empty name instead of the localized default.
        if (name == null || name.isEmpty()){
            this.name = LocalizedStrings.getInstance(context).defaultCallerName;
        }
        this.number = number;
        this.country = country;
        this.isSpam = isSpam;
        this.isBusiness = isBusiness;
        this.quickActionListener = quickActionListener;
        xmlAttributes = XMLAttributes.getInstance(context);
        clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        // Must run last, because setViews and setImage read isSpam, isBusiness, number and the
        // listener that are assigned above.
        init();
    }

    private void init() {
        // Giving the view its own params here means getLayoutParams is non-null even before the
        // view is attached. setWicContactView casts and edits that object without a null check.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setViews();
    }

    private LinearLayout logoLayout;
    private LinearLayout outerLl;
    private LinearLayout.LayoutParams imageLp;

    /**
     * Builds this tree: this → outerLl (vertical) → civ, then innerTvLl → quickActionView →
     * [wicSMSButton], muteButton, customViewLl.
     */
    private void setViews() {
        outerLl = new LinearLayout(context);
        outerLl.setOrientation(LinearLayout.VERTICAL);
        final LayoutParams outerLlLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // outerLl spans the full width and centers its children, so the circle and the action
        // column share one vertical axis.
        outerLlLp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        outerLlLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        outerLl.setGravity(Gravity.CENTER_HORIZONTAL);

        // 42dp matches the width and height of the initials drawable built in
        // setCallerImageAndInitial, so the two avatar kinds occupy the same box.
        final int logoSize = DimensionUtils.dpToPx(42, context);
        imageLp =
                new LinearLayout.LayoutParams(logoSize, logoSize);
        imageLp.gravity = Gravity.CENTER_HORIZONTAL;
        civ = new CircleImageView(context);
        innerTvLl = new LinearLayout(context);
        innerTvLl.setOrientation(LinearLayout.VERTICAL);
        // The 10dp top padding separates the action column from the avatar circle.
        innerTvLl.setPadding(0, DimensionUtils.dpToPx(10, context), 0, 0);

        civ.setBorderColor(CalldoradoApplication.getInstance(context).getTheme().getBorderColor(isSpam));
        // Rounds 1dp up to whole pixels. At density 1.5 that is 1.5, which becomes a 2px border.
        // At density 1 it stays 1px.
        civ.setBorderWidth((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())) : 0));

        outerLl.addView(civ, imageLp);
        final LinearLayout.LayoutParams wmlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        dancingTvLl = new LinearLayout(context);




        nameTv = new TextView(context);
        dancingTv = new TextView(context);
        numberTv = new TextView(context);
        countryTv = new TextView(context);

        // One 4dp value serves as button padding, custom-slot padding and the action column's top
        // margin. At density 2 it is 8px.
        int padding = DimensionUtils.dpToPx(4, context);


        {
            final LinearLayout.LayoutParams quickActionViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            quickActionViewLp.topMargin = padding;

            quickActionView = new LinearLayout(context);
            quickActionView.setGravity(Gravity.CENTER_HORIZONTAL);
            quickActionView.setOrientation(LinearLayout.VERTICAL);
            // Each action is added with weight 1 from getActionLp. With a sum of 3, every action
            // receives one third of any extra vertical space.
            quickActionView.setWeightSum(3);
            quickActionView.setLayoutParams(quickActionViewLp);

            {
                muteButton = new SvgFontView(context, "\ue902");
                // Both action buttons start hidden; only setWicMuteButtonVisibility and
                // setWicSMSVisibility reveal them.
                muteButton.setVisibility(GONE);
                // The same size 30 is used by both buttons, and custom views are sized at 30dp to
                // match.
                muteButton.setSize(30);
                muteButton.setPadding(padding, padding, padding, padding);
                DimensionUtils.applyIconFont(context, muteButton);
                muteButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
                muteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickActionListener.onMuteClick();
                    }
                });

            }
            {
                {
                    wicSMSButton = new SvgFontView(context, "\ue906");
                    wicSMSButton.setVisibility(GONE);
                    wicSMSButton.setSize(30);
                    wicSMSButton.setPadding(padding, padding, padding, padding);
                    DimensionUtils.applyIconFont(context, wicSMSButton);
                    wicSMSButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
                    wicSMSButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quickActionListener.onSmsClick();
                        }
                    });

                }


            }

            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                customViewLl = new LinearLayout(context);
                customViewLl.setPadding(padding, padding, padding, padding);
                customViewLl.setGravity(Gravity.CENTER_HORIZONTAL);
                customViewLl.setLayoutParams(params);

            }

            // The SMS button joins the tree only if SEND_SMS is granted when the view is built.
            // Without that, later visibility changes on it have no on-screen effect.
            if (DimensionUtils.hasPermission(context, Manifest.permission.SEND_SMS)) {
                quickActionView.addView(wicSMSButton, getActionLp());
            }
            // Insertion order fixes the stack from top to bottom: SMS, mute, custom slot.
            quickActionView.addView(muteButton, getActionLp());
            quickActionView.addView(customViewLl);
            innerTvLl.addView(quickActionView);
        }

        // Must come after both buttons exist, because the spam branch of setImage recolors
        // muteButton and wicSMSButton.
        setImage(isSpam, isBusiness, number);
        outerLl.addView(innerTvLl, wmlp);
        addView(outerLl, outerLlLp);
    }

    /**
     * Sets the color of textviews title, number, country to isSpam boolean.
     */
    public void setTextColors(boolean isBusiness, boolean isSpam) {
        // Only isSpam selects the theme text color. The same color goes to all four text views and
        // both icon buttons.
        nameTv.setTextColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
        dancingTv.setTextColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
        numberTv.setTextColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
        countryTv.setTextColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
        muteButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
        wicSMSButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(isSpam));
    }

    /**
     * Restyles only nameTv: one line, ellipsized at the end, 16dp bold condensed, left-aligned,
     * full width. Sizes in dp do not follow the system font-scale setting.
     */
    public void updateViews() {
        final LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameTv.setMaxLines(1);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTv.setTypeface(Typeface
                .create("sans-serif-condensed", Typeface.BOLD));
        nameTv.setGravity(Gravity.LEFT);
        nameTv.setLayoutParams(tvparams);
        nameTv.invalidate();
    }

    /**
     * Picks the avatar in three ways: the spam glyph, the contact photo, or a hidden circle. The
     * contact lookup comes first, so the spam branch still costs one contacts query.
     */
    public void setImage(boolean isSpam, boolean isBusiness, String number) {
        boolean hasContactsPermission = PermissionChecker.hasPermission(context, Manifest.permission.READ_CONTACTS);
        Uri contactUri = null;
        // With no READ_CONTACTS grant, or a null or empty number, contactUri stays null and no
        // photo is tried.
        if (hasContactsPermission && number != null && !number.isEmpty()) {
            Contact contact = ContactApi.getApi().getContactByPhone(context, number);
            if (contact != null) {
                // Turns the contact id into a row URI under Contacts.CONTENT_URI, which both the
                // photo stream and Picasso accept.
                contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        contact.getId());
            }
        }
        if (contactUri != null) {
            CalldoradoLogger.debug(TAG, "contactUri=" + contactUri.toString());
        }
        CalldoradoLogger.debug(TAG, "Image isSpam:" + isSpam + ", isBusiness:" + isBusiness);

        // Shown first so the spam branch displays it. The no-photo path below hides it again.
        civ.setVisibility(VISIBLE);
        // Spam wins over any contact photo: the glyph is drawn and the method returns before the
        // photo is read.
        if (isSpam) {
            SvgFontView unknownCaller = new SvgFontView(context, "\ue905");
            unknownCaller.setColor(CalldoradoApplication.getInstance(context).getTheme().getIconColor(true));
            unknownCaller.setSize(40);
            // 10dp rounded up, with double padding at the bottom. At density 2, p is 20, so the
            // padding is 20, 20, 20, 40 px.
            int p = (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())) : 0);
            unknownCaller.setPadding(p, p, p, p + p);
            // The glyph view is rendered to a bitmap because the circle image takes image content,
            // not a child view.
            civ.setImageBitmap(DimensionUtils.viewToBitmap(unknownCaller));
            {
                civ.setFillColor(CalldoradoApplication.getInstance(context).getTheme().getFillColor(isSpam));
                civ.setBorderWidth(DimensionUtils.dpToPx(1, context));

                muteButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(true));
                wicSMSButton.setColor(CalldoradoApplication.getInstance(context).getTheme().getTextColor(true));
            }
            // Returning here skips the photo lookup and leaves the spam colors set above in place.
            return;
        }

        CalldoradoLogger.debug(TAG, "contactUri!=null");
        Bitmap bitmap = null;
        if (contactUri != null) {
            InputStream photoStream = null;
            try {
                // The stream is read only to learn whether a photo exists. The decoded bitmap is
                // checked for null and then dropped, and Picasso loads the image itself from
                // contactUri.
                photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                bitmap = BitmapFactory.decodeStream(photoStream);
            } catch (SQLiteException ignore) {
            } finally {
                // Closed in finally so the provider stream is released whether decoding worked or
                // not.
                if (photoStream != null) {
                    try {
                        photoStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        if (bitmap != null) {
            CalldoradoLogger.debug(TAG, "Image bmp!=null, " +
                    "we have a contact image");
            // Picasso resizes to a square of PlaceholderSizes.getSize and sets the result into civ
            // asynchronously.
            Picasso.with(context).load(contactUri).resize(PlaceholderSizes.getSize(context), PlaceholderSizes.getSize(context)).into(civ);
        } else {
            CalldoradoLogger.debug(TAG, "Image not existent on contact, " +
                    "using initals");
            // With no photo the circle is removed from layout. setCallerImageAndInitial or
            // setWicContactView(true) can make it visible again.
            civ.setVisibility(GONE);
        }
    }

    /**
     * Applies the same rules as the constructor but to nameTv. A null or empty name shows the
     * localized default. On API above 10, "..." is stripped, so "Bo..." shows "Bo".
     */
    public void setName(String name) {
        if (nameTv != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (name == null || name.isEmpty()) {
                nameTv.setText(LocalizedStrings.getInstance(context).defaultCallerName);
            } else if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
                nameTv.setText(name.replace("...", ""));
            } else {
                nameTv.setText(name);
            }
        }
    }

    public void setPhone(String phone, Search search) {
        if (numberTv != null) {
            if (search != null) {
                // With a Search, formatting is delegated to DimensionUtils.formatPhoneNumber. With
                // none, the raw string is shown as is.
                String unformatted = DimensionUtils.formatPhoneNumber(context, phone, search);
                numberTv.setText(unformatted);
            } else {
                numberTv.setText(phone);
            }
        }
    }

    /**
     * The text is always replaced, but visibility is only ever switched on here. A null, empty or
     * "null" (any case) address leaves the view's visibility as it was.
     */
    public void setAddress(String address) {
        if (countryTv != null) {
            countryTv.setText(address);
            countryTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
                countryTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets this view's padding for the unfolded or minimized state. When the logo flag is on, it
     * also decodes and scales the logo bytes.
     */
    public void setLogoIvDimens(boolean isWicUnfolded) {


        CalldoradoLogger.debug(TAG, "xmlAttributes.isUseLogo() " + xmlAttributes
                .isUseLogo());

        if (xmlAttributes.isUseLogo()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            Bitmap logoScaledBmp = null;
            try {
                // Any decode or scale exception, including passing a null decode result to
                // createScaledBitmap, is caught and printed. logoScaledBmp then stays null.
                Bitmap logoDecodeBmp = BitmapFactory.decodeByteArray(xmlAttributes.getLogo(),
                        0, xmlAttributes.getLogo().length);
                if (logoDecodeBmp == null) {
                    CalldoradoLogger.debug(TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
                }
                // The logo is scaled to a fixed 50x50 px, regardless of screen density.
                logoScaledBmp = Bitmap.createScaledBitmap(logoDecodeBmp, 50, 50, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (logoScaledBmp != null) {
                CalldoradoLogger.debug(TAG, "logoScaledBmp not null");
                ImageView temp = new ImageView(context);
                temp.setImageBitmap(logoScaledBmp);

                temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                CalldoradoLogger.debug(TAG, "logoScaledBmp is null");
            }
        }
        CalldoradoLogger.debug(TAG, "isWicUnfolded=" + isWicUnfolded);
        if (isWicUnfolded) {
            // Unfolded padding is 4dp top and bottom only, in the order left, top, right, bottom.
            WICContactViewMinimizedA.this.setPadding(
                    DimensionUtils.dpToPx(0, context),
                    DimensionUtils.dpToPx(4, context),
                    DimensionUtils.dpToPx(0, context),
                    DimensionUtils.dpToPx(4, context));
        } else {
            // Minimized padding is 12dp left and top and 6dp right and bottom.
            WICContactViewMinimizedA.this.setPadding(
                    DimensionUtils.dpToPx(12, context),
                    DimensionUtils.dpToPx(12, context),
                    DimensionUtils.dpToPx(6, context),
                    DimensionUtils.dpToPx(6, context));
        }

    }

    /**
     * Builds a white, circle-drawn glyph at size 42, the same size as the avatar.
     */
    private SvgFontView getBusinessIcon() {
        SvgFontView svg = new SvgFontView(context, "\ue923");
        svg.setDrawAsCircle(true);
        svg.setSize(42);
        svg.setColor(Color.WHITE);
        return svg;
    }

    private ViewGroup.LayoutParams getBusinessLayoutParams() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // The negative 9dp right and bottom margins push the view past the parent's bottom-right
        // corner. Math.ceil rounds toward zero here, so at density 1.5, -13.5 becomes -13 px.
        lp.setMargins(0, 0, (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -9, context.getResources().getDisplayMetrics())) : 0), (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -9, context.getResources().getDisplayMetrics())) : 0));
        return lp;
    }

    /**
     * Switches between the unfolded and minimized styles. The minimized branch changes only the
     * text size, so max lines and typeface set by the unfolded branch carry over.
     */
    public void setWicContactView(boolean open) {
        CalldoradoLogger.debug(TAG, "setWicContactView()  " +
                "  open = " + open);
        if (open) {
            // Unfolded
            final ViewGroup.LayoutParams lp =
                    (ViewGroup.LayoutParams) getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            setLayoutParams(lp);
            nameTv.setMaxLines(1);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            nameTv.setTypeface(Typeface
                    .create("sans-serif-condensed", Typeface.BOLD));
            numberTv.setVisibility(VISIBLE);
            // Country is shown only when it already has text. An empty address keeps it hidden
            // while unfolded.
            if (!countryTv.getText().toString().isEmpty()) {
                countryTv.setVisibility(VISIBLE);
            }
            // Forces the circle visible even when setImage hid it because no photo was found.
            civ.setVisibility(VISIBLE);

            // Padding must follow the visibility changes so the unfolded spacing applies to the
            // revealed views.
            setLogoIvDimens(true);
            LinearLayout.LayoutParams lpTv =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // The unfolded state lets dancingTvLl span the full width. The minimized branch
            // shrinks it to its content.
            dancingTvLl.setLayoutParams(lpTv);
        } else {
            // Minimized


            final ViewGroup.LayoutParams lp =
                    (ViewGroup.LayoutParams) getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            setLayoutParams(lp);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            numberTv.setVisibility(GONE);
            countryTv.setVisibility(GONE);
            // In the minimized state only the name and the actions remain in layout.
            civ.setVisibility(GONE);

            setLogoIvDimens(false);
            LinearLayout.LayoutParams lpTv =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            dancingTvLl.setLayoutParams(lpTv);

        }
    }

    /**
     * Shows a placeholder glyph for missing or generic caller names. Otherwise it draws up to
     * three characters of initials from nickName.
     */
    public void setCallerImageAndInitial(String nickName) {

        civ.setVisibility(VISIBLE);
        civ.setBorderWidth((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics())) : 0));
        // Matching ignores case. Besides the empty or blank cases, it covers the localized
        // unknown, hidden and anonymous names, plus the unknown name with all punctuation removed,
        // so "Un-known!" would also match "Unknown".
        if (TextUtils.isEmpty(nickName)
                || TextUtils.getTrimmedLength(nickName) == 0 || nickName.equalsIgnoreCase(
                LocalizedStrings.getInstance(context).unknownCallerName) || nickName.equalsIgnoreCase(
                LocalizedStrings.getInstance(context).hiddenCallerName) || nickName.equalsIgnoreCase(
                LocalizedStrings.getInstance(context).unknownCallerName.replaceAll("\\p{P}", "")) || nickName.equalsIgnoreCase(LocalizedStrings.getInstance(context).anonymousCallerName)) {
            // Display unknown placeholder image
            CalldoradoLogger.debug(TAG, "Display unknown placeholder image");

            SvgFontView unknownCaller = new SvgFontView(context, "\ue911");
            unknownCaller.setColor(CalldoradoApplication.getInstance(context).getTheme().getIconColor(false));
            unknownCaller.setSize(80);
            // 20dp rounded up. At density 2 it is 40px on each side of the size-80 glyph.
            int p = (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0);
            unknownCaller.setPadding(p, p, p, p);
            DimensionUtils.setCircleBackground(civ, CalldoradoApplication.getInstance(context).getTheme().getFillColor(false), DimensionUtils.dpToPx(33, context));

            // A failed glyph render is swallowed and leaves the circle's previous image.
            try {
                civ.setImageBitmap(DimensionUtils.viewToBitmap(unknownCaller));
            } catch (Exception e) {
            }
        } else {
            if (!TextUtils.isEmpty(nickName)) {
                CalldoradoLogger.debug(TAG, "Name NOT empty");
                // The split is on single spaces, so "A  B" gives ["A", "", "B"]. Java drops
                // trailing empty parts, so "Bob " gives ["Bob"].
                String[] splitName = nickName.split(" ");
                String firstname = "";
                String lastname = "";
                // Every pass assigns the same values, so only the number of parts matters: one
                // part sets firstname, and more parts set the first and last parts.
                for (int i = 0; i < splitName.length; i++) {
                    if (splitName.length == 1) {
                        firstname = splitName[0];
                    } else {
                        lastname = (splitName[splitName.length - 1]);
                        firstname = (splitName[0]);
                        // The dot is prefixed before truncation, so the second initial keeps it.
                        // "Mary Ann Smith" gives "M" + ".S", which is "M.S".
                        lastname = "." + lastname;
                    }
                }
                CalldoradoLogger.debug(TAG, "Firstname: " + firstname);
                CalldoradoLogger.debug(TAG, "Lastname: " + lastname);
                // An empty first part from a leading space, as in " Bob", gives no first initial,
                // so the text becomes ".B".
                firstname = (TextUtils.isEmpty(firstname)) ? "" : firstname.substring(0, 1);
                lastname = (TextUtils.isEmpty(lastname)) ? "" : lastname.substring(0, 2);
                String textDrawable = firstname + lastname;
                // Sized to the 42dp avatar box with 18dp text, colored by the non-spam icon color.
                InitialsDrawable.Config config = new InitialsDrawable.Builder()
                        .withDefaults()
                        .width(DimensionUtils.dpToPx(42, context))
                        .height(DimensionUtils.dpToPx(42, context))
                        .textColor(CalldoradoApplication.getInstance(context).getTheme().getIconColor(false))
                        .textSize(DimensionUtils.dpToPx(18, context))
                        .useDefaultFont()
                        .build();
                InitialsDrawable textDrawable1 = config.createDrawable(textDrawable, 0, (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, context.getResources().getDisplayMetrics())) : 0));
                civ.setImageDrawable(textDrawable1);
                civ.setFillColor(CalldoradoApplication.getInstance(context).getTheme().getFillColor(false));
            }
        }
    }

    /**
     * Hides only dancingTv. It stays hidden until code elsewhere shows it again.
     */
    public void stopDance() {
        dancingTv.setVisibility(GONE);
    }

    public void centerWicText() {

        if (nameTv == null) {
            return;
        }

        // Both branches apply the same wrap-content params and left gravity; only the debug
        // message differs.
        if (civ.hasImage()) {

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance is shared by the three text views, so a later change to it
            // affects all of them.
            nameTv.setLayoutParams(lp);
            numberTv.setLayoutParams(lp);
            countryTv.setLayoutParams(lp);

            nameTv.setGravity(Gravity.LEFT);
            numberTv.setGravity(Gravity.LEFT);
            countryTv.setGravity(Gravity.LEFT);

            CalldoradoLogger.debug(TAG, "centerWicText WRAP_CONTENT");
        } else {
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            nameTv.setLayoutParams(lp);
            numberTv.setLayoutParams(lp);
            countryTv.setLayoutParams(lp);

            nameTv.setGravity(Gravity.LEFT);
            numberTv.setGravity(Gravity.LEFT);
            countryTv.setGravity(Gravity.LEFT);

            CalldoradoLogger.debug(TAG, "centerWicText MATCH_PARENT");
        }
        invalidate();
    }

    /**
     * Returns the vertical column that holds the avatar and the actions.
     */
    public LinearLayout getOuterLl() {
        return outerLl;
    }

    /**
     * Each added view is forced to a 30dp square, matching the icon buttons, and placed after any
     * earlier custom views.
     */
    public void addCustomView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(
                DimensionUtils.dpToPx(30, context), DimensionUtils.dpToPx(30, context)));
        customViewLl.addView(view);
    }

    public void removeCustomView() {
        // Clears every custom view at once; there is no way to remove a single one.
        customViewLl.removeAllViews();
    }

    public void setWicSMSVisibility(boolean enabled) {
        // Shown only when requested and on API 23 or higher. It appears on screen only if SEND_SMS
        // was granted when the view was built.
        if (enabled && Build.VERSION.SDK_INT >= 23) {
            wicSMSButton.setVisibility(View.VISIBLE);
        } else {
            wicSMSButton.setVisibility(View.GONE);
        }
    }

    public void setWicMuteButtonVisibility(boolean enabled) {
        if (enabled) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new 25dp icon from a 50-size app icon bitmap. Removing that fresh
     * instance finds nothing, so icons from earlier calls stay in place.
     */
    public void addAppIconCentered(boolean isWICOpened) {
        ImageView icon = new ImageView(context);
        icon.setImageBitmap(DimensionUtils.getAppIcon(context, 50));
        LayoutParams iconLP =
                new LayoutParams(DimensionUtils.dpToPx(25, context),
                        DimensionUtils.dpToPx(25, context));
        // Opened places the icon 30dp down and centered. Closed places it 25dp down and aligned
        // right.
        if (isWICOpened) {
            iconLP.setMargins(0, DimensionUtils.dpToPx(30, context), 0, 0);
            iconLP.addRule(CENTER_HORIZONTAL, TRUE);
        } else {
            iconLP.setMargins(0, DimensionUtils.dpToPx(25, context), 0, 0);
            iconLP.addRule(ALIGN_PARENT_RIGHT, TRUE);
        }
        this.removeView(icon);
        this.addView(icon, iconLP);
    }

    /**
     * A new params object on each call, so no two actions share one. A weight of 1 against the
     * column's sum of 3 gives each action a third of the spare height.
     */
    public LinearLayout.LayoutParams getActionLp() {
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionLp.weight = 1;
        return actionLp;
    }
}
