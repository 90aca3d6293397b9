package com.jaltatia.clientservices.base;

import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.text.HtmlCompat;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.CharacterIterator;
import java.text.Normalizer;
import java.text.StringCharacterIterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String utility methods.
 * <p>
 * This is an utility class.
 *
 */
public class StringUtils
{
  /**
   * The NFKD result has its combining marks removed, leaving the base letters.
   */
  static final Pattern REMOVE_DIACRITICALS_PATTERN = Pattern.compile("[\\p{InCOMBINING_DIACRITICAL_MARKS}]+");

  /**
   * Normalizes the provided string by normalizing Latin letters with diacritics
   * to the base ascii characters, and some other characters.
   *
   */
  public static String NormalizeString(String str)
  {
    StringBuilder normalizedStrBuf = new StringBuilder(str.length());

    CharacterIterator it = new StringCharacterIterator(str);
    for (char c = it.first(); c != CharacterIterator.DONE; c = it.next())
    {
      // These letters have no decomposed form, so NFKD would leave them unchanged. They are mapped
      // by hand first.
      switch (c)
      {
      // These chars do not decompose, so special-case these characters
        case '\u00d8':  // Ø
          normalizedStrBuf.append('O');
          break;

        case '\u00f8':  // ø
          normalizedStrBuf.append('o');
          break;

        case '\u00df':  // ß
          normalizedStrBuf.append("ss");
          break;

        case '\u1e9e':  // ẞ
          normalizedStrBuf.append("Ss");
          break;

        case '\u0141':  // Ł
          normalizedStrBuf.append('L');
          break;

        case '\u0142':  // ł
          normalizedStrBuf.append('l');
          break;

        default:
          normalizedStrBuf.append(c);
      }
    }

    // Remove any remaining diacriticals
    return REMOVE_DIACRITICALS_PATTERN.matcher(Normalizer.normalize(normalizedStrBuf.toString(), Normalizer.Form.NFKD)).replaceAll("");
  }

  /**
   * Utility method to get the lowercased string out of the provided
   * string.
   *
   * @param str String which needs to be lowercased.
   * @return Resulting lowercased string.
   */
  public static String stringToLowerCase(final String str)
  {
    // TODO: Investigate whether applying Locale.getDefault() always also make sense.
    return str.toLowerCase();
  }


  public static String getPlainTextFromHTML(final String HTMLString)
  {
    // FROM_HTML_MODE_COMPACT is used and the result trimmed, so surrounding blank lines are
    // dropped.
    String result = HtmlCompat.fromHtml(HTMLString,HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim();
    return (result);
  }

  // Returns the display name of the device owner's profile contact
  private static String getOSContactUsername()
  {
    String letvUserName = "";
    Cursor c =  App.getContext().getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
    try
    {
      // If there is no profile row, moveToFirst fails and reading the column throws. The finally
      // block still closes the cursor.
      c.moveToFirst();
      letvUserName  = c.getString(c.getColumnIndex("display_name"));
    }
    finally
    {
      c.close();
    }
    return letvUserName;
  }

  // Splits the URL query into decoded key/value pairs, keeping their order
  public static Map<String,String> splitQuery(URL url)
      throws UnsupportedEncodingException
  {
    Map<String, String> query_pairs = new LinkedHashMap<>();

    String query = url.getQuery();

    // A URL with no query makes getQuery return null, which gives an empty map.
    if (query == null)
    {
      return query_pairs;
    }
    String[] pairs = query.split("&");

    for (String pair : pairs)
    {
      // A pair without '=' is kept as a key with an empty value. A repeated key keeps its
      // last value in the first position.
      int idx = pair.indexOf("=");
      if (idx < 0)
      {
        query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
        continue;
      }
      query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
          URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
    }

    return query_pairs;
  }


  /**
    if we find a string  startswith anyone of the prefix list, return true.
    otherwise, return false.
   */
  public static boolean startsWith(String string, List<String>prefixes )
  {
    // An empty prefix list returns false. An empty prefix matches any string.
    for (String prefix : prefixes)
    {
      if (string.startsWith(prefix)) return true;
    }
    return false;
  }



}
