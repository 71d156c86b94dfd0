/*
 * Null-tolerant string checks, where each validator first rejects empty input through isEmpty and
 * then requires a full regex match.
 */
package com.torrivel.mall.util;

import android.text.TextUtils;

public class StringUtils {

  public static boolean isEmpty(String string) {
    // The text "null" counts as empty, like null and "".
    if ("null".equals(string)) {
      return true;
    }
    return TextUtils.isEmpty(string);
  }

  public static String avoidNull(String s) {
    return s == null ? "" : s;
  }

  public static boolean validatePhone(String phone) {
    // For example, 13800000000 passes: a 1 followed by exactly ten digits.
    return !isEmpty(phone) && phone.matches("^1\\d{10}$");
  }

  public static boolean isCaptcha(String captcha) {
    return !isEmpty(captcha) && captcha.matches("^\\d{4}$");
  }

  public static boolean isPassword(String password) {
    return !isEmpty(password) && password.matches("^\\w{6,16}$");
  }
}
