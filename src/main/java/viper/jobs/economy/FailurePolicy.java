package viper.jobs.economy;

import java.util.Locale;

/** What happens to the other rewards of an action when its money cannot be paid. */
public enum FailurePolicy {
  /** The money is lost; XP, points and commands are still granted. */
  GRANT_NON_MONEY_REWARDS,
  /** Nothing is granted when the money fails. */
  CANCEL_ALL_REWARDS,
  /** The payment is stored and retried, across restarts too. */
  RETRY_PAYMENT;

  /** The policy of a name, ignoring case, or {@code null} for an unknown or null name. */
  public static FailurePolicy fromString(String name) {
    if (name == null) {
      return null;
    }
    try {
      return valueOf(name.trim().toUpperCase(Locale.ROOT));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
