/*
 * Immutable record of one economy provider call: whether it succeeded, its transaction type,
 * player and amount, the command that ran with its numeric result, a failure reason, a millisecond
 * timestamp and an id. Each factory stamps System.currentTimeMillis() when the result is built.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.UUID;

public record EconomyTransactionResult(
    boolean successful,
    TransactionType type,
    UUID playerUuid,
    BigDecimal amount,
    String executedCommand,
    int commandResult,
    String failureReason,
    long timestamp,
    String transactionId) {

  public static EconomyTransactionResult success(TransactionType type, UUID playerUuid, BigDecimal amount, String executedCommand, int commandResult, String transactionId) {
    return new EconomyTransactionResult(true, type, playerUuid, amount, executedCommand, commandResult, null, System.currentTimeMillis(), transactionId);
  }

  public static EconomyTransactionResult failure(TransactionType type, UUID playerUuid, BigDecimal amount, String executedCommand, String failureReason, String transactionId) {
    // This overload takes no command result, so it stores -1 in that slot.
    return new EconomyTransactionResult(false, type, playerUuid, amount, executedCommand, -1, failureReason, System.currentTimeMillis(), transactionId);
  }

  public static EconomyTransactionResult failure(TransactionType type, UUID playerUuid, BigDecimal amount, String executedCommand, int commandResult, String failureReason, String transactionId) {
    return new EconomyTransactionResult(false, type, playerUuid, amount, executedCommand, commandResult, failureReason, System.currentTimeMillis(), transactionId);
  }
}
