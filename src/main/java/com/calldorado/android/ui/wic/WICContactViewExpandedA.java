/*
 * Builds, in code, the expanded caller card for an incoming-call overlay: a 72dp round caller
 * image beside a vertical column holding the name with a trailing "..." marker, the number, an
 * optional country or address line and a row of quick-action buttons. The constructor normalises
 * the name and calls init, which builds the whole view tree once; later public calls only restyle,
 * refill or toggle those same views. setImage picks a spam icon, a contact photo loaded through
 * Picasso, or hides the image, while setCallerImageAndInitial draws a placeholder or initials
 * instead. setWicContactView switches between open and collapsed layouts, and centerWicText
 * realigns the text after image or layout changes. Clicks on the mute and SMS buttons are
 * forwarded to the QuickActionListener given to the constructor.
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
import com.calldorado.android.ui.DisplayUtils;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.CircleRelativeViewgroup;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.PermissionUtil;
import com.calldorado.util.DimensionUtils;
import com.squareup.picasso.Picasso;

/**
 * RelativeLayout whose children are all created in setViews; every later method assumes that tree
 * exists, so none of them may run before the constructor returns.
 */
public class WICContactViewExpandedA extends RelativeLayout {
    private final XMLAttributes xmlAttributes;
    private CircleRelativeViewgroup crv = null;
    private Context context;
    private TextView nameTv, numberTv, countryTv, dancingTv;
    private CircleImageView civ;
    private String name;
    private String number;
    private String country;
    private boolean isSpam;
    private LinearLayout.LayoutParams imageLp;
    private LinearLayout outerLl;
    private LinearLayout innerTvLl, dancingTvLl;
    /**
     * Plain horizontal row that holds the SMS button, the mute button and customViewLl, in that
     * order; it is not a QuickActionView instance.
     */
    private LinearLayout quickActionView;
    private LinearLayout customViewLl;
    private LinearLayout logoLayout;
    private SvgFontView muteButton, wicSMSButton;
    private QuickActionView.QuickActionListener quickActionListener;
    private boolean isBusiness;
    /**
     * Becomes true once setImage sees a spam or business caller; nothing in this class resets it
     * to false.
     */
    private boolean skipUnknownImage = false;
    private ClientConfig clientConfig;
    private static final String TAG = WICContactViewExpandedA.class.getSimpleName();

    public WICContactViewExpandedA(Context context, String name, String number, String country,
                                   boolean isSpam, boolean isBusiness, QuickActionView.QuickActionListener quickActionListener) {
        super(context);
        this.context = context;
        // On API levels above 10 every "..." sequence is stripped from the name, so "John..." is
        // stored as "John".
        if (Build.VERSION.SDK_INT > 10 && name != null) {
            this.name = name.replace("...", "");
        } else {
            this.name = name;
        }
        // The fallback test looks at the argument, not the stripped value, so it applies only when
        // the caller passed null or an empty string.
        if (name == null || name.isEmpty()) {
            this.name = LocalizedStrings.getInstance(context).fallbackCallerName;
        }
        this.number = number;
        this.country = country;
        this.isSpam = isSpam;
        this.isBusiness = isBusiness;
        this.quickActionListener = quickActionListener;
        xmlAttributes = XMLAttributes.getInstance(context);
        clientConfig = CalldoradoApplication.getInstance(context
                ).getClientConfig();

        init();
    }

    private void init() {
        // These layout params are what setWicContactView later reads and edits through
        // getLayoutParams, so they must be set before that method is called.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setViews();
    }

    /**
     * Creates the full view tree: outerLl holds civ and innerTvLl; innerTvLl stacks the name row,
     * numberTv, countryTv and the quick-action row.
     */
    private void setViews() {

        outerLl = new LinearLayout(context);
        outerLl.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams outerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        outerLp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        outerLp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        outerLl.setGravity(Gravity.CENTER_VERTICAL);

        // Avatar is a 72dp square; setCallerImageAndInitial sizes its initials drawable to the
        // same 72dp so it fills the circle.
        int width = DimensionUtils.dpToPx(72, context);
        imageLp = new LinearLayout.LayoutParams(width, width);
        imageLp.gravity = Gravity.CENTER_VERTICAL;
        civ = new CircleImageView(context);


        innerTvLl = new LinearLayout(context);
        innerTvLl.setOrientation(LinearLayout.VERTICAL);
        int p = DimensionUtils.dpToPx(10, context);
        innerTvLl.setPadding(p, 0, p, 0);
        // The border starts at width 0; it only becomes visible when setCallerImageAndInitial sets
        // it to 2dp.
        civ.setBorderColor(CalldoradoApplication.getInstance(context).getColorScheme().getBorderColor(isSpam));
        civ.setBorderWidth(0);
        // civ must already exist here because setImage writes to it; nameTv does not exist yet, so
        // the centerWicText call at the end of setImage does nothing during construction.
        setImage(isSpam, isBusiness, this.number);
        outerLl.addView(civ, imageLp);
        LinearLayout.LayoutParams innerTxtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        innerTxtLp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );


        // Horizontal row that keeps the name and the "..." marker on one line; setWicContactView
        // swaps its layout params when the card opens or collapses.
        dancingTvLl = new LinearLayout(context);
        dancingTvLl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams dancingTvLlLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dancingTvLl.setLayoutParams(dancingTvLlLp);

        nameTv = new TextView(context);
        nameTv.setMaxLines(1);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        CalldoradoLogger.d(TAG, "setting wic name. name = " + name);
        nameTv.setText(name);
        nameTv.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTv.setLayoutParams(nameLp);
        dancingTvLl.addView(nameTv);


        // Static "..." marker shown after the name until stopDance hides it.
        dancingTv = new TextView(context);
        dancingTv.setLayoutParams(tvLp);
        dancingTv.setText("...");
        dancingTvLl.addView(dancingTv);
        innerTvLl.addView(dancingTvLl);


        numberTv = new TextView(context);
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        numberTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        numberTv.setMaxLines(1);
        numberTv.setEllipsize(TextUtils.TruncateAt.END);
        numberTv.setText(this.number);
        numberTv.setGravity(Gravity.CENTER_HORIZONTAL);
        numberTv.setLayoutParams(tvLp);
        innerTvLl.addView(numberTv, tvLp);

        countryTv = new TextView(context);
        countryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        countryTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        countryTv.setMaxLines(1);
        countryTv.setEllipsize(TextUtils.TruncateAt.END);
        CalldoradoLogger.d(TAG, "Setting country: " + country);
        countryTv.setText(country);
        countryTv.setGravity(Gravity.CENTER_HORIZONTAL);
        countryTv.setLayoutParams(tvLp);
        innerTvLl.addView(countryTv);

        // Country stays hidden unless it holds real text; the literal string "null", compared
        // without case, counts as missing.
        countryTv.setVisibility(View.GONE);
        if (this.country != null && !this.country.isEmpty() && !this.country.equalsIgnoreCase("null")) {
            countryTv.setVisibility(VISIBLE);
        }

        // QuickAction
        int quickActionPadding = DimensionUtils.dpToPx(4, context);
        LinearLayout.LayoutParams quickActionLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Negative left margin of -4dp pulls the action row left; Math.ceil rounds toward zero, so
        // -4dp at density 2.625 (-10.5 px) becomes -10 px. A null context gives 0.
        quickActionLp.setMargins(context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4,
                context.getResources().getDisplayMetrics())) : 0, 0, 0, 0);

        quickActionView = new LinearLayout(context);
        quickActionView.setOrientation(LinearLayout.HORIZONTAL);
        // Each button added with getActionLp has weight 1 out of this sum of 3, so each takes a
        // third of the free width; customViewLl carries no weight.
        quickActionView.setWeightSum(3);
        quickActionView.setLayoutParams(quickActionLp);
        quickActionView.setPadding(quickActionPadding, 0, 0, 0);

        muteButton = new SvgFontView(context, "\ue902");
        muteButton.setVisibility(View.GONE);
        muteButton.setSize(20);
        muteButton.setPadding(quickActionPadding, quickActionPadding, quickActionPadding, 0);
        DimensionUtils.setClickFeedback(context, muteButton);

        // Both click handlers call the listener without a null check, so a non-null listener is
        // needed once either button is made visible.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickActionListener.onMuteClicked();
            }
        });

        wicSMSButton = new SvgFontView(context, "\ue906");
        wicSMSButton.setVisibility(View.GONE);
        wicSMSButton.setSize(20);
        wicSMSButton.setPadding(quickActionPadding, quickActionPadding, quickActionPadding, 0);
        DimensionUtils.setClickFeedback(context, wicSMSButton);

        wicSMSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickActionListener.onSmsClicked();
            }
        });

        LinearLayout.LayoutParams customViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        customViewLl = new LinearLayout(context);
        customViewLl.setPadding(quickActionPadding, quickActionPadding, quickActionPadding, 0);
        customViewLl.setGravity(Gravity.CENTER_HORIZONTAL);
        customViewLl.setLayoutParams(customViewLp);

        // The SMS button is only added when SEND_SMS is held at construction time; if it is not
        // added, setWicSMSVisibility changes a view that is never shown.
        if (DimensionUtils.hasPermission(context, Manifest.permission.SEND_SMS)) {
            quickActionView.addView(wicSMSButton, getActionLp());
        }
        quickActionView.addView(muteButton, getActionLp());
        // Added without explicit params, so the wrap-content params set on customViewLl above are
        // the ones used.
        quickActionView.addView(customViewLl);

        innerTvLl.addView(quickActionView);


        // Must come after every text view and both buttons exist, because setTextColors writes to
        // all six of them.
        setTextColors(true, isSpam);

        outerLl.addView(innerTvLl, innerTxtLp);
        addView(outerLl, outerLp);
    }

    /**
     * Gives the three labels, the marker and both buttons the single text colour that the current
     * colour scheme returns for the spam flag; only isSpam affects the result.
     */
    public void setTextColors(boolean trueFalse, boolean isSpam) {
        nameTv.setTextColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
        dancingTv.setTextColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
        numberTv.setTextColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
        countryTv.setTextColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
        muteButton.setColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
        wicSMSButton.setColor(CalldoradoApplication.getInstance(context
                ).getColorScheme().getTextColor(isSpam));
    }

    /**
     * Restores the bold 16dp single-line name style with left gravity and full width, then asks
     * for a redraw.
     */
    public void updateViews() {
        LinearLayout.LayoutParams innerTxtLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        nameTv.setMaxLines(1);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        nameTv.setGravity(Gravity.LEFT);
        nameTv.setLayoutParams(innerTxtLp);
        nameTv.invalidate();
    }

    /**
     * Chooses the avatar: the spam icon when showSpamImage is set, otherwise the contact photo if
     * one exists, otherwise civ is hidden. It ends by realigning the text.
     */
    public void setImage(boolean showSpamImage, boolean isBusiness, String number) {
        if (showSpamImage || isBusiness) {
            skipUnknownImage = true;
        }
        Uri contactUri = null;
        // The contact lookup runs only with READ_CONTACTS granted and a non-empty number;
        // otherwise contactUri stays null and no photo can be found.
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_CONTACTS) && number != null && !number.isEmpty()) {
            Contact contact = ContactApi.getApi().getContactByPhone(context, number);
            if (contact != null) {
                contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
            }
        }

        if (contactUri != null) {
            CalldoradoLogger.d(TAG, "contactUri=" + contactUri.toString());
        }
        CalldoradoLogger.d(TAG, "Image isSpam:" + showSpamImage + ", isBusiness:" + isBusiness);
        civ.setVisibility(VISIBLE);
        // The spam branch renders an icon font glyph to a bitmap rather than looking up a photo,
        // so a spam caller never shows a contact photo.
        if (showSpamImage) {
            SvgFontView svgCircle = new SvgFontView(context, "\ue905");
            svgCircle.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(true));
            svgCircle.setSize(80);
            int spamPadding;
            if (context != null) {
                spamPadding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        context.getResources().getDisplayMetrics()));
            } else {
                spamPadding = 0;
            }
            // Bottom padding is doubled, so 10dp at density 2.0 gives 20 px on three sides and 40
            // px at the bottom, lifting the glyph inside the circle.
            svgCircle.setPadding(spamPadding, spamPadding, spamPadding, spamPadding + spamPadding);
            civ.setImageBitmap(DimensionUtils.viewToBitmap(svgCircle));
            DimensionUtils.styleCircleImage(civ, 0, DimensionUtils.dpToPx(33, context));
            civ.setFillColor(CalldoradoApplication.getInstance(context).getColorScheme().getFillColor(true));
        } else {
            CalldoradoLogger.d(TAG, "contactUri!=null");
            Bitmap bmp = null;
            InputStream photoStream = null;
            // The photo stream is decoded only to learn whether a photo exists; the bitmap that is
            // shown is loaded again by Picasso below.
            try {
                if (contactUri != null) {
                    photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                    bmp = BitmapFactory.decodeStream(photoStream);
                }
            } catch (SQLiteException e) {
                bmp = null;
            } finally {
                // The stream is closed whether or not decoding succeeded; a failure while closing
                // is ignored because the result is already known.
                if (photoStream != null) {
                    try {
                        photoStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (bmp != null) {
                CalldoradoLogger.d(TAG, "Image bmp!=null, we have a contact image");
                // Picasso loads the photo asynchronously into civ, resized to a square whose side
                // is DisplayUtils.getImageSize for this context.
                Picasso.with(context).load(contactUri).resize(DisplayUtils.getImageSize(context), DisplayUtils.getImageSize(context)).into(civ);
            } else {
                CalldoradoLogger.d(TAG, "Image not existent on contact, using initals");
                // With no photo the avatar is removed from layout entirely (GONE), so the text
                // column moves into its space.
                civ.setVisibility(GONE);
            }
        }
        // Runs after civ has its final content so the text alignment reflects the chosen image
        // state.
        centerWicText();
    }


    /**
     * Updates the shown name without touching the name field. On API levels above 10 a non-null
     * name only has "..." removed; the localized fallback is used on the other path when the name
     * is null or empty.
     */
    public void setName(String n) {
        if (nameTv != null) {
            if (Build.VERSION.SDK_INT > 10 && n != null) {
                nameTv.setText(n.replace("...", ""));
            } else {
                if (n == null || n.isEmpty()) {
                    this.nameTv.setText(LocalizedStrings.getInstance(context).fallbackCallerName);
                } else {
                    this.nameTv.setText(n);
                }
            }
        }
    }

    /**
     * Fills the number line from the application's current call info; the text shown comes from
     * there.
     */
    public void setPhone(String p, Search g) {
        if (numberTv != null) {
            this.numberTv.setText(CalldoradoApplication.getInstance(context
                    ).getCallInfo().getPhoneNumber());
        }
    }

    /**
     * Replaces the country line with an address; the line is made visible only for non-empty text
     * other than "null", and this method does not hide it otherwise.
     */
    public void setAddress(String newAddress) {
        if (countryTv != null) {
            this.countryTv.setText(newAddress);
            this.countryTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            if (newAddress != null && !newAddress.isEmpty() && !newAddress.equalsIgnoreCase("null")) {
                countryTv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Rebuilds the logo overlay for the open or folded card. The previous logoLayout is removed
     * first, so at most one logo view is present.
     */
    public void setLogoIvDimens(boolean isWicUnfolded) {
        ImageView imageView = new ImageView(context);
        CalldoradoLogger.d(TAG, "isWicUnfolded=" + isWicUnfolded);
        if (isWicUnfolded) {
            imageView.setImageBitmap(DimensionUtils.getLogoBitmap(context, 70));
            this.setPadding(DimensionUtils.dpToPx(4, context), DimensionUtils.dpToPx(4, context), DimensionUtils.dpToPx(4, context), DimensionUtils.dpToPx(4, context));
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(25, context), DimensionUtils.dpToPx(25, context));
            // A 25dp logo placed 47dp from the top-left ends at 72dp, the avatar's size, so it
            // sits on the avatar's lower-right corner (before the 4dp view padding).
            logoLp.setMargins(DimensionUtils.dpToPx(47, context),
                    DimensionUtils.dpToPx(47, context), 0, 0);
            if (logoLayout != null) {
                removeView(logoLayout);
            }
            logoLayout = new LinearLayout(context);
            logoLayout.setLayoutParams(logoLp);
            logoLayout.addView(imageView);
            this.addView(logoLayout);
        } else {
            imageView.setImageBitmap(DimensionUtils.getLogoBitmap(context, 60));

            // Folded card uses uneven padding of 12, 16, 6 and 6dp (left, top, right, bottom) and
            // a smaller logo bitmap requested with 60 instead of 70.
            this.setPadding(DimensionUtils.dpToPx(12, context), DimensionUtils.dpToPx(16, context),
                    DimensionUtils.dpToPx(6, context), DimensionUtils.dpToPx(6, context));
            RelativeLayout.LayoutParams logoLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (logoLayout != null) {
                removeView(logoLayout);
            }
            logoLayout = new LinearLayout(context);
            logoLayout.setLayoutParams(logoLp);
            // A full-width layout with right gravity pushes the logo to the card's right edge.
            logoLayout.setGravity(Gravity.RIGHT);
            logoLayout.addView(imageView);
            this.addView(logoLayout);
        }
    }

    /**
     * Builds a 72dp white icon glyph drawn inside a circle, matching the avatar size.
     */
    private SvgFontView getBusinessIcon() {
        SvgFontView svgFontView = new SvgFontView(context, "\ue923");
        svgFontView.setDrawAsCircle(true);
        svgFontView.setSize(72);
        svgFontView.setColor(Color.WHITE);
        return svgFontView;
    }


    /**
     * Params that pin a view to the parent's bottom-right corner with -9dp margins so it hangs
     * past the edge; for example at density 2.0 the margin is -18 px.
     */
    private ViewGroup.LayoutParams getBusinessLayoutParams() {
        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        relLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int businessLogoMargin;
        if (context != null) {
            businessLogoMargin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -9,
                    context.getResources().getDisplayMetrics()));
        } else {
            businessLogoMargin = 0;
        }
        relLp.setMargins(0, 0, businessLogoMargin, businessLogoMargin);
        return relLp;
    }

    /**
     * Switches between the open card, which shows number, country, avatar and a corner logo, and
     * the collapsed card, which shows only a 12dp name and the right-aligned logo.
     */
    public void setWicContactView(boolean open) {
        CalldoradoLogger.d(TAG, "setWicContactView()    open = " + open);
        if (open) {
            // Reads the params set in init and keeps height at wrap content in both states, so the
            // card's height follows whichever children are visible.
            ViewGroup.LayoutParams wicLp = this.getLayoutParams();
            wicLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(wicLp);

            nameTv.setMaxLines(1);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            nameTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
            numberTv.setVisibility(View.VISIBLE);
            // On opening, the country line is shown only when it already holds text, so an empty
            // line stays hidden.
            if (!countryTv.getText().toString().isEmpty()) {
                countryTv.setVisibility(View.VISIBLE);
            }
            civ.setVisibility(View.VISIBLE);
            setLogoIvDimens(true);
            LinearLayout.LayoutParams dancingLl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            dancingTvLl.setLayoutParams(dancingLl);
        } else {
            ViewGroup.LayoutParams wicLp = this.getLayoutParams();
            wicLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(wicLp);

            // Collapsing only shrinks the name; opening restores the bold 16dp style, so the two
            // branches have to stay in step.
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            numberTv.setVisibility(View.GONE);
            countryTv.setVisibility(View.GONE);
            civ.setVisibility(View.GONE);
            setLogoIvDimens(false);
            LinearLayout.LayoutParams dancingLl = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Collapsed name row gets a 5dp top margin and wraps its content instead of filling
            // the width.
            dancingLl.setMargins(0, DimensionUtils.dpToPx(5, context), 0, 0);
            dancingTvLl.setLayoutParams(dancingLl);
        }
        centerWicText();
    }


    /**
     * Draws a placeholder glyph for names treated as unknown, private or hidden, otherwise the
     * caller's initials, and turns on a 2dp border.
     */
    public void setCallerImageAndInitial(String name) {
        civ.setVisibility(VISIBLE);
        civ.setBorderWidth(DimensionUtils.dpToPx(2, context));


        // Localized unknown-caller label with all Unicode punctuation removed, so a name equal to
        // the label minus its punctuation still counts as unknown.
        String comparisonName = LocalizedStrings.getInstance(context
        ).unknownCallerName.replaceAll("\\p{P}", "");

        CalldoradoLogger.d(TAG, "setCallerImageAndInitial()    name = " + name + ",       comparName = " + comparisonName);
        // Empty, blank or any name equal, ignoring case, to the unknown, private or hidden labels
        // (or the punctuation-free unknown label) takes the placeholder path and never reaches the
        // initials code.
        if (TextUtils.isEmpty(name) || TextUtils.getTrimmedLength(name) == 0
                || name.equalsIgnoreCase(LocalizedStrings.getInstance(context).unknownCallerName)
                || name.equalsIgnoreCase(LocalizedStrings.getInstance(context).privateCallerName)
                || name.equalsIgnoreCase(LocalizedStrings.getInstance(context).hiddenCallerName)
                || name.equalsIgnoreCase(LocalizedStrings.getInstance(context
        ).unknownCallerName.replaceAll("\\p{P}", ""))) {

            CalldoradoLogger.d(TAG, "Display unknown placeholder image");
            SvgFontView svgFontView = new SvgFontView(context, "\ue911");

            svgFontView.setColor(CalldoradoApplication.getInstance(context
                    ).getColorScheme().getIconColor(false));
            svgFontView.setSize(80);
            int padding;
            if (context != null) {
                padding = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        context.getResources().getDisplayMetrics()));
            } else {
                padding = 0;
            }
            svgFontView.setPadding(padding, padding, padding, padding);
            DimensionUtils.styleCircleImage(civ, CalldoradoApplication.getInstance(context).
                    getColorScheme().getFillColor(false), DimensionUtils.dpToPx(33, context));
            // Both outcomes return; if rendering the glyph to a bitmap fails, civ keeps its
            // previous image with the new circle style.
            try {
                civ.setImageBitmap(DimensionUtils.viewToBitmap(svgFontView));
            } catch (Exception e) {
                return;
            }
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            CalldoradoLogger.d(TAG, "Name NOT empty");

            // Only the first and last words matter, and the loop gives the same result on every
            // pass. For "Anna Maria Berg" firstname is "Anna" and lastname is ".Berg"; a single
            // word leaves lastname empty.
            String[] names = name.split(" ");
            String firstname = "", lastname = "";
            for (int i = 0; i < names.length; i++) {

                if (names.length == 1) {
                    firstname = names[0];
                    lastname = "";
                } else {
                    firstname = names[0];
                    lastname = "." + names[names.length - 1];
                }
            }
            CalldoradoLogger.d(TAG, "Firstname: " + firstname);
            CalldoradoLogger.d(TAG, "Lastname: " + lastname);

            String first = (!TextUtils.isEmpty(firstname)) ? firstname.substring(0, 1) : "";
            // When lastname is set it is "." plus a non-empty word, because split drops trailing
            // empty strings, so taking two characters is in range and yields the dot plus one
            // letter.
            String last = (!TextUtils.isEmpty(lastname)) ? lastname.substring(0, 2) : "";

            // Continuing the example, "A" + ".B" gives "A.B"; a name with a leading space such as
            // " Berg" gives an empty first part and ".B".
            final String initial = first + last;

            // The initials drawable matches civ's 72dp size, uses a 20dp font in the scheme's
            // non-spam icon colour and is configured to upper-case its text.
            InitialsDrawable initials = new InitialsDrawable.Builder()
                    .beginConfig()
                    .width(DimensionUtils.dpToPx(72, context))
                    .height(DimensionUtils.dpToPx(72, context))
                    .textColor(CalldoradoApplication
                            .getInstance(context
                            ).getColorScheme().getIconColor(false))
                    .fontSize(DimensionUtils.dpToPx(20, context))
                    .toUpperCase()
                    .endConfig().build(initial);
            civ.setImageDrawable(initials);
            civ.setFillColor(CalldoradoApplication.getInstance(context).getColorScheme().getFillColor(false));
        }
    }

    /**
     * Hides the "..." marker; nothing in this class makes it visible again.
     */
    public void stopDance() {
        dancingTv.setVisibility(View.GONE);
    }

    /**
     * Resets the three text lines to wrap-content width with left gravity. Both branches apply the
     * same params and gravity and differ only in their log line; nameTv is null during
     * construction, which makes the call a no-op then.
     */
    public void centerWicText() {
        if (nameTv != null) {
            if (civ.hasImage()) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                nameTv.setLayoutParams(param);
                numberTv.setLayoutParams(param);
                countryTv.setLayoutParams(param);
                nameTv.setGravity(Gravity.LEFT);
                numberTv.setGravity(Gravity.LEFT);
                countryTv.setGravity(Gravity.LEFT);
                CalldoradoLogger.d(TAG, "centerWicText WRAP_CONTENT");

            } else {
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                nameTv.setLayoutParams(param2);
                numberTv.setLayoutParams(param2);
                countryTv.setLayoutParams(param2);
                nameTv.setGravity(Gravity.LEFT);
                numberTv.setGravity(Gravity.LEFT);
                countryTv.setGravity(Gravity.LEFT);

                CalldoradoLogger.d(TAG, "centerWicText MATCH_PARENT");

            }

            // Requests a redraw of this card so the new gravity and params take effect.
            invalidate();

        }
    }

    /**
     * Exposes the root horizontal row so callers can restyle or measure the avatar-and-text area.
     */
    public LinearLayout getOuterLl() {
        return outerLl;
    }

    /**
     * Each custom view is forced to a 20dp square and appended after the action buttons; repeated
     * calls stack views side by side.
     */
    public void addCustomView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(20, context), DimensionUtils.dpToPx(20, context)));
        customViewLl.addView(view);
    }

    /**
     * Removes every custom view added through addCustomView.
     */
    public void removeCustomView() {
        customViewLl.removeAllViews();
    }

    /**
     * The SMS button is shown only when requested and the API level is at least 23; any other case
     * hides it.
     */
    public void setWicSMSVisibility(boolean visible) {
        if (visible && Build.VERSION.SDK_INT >= 23) {
            wicSMSButton.setVisibility(View.VISIBLE);
        } else {
            wicSMSButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the mute button; GONE removes it from the row so the remaining items take its
     * space.
     */
    public void setWicMuteButtonVisibility(boolean visible) {
        if (visible) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new weight-1 wrap-content params object on each call, because one LayoutParams
     * instance cannot be shared between the two buttons.
     */
    public LinearLayout.LayoutParams getActionLp() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        return p;
    }
}
