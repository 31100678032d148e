package me.lannolix.client.parsing;

import java.io.InputStream;
import java.io.InputStreamReader;

import m.a.a.a.a.e;

import me.lannolix.client.model.dto.Contact;

public class ContactParser {

  private static final e jsonMapper = new e();

  /**
   * Every Throwable, Errors included, becomes a null return, so callers must handle null.
   */
  public static Contact parse(InputStream inputStream) {
    try {
      return jsonMapper.g(new InputStreamReader(inputStream, "UTF8"), Contact.class);
    }
    catch (Throwable e) {
      return null;
    }
  }

}
