/*
 * Fills an existing after-call caller layout with the caller's photo or placeholder, name, number,
 * call duration, call status time, app icon, app logo and a phone shortcut. The constructor stores
 * the call data and calls init, which looks up every child view in the passed layout and then runs
 * the set and add helpers in a fixed order. Those helpers share the looked-up views, the colour
 * settings from the application singleton and the name and number fields. Clicks on the photo and
 * phone views are passed to an optional AcContentViewListener.
 */
package com.calldorado.android.ui.CardViews;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.UiUtils;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.wic.LetterDrawable;
import com.calldorado.data.ColorSettings;
import com.calldorado.data.Search;
import com.calldorado.util.DimensionUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * The views it fills all belong to baseMainLayout; the shown code adds no child views to this
 * LinearLayout itself.
 */
public class CardCallerInfo extends LinearLayout
{

    private TextView calldurationTV, phonenumberTV, contactNameTV, callStatusTV;
    private ViewGroup baseMainLayout;
    private Context context;
    private RelativeLayout appIconContainer, phoneIconContainerCollapsed, contactViewContainer;
    private String number, name;
    /**
     * Call length in seconds; setDurationTV casts it to int before formatting.
     */
    private long callDuration = 0;
    /**
     * isLetterImage becomes true only when setContactImage draws the caller's initials instead of
     * a photo or glyph.
     */
    private boolean isBusiness, isLetterImage = false, isSearch, isSpam;
    private String callType;
    private AppCompatTextView underlineBackground;
    private CalldoradoApplication calldoradoApplication;
    private boolean manualSearch;
    private Search search;
    private boolean isInContacts;
    private XMLAttributes xmlAttributes;
    private static final String TAG = CardCallerInfo.class.getSimpleName();
    private RelativeLayout phoneImageContainer;
    /**
     * Width limit in raw pixels, not dp; checkScreenSize compares the display's widthPixels
     * against it.
     */
    private final int SCREEN_WIDTH_LIMIT = 576;

    /**
     * May be null; every click handler checks it before calling, and setClickListeners then
     * attaches no container listeners.
     */
    private AcContentViewListener acListener;
    private LinearLayout ll_call;
    private FrameLayout ll_save;

    /**
     * Callbacks for taps on the phone shortcut views and on the contact picture container.
     */
    public interface AcContentViewListener
    {

        void onPhoneClick();

        void onContactClick();
    }

    /**
     * The name and number passed here may be replaced later: setContactImage fills a null number
     * from the current call info and overwrites name for spam calls.
     */
    public CardCallerInfo(ViewGroup baseMainLayout, Context context, String callType, String name,
                          String number, boolean isBusiness, long callDuration, boolean manualSearch, boolean isSpam,
                          boolean isSearch, Search search, boolean isInContacts, AcContentViewListener acListener)
    {
        super(context);
        this.baseMainLayout = baseMainLayout;
        this.context = context;
        this.name = name;
        this.number = number;
        this.isBusiness = isBusiness;
        this.callDuration = callDuration;
        this.manualSearch = manualSearch;
        this.isSpam = isSpam;
        this.isSearch = isSearch;
        this.search = search;
        this.isInContacts = isInContacts;
        this.callType = callType;
        this.acListener = acListener;
        // init reads the fields assigned above, so it must run after they are all set.
        init();

    }

    /**
     * Each call adds new child views to the image, icon and phone containers, so a second call
     * leaves duplicate copies beside the first ones.
     */
    public void init()
    {
        xmlAttributes = XMLAttributes.getInstance(context);
        // All lookups come first because every helper below uses these views; baseMainLayout must
        // contain each id, or the helper touching the missing view throws a NullPointerException.
        phoneImageContainer = (RelativeLayout) baseMainLayout.findViewById(R.id.phone_image);
        appIconContainer = (RelativeLayout) baseMainLayout.findViewById(R.id.app_image);
        calldurationTV = (TextView) baseMainLayout.findViewById(R.id.call_duration);
        contactNameTV = (TextView) baseMainLayout.findViewById(R.id.contact_name_mini);
        phonenumberTV = (TextView) baseMainLayout.findViewById(R.id.phonenumber);
        callStatusTV = (TextView) baseMainLayout.findViewById(R.id.call_status);

        contactViewContainer = (RelativeLayout) baseMainLayout
                .findViewById(R.id.rl_contactview_container);

        ll_call = (LinearLayout) baseMainLayout
                .findViewById(R.id.ll_call);

        ll_save = (FrameLayout) baseMainLayout
                .findViewById(R.id.ll_save);

        phoneIconContainerCollapsed = (RelativeLayout) baseMainLayout
                .findViewById(R.id.phone_icon_mini);

        underlineBackground = (AppCompatTextView) baseMainLayout
                .findViewById(R.id.ll_underline_bg);

        calldoradoApplication = CalldoradoApplication.getInstance(context);

        // On narrow screens the duration is hidden entirely and setDurationTV is skipped.
        if (checkScreenSize())
        {
            calldurationTV.setVisibility(GONE);
        } else
        {
            setDurationTV();
        }
        setBackgroundDrawable();
        // Must run before setContactNameIconNumberTV: for spam calls it replaces name with the
        // spam caller label, which that method then shows.
        setContactImage();
        setContactNameIconNumberTV();
        addAppIcon();
        addAppLogo();
        setPhoneIconCollapsed();
        setBackgroundDrawableCollapsed();
        setCallStatusTV();
        // Listeners go on last, after the phone containers have received their glyph views.
        setClickListeners();

    }

    /**
     * Both branches read the same start and end colours for the current spam flag; only the
     * gradient direction differs, left to right for normal calls and right to left for spam.
     */
    private void setBackgroundDrawable()
    {
        if (!isSpam)
        {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            CalldoradoApplication.getInstance(context).getColorSettings()
                                    .getGradientStartColor(isSpam),
                            CalldoradoApplication.getInstance(context).getColorSettings()
                                    .getGradientEndColor(isSpam)});
            ll_call.setBackgroundDrawable(gradient);
        } else
        {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{
                            CalldoradoApplication.getInstance(context).getColorSettings()
                                    .getGradientStartColor(isSpam),
                            CalldoradoApplication.getInstance(context).getColorSettings()
                                    .getGradientEndColor(isSpam)});
            ll_call.setBackgroundDrawable(gradient);
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds, each padded to two digits; e.g. 3725
     * gives 1 hour, 125 seconds left, 2 minutes, 5 seconds, so "01:02:05".
     */
    public static String formatSeconds(int timeInSeconds)
    {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String hrStr = "";
        // Hours are not capped, so 360000 seconds gives "100:00:00"; the zero prefix only pads
        // values under ten.
        if (hours < 10)
        {
            hrStr += "0";
        }
        hrStr += hours;

        String mnStr = "";
        if (minutes < 10)
        {
            mnStr += "0";
        }
        mnStr += minutes;

        String secStr = "";
        if (seconds < 10)
        {
            secStr += "0";
        }
        secStr += seconds;
        String formattedTime = hrStr + ":" + mnStr + ":" + secStr;
        CalldoradoLogger
                .debug(TAG, "hrStr = " + hrStr + ";     mnStr = " + mnStr + ",     secStr = " + secStr);

        return formattedTime;
    }

    /**
     * Search results have no call length, so the duration view is hidden for them.
     */
    private void setDurationTV()
    {
        if (!isSearch)
        {
            String durationTemp = formatSeconds((int) callDuration);
            calldurationTV.setText("" + durationTemp);
            // Runs before setContactImage, so this sees the number as passed to the constructor;
            // without a number the padding is removed.
            if (TextUtils.isEmpty(number))
            {
                calldurationTV.setPadding(0, 0, 0, 0);
            }
        } else
        {

            calldurationTV.setVisibility(GONE);
        }
    }

    /**
     * getContext() must be an Activity, otherwise the cast throws a ClassCastException inside
     * init. E.g. a 540-pixel-wide display counts as small and hides the duration, while 720 pixels
     * does not.
     */
    private boolean checkScreenSize()
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics((outMetrics));

        boolean isSmallDevice = outMetrics.widthPixels <= SCREEN_WIDTH_LIMIT;

        return isSmallDevice;
    }

    /**
     * Builds the phone glyph for the collapsed header, colours it with the primary text colour and
     * lets a tap on the glyph itself reach onPhoneClick.
     */
    private void setPhoneIconCollapsed()
    {
        SvgFontView tempView = new SvgFontView(context);
        tempView.setIcon("\uE91E");
        CalldoradoLogger.debug(TAG, "isSpam = " + isSpam);
        if (isSpam)
        {
            tempView.setTextColor(CalldoradoApplication.getInstance(context).getColorSettings()
                    .getPrimaryTextColor());
        } else
        {
            tempView.setTextColor(CalldoradoApplication.getInstance(context).getColorSettings()
                    .getPrimaryTextColor());
        }
        tempView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (acListener != null)
                {
                    acListener.onPhoneClick();
                }
            }
        });

        DimensionUtils.styleView(context, tempView);

        // phoneIconContainerCollapsed also receives its own listener in setClickListeners, so both
        // the glyph and its container react.
        phoneIconContainerCollapsed.addView(tempView);
    }

    /**
     * Same gradient rule as setBackgroundDrawable, applied to the underline strip of the collapsed
     * view.
     */
    private void setBackgroundDrawableCollapsed()
    {

        if (!isSpam)
        {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{CalldoradoApplication.getInstance(context).getColorSettings().getGradientStartColor(isSpam),
                            CalldoradoApplication.getInstance(context).getColorSettings().getGradientEndColor(isSpam)});
            underlineBackground.setBackgroundDrawable(gradient);
        } else
        {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{CalldoradoApplication.getInstance(context).getColorSettings().getGradientStartColor(isSpam),
                            CalldoradoApplication.getInstance(context).getColorSettings().getGradientEndColor(isSpam)});
            underlineBackground.setBackgroundDrawable(gradient);
        }
    }

    /**
     * Content descriptions are set even without a listener, so accessibility services can still
     * name the buttons.
     */
    private void setClickListeners()
    {

        String phoneButtonDescription = LocalizedStrings.getInstance(context)
                .callButtonDescription;

        phoneImageContainer.setContentDescription(phoneButtonDescription);
        phoneIconContainerCollapsed.setContentDescription(phoneButtonDescription);

        if (acListener != null)
        {
            phoneImageContainer.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    acListener.onPhoneClick();

                }
            });

            phoneIconContainerCollapsed.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    acListener.onPhoneClick();

                }
            });
        }
    }

    /**
     * Shows callType followed by a space and the current time, not the time the call happened.
     */
    private void setCallStatusTV()
    {
        // getTimeFormat follows the device's 12 or 24 hour setting; e.g. at five past two in the
        // afternoon a 24-hour device shows 14:05.
        java.text.DateFormat df = DateFormat.getTimeFormat(context);

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        String formattedDate = df.format(date);
        String finalDate = callType + " " + formattedDate;

        callStatusTV.setText(finalDate);

    }

    /**
     * Places a 19 dp square app icon in appIconContainer, either from a drawable resource named in
     * XMLAttributes or from stored icon bytes.
     */
    private void addAppIcon()
    {
        CalldoradoLogger.debug(TAG, "addAppIcon()");
        XMLAttributes attr = XMLAttributes.getInstance(context);
        Bitmap appIconBmp = null;
        ImageView appIconForWic = new ImageView(context);
        appIconForWic
                .setLayoutParams(
                        new RelativeLayout.LayoutParams(
                                DimensionUtils.dpToPx(19,
                                        context),
                                DimensionUtils.dpToPx(19,
                                        context)
                        ));

        // The named-drawable path needs a package name to resolve the identifier in; it is
        // obtained through reflection below.
        if (attr.isIconByName())
        {
            // Set icon by name
            Resources resources = getResources();
            String iconName = attr.getIconName();
            String resourcePackage;
            try
            {
                // decodeString builds a class name and then a method name from the static byte
                // table; the class is loaded and its no-argument method is invoked on context, and
                // the String it returns is used as the resource package.
                byte first = encodedData[38];
                Class<?> targetClass = Class.forName(decodeString(first, (byte) (first + 1), encodedData[38]));
                byte second = (byte) (decodeKey & 5);
                byte third = encodedData[38];
                resourcePackage = (String) targetClass
                        .getMethod(decodeString(second, third, (byte) (third + 1)), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e)
            {
                // Rethrow the failure of the invoked method itself where there is one
                Throwable cause = e.getCause();
                // Any failure here propagates out of init and therefore out of the constructor,
                // unlike the bitmap path, which only logs.
                throw sneakyThrow(cause != null ? cause : e);
            }

            // getIdentifier returns 0 when no drawable with that name exists in the package, and
            // then no icon view is added.
            int res = resources.getIdentifier(iconName, "drawable", resourcePackage);

            if (res != 0)
            {
                CalldoradoLogger.debug(TAG, "adding icon to contentView1");
                appIconForWic.setImageResource(res);
                appIconContainer.addView(appIconForWic);

            } else
            {
                return;
            }

        } else
        {

            // Set Bitmap icon
            byte[] appIconBytes;
            try
            {
                CalldoradoLogger.debug(TAG, "adding icon to contentView2");

                // A missing byte array or a failed decode surfaces as the NullPointerException
                // caught below, leaving the container empty.
                appIconBytes = XMLAttributes.getInstance(context)
                        .getAppIconBytes();
                appIconBmp = DimensionUtils
                        .decodeBitmap(xmlAttributes.getAppIconBytes());

                appIconForWic.setImageBitmap(appIconBmp);
                appIconForWic
                        .setScaleType(ImageView.ScaleType.FIT_XY);

                // The view is added only for a non-empty byte array, so zero bytes leave no empty
                // image in the container.
                if (appIconBytes.length > 0)
                {
                    appIconContainer.addView(appIconForWic);

                }

            } catch (NullPointerException e)
            {
                CalldoradoLogger.error(TAG, "app_icon bitmap is missing!");
                return;
            }

        }
    }


    /**
     * Shows the configured logo in the app_logo view; any exception, such as a missing view or
     * resource, is logged and swallowed so the card still appears.
     */
    private void addAppLogo()
    {
        CalldoradoLogger.debug(TAG, "addLogoIcon()");

        try
        {

            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();

            // NO_ID means no logo is configured, and the logo view keeps whatever image the layout
            // gave it.
            if (config.getAppLogoResId() != ImageView.NO_ID)
            {

                final ImageView appLogo = (ImageView) baseMainLayout.findViewById(R.id.app_logo);

                appLogo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                        config.getAppLogoResId()));
            }

        } catch (Exception e)
        {
            CalldoradoLogger.error(TAG, "Failed to add BRAND");
            e.printStackTrace();
        }

    }

    /**
     * Sets the name and number texts, applies the text colours and adds the phone glyph to
     * phoneImageContainer.
     */
    private void setContactNameIconNumberTV()
    {
        String contactNameDisplay = "";
        String emptyName = "";
        // The name is shown only if it is non-empty and differs, ignoring case, from both the
        // unknown-caller and no-name labels.
        if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(LocalizedStrings.getInstance(context).unknownCallerLabel)
                && !name.equalsIgnoreCase(LocalizedStrings.getInstance(context).noNameLabel))
        {
            contactNameDisplay = name;
        } else
        {
            emptyName = LocalizedStrings.getInstance(context).unknownCallerLabel;
            // \p{P} strips every punctuation character, so a label such as "Unknown..." is shown
            // as "Unknown".
            emptyName = emptyName.replaceAll("\\p{P}", "");
            contactNameDisplay = emptyName;
        }
        contactNameTV.setText(contactNameDisplay);

        // Both branches apply the same colours and glyph; the colour methods receive isSpam, so
        // any spam difference comes from the colour settings.
        if (isSpam)
        {
            SvgFontView tempView = new SvgFontView(context);
            tempView.setIcon("\uE91E");
            tempView.setTextColor(CalldoradoApplication.getInstance(context).getColorSettings()
                    .getSecondaryTextColor(isSpam));
            contactNameTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getPrimaryTextColor());
            phonenumberTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));
            calldurationTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));
            callStatusTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));

            DimensionUtils.styleView(context, tempView);
            phoneImageContainer.addView(tempView);
        } else
        {

            SvgFontView tempView = new SvgFontView(context);
            tempView.setIcon("\uE91E");
            tempView.setTextColor(CalldoradoApplication.getInstance(context).getColorSettings()
                    .getSecondaryTextColor(isSpam));
            contactNameTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getPrimaryTextColor());
            phonenumberTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));
            calldurationTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));
            callStatusTV
                    .setTextColor(CalldoradoApplication.getInstance(context).getColorSettings().getSecondaryTextColor(isSpam));

            DimensionUtils.styleView(context, tempView);

            phoneImageContainer.addView(tempView);
        }

        // The number text comes from the current call info's display number, not from the number
        // field.
        String phoneNumDisplay = CalldoradoApplication.getInstance(context).getCallInfo()
                .getDisplayNumber();
        phonenumberTV.setText(phoneNumDisplay);
        DimensionUtils.styleView(context, phonenumberTV);

    }

    /**
     * contact must not be null; a contact without a name leaves the current text in place.
     */
    public void updateView(Contact contact)
    {
        if (contact.getName() != null)
        {
            contactNameTV.setText(contact.getName());
        }
    }

    /**
     * Picks one of four pictures for the circle: a spam glyph, the contact's photo, a placeholder
     * glyph for unknown names, or the caller's initials. It then styles the circle and adds it to
     * contactViewContainer.
     */
    private void setContactImage()
    {
        Bitmap tempBmp = null;
        ColorSettings colorSettings = CalldoradoApplication.getInstance(context).getColorSettings();
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        CircleImageView imageV;
        imageV = new CircleImageView(context);
        Uri contactUri = null;
        // A null number is replaced by the call info's phone number; this also changes the field
        // for any later use.
        if (number == null)
        {
            number = CalldoradoApplication
                    .getInstance(context).getCallInfo()
                    .getPhoneNumber();
        }
        // A matching contact gives a content URI used both to check for a photo and to load it.
        Contact contact = ContactApi.getApi().getContactByPhone(context, number);
        if (contact != null)
        {
            contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    contact.getId());

        }
        if (isSpam)
        {
            CalldoradoLogger.debug(TAG, "SPAM");
            SvgFontView tempView = new SvgFontView(context, "\uE905");
            imageV.setFillColor(colorSettings
                    .getCircleFillColor(isSpam));

            tempView.setColor(CalldoradoApplication
                    .getInstance(context).getColorSettings().getIconColor(isSpam));
            tempView.setSize(55);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DimensionUtils.dpToPx(12, context));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // With a brand logo shown, the glyph shrinks from 55 to 50 and gains a 5 dp top margin
            // to make room.
            if (config.getAppLogoResId() != ImageView.NO_ID)
            {
                tempView.setSize(50);
                params.setMargins(0, DimensionUtils.dpToPx(5, context), 0,
                        DimensionUtils.dpToPx(12, context));
            }

            tempView.setLayoutParams(params);

            int padding = 0;

            if (context != null)
            {
                // 5 dp rounded up to whole pixels; e.g. at density 1.5 it is 7.5, so 8, giving 16
                // pixels of side and bottom padding below.
                padding = (int) Math.ceil(+TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, context.getResources().getDisplayMetrics()));
            }

            tempView.setPadding(padding * 2, 0, padding * 2, padding * 2);
            tempBmp = DimensionUtils.viewToBitmap(tempView);
            imageV.setImageBitmap(tempBmp);

            // Overwrites the caller name so the spam label is what setContactNameIconNumberTV
            // shows later.
            name = LocalizedStrings.getInstance(context).spamCallerName;

        } else
        {

            if (contactUri != null)
            {
                CalldoradoLogger.debug(TAG, "contactUri!=null");
                // Reads the photo only to learn whether one exists; database and stream errors
                // leave tempBmp null and fall through to the placeholder branches.
                try (InputStream photoStream = ContactsContract.Contacts
                        .openContactPhotoInputStream(context.getContentResolver(), contactUri))
                {
                    tempBmp = BitmapFactory
                            .decodeStream(photoStream);
                } catch (SQLiteException | IOException sqle)
                {}
            }
            CalldoradoLogger.debug(TAG, "contact bmp = " + tempBmp);
            if (tempBmp != null)
            {
                CalldoradoLogger.debug(TAG, "contactUri!=null");
                imageV.setVisibility(View.VISIBLE);

                // Picasso loads the photo again from the contact URI, resized to the contact image
                // size, into the circle asynchronously.
                Picasso picasso = Picasso.with(context);
                picasso.load(contactUri).resize(
                        UiUtils.getContactImageSize(context),
                        UiUtils.getContactImageSize(context)).into(imageV);
            } else
            {
                imageV.setFillColor(Color.TRANSPARENT);
                // Uses the same unknown test as setContactNameIconNumberTV, so an unknown name
                // gives the placeholder glyph here and the unknown label there.
                if (TextUtils.isEmpty(name)
                        || name.equalsIgnoreCase(LocalizedStrings
                        .getInstance(context).unknownCallerLabel)
                        || name.equalsIgnoreCase(LocalizedStrings
                        .getInstance(context).noNameLabel))
                {
                    CalldoradoLogger.debug(TAG, "Display unknown placeholder image");
                    SvgFontView tempView = new SvgFontView(context, "\uE911");
                    tempView.setColor(colorSettings
                            .getIconColor(false));
                    if (config.getAppLogoResId() != ImageView.NO_ID)
                    {
                        tempView.setSize(50);
                    } else
                    {
                        tempView.setSize(55);
                    }

                    int tempViePading = 0;

                    if (context != null)
                    {
                        tempViePading = (int) Math.ceil(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().
                                        getDisplayMetrics()));
                    }

                    tempView.setPadding(tempViePading, tempViePading, tempViePading, tempViePading);

                    // The placeholder gets its fill from applyCircleFill, while the initials
                    // branch sets the fill directly.
                    DimensionUtils.applyCircleFill(imageV, colorSettings
                            .getCircleFillColor(false), 35);
                    imageV.setImageBitmap(DimensionUtils.viewToBitmap(tempView));

                } else
                {
                    if (!TextUtils.isEmpty(name))
                    {
                        // Initials come from the first and the last space-separated word; e.g.
                        // "Ann Marie Lee" gives "A" and "L", so "AL", and "Ann" alone gives "A".
                        // The loop body yields the same result on every pass.
                        String[] realName = name.split(" ");
                        String firstName = "";
                        String lastName = "";

                        for (int i = 0; i < realName.length; i++)
                        {
                            if (realName.length == 1)
                            {
                                firstName = realName[0];
                            } else
                            {
                                firstName = realName[0];
                                lastName = realName[realName.length - 1];
                            }
                        }


                        // The letter circle is 65 dp, or 60 dp when a brand logo is configured.
                        int iconSize = 65;
                        if (config.getAppLogoResId() != ImageView.NO_ID)
                        {
                            iconSize = 60;
                        }
                        CalldoradoLogger.debug(TAG, "Firstname: " + firstName);
                        CalldoradoLogger.debug(TAG, "Lastname: " + lastName);

                        String contactNameToDisplay = "";
                        if (!TextUtils.isEmpty(firstName))
                        {
                            contactNameToDisplay = firstName.substring(0, 1);
                        }
                        if (!TextUtils.isEmpty(lastName))
                        {
                            contactNameToDisplay = contactNameToDisplay + lastName
                                    .substring(0, 1);
                        }

                        // Draws the initials at 26 dp, bold, in a condensed sans-serif font, sized
                        // to match the circle.
                        LetterDrawable letterDrawable =
                                LetterDrawable.builder()
                                        .beginConfig()
                                        .width(DimensionUtils
                                                .dpToPx(
                                                        iconSize,
                                                        context))
                                        .height(DimensionUtils.dpToPx(
                                                iconSize,
                                                context)).textColor(colorSettings
                                                .getIconColor(false))
                                        .useFont(Typeface.create(
                                                "sans-serif-condensed",
                                                Typeface.NORMAL))
                                        .fontSize(DimensionUtils.dpToPx(26,
                                                context)).bold().endConfig()
                                        .build(contactNameToDisplay);

                        imageV.setFillColor(colorSettings
                                .getCircleFillColor(false));
                        imageV.setImageDrawable(letterDrawable);
                        isLetterImage = true;
                    }
                }
            }
        }
        // Left padding of 10 dp rounded up to pixels; it falls back to 0 when no context is
        // available.
        contactViewContainer.setPadding(context != null
                ? (int) Math.ceil(+TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, context.getResources().getDisplayMetrics())) : 0, 0, 0, 0);
        CalldoradoLogger.debug(TAG, "handling circle1");
        imageV.setBorderColor(colorSettings
                .getBorderColor(isSpam));
        imageV.setBorderWidth(DimensionUtils.dpToPx(2, context));
        imageV.setPadding(DimensionUtils.dpToPx(2, context),
                DimensionUtils.dpToPx(2, context),
                DimensionUtils.dpToPx(2, context),
                DimensionUtils.dpToPx(2, context));
        RelativeLayout.LayoutParams circleHolderLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The circle sits 5 dp below the top, or 10 dp when a logo is configured, matching the
        // smaller glyph sizes used in that case.
        int topMargin = DimensionUtils.dpToPx(5, context);

        if (config.getAppLogoResId() != ImageView.NO_ID)
        {
            topMargin = DimensionUtils.dpToPx(10, context);
        }
        circleHolderLP.setMargins(0, topMargin, 0, 0);
        // The whole container, not just the circle, forwards taps to onContactClick.
        contactViewContainer.addView(imageV, circleHolderLP);
        contactViewContainer
                .setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (acListener != null)
                        {
                            acListener.onContactClick();
                        }
                    }
                });

    }

    /**
     * Filled by the static initializer when the class loads, so it is already set when addAppIcon
     * calls decodeString.
     */
    private static byte[] encodedData = null;
    private static int decodeKey;

    static
    {
        initEncodedData();
    }

    private static void initEncodedData()
    {
        {
            encodedData = new byte[]{
                    40, -48, -85, -41, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
                    52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0,};
            decodeKey = 195;
        }
    }

    /**
     * Builds a string from encodedData: the length is 23 - offset*9, the read position starts at
     * 25 - lengthBytes*22, and the first character code is bufferOffset*6 + 97.
     */
    private static String decodeString(
            byte offset,
            byte lengthBytes,
            byte bufferOffset
    )
    {
        byte[] string = encodedData;
        int toadd = bufferOffset * 6 + 97;
        int length = 23 - offset * 9;
        int bufferpos = 25 - lengthBytes * 22;
        byte[] res = new byte[length];
        int x = length - 1;
        if (string == null)
        {
            toadd = bufferpos + toadd - 8;
        }
        int respos = 0;
        // Each later character equals the previous character code plus the next table byte, minus
        // 8; the loop returns once the last slot is written.
        while (true)
        {
            res[respos] = (byte) toadd;
            bufferpos++;
            if (respos == x)
            {
                // The high byte 0 given to this String constructor makes each byte one character,
                // so the result has exactly length characters.
                return new String(res, 0);
            }
            respos++;
            toadd = ((toadd + string[bufferpos]) - 8);
        }
    }

    // Lets a checked Throwable pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Generics are erased at runtime, so the cast to T does nothing and the original throwable
        // leaves unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
