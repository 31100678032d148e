/*
 * Builds a caller card: a logo slot pinned to the right and a horizontal row holding a round
 * caller image followed by a column with the name (plus animated dots), number and country. The
 * constructor normalises the name, and init fixes the size before setViews builds the child views.
 * setViews calls setImage before any text view exists; setImage picks the spam shield, the
 * business icon, the contact photo or no image, and sets the card background. The host then
 * switches between folded and unfolded with setWicContactView, which resizes the card, refreshes
 * the logo through setLogoIvDimens and realigns the text through centerWicText. setName, setPhone
 * and setAddress later replace the texts in place.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.CircleRelativeViewgroup;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.wic.dancing_dots.DotsTextView;
import com.calldorado.data.Search;
import com.calldorado.util.DimensionUtils;
import com.calldorado.util.PermissionUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

/**
 * This view shows the caller's information, including the image, name, phone number and country
 */
public class WICContactView extends RelativeLayout
{
    private static final String TAG = "WICContactView";

    /**
     * Kept so that helper methods called from the constructor, before the view is attached, can
     * build views and read resources.
     */
    private Context context;

    /**
     * Round caller image; setImage fills it and may hide it, and in the business case it is moved
     * inside crv.
     */
    private CircleImageView civ;
    private TextView nameTv;
    private TextView dancingTv;
    private TextView numberTv;
    private TextView countryTv;
    private LinearLayout innerTvLl;

    /**
     * Horizontal row holding the image (or crv) and then the text column; exposed through
     * getOuterLl.
     */
    private LinearLayout outerLl;

    /**
     * Holds nameTv and dancingTv side by side, so the dots follow the name on the same line.
     */
    private LinearLayout dancingTvLl;

    /**
     * 62dp square with 12dp margins; shared by setViews, which adds civ with it, and by setImage,
     * which adds crv with it.
     */
    private LinearLayout.LayoutParams imageLp;

    /**
     * Set once in the constructor; setViews passes both flags to setImage and to the border and
     * text colour lookups.
     */
    private boolean isSpam;
    private boolean isBusiness;

    /**
     * Holds the source for all XML attributes
     */
    private final XMLAttributes xmlAttributes;

    private LinearLayout logoLayout;

    /**
     * Only created for a business caller without a matching contact; stays null otherwise.
     */
    private CircleRelativeViewgroup crv = null;

    /**
     * Name as shown, after the constructor strips "..." and applies the default caller name.
     */
    private String name;
    private String number;
    private String country;

    /**
     * Creates an instance from the WICContactView class
     * 
     * @param context
     *            The context
     * @param name
     *            The name from the display ID
     * @param number
     *            The number format from the display ID
     * @param country
     *            The phone number's country
     * @param isSpam
     *            Whether the number is marked as spam; selects the spam colour scheme and icon
     * @param isBusiness
     *            Whether the caller is a business; shows the business icon when there is no contact
     */
    public WICContactView(Context context, String name, String number, String country,
            boolean isSpam, boolean isBusiness)
    {
        super(context);
        this.context = context;

        // On SDK levels above 10 the name sits next to an animated dots view, so any "..." in the
        // name would duplicate it.
        if (Build.VERSION.SDK_INT > 10 && name != null)
        {

            this.name = name.replace("...", "");
        }
        else
        {
            this.name = name;
        }
        // The fallback tests the argument as passed, so a null or empty name is replaced by the
        // localized default caller name.
        if (name == null || name.isEmpty())
        {
            this.name = LocalizedStrings.getInstance(context).defaultCallerName;
        }
        this.number = number;
        this.country = country;
        this.isSpam = isSpam;
        this.isBusiness = isBusiness;
        // Must be set before init, because init reads the minimum height from it.
        xmlAttributes = XMLAttributes.getInstance(context);

        // init needs every field above already assigned, since setViews reads name, number,
        // country and both flags.
        init();
    }

    /**
     * This method is responsible for initializing the WICContactView.
     */
    private void init()
    {
        // Fixed 118dp height; setWicContactView later edits the height on this same params object,
        // so this must run before that method is called.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(118,
                context)));

        setMinimumHeight(DimensionUtils.dpToPx(xmlAttributes.getWicMinHeight(), context));

        setViews();
    }

    /**
     * This method builds the logo, caller image and text views. A helper method of the init method
     */
    private void setViews()
    {

        logoLayout = new LinearLayout(context);
        LayoutParams logoLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Added first, so the logo stays at the right edge behind the row added at the end of
        // setViews.
        addView(logoLayout, logoLp);

        outerLl = new LinearLayout(context);
        outerLl.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams outerLlLayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Centres the row vertically inside the card's fixed height.
        outerLlLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        outerLlLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        outerLlLayoutParam.addRule(RelativeLayout.LEFT_OF, logoLayout.getId());
        outerLl.setGravity(Gravity.CENTER_VERTICAL);

        // 62dp matches the size given to the business icon in getBusinessIcon and to the letter
        // drawable in setCallerImageAndInitial.
        int civSize = DimensionUtils.dpToPx(62, context);
        imageLp = new LinearLayout.LayoutParams(civSize, civSize);
        imageLp.setMargins(
                DimensionUtils.dpToPx(12, context),
                DimensionUtils.dpToPx(12, context),
                DimensionUtils.dpToPx(12, context),
                DimensionUtils.dpToPx(12, context));
        imageLp.gravity = Gravity.CENTER_VERTICAL;

        civ = new CircleImageView(context);

        innerTvLl = new LinearLayout(context);
        innerTvLl.setOrientation(LinearLayout.VERTICAL);

        civ.setBorderColor(CalldoradoApplication.getInstance(context).getColorScheme()
                .getBorderColor(isSpam));
        // Default 3dp border; the business branch of setImage sets it to 0 and
        // setCallerImageAndInitial restores 3dp.
        civ.setBorderWidth(DimensionUtils.dpToPx(3, context));

        // Runs before civ is added to outerLl. It also sets this view's background colour and may
        // hide civ. For a business caller without a contact it already placed civ, wrapped in crv.
        setImage(isSpam, isBusiness, number);

        // civ already has crv as its parent in the business case; adding it again would throw, so
        // it is only added when it is still unparented.
        if (civ.getParent() == null)
        {
            outerLl.addView(civ, imageLp);
        }

        LinearLayout.LayoutParams tvLl = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        tvLl.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The 30dp right margin keeps the name clear of the logo; centerWicText later replaces
        // these params.
        tvParam.setMargins(
                0, 0,
                DimensionUtils.dpToPx(30, context), 0);

        LinearLayout.LayoutParams dancingTvParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        dancingTvLl = new LinearLayout(context);
        dancingTvLl.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams dancingTvLlParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dancingTvLl.setLayoutParams(dancingTvLlParam);

        // NAME
        nameTv = new TextView(context);
        // Long names wrap to at most two lines and end with an ellipsis.
        nameTv.setMaxLines(2);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getNameTextSize());
        nameTv.setTypeface(nameTv.getTypeface(), Typeface.BOLD);
        CalldoradoLogger.debug(TAG, "setting wic name. name = " + name);
        nameTv.setText(name);
        nameTv.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTv.setLayoutParams(tvParam);
        dancingTvLl.addView(nameTv);

        // Above SDK level 10 the dots are animated with a 1000 ms period; at level 10 or below a
        // static "..." is shown instead, and the constructor keeps "..." in the name for those
        // levels.
        if (Build.VERSION.SDK_INT > 10)
        {
            dancingTv = new DotsTextView(context);
            ((DotsTextView) dancingTv).setPeriod(1000);
            dancingTv.setLayoutParams(dancingTvParam);
            dancingTvLl.addView(dancingTv);
        }
        else
        {
            dancingTv = new TextView(context);
            dancingTv.setLayoutParams(dancingTvParam);
            dancingTv.setText("...");
            dancingTvLl.addView(dancingTv);
        }

        innerTvLl.addView(dancingTvLl);

        // NUMBER
        numberTv = new TextView(context);
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getNumberTextSize());
        numberTv.setTypeface(numberTv.getTypeface(), Typeface.NORMAL);
        numberTv.setText(number);
        numberTv.setGravity(Gravity.CENTER_HORIZONTAL);
        numberTv.setLayoutParams(dancingTvParam);
        // Uses the wrap-content params shared with the dots and country views.
        innerTvLl.addView(numberTv, dancingTvParam);

        // COUNTRY
        countryTv = new TextView(context);
        countryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getNumberTextSize());
        countryTv.setTypeface(numberTv.getTypeface(), Typeface.BOLD);
        countryTv.setText(country);
        countryTv.setGravity(Gravity.CENTER_HORIZONTAL);
        countryTv.setLayoutParams(dancingTvParam);
        innerTvLl.addView(countryTv);
        // Hidden by default; only a non-null, non-empty country that is not the text "null" (any
        // case) is shown.
        countryTv.setVisibility(GONE);
        if (country != null && !country.isEmpty() && !country.equalsIgnoreCase("null"))
        {
            countryTv.setVisibility(VISIBLE);
        }

        // Applies the scheme text colour after all four text views exist; calling it earlier would
        // dereference null views.
        setTextColors(true, isSpam);

        // Added after civ or crv, so the text column always sits to the right of the image.
        outerLl.addView(innerTvLl, tvLl);

        addView(outerLl, outerLlLayoutParam);
    }

    /**
     * Every text view gets the same colour: the scheme's spam text colour when isSpam is true and
     * its normal text colour otherwise.
     */
    public void setTextColors(boolean animate, boolean isSpam)
    {
        nameTv.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(isSpam));

        dancingTv.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(isSpam));

        numberTv.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(isSpam));

        countryTv.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor(isSpam));
    }

    /**
     * This method will update the name text view
     */
    public void updateViews()
    {
        // Same 30dp right margin as the initial name params, so the name keeps clear of the logo
        // once it is shown at the unfolded size.
        LinearLayout.LayoutParams tvLl = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        tvLl.setMargins(0, 0, DimensionUtils.dpToPx(30, context), 0);

        nameTv.setMaxLines(2);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getUnfoldedNameTextSize());
        nameTv.setTypeface(nameTv.getTypeface(), Typeface.BOLD);
        // Left-aligns the name, unlike the centred gravity set in setViews.
        nameTv.setGravity(Gravity.LEFT);
        nameTv.setLayoutParams(tvLl);
        nameTv.invalidate();

    }

    /**
     * Sets the image for a phone number to display which type of caller it is
     * 
     * @param isSpam
     *            Whether the number is marked as spam; shows the spam shield icon
     * @param isBusiness
     *            Whether the caller is a business; shows the business icon when there is no contact
     * @param number
     *            The phone number used to look up the contact
     */
    public void setImage(boolean isSpam, boolean isBusiness, String number)
    {
        Uri contactUri = null;
        // Without READ_CONTACTS permission no lookup is made and contactUri stays null, so
        // business callers get the building icon and other non-spam callers end with a hidden
        // image.
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {

            Contact contact = ContactApi.getApi().getContactByPhone(context, number);
            if (contact != null) {
                // Builds a content URI from the contact's id; it is used both to read the photo
                // stream and for the Picasso load.
                contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
            } else {
                contactUri = null;
            }
        }

        if (contactUri != null)
        {
            CalldoradoLogger.debug(TAG, "contactUri=" + contactUri.toString());
        }
        CalldoradoLogger.debug(TAG, "Image isSpam:" + isSpam + ", isBusiness:" + isBusiness);

        /*
         * Spam callers get the shield icon inside the circle. Business callers without a contact
         * get a building icon. Other callers get the contact photo if there is one, otherwise the
         * image is hidden.
         */

        Bitmap bmp = null;
        // Reset to visible first, since an earlier call may have hidden it in the no-photo branch.
        civ.setVisibility(VISIBLE);

        // Spam is checked first, so a spam caller gets the shield even when a contact or the
        // business flag is present.
        if (isSpam)
        {
            setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor(true));
            SvgFontView sv = new SvgFontView(context, "\ue905");
            sv.setColor(CalldoradoApplication.getInstance(context).getColorScheme()
                    .getIconColor(true));
            sv.setSize(80);

            int padding = 0;
            if (context != null) {
                int value = 10;
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Converts 10dp to pixels and rounds up; at a density of 2.0 this gives 20, so the
                // icon gets 20px padding on three sides and 40px at the bottom.
                Double fpixels = Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics));
                padding = fpixels.intValue();
            }
            sv.setPadding(padding, padding, padding, padding + padding);

            // The font icon is rendered into a bitmap so the circular image view can draw and clip
            // it like a photo.
            Bitmap shieldBmp = DimensionUtils.viewToBitmap(sv);

            civ.setImageBitmap(shieldBmp);

            civ.setFillColor(CalldoradoApplication.getInstance(context).getColorScheme()
                    .getBackgroundColor(true));

        }
        else if (isBusiness && contactUri == null)
        {

            CalldoradoLogger.debug(TAG, "Image isBusiness && contact==null");
            setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme()
                    .getBackgroundColor(false));

            crv = new CircleRelativeViewgroup(context);

            int drawableRadius = 0;
            if (getContext() != null) {
                DisplayMetrics metrics2 = getContext().getResources().getDisplayMetrics();
                // 28dp rounded up to pixels; at a density of 1.5 this gives 42.
                Double fpixels2 = Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, metrics2));
                drawableRadius = fpixels2.intValue();
            }
            crv.setmDrawableRadius(drawableRadius);

            int fillColor = CalldoradoApplication.getInstance(context).getColorScheme()
                    .getBackgroundColor(false);
            // A scheme background colour of 0 would leave the circle without a visible fill, so a
            // fixed fallback colour is used instead.
            if (fillColor == 0)
            {
                fillColor = 0xffE4EAF1;
            }

            crv.setFillColor(fillColor);

            civ.setcXY(2.8f);
            // The business icon fills the circle without a border, unlike the 3dp default.
            civ.setBorderWidth(0);
            civ.setImageBitmap(DimensionUtils.viewToBitmap(getBusinessIcon()));

            // Keeps civ's position in the row so crv can take its place; when civ is not yet in
            // the row, as in the call from setViews, the index is -1 and crv is appended.
            int civXIndex = outerLl.indexOfChild(civ);

            outerLl.removeView(civ);
            // civ is nested inside crv and pinned to its bottom-right corner by the negative
            // margins from getBusinessLayoutParams.
            crv.addView(civ, getBusinessLayoutParams());
            outerLl.addView(crv, civXIndex, imageLp);

        }
        else
        {

            CalldoradoLogger.debug(TAG, "contactUri!=null");

            if (contactUri != null)
            {
                // The photo is decoded here only to find out whether the contact has a usable
                // photo; try-with-resources closes the stream afterwards.
                try (InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context
                        .getContentResolver(), contactUri))
                {

                    bmp = BitmapFactory.decodeStream(photoStream);

                } catch (SQLiteException | IOException ignored) {
                }

            }
            if (bmp != null)
            {
                CalldoradoLogger.debug(TAG, "Image bmp!=null, we have a contact image");
                setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme()
                        .getBackgroundColor(isSpam));

                // The view is filled asynchronously by Picasso from the contact URI, resized to
                // the app's contact image size, not from the bitmap decoded above.
                Picasso.with(context).load(contactUri)
                        .resize(com.calldorado.android.ui.UiUtils.getContactImageSize(context),
                                com.calldorado.android.ui.UiUtils.getContactImageSize(context))
                        .into(civ);

                civ.setFillColor(CalldoradoApplication.getInstance(context).getColorScheme()
                        .getBackgroundColor(isSpam));
            }
            else
            {
                CalldoradoLogger.debug(TAG, "Image not existent on contact, using initals");
                setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme()
                        .getBackgroundColor(isSpam));
                // With no photo the image view is hidden; setCallerImageAndInitial can show
                // initials in it later.
                civ.setVisibility(GONE);

            }
        }

        // Realigns the text to match the new image state; it does nothing while nameTv is still
        // null.
        centerWicText();
    }

    /**
     * This method sets the name shown for the display ID
     * 
     * @param name
     *            The name from the display ID
     */
    public void setName(String name)
    {
        if (nameTv != null)
        {
            // Above SDK level 10 a non-null name is only stripped of "..." and set as is, so an
            // empty name shows empty there; the default caller name is used for null on any level
            // and for empty only at level 10 or below.
            if (Build.VERSION.SDK_INT > 10 && name != null)
            {

                nameTv.setText(name.replace("...", ""));
            }
            else
            {
                if (name == null || name.isEmpty())
                {
                    nameTv.setText(LocalizedStrings.getInstance(context).defaultCallerName);
                    return;
                }
                nameTv.setText(name);
            }
        }
    }

    /**
     * This method sets the number shown for the display ID
     * 
     * @param number
     *            The number format from the display ID
     * @param data
     *            The search result used to format the number, may be null
     */
    public void setPhone(final String number, Search data)
    {
        if (numberTv != null) {
            // With search data the number is formatted through DimensionUtils.formatNumber;
            // without it the raw number is shown.
            if (data != null) {
                numberTv.setText(DimensionUtils.formatNumber(context, number, data));
                return;
            }
            numberTv.setText(number);
        }
    }

    /**
     * This method sets the address of the display ID
     * 
     * @param address
     *            The phone number's country
     */
    public void setAddress(String address)
    {
        if (countryTv != null)
        {
            countryTv.setText(address);
            // Only ever makes the country view visible; an unusable address (null, empty or
            // "null") leaves its current visibility unchanged.
            if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null"))
            {
                countryTv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * This method sets the padding and the logo for both unfolded and folded WIC
     * 
     * @param isWicUnfolded
     *            A boolean to check if the WIC is expanded or contracted
     */
    public void setLogoIvDimens(boolean isWicUnfolded)
    {
        // Clears the previous logo first, so repeated fold and unfold calls do not stack logo
        // views.
        logoLayout.removeAllViews();
        CalldoradoLogger.debug(TAG,
              "xmlAttributes.isUseLogo() " + xmlAttributes.isUseLogo());
        ImageView logoIv = null;
        if (xmlAttributes.isUseLogo())
        {
            Bitmap logo = null;
            Bitmap logoDecodeBmp = null;

            BitmapFactory.Options fOptions = new BitmapFactory.Options();
            fOptions.inPurgeable = true;

            {
                try
                {
                    // Decodes the logo bytes held in the XML attributes; any exception while
                    // decoding or scaling leaves logo null, so no logo view is added.
                    logoDecodeBmp = BitmapFactory.decodeByteArray(xmlAttributes.getLogo(), 0,
                            xmlAttributes.getLogo().length);
                    if (logoDecodeBmp == null)
                    {
                        CalldoradoLogger.debug(TAG, "xmlAttributes.getLogo() logoDecodeBmp is null!");
                    }

                    // Scales the decoded logo to a fixed 50 by 50 pixel bitmap; the view size
                    // comes from the logo width and height attributes below.
                    logo = Bitmap.createScaledBitmap(logoDecodeBmp, 50, 50, true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            if (logo != null)
            {
                CalldoradoLogger.debug(TAG, "logoScaledBmp not null");
                logoIv = new ImageView(context);
                logoIv.setImageBitmap(logo);
                logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else
            {
                CalldoradoLogger.debug(TAG, "logoScaledBmp is null");
            }

        }

        CalldoradoLogger.debug(TAG, "isWicUnfolded=" + isWicUnfolded);
        // The unfolded card uses an even 6dp padding; the folded card uses 12dp left, 10dp top and
        // 6dp right and bottom. The logo params are the same in both states.
        if (isWicUnfolded)
        {
            setPadding(DimensionUtils.dpToPx(6, context),
                    DimensionUtils.dpToPx(6, context),
                    DimensionUtils.dpToPx(6, context),
                    DimensionUtils.dpToPx(6, context));

            LayoutParams logoIvLp = new LayoutParams(
                    DimensionUtils.dpToPx(xmlAttributes.getLogoWidth(), context),
                    DimensionUtils.dpToPx(xmlAttributes.getLogoHeight(), context));
            logoIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            if (logoIv != null)
            {
                logoLayout.addView(logoIv, logoIvLp);
            }

        }
        else
        {
            setPadding(DimensionUtils.dpToPx(12, context),
                    DimensionUtils.dpToPx(10, context),
                    DimensionUtils.dpToPx(6, context),
                    DimensionUtils.dpToPx(6, context));

            LayoutParams logoIvLp = new LayoutParams(
                    DimensionUtils.dpToPx(xmlAttributes.getLogoWidth(), context),
                    DimensionUtils.dpToPx(xmlAttributes.getLogoHeight(), context));
            logoIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            if (logoIv != null)
            {
                logoLayout.addView(logoIv, logoIvLp);
            }
        }
    }

    /**
     * To set a suitable icon for a business caller
     * 
     * @return The building icon view for a business caller
     */
    private SvgFontView getBusinessIcon()
    {
        // Drawn as a 62-unit circle in the scheme's background colour; it is only reached from the
        // business branch of setImage, where isSpam is false in the call from setViews.
        SvgFontView buildingIcon = new SvgFontView(context, "\ue923");
        buildingIcon.setDrawAsCircle(true);
        buildingIcon.setSize(62);
        buildingIcon
                .setColor(CalldoradoApplication.getInstance(context).getColorScheme()
                        .getBackgroundColor(isSpam));
        return buildingIcon;
    }

    /**
     * To set bottom and right margin for the layout of the business icon
     * 
     * @return The layout parameters for the business icon
     */
    private ViewGroup.LayoutParams getBusinessLayoutParams()
    {
        LayoutParams businessLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Anchors the icon to the bottom-right corner of crv.
        businessLayoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        businessLayoutParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        int i = -9;
        int margin = 0;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // -9dp converted and rounded up toward zero: at a density of 2.0 this gives -18px, at
            // 1.5 it gives -13.5 rounded to -13. The negative right and bottom margins push the
            // image past crv's edge.
            Double fmargin = Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, metrics));
            margin = fmargin.intValue();
        }
        businessLayoutParams.setMargins(0, 0, margin, margin);
        return businessLayoutParams;
    }

    /**
     * Switches between the unfolded card (120dp high, full details, logo in the 6dp padding) and
     * the folded card (wrap-content height, 12dp name, only name and dots). Needs layout params
     * already set, which init guarantees.
     */
    public void setWicContactView(boolean isWicUnfolded)
    {
        CalldoradoLogger.debug(TAG, "setWicContactView()    open = " + isWicUnfolded);
        if (isWicUnfolded)
        {
            ViewGroup.LayoutParams layoutParams = WICContactView.this.getLayoutParams();
            layoutParams.height = DimensionUtils.dpToPx(120, context);
            WICContactView.this.setLayoutParams(layoutParams);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, XMLAttributes.getInstance(context).getUnfoldedNameTextSize());
            numberTv.setVisibility(VISIBLE);
            // Country is shown again only if it has text; an empty country stays hidden.
            if (!countryTv.getText().toString().isEmpty())
            {
                countryTv.setVisibility(VISIBLE);
            }
            // Unfolding shows the image view even when setImage hid it for a caller without a
            // photo.
            civ.setVisibility(VISIBLE);
            setLogoIvDimens(true);

            // Unfolded, the name and dots row spans the full width; folded, it wraps its content.
            LinearLayout.LayoutParams dancingTvLlParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            dancingTvLl.setLayoutParams(dancingTvLlParam);
        }
        else
        {
            ViewGroup.LayoutParams layoutParams = WICContactView.this.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            WICContactView.this.setLayoutParams(layoutParams);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            numberTv.setVisibility(GONE);
            countryTv.setVisibility(GONE);
            // Folded, only the name and dots stay visible, at a fixed 12dp text size.
            civ.setVisibility(GONE);
            setLogoIvDimens(false);

            LinearLayout.LayoutParams dancingTvLlParam = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dancingTvLl.setLayoutParams(dancingTvLlParam);
        }
        centerWicText();
    }

    /**
     * Sets the caller image to the caller's initials, or to a question mark when no usable name is
     * given
     * 
     * @param contactName
     *            The name of the caller. We use this to show initials if there is no photo
     */
    public void setCallerImageAndInitial(String contactName)
    {
        civ.setVisibility(VISIBLE);
        civ.setBorderWidth(DimensionUtils.dpToPx(3, context));

        {
            String initialsString = "?";
            // Empty or blank names, and names equal to the localized hidden, private or anonymous
            // labels (any case), keep the "?" initial.
            if (TextUtils.isEmpty(contactName)
                    || TextUtils.getTrimmedLength(contactName) == 0
                    || contactName.equalsIgnoreCase(LocalizedStrings.getInstance(context).hiddenNameLabel)
                    || contactName.equalsIgnoreCase(LocalizedStrings.getInstance(context).privateNameLabel)
                    || contactName.equalsIgnoreCase(LocalizedStrings.getInstance(context).anonymousNameLabel))
            {
                CalldoradoLogger.debug(TAG, "Display questionmarks as contact initials");
            }
            else if (!TextUtils.isEmpty(contactName))
            {
                CalldoradoLogger.debug(TAG, "Name NOT empty");

                // Splits on single spaces and keeps the first and last tokens: "Anna Maria Berg"
                // gives "A" and "B", so "AB"; a single word "Anna" gives just "A". Every loop pass
                // assigns the same values.
                String[] names = contactName.split(" ");
                String firstname = "";
                String lastname = "";
                if (names != null)
                {
                    for (int i = 0; i < names.length; i++)
                    {

                        if (names.length == 1)
                        {
                            lastname = "";
                            firstname = names[0];
                        }
                        else
                        {
                            firstname = names[0];
                            lastname = names[names.length - 1];
                        }

                    }

                }
                CalldoradoLogger.debug(TAG, "Firstname: " + firstname);
                CalldoradoLogger.debug(TAG, "Lastname: " + lastname);
                // An empty first or last token adds nothing, so " Anna" (leading space) splits
                // into "" and "Anna" and yields "A".
                initialsString = (!TextUtils.isEmpty(firstname)
                        ? firstname.substring(0, 1) : "")
                        + (!TextUtils.isEmpty(lastname) ? lastname.substring(0, 1) : "");
            }

            // A round letter image the same 62dp size as the image view, with the scheme text
            // colour for the card's spam state and a bold 16dp font.
            LetterDrawable drawable = LetterDrawable.builder().beginConfig()
                    .width(DimensionUtils.dpToPx(62, context))
                    .height(DimensionUtils.dpToPx(62, context))
                    .textColor(CalldoradoApplication.getInstance(context).getColorScheme()
                            .getTextColor(isSpam))
                    .fontSize(DimensionUtils.dpToPx(16, context))
                    .bold()
                    .endConfig()
                    .buildRound(initialsString);

            civ.setImageDrawable(drawable);
        }
    }

    public void stopDance()
    {
        // Hides the dots for good; nothing here makes them visible again.
        dancingTv.setVisibility(GONE);
    }

    /**
     * Both branches give the three text views wrap-content params and left gravity, so the result
     * is the same whether or not civ has an image; it does nothing while nameTv is null.
     */
    public void centerWicText()
    {
        if (nameTv != null)
        {
            if (civ.hasImage())
            {
                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                nameTv.setLayoutParams(tvlp);
                numberTv.setLayoutParams(tvlp);
                countryTv.setLayoutParams(tvlp);
                nameTv.setGravity(Gravity.LEFT);
                numberTv.setGravity(Gravity.LEFT);
                countryTv.setGravity(Gravity.LEFT);
                CalldoradoLogger.debug(TAG, "centerWicText WRAP_CONTENT");

            }
            else
            {
                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                nameTv.setLayoutParams(tvlp);
                numberTv.setLayoutParams(tvlp);
                countryTv.setLayoutParams(tvlp);
                nameTv.setGravity(Gravity.LEFT);
                numberTv.setGravity(Gravity.LEFT);
                countryTv.setGravity(Gravity.LEFT);
                CalldoradoLogger.debug(TAG, "centerWicText MATCH_PARENT");
            }

            // Redraws the card so the new params and gravity take effect.
            invalidate();
        }
    }

    /**
     * Gives the host access to the row holding the image and text column.
     */
    public LinearLayout getOuterLl()
    {
        return outerLl;
    }
}
