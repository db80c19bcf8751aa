/*
 * Static helpers shared across the app. A lazily built singleton caches the SDK level for the API
 * 16 check. Default SharedPreferences hold the first-run timestamp, the purchase flag and the
 * buy-prompt suppression timestamp. A small AES routine decrypts embedded fragments, which
 * decodeKeys joins into one string. Apart from the cached SDK level the class keeps no state of
 * its own, so the methods need no particular call order.
 */
package com.norrivex.babytoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Application-wide Preferences
 * 
 */
public final class AppPrefs {
  /**
   * Created on the first supportsApi16 call and never reset; it only carries the SDK level read
   * when it was built.
   */
  private static AppPrefs instance = null;
  private int sdkInt = Build.VERSION.SDK_INT;

  private AppPrefs() {
  }

  public static String getServerUrl() {
    // A babytoy.server_url system property overrides the built-in fallback address.
    return System.getProperty("babytoy.server_url", "https://devserver.example:8000/2.0/");
  }

  // Intentionally empty.
  static void noop() {
  }

  static boolean supportsApi16() {
    if (instance == null) {
      instance = new AppPrefs();
    }
    return instance.sdkInt >= 16;
  }

  public static void copyStream(InputStream input, OutputStream result) {
    try {
      byte[] buffer = new byte[1024];
      int length;
      // read returns -1 only at end of stream; each chunk of up to 1024 bytes is written with its
      // actual length, so a short final read adds no stale bytes from the buffer.
      while ((length = input.read(buffer, 0, 1024)) != -1) {
        result.write(buffer, 0, length);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Decrypt given text with given key using AES/CBC/PKCS5Padding scheme.
   * 
   * @param encoded base64-encoded string to decrypt.
   * @param key base64-encoded key to be used for decryption
   * @return the decrypted text, or null if the padding was invalid
   */
  private static String decryptAes(final String encoded, String key) {
    // create key
    final byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

    // decode the base64 encoded string
    final byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);

    // decrypt the message
    Cipher cipher;
    try {
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

      // For AES this is 16, which is also the length of the IV stored at the front of the input.
      int blockSize = cipher.getBlockSize();

      // create the key
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

      // retrieve the IV from the encrypted string
      byte[] iv = new byte[blockSize];
      // The decoded input holds the IV first, then the ciphertext; input shorter than one block
      // makes arraycopy throw an unchecked exception that none of the catches below handle.
      System.arraycopy(encrypted, 0, iv, 0, iv.length);
      IvParameterSpec ivParams = new IvParameterSpec(iv);

      // retrieve the encrypted message
      byte[] encryptedMessage = new byte[encrypted.length - iv.length];
      // Copies everything after the first block, e.g. 80 decoded bytes give a 16-byte IV and 64
      // bytes of ciphertext.
      System.arraycopy(encrypted, blockSize, encryptedMessage, 0, encryptedMessage.length);

      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
      byte[] decryptedMessage = cipher.doFinal(encryptedMessage);

      String decrypted = new String(decryptedMessage, Charset.forName("UTF-8"));
      return decrypted;
    } catch (InvalidKeyException ex) {
      // A key of a length AES rejects lands here and is rethrown as an IllegalArgumentException.
      throw new IllegalArgumentException("key argument does not contain a valid AES key");
    } catch (BadPaddingException ex) {
      // padding was invalid
    } catch (GeneralSecurityException ex) {
      throw new IllegalStateException("Unexpected exception during decryption", ex);
    }
    // Reached only after a BadPaddingException, so callers must expect null.
    return null;
  }

  /**
   * Decrypts the stored key fragments and joins them.
   * 
   * @return keys as a string
   */
  public static String decodeKeys() {
    String[] decryptionKeys = {"iG4mwgdqLls8l++INVJi0oxv0akPCNMQgP7tnPVsI33oQ67pXAuAFb1xl1++JMJaSRcED2o3I8yg5gI1rqz9PtEQ7dNyIMd61S/WuzmuCuX5tp+uFgNh1kJ64AysEIkSr/uT2Lo26t5i5AWAo0Nizw==",
        "ImNWWKXtsqlXNRuf+d5XiEhj2y+vG0AUofV+O5Zc3lVlqYOU7ou/EQ5lokehFQFjgHDrIDMJnafIrEVUnnLt9bfpeukaYLTesUa+TiPr70szI90vYm5+4/zfww5Zf13Degz6MkN7scbnm9sz9zoXow==",
        "csSrbQR/RLwBfZLRW7O0k7HFIgs3H5+asVl4EA6+3JAn2xB3W+0oiFh5gR7diUdubexPt5YPq9A3saddE6G0n2+ZEtXA23GhEC8bfMdtZlQgKaoekkLyRb9x3Nf8grSetqIegxYBiL18XXknsvofOw==",
        "po+qjrnj9gCoNfAR9ECsaE56ZhL/BWWvK9A9VZAi6GvucYUPp/Nng7/RabLNS1OvpP6rnm0AvVxEqjZa8Reiwlybn06dZrnYioPf5jgEw5auEVFvDmJk/b1VzMoVoGAXvju+WTZuek0gVpdgMutXiA==",
        "HB5RWfDBVzOSq80bl9hENwqE6bMEUEtuDwVh3d3CXtu1H2K5+kzwpmTAtEtJTvwAjoh4am0xKVwt2SLdcgvC4IGd0R2E2FljRSWGKk1kjf+NbUKHXR0Jo8/8PQKEmgr1"};

    // The password for each fragment is built from two of these values, each picked through one of
    // the index tables below.
    int[] clums = {3936, 3466, 2014, 1978, 2013};

    // index of the key suffix for each entry
    int[] clums_offs = new int[5];
    // Slot 2 is never set and stays 0, so fragment 2 takes its suffix from clums[0].
    clums_offs[0] = 3;
    clums_offs[1] = 1;
    clums_offs[3] = 4;
    clums_offs[4] = 2;

    // index of the key prefix, read in reverse order
    int[] clums_prefix_offs = new int[5];
    // Read from the end as 4 - index, so fragment 0 uses slot 4, which is never set, stays 0 and
    // selects clums[0].
    clums_prefix_offs[0] = 2;
    clums_prefix_offs[1] = 3;
    clums_prefix_offs[2] = 1;
    clums_prefix_offs[3] = 4;

    StringBuilder sb = new StringBuilder();
    int index = 0;
    for (String encoded : decryptionKeys) {
      // The password is the hex of the prefix value, a fixed middle part and the hex of the suffix
      // value, all uppercase; Locale.ENGLISH keeps toUpperCase independent of the device locale.
      String password = Integer.toHexString(clums[clums_prefix_offs[4 - index]]).toUpperCase(
          Locale.ENGLISH)
          + "102030305040718070A0B0C0D0"
          + Integer.toHexString(clums[clums_offs[index]]).toUpperCase(Locale.ENGLISH);

      // Fragments are joined in array order; a null from a bad-padding failure is appended as the
      // text null.
      sb.append(decryptAes(encoded, password));
      index++;
    }
    return sb.toString();
  }

  static void recordFirstRun(Context context) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    // Only the first call writes; later calls keep the original timestamp.
    if (settings.contains("com.norrivex.babytoy.boards_run_timestamp")) {
      return;
    }
    SharedPreferences.Editor editor = settings.edit();
    long time = new Date().getTime();
    editor.putLong("com.norrivex.babytoy.boards_run_timestamp", time);
    editor.apply();
  }

  /**
   * @return Whether to enable all the toy boards or not
   */
  static boolean isBoardsPurchased(Context context) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults to false when nothing was ever stored.
    boolean result = settings.getBoolean("com.norrivex.babytoy.boards45_purchased", false);
    return result;
  }

  public static void setBoardsPurchased(Context context, boolean logInResult) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("com.norrivex.babytoy.boards45_purchased", logInResult);
    // commit writes synchronously, unlike the apply calls elsewhere, and its success result is
    // ignored.
    editor.commit();
  }

  /**
   * @return Whether the buy prompt was swiped out less than a day ago
   */
  static boolean isPromptBuySuppressed(Context context) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    try {
      // 0 is both the default and the value written to clear suppression.
      long stalePromptBuyTimestamp = settings.getLong("com.norrivex.babytoy.prompt_buy_swiped_out", 0);
      if (stalePromptBuyTimestamp == 0) {
        return false;
      }
      long now = new Date().getTime();
      long durationInMilliseconds = 86400000;

      // Worked example: a swipe-out 3,600,000 ms (one hour) ago gives 3,600,000 < 86,400,000, so
      // true; after 24 hours the result turns false without any write.
      return now - stalePromptBuyTimestamp < durationInMilliseconds;
    } catch (ClassCastException ex) {
      return false;
    }
  }

  /**
   * @param value Whether the buy prompt should be suppressed or not
   */
  static void setPromptBuySuppressed(Context context, boolean value) {
    // Compares against the effective state, not the raw stored value. Setting true while already
    // suppressed keeps the older timestamp, and setting false after the day has passed writes
    // nothing, leaving the old timestamp in place.
    boolean nowValue = isPromptBuySuppressed(context);
    if (value == nowValue) {
      return;
    }
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

    SharedPreferences.Editor editor = settings.edit();
    if (value) {
      long timestamp = new Date().getTime();
      editor.putLong("com.norrivex.babytoy.prompt_buy_swiped_out", timestamp);
    } else {
      editor.putLong("com.norrivex.babytoy.prompt_buy_swiped_out", 0);
    }
    editor.apply();
  }

  /**
   * Sets the default price.
   * 
   * @param newPrice
   */
  static void setDefaultPrice(String newPrice) {
    // Replaces the value held in the static Prices.defaultPrice field for the whole process.
    Prices.defaultPrice = newPrice;
  }
}
