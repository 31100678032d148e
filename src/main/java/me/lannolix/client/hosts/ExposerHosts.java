/*
 * Maps two-letter continent codes to lookup host names in a fixed, read-only map. AN reuses the
 * Asia host, and get() returns null for any unlisted code.
 */
package me.lannolix.client.hosts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface ExposerHosts {

  Map<String, String> hostsByContinent = Collections.unmodifiableMap(
      new HashMap<String, String>() {{
       put("AS", "asia.lookup.example");
       put("AF", "africa.lookup.example");
       put("AN", "asia.lookup.example");
       put("EU", "europe.lookup.example");
       put("OC", "oceania.lookup.example");
       put("SA", "samerica.lookup.example");
       put("NA", "namerica.lookup.example");
      }}
  );

}
