package com.elnezo.cuebiqsdk.utils;

import com.elnezo.cuebiqsdk.sdk2.models.consent.Coverage;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.CategoryRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.GAIDRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.IpAddressRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.LocationStatusRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.RegulationStatusRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.SyncGAIDRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawserver.Base64String;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.Base64StringSerializer;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.DateSerializer;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.IpAddressRawV1Serializer;
import com.elnezo.cuebiqsdk.sdk2.models.serializer.SealedSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.regex.Pattern;

public final class Utils {
    /**
     * JSON of the server calls: dates as UTC ISO-8601 text, base64 text as it is.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(Base64String.class, new Base64StringSerializer())
            .create();

    /**
     * JSON of the stored state. Each sealed type is registered for its base class only, so that
     * its serializer writes the variant's body with the plain reflective adapter.
     */
    public static final Gson GSONRaw = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(IpAddressRawV1.class, new IpAddressRawV1Serializer())
            .registerTypeAdapter(CategoryRawV1.class, SealedSerializer.forCategoryRawV1())
            .registerTypeAdapter(Coverage.class, SealedSerializer.forConsentCoverage())
            .registerTypeAdapter(GAIDRawV1.class, SealedSerializer.forGAIDRawV1())
            .registerTypeAdapter(LocationStatusRawV1.class, SealedSerializer.forLocationStatusRawV1())
            .registerTypeAdapter(RegulationStatusRawV1.class, SealedSerializer.forRegulationStatusRawV1())
            .registerTypeAdapter(SyncGAIDRawV1.class, SealedSerializer.forSyncGAIDRawV1())
            .create();

    public static final Pattern IPV4_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static final Pattern IPV6_PATTERN = Pattern.compile(
            "^([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}$");

    private Utils() {
    }
}
