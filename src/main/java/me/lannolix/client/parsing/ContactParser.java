/*
 * Reads a Contact from a UTF-8 JSON stream using one shared Gson instance, and returns null
 * instead of throwing on any failure.
 */
package me.lannolix.client.parsing;

import java.io.InputStream;
import java.io.InputStreamReader;

import com.google.gson.Gson;

import me.lannolix.client.model.dto.Contact;

public class ContactParser {

  private static final Gson jsonMapper = new Gson();

  public static Contact parse(InputStream inputStream) {
    try {
      return jsonMapper.fromJson(new InputStreamReader(inputStream, "UTF8"), Contact.class);
    }
    catch (Throwable e) {
      return null;
    }
  }

}
