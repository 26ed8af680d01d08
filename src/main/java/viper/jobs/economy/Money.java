/*
 * Static helpers for money held as BigDecimal: checks for finite, positive or non-negative
 * amounts, text parsing that accepts a comma as the decimal point, fixed-decimal formatting, and
 * add, subtract and multiply that treat null as zero and round HALF_UP.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

/** Utility for BigDecimal money arithmetic; arithmetic results are rounded to two decimal places. */
public final class Money {

  private Money() {}

  public static boolean isFinite(BigDecimal amount) {
    if (amount == null) {
      return false;
    }
    try {
      // BigDecimal has no NaN, so only a value whose magnitude overflows double's range, such as
      // 1E400, converts to infinity and is reported not finite.
      double d = amount.doubleValue();
      return !Double.isNaN(d) && !Double.isInfinite(d);
    } catch (NumberFormatException ignored) {
      return false;
    }
  }

  /** A value is valid money if it is non-null and can be scaled to two decimal places. */
  public static boolean isValid(BigDecimal amount) {
    if (amount == null) {
      return false;
    }
    try {
      BigDecimal canonical = amount.setScale(2, RoundingMode.HALF_UP);
      return canonical.signum() != 0 || canonical.compareTo(BigDecimal.ZERO) == 0;
    } catch (NumberFormatException ignored) {
      return false;
    }
  }

  public static BigDecimal requirePositive(BigDecimal amount) {
    // Rejects null, values beyond double range, and zero or below; a passing value is returned
    // unchanged, not rescaled.
    if (amount == null || !isFinite(amount) || amount.compareTo(BigDecimal.ZERO) <= 0) {
      throw new IllegalArgumentException("Money amount must be a finite positive value");
    }
    return amount;
  }

  public static BigDecimal requireNonNegative(BigDecimal amount) {
    if (amount == null || !isFinite(amount) || amount.compareTo(BigDecimal.ZERO) < 0) {
      throw new IllegalArgumentException("Money amount must be a finite non-negative value");
    }
    return amount;
  }

  /** Full decimal representation without an exponent. */
  public static String formatPlain(BigDecimal amount) {
    return amount == null ? "0" : amount.toPlainString();
  }

  /** Parses an economy amount, accepting either '.' or ',' as decimal separator. */
  public static BigDecimal parse(String text) {
    if (text == null || text.isBlank()) {
      throw new IllegalArgumentException("Empty money amount");
    }
    try {
      // Commas become dots before trimming, so "1,5" parses as 1.5, while "1,000.50" turns into
      // "1.000.50" and throws; DECIMAL64 keeps at most 16 significant digits.
      return new BigDecimal(text.replace(',', '.').trim(), MathContext.DECIMAL64);
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException("Invalid money amount: " + text, ex);
    }
  }

  public static BigDecimal parseOrZero(String text) {
    if (text == null || text.isBlank()) {
      return zero();
    }
    try {
      // Unlike parse, the result is rounded to two places, so "2.345" gives 2.35, and unparsable
      // text yields 0.00 instead of throwing.
      return new BigDecimal(text.replace(',', '.').trim(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP);
    } catch (NumberFormatException ex) {
      return zero();
    }
  }

  public static String formatLocale(BigDecimal amount, int decimalPlaces) {
    if (amount == null) {
      return "";
    }
    // Locale.ROOT fixes '.' as the separator, and %f rounds a BigDecimal HALF_UP, so 1.005 with
    // two places prints "1.01".
    return String.format(Locale.ROOT, "%." + decimalPlaces + "f", amount);
  }

  public static BigDecimal zero() {
    return BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
  }

  public static BigDecimal add(BigDecimal a, BigDecimal b) {
    if (a == null) a = zero();
    if (b == null) b = zero();
    return a.add(b).setScale(2, RoundingMode.HALF_UP);
  }

  public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
    if (a == null) a = zero();
    if (b == null) b = zero();
    return a.subtract(b).setScale(2, RoundingMode.HALF_UP);
  }

  public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
    if (a == null) a = zero();
    if (b == null) b = zero();
    return a.multiply(b).setScale(2, RoundingMode.HALF_UP);
  }

  public static BigDecimal multiply(BigDecimal a, double b) {
    if (a == null) a = zero();
    // valueOf uses the double's shortest string form, so 0.15 stays exact: 10.00 times 0.15 gives
    // 1.5000, then 1.50.
    return a.multiply(BigDecimal.valueOf(b)).setScale(2, RoundingMode.HALF_UP);
  }

  public static String format(BigDecimal amount) {
    return formatLocale(amount, 2);
  }
}
