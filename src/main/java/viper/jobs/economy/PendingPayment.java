/*
 * Holds one failed payment until it is retried, with its type, player, amount and reason. The
 * constructor gives it a random transaction id and stamps createdAt with the wall clock. The
 * scheduling fields stay open: callers move nextAttemptAt and set the attempt count through
 * setters, and setCreatedAt can replace the construction time.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.UUID;

/** A failed payment waiting for a retry; {@code nextAttemptAt} is a server tick. */
public class PendingPayment {

  private String transactionId;
  private TransactionType type;
  private UUID playerUuid;
  private String playerName;
  private BigDecimal amount;
  private String reason;
  /**
   * Starts at 0, and only setAttempts changes it.
   */
  private int attempts;
  private long createdAt;
  private long nextAttemptAt;

  public PendingPayment(
      TransactionType type,
      UUID playerUuid,
      String playerName,
      BigDecimal amount,
      String reason,
      long nextAttemptAt) {
    // A random UUID string, so each payment gets its own id even when the player, amount and
    // reason repeat.
    this.transactionId = UUID.randomUUID().toString();
    this.type = type;
    this.playerUuid = playerUuid;
    this.playerName = playerName;
    this.amount = amount;
    this.reason = reason;
    // Wall-clock milliseconds, unlike nextAttemptAt, which is counted in server ticks.
    this.createdAt = System.currentTimeMillis();
    this.nextAttemptAt = nextAttemptAt;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public TransactionType getType() {
    return type;
  }

  public UUID getPlayerUuid() {
    return playerUuid;
  }

  public String getPlayerName() {
    return playerName;
  }

  public BigDecimal getAmount() {
    return amount;
  }

  public String getReason() {
    return reason;
  }

  public int getAttempts() {
    return attempts;
  }

  public void setAttempts(int attempts) {
    this.attempts = attempts;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  public long getNextAttemptAt() {
    return nextAttemptAt;
  }

  public void setNextAttemptAt(long nextAttemptAt) {
    this.nextAttemptAt = nextAttemptAt;
  }
}
