package com.elnezo.cuebiqsdk.sdk2.storage;

import android.content.Context;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;

import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Builds file-backed ResourceAccessor instances; each one reads and writes a single file named
 * fileName inside the context's files directory.
 */
public final class CacheStorageKt {
    /**
     * Returns a ResourceAccessor operating on a file in the context's file directory.
     *
     * The Model is the type that clients will deal with in-memory.
     * The RawModel is the type that will be stored on the disk.
     * In case there is no need to convert between the two, RawModel can be equal to Model.
     *
     * @param context the source context.
     * @param fileName the name for the cached file.
     * @param conversion the Conversion to go from RawModel to Model and backwards.
     * @param jsonParser the JSON (de)serializer.
     * @param modelClassType the Class for RawModel.
     * @param <RawModel> the class to be serialized / deserialized on disk.
     * @param <Model> the class of the values the ResourceAccessor reads and writes.
     *
     * @return the new ResourceAccessor instance.
     */
    @NotNull
    public static final <RawModel, Model> ResourceAccessor<Model> fileAccessor (
          @NotNull Context context
        , @NotNull String fileName
        , @NotNull Conversion<RawModel, Model> conversion
        , @NotNull JsonParser jsonParser
        , @NotNull Class<RawModel> modelClassType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(conversion, "conversion");
        Intrinsics.checkNotNullParameter(jsonParser, "jsonParser");
        Intrinsics.checkNotNullParameter(modelClassType, "modelClassType");

        // The first function reads a Model and the second writes one. Both resolve the file again
        // on every call, so no handle or path is kept between calls.
        return new ResourceAccessor<>(new Function0<QTry<Model, ElnezoError>>() {

            @NotNull
            @Override
            public final QTry<Model, ElnezoError> invoke() {
                QTry jsonFile;

                // The files directory is looked up inside catching, so a failure there becomes a
                // failed result instead of an exception escaping invoke.
                class ResolveFile extends Lambda<File> implements Function0<File> {
                    ResolveFile() {
                        super(0);
                    }

                    @NotNull
                    @Override
                    public final File invoke() {
                        return new File( context.getFilesDir(), fileName );
                    }
                }

                class ParseRawModel extends Lambda<QTry<RawModel, ElnezoError>>
                        implements Function1<String, QTry<RawModel, ElnezoError>> {
                    ParseRawModel() {
                        super(1);
                    }

                    @NotNull
                    @Override
                    public final QTry<RawModel, ElnezoError> invoke(@NotNull String it) {
                        Intrinsics.checkNotNullParameter(it, "it");
                        return jsonParser.fromJsonToObject(it, modelClassType);
                    }
                }

                class ConvertToModel extends Lambda<Model> implements Function1<RawModel, Model> {
                    ConvertToModel() {
                        super(1);
                    }

                    @Override
                    public final Model invoke(RawModel it) {
                        return conversion.getForward().invoke(it);
                    }
                }

                // Read order is: path, then text, then RawModel parsed as modelClassType, then
                // Model through the forward conversion. Each step takes the previous step's value.
                // Unlike the write path, nothing here creates the file.
                jsonFile = QTry.Companion.catching( new ResolveFile() );
                jsonFile = jsonFile.flatMap(ReadFileTextResult.INSTANCE);
                jsonFile = jsonFile.flatMap( new ParseRawModel() );
                // This uses map, not flatMap, because the forward conversion returns a plain Model
                // rather than a QTry.
                jsonFile = jsonFile.map( new ConvertToModel() );

                return jsonFile;
            }
        }, new Function1<Model, QTry<Unit, ElnezoError>>() {
            @NotNull
            @Override
            public final QTry<Unit, ElnezoError> invoke(Model modelInstance) {
                QTry writeResult;

                class ResolveFileForWrite extends Lambda<File> implements Function0<File> {
                    ResolveFileForWrite() {
                        super(0);
                    }

                    @NotNull
                    @Override
                    public final File invoke() {
                        return new File( context.getFilesDir(), fileName );
                    }
                }
                class SerializeModel extends Lambda<QTry<Pair<File, String>, ElnezoError>>
                        implements Function1<File, QTry<Pair<File, String>, ElnezoError>> {
                    SerializeModel() {
                        super(1);
                    }

                    @NotNull
                    @Override
                    public final QTry<Pair<File, String>, ElnezoError> invoke(@NotNull File file) {
                        Intrinsics.checkNotNullParameter(file, "file");
                        // The backward conversion turns the Model into a RawModel before JSON
                        // serialization. The file is paired with the JSON so the write step
                        // receives both.
                        return jsonParser.fromObjectToJson(
                            conversion.getBackward().invoke(modelInstance),
                            modelClassType
                        ).map( new PairWithText(file) );
                    }
                }

                // Write order is: path, existence check, create the file if absent, serialize,
                // write.
                writeResult = QTry.Companion.catching( new ResolveFileForWrite() );
                writeResult = writeResult.flatMap( CheckFileExists.INSTANCE );
                writeResult = writeResult.flatMap( EnsureFileExists.INSTANCE );
                writeResult = writeResult.flatMap( new SerializeModel() );
                writeResult = writeResult.flatMap( WriteFileTextResult.INSTANCE );

                return writeResult;
            }
        });
    }
}
