/*
 * Keeps an in-memory copy of a model that is backed by an ordered list of resource accessors. The
 * constructor starts from a default value, then reads the newest accessor and falls back through
 * older ones, keeping the first successful read. Writes go only to the newest accessor, and the
 * cached copy changes only when that write succeeds. The companion factories build storages with a
 * single accessor, each parsed with Gson through a raw V1 conversion. These cover the GAID, the
 * regulation consent and the server synchronization status, stored in files, and the track request
 * buffer, stored in shared preferences.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequestRawV1;
import com.elnezo.cuebiqsdk.sdk2.ElnezoGsonParser;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationConsent;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.ServerSynchronizationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.GAIDRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.RegulationConsentRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.ServerSynchronizationStatusRawV1;
import com.elnezo.cuebiqsdk.utils.NonEmptyList;
import com.elnezo.cuebiqsdk.utils.Utils;
import com.google.gson.Gson;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CacheStorage<Model> implements Storage<Model> {
    public static final Companion Companion = new Companion(null);
    /**
     * This is the cached value. Only a successful constructor read or a successful write replaces
     * it, and getCurrentValue returns it without touching any accessor.
     */
    private Model _currentValue;
    /**
     * The head is read first and receives every write; the tail is used only for fallback reads in
     * the constructor.
     */
    private final NonEmptyList<ResourceAccessor<Model>> resourceAccessorListNewestToOldest;

    @Override
    @NotNull
    public Model getCurrentValue() {
        return this._currentValue;
    }

    @Override
    @NotNull
    public QTry<Unit, ElnezoError> modify(@NotNull Function1<? super Model, ? extends Model> f) {
        return Storage.DefaultImpls.modify(this, f);
    }

    /**
     * These static methods forward to the Companion, so callers can use CacheStorage.buffer(...)
     * and the like directly.
     */
    @NotNull
    public static final CacheStorage<TrackRequest> buffer(@NotNull SharedPreferences sharedPreferences) {
        return Companion.buffer(sharedPreferences);
    }

    @NotNull
    public static final CacheStorage<GAID> gaid(@NotNull Context context) {
        return Companion.gaid(context);
    }

    @NotNull
    public static final CacheStorage<RegulationConsent> regulationConsent(@NotNull Context context) {
        return Companion.regulationConsent(context);
    }

    @NotNull
    public static final CacheStorage<ServerSynchronizationStatus> serverSynchronization(@NotNull Context context) {
        return Companion.serverSynchronization(context);
    }

    public CacheStorage(@NotNull Model defaultValue, @NotNull NonEmptyList<ResourceAccessor<Model>> resourceAccessorListNewestToOldest) {
        this.resourceAccessorListNewestToOldest = resourceAccessorListNewestToOldest;
        // The default is set before any read, so if every accessor fails, the storage still holds
        // a usable value.
        this._currentValue = defaultValue;
        // Read from the newest accessor first, falling back to older ones on failure
        Iterable tail = resourceAccessorListNewestToOldest.getTail();
        // The head's read runs at construction time, so creating a CacheStorage performs I/O.
        QTry<Model, ElnezoError> invoke = resourceAccessorListNewestToOldest.getHead().getRead().invoke();
        Iterator<ResourceAccessor<Model>> it = tail.iterator();
        while (it.hasNext()) {
            // For example, with accessors [A, B], if A's read fails and B's read succeeds, B's
            // value becomes current. All the factories below pass an empty tail, so this loop
            // never runs for them.
            invoke = invoke.or(it.next().getRead());
        }
        invoke.onSuccess(new Function1<Model, Unit>() {
            @Override
            public Unit invoke(@NotNull Model model) {
                CacheStorage.this._currentValue = model;
                return Unit.INSTANCE;
            }
        }).onFailure(new Function1<ElnezoError, Unit>() {
            @Override
            public Unit invoke(@NotNull ElnezoError elnezoError) {
                // A read failure is only logged; construction does not throw and the default value
                // stays in place.
                ElnezoSDKImpl.log("read from accessor failed due to: " + elnezoError.getMessage());
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    @NotNull
    public QTry<Unit, ElnezoError> write(@NotNull final Model data) {
        // Unchanged values are not written; otherwise only the newest accessor is written
        return Intrinsics.areEqual(this._currentValue, data) ? QTry.Companion.success(Unit.INSTANCE) : this.resourceAccessorListNewestToOldest.getHead().getWrite().invoke(data).onSuccess(new Function1<Unit, Unit>() {
            @Override
            public Unit invoke(@NotNull Unit unit) {
                // The cache is updated only after a successful write. On failure the old value
                // stays current, and the failure is logged and returned to the caller.
                CacheStorage.this._currentValue = data;
                return Unit.INSTANCE;
            }
        }).onFailure(new Function1<ElnezoError, Unit>() {
            @Override
            public Unit invoke(@NotNull ElnezoError elnezoError) {
                ElnezoSDKImpl.log("unable to write data using accessor due to: " + elnezoError.getMessage());
                return Unit.INSTANCE;
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final CacheStorage<GAID> gaid(@NotNull Context context) {
            // Until the "gaid" file is read successfully, the GAID counts as Unavailable.
            GAID.Unavailable unavailable = GAID.Unavailable.INSTANCE;
            Conversion conversion = GAIDRawV1.Companion.getConversion();
            Gson gson = Utils.GSONRaw;
            return new CacheStorage<>(unavailable, new NonEmptyList(CacheStorageKt.fileAccessor(context, "gaid", conversion, new ElnezoGsonParser(gson), GAIDRawV1.class), CollectionsKt.emptyList()));
        }

        @NotNull
        public final CacheStorage<RegulationConsent> regulationConsent(@NotNull Context context) {
            // With no readable "regulation_consent" file, the consent counts as never answered.
            RegulationConsent regulationConsent = new RegulationConsent(RegulationStatus.NeverAnswered.INSTANCE);
            Conversion conversion = RegulationConsentRawV1.Companion.getConversion();
            Gson gson = Utils.GSONRaw;
            return new CacheStorage<>(regulationConsent, new NonEmptyList(CacheStorageKt.fileAccessor(context, "regulation_consent", conversion, new ElnezoGsonParser(gson), RegulationConsentRawV1.class), CollectionsKt.emptyList()));
        }

        @NotNull
        public final CacheStorage<ServerSynchronizationStatus> serverSynchronization(@NotNull Context context) {
            ServerSynchronizationStatus.Companion companion = ServerSynchronizationStatus.Companion;
            Conversion conversion = ServerSynchronizationStatusRawV1.Companion.getConversion();
            Gson gson = Utils.GSONRaw;
            // Without a readable "server_synchronization_status" file, the status starts from the
            // companion's starting() value.
            return new CacheStorage<>(companion.starting(), new NonEmptyList(CacheStorageKt.fileAccessor(context, "server_synchronization_status", conversion, new ElnezoGsonParser(gson), ServerSynchronizationStatusRawV1.class), CollectionsKt.emptyList()));
        }

        @NotNull
        public final CacheStorage<TrackRequest> buffer(@NotNull SharedPreferences sharedPreferences) {
            // The buffer starts as an empty TrackRequest and is kept in shared preferences under
            // the Payload key, not in a file.
            TrackRequest trackRequest = new TrackRequest();
            SharedPreferenceKey sharedPreferenceKey = SharedPreferenceKey.Payload;
            Conversion conversion = TrackRequestRawV1.Companion.getConversion();
            Gson gson = Utils.GSONRaw;
            return new CacheStorage<>(trackRequest, new NonEmptyList(SharedPreferenceAccessorKt.sharedPreferenceAccessor(sharedPreferences, sharedPreferenceKey, conversion, new ElnezoGsonParser(gson), TrackRequestRawV1.class), CollectionsKt.emptyList()));
        }
    }
}
