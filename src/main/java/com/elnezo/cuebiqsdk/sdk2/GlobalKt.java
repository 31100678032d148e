package com.elnezo.cuebiqsdk.sdk2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GlobalKt {
	@NotNull
	public static Global Current;

	@NotNull
	public static final Global getCurrent() {
		Global global = Current;
		// Reading before setCurrent has run never yields null. This path throws instead.
		if (global == null) {
			Intrinsics.throwUninitializedPropertyAccessException("Current");
			throw null;
		}

		return global;
	}

	public static final void setCurrent(@NotNull Global global) {
		Intrinsics.checkNotNullParameter(global, "<set-?>");
		Current = global;
	}

    public static final boolean isGranted(@NotNull Context context, @NotNull String permission) {
        Intrinsics.checkNotNullParameter(context, "$this$isGranted");
        Intrinsics.checkNotNullParameter(permission, "permission");
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("InlinedApi")
    public static final boolean isLocationPermissionGranted(@NotNull Context context, int sdkVersion) {
        Intrinsics.checkNotNullParameter(context, "$this$isLocationPermissionGranted");
        // Below API 23, permissions are granted at install, so this is always true. From API 29,
        // either background or fine location permission is enough.
        if (sdkVersion < 23) {
            return true;
        } else if (sdkVersion < 29) {
            return isGranted(context, "android.permission.ACCESS_FINE_LOCATION");
        } else {
            return !isGranted(context, "android.permission.ACCESS_BACKGROUND_LOCATION") && !isGranted(context, "android.permission.ACCESS_FINE_LOCATION") ? false : true;
        }
    }
}
