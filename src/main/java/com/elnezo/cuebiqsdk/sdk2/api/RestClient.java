/*
 * Declares the one call the sync clients depend on: run an OkHttp request and turn the response
 * text into a typed result or an ElnezoError.
 */
package com.elnezo.cuebiqsdk.sdk2.api;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import kotlin.jvm.functions.Function1;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public interface RestClient {

    @NotNull
    <RawObject> QTry<RawObject, ElnezoError> executeSyncCall(@NotNull Request request,

            @NotNull Function1<? super String, ? extends QTry<RawObject, ElnezoError>>
                    jsonResultTransformation);
}
