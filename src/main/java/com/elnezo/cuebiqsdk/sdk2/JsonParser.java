package com.elnezo.cuebiqsdk.sdk2;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;

import org.jetbrains.annotations.NotNull;

/**
 * Interface that provide object to Json and Json to object functionalities
 */

public interface JsonParser {
   /**
    * The Class argument gives the implementation S at runtime despite erasure. Failures come back
    * inside the QTry, not thrown.
    */
   @NotNull
   /**
    * convert S object to a String that represent the json object
    * @return String
    * @param obj class to be parsed
    * @param type type of the parsed class
    */
   <S> QTry<String,ElnezoError> fromObjectToJson(S obj, @NotNull Class<S> type);

   /**
    * A JSON string that cannot be parsed into type should come back as a QTry error, not as an
    * exception.
    */
   @NotNull
   /**
    * parse deserialize a String into S type
    * @return an instance of a S
    * @param json String that represent the json object
    * @param type type of the parsed class
    */
   <S> QTry<S,ElnezoError> fromJsonToObject(@NotNull String json, @NotNull Class<S> type);
}
