package localization;

import android.content.Context;

import com.calldorado.android.R;

/**
 * The SDK's texts in the device's language, read from the string resources once per context.
 */
public class LocalizedStrings {

    private static LocalizedStrings instance;
    private final Context context;

    public final String contactLabel;
    public final String hiddenLabel;
    public final String prefixLabel;
    public final String unknownLabel;
    public final String missedCallHeader;
    public final String callLogHeader;
    public final String placeholderCallerName;
    public final String defaultCallerName;
    public final String callButtonDescription;
    public final String unknownCallerLabel;
    public final String noNameLabel;
    public final String spamCallerName;
    public final String hiddenNameLabel;
    public final String privateNameLabel;
    public final String anonymousNameLabel;

    private LocalizedStrings(Context context) {
        this.context = context;
        contactLabel = context.getString(R.string.cdo_block_type_contact);
        hiddenLabel = context.getString(R.string.cdo_block_type_hidden);
        prefixLabel = context.getString(R.string.cdo_block_type_prefix);
        unknownLabel = context.getString(R.string.cdo_block_type_unknown);
        missedCallHeader = context.getString(R.string.cdo_missed_call_header);
        callLogHeader = context.getString(R.string.cdo_call_log_header);
        placeholderCallerName = context.getString(R.string.cdo_placeholder_caller_name);
        defaultCallerName = context.getString(R.string.cdo_default_caller_name);
        callButtonDescription = context.getString(R.string.cdo_call_button_description);
        unknownCallerLabel = context.getString(R.string.cdo_unknown_caller);
        noNameLabel = context.getString(R.string.cdo_no_name);
        spamCallerName = context.getString(R.string.cdo_spam_caller);
        hiddenNameLabel = context.getString(R.string.cdo_hidden_name);
        privateNameLabel = context.getString(R.string.cdo_private_name);
        anonymousNameLabel = context.getString(R.string.cdo_anonymous_name);
    }

    public static synchronized LocalizedStrings getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocalizedStrings(app);
        }
        return instance;
    }
}
