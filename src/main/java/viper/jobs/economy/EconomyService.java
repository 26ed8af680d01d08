package viper.jobs.economy;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import viper.jobs.ViperJobs;

/**
 * Orchestrates payments through the active {@link EconomyProvider}: applies the minimum-payment
 * threshold, optional payment aggregation, applies the configured failure policy, and drains a
 * retry queue of failed payments.
 *
 * <p>Outcome semantics (per direct call):
 * {@link Outcome#PAID PAID} — the money was successfully deposited/charged/set.
 * {@link Outcome#QUEUED QUEUED} — a payment was added to the aggregation queue and will be
 * resolved later by {@link #flushAggregated(boolean)}; the call site MUST NOT also pay directly
 * (avoids double-paying). {@link Outcome#RETRYING RETRYING} — the immediate execution failed but a
 * retry is scheduled per policy (RETRY_PAYMENT policy or maximum_retries&gt;0); the call site
 * SHOULD NOT pay directly either (the retry queue will deliver). {@link Outcome#REJECTED REJECTED}
 * — input invalid (NaN / below-minimum / non-positive), or the provider call failed and no retry
 * was scheduled. {@link Outcome#UNAVAILABLE UNAVAILABLE} — no active provider; no payment was
 * attempted.
 */
public class EconomyService {

  /**
   * Result of one service call; the class comment above lists what each value obliges the caller
   * to do.
   */
  public enum Outcome {
    PAID,
    QUEUED,
    RETRYING,
    UNAVAILABLE,
    REJECTED
  }

  /** Notified when an aggregated/queued payment is ultimately paid or permanently rejected. */
  public interface PaymentListener {
    void onPaid(UUID playerUuid, BigDecimal amount, String source);

    void onRejected(UUID playerUuid, BigDecimal amount, String source);
  }

  /**
   * transaction is null whenever no provider call was made: rejected input, no provider, or queued
   * for aggregation. failureReason is null for QUEUED and for a successful direct call.
   */
  public record PaymentResult(
      Outcome outcome, EconomyTransactionResult transaction, String failureReason) {
    /**
     * QUEUED and RETRYING count as committed because the service now owns delivery, so the caller
     * must treat the money as handled.
     */
    public boolean moneyCommitted() {
      return outcome == Outcome.PAID || outcome == Outcome.QUEUED || outcome == Outcome.RETRYING;
    }
  }

  private final EconomyProviderManager manager;
  private final PendingPaymentStore pendingStore;
  private final PaymentAggregator aggregator;
  /**
   * Keyed by transaction id in insertion order, so due payments are retried oldest first and
   * re-putting an id replaces it instead of adding a second entry.
   */
  private final Map<String, PendingPayment> retryQueue = new LinkedHashMap<>();
  private final List<PaymentListener> listeners = new ArrayList<>();
  private EconomyConfiguration config;
  /**
   * Counts onServerTick calls and starts at 0 on every start-up; it is the clock for retry due
   * times and the aggregation interval.
   */
  private long tick;

  public EconomyService(EconomyProviderManager manager, EconomyConfiguration config, Path dataDir) {
    this.manager = manager;
    this.config = config;
    this.pendingStore = new PendingPaymentStore(dataDir.resolve("pending-payments.json"));
    // Must run before requeueStoredPending, which copies the loaded payments into the retry queue.
    this.pendingStore.load();
    this.aggregator = new PaymentAggregator();
    requeueStoredPending();
  }

  public void addListener(PaymentListener listener) {
    listeners.add(listener);
  }

  private void notifyPaid(UUID uuid, BigDecimal amount, String source) {
    for (PaymentListener listener : listeners) {
      listener.onPaid(uuid, amount, source);
    }
  }

  private void notifyRejected(UUID uuid, BigDecimal amount, String source) {
    for (PaymentListener listener : listeners) {
      listener.onRejected(uuid, amount, source);
    }
  }

  public boolean isMoneyEnabled() {
    return config.isEnabled() && manager.hasActiveProvider();
  }

  public FailurePolicy policy() {
    return FailurePolicy.fromString(config.getFailureHandling().getPolicy());
  }

  /**
   * Deposits {@code amount} to the player. With aggregation enabled, the payment is queued and the
   * result is {@link Outcome#QUEUED} (caller must NOT also pay directly). Otherwise a direct
   * deposit is attempted; a failure may yield {@link Outcome#RETRYING} matching the configured
   * policy.
   */
  public PaymentResult pay(UUID uuid, String playerName, BigDecimal amount, String reason) {
    BigDecimal fmt = validateAndFormat(amount, true);
    if (fmt == null) {
      return rejected(uuid, amount, "Invalid or non-positive money amount");
    }
    // With aggregation on, the minimum is applied to the accumulated total at flush time, so small
    // single payments are accepted here.
    if (!config.getAggregation().isEnabled() && config.isBelowMinimum(fmt)) {
      return rejected(uuid, amount, "Amount below minimum payment");
    }
    // Checked before queueing, so even aggregation needs an active provider at the time of the
    // call.
    if (!manager.hasActiveProvider()) {
      return unavailable(uuid, amount);
    }
    if (config.getAggregation().isEnabled()) {
      aggregator.add(uuid, playerName, fmt);
      return new PaymentResult(Outcome.QUEUED, null, null);
    }
    return direct(TransactionType.DEPOSIT, uuid, playerName, fmt, reason);
  }

  /** Withdraws {@code amount} from the player. Aggregation does NOT apply to charges. */
  public PaymentResult charge(UUID uuid, String playerName, BigDecimal amount, String reason) {
    BigDecimal fmt = validateAndFormat(amount, true);
    if (fmt == null) {
      return rejected(uuid, amount, "Invalid or non-positive money amount");
    }
    // Charges always apply the minimum, whatever the aggregation setting.
    if (config.isBelowMinimum(fmt)) {
      return rejected(uuid, amount, "Amount below minimum payment");
    }
    if (!manager.hasActiveProvider()) {
      return unavailable(uuid, amount);
    }
    return direct(TransactionType.WITHDRAWAL, uuid, playerName, fmt, reason);
  }

  /** Sets the player's balance to {@code amount}. Allows zero. Aggregation does NOT apply. */
  public PaymentResult set(UUID uuid, String playerName, BigDecimal amount, String reason) {
    BigDecimal fmt = validateAndFormat(amount, false);
    if (fmt == null) {
      return rejected(uuid, amount, "Invalid or negative money amount");
    }
    if (!manager.hasActiveProvider()) {
      return unavailable(uuid, amount);
    }
    return direct(TransactionType.SET_BALANCE, uuid, playerName, fmt, reason);
  }

  /** Queries the balance directly; never queued. */
  public PaymentResult balance(UUID uuid, String playerName) {
    if (!manager.hasActiveProvider()) {
      return unavailable(uuid, BigDecimal.ZERO);
    }
    EconomyTransactionResult tx = manager.getActiveProvider().getBalance(uuid, playerName);
    // PAID here only means the query succeeded; no money moved.
    boolean ok = tx != null && tx.successful();
    return new PaymentResult(
        ok ? Outcome.PAID : Outcome.REJECTED, tx, tx == null ? "Balance check failed" : tx.failureReason());
  }

  /**
   * Returns null for null, non-finite or out-of-range input, otherwise the configured rounding.
   * Example: 0 is refused when positive is true (pay, charge) but accepted when false (set); -1 is
   * refused in both.
   */
  private BigDecimal validateAndFormat(BigDecimal amount, boolean positive) {
    if (amount == null || !Money.isFinite(amount)) {
      return null;
    }
    if (positive ? amount.compareTo(BigDecimal.ZERO) <= 0 : amount.compareTo(BigDecimal.ZERO) < 0) {
      return null;
    }
    return config.formatAmount(amount);
  }

  private PaymentResult direct(
      TransactionType type, UUID uuid, String playerName, BigDecimal amount, String reason) {
    EconomyTransactionResult tx = execute(type, uuid, playerName, amount, reason);
    if (tx.successful()) {
      return new PaymentResult(Outcome.PAID, tx, null);
    }
    // A negative maximum_retries counts as 0.
    int maxRetries = Math.max(0, config.getFailureHandling().getMaximumRetries());
    FailurePolicy policy = policy();
    // Either condition schedules a retry, so RETRY_PAYMENT retries even with maximum_retries 0.
    // The due time is tick + delay, e.g. tick 100 with a delay of 20 is due at 120.
    if (policy == FailurePolicy.RETRY_PAYMENT || maxRetries > 0) {
      // Schedule a retry; persist for crash durability only in RETRY_PAYMENT mode.
      PendingPayment pending =
          new PendingPayment(
              type,
              uuid,
              playerName,
              amount,
              reason,
              tick + config.getFailureHandling().getRetryDelayTicks());
      if (policy == FailurePolicy.RETRY_PAYMENT) {
        pendingStore.add(pending);
      }
      // The in-memory queue gets the payment under both policies; only the store copy survives a
      // restart.
      retryQueue.put(pending.getTransactionId(), pending);
      return new PaymentResult(Outcome.RETRYING, tx, "Scheduled retry: " + tx.failureReason());
    }
    return new PaymentResult(Outcome.REJECTED, tx, tx.failureReason());
  }

  private EconomyTransactionResult execute(
      TransactionType type, UUID uuid, String playerName, BigDecimal amount, String reason) {
    EconomyProvider provider = manager.getActiveProvider();
    // A missing provider is reported as an ordinary failed result so callers follow the normal
    // failure path; no command ran, hence the empty command string.
    if (provider == null) {
      return EconomyTransactionResult.failure(
          type, uuid, amount, "", "No active economy provider", UUID.randomUUID().toString());
    }
    // With no default branch, adding a TransactionType constant needs a new case here.
    return switch (type) {
      case DEPOSIT -> provider.deposit(uuid, playerName, amount, reason);
      case WITHDRAWAL -> provider.withdraw(uuid, playerName, amount, reason);
      case SET_BALANCE -> provider.setBalance(uuid, playerName, amount, reason);
      case GET_BALANCE -> provider.getBalance(uuid, playerName);
    };
  }

  private PaymentResult rejected(UUID uuid, BigDecimal amount, String reason) {
    return new PaymentResult(Outcome.REJECTED, null, reason);
  }

  private PaymentResult unavailable(UUID uuid, BigDecimal amount) {
    return new PaymentResult(Outcome.UNAVAILABLE, null, "No economy provider available");
  }

  /**
   * Runs from the constructor while tick is 0, so every stored payment becomes due retryDelayTicks
   * after start-up. Attempt counts stay as loaded from disk.
   */
  private void requeueStoredPending() {
    long now = System.currentTimeMillis();
    for (PendingPayment p : pendingStore.all()) {
      p.setNextAttemptAt(tick + config.getFailureHandling().getRetryDelayTicks());
      p.setCreatedAt(now);
      retryQueue.put(p.getTransactionId(), p);
    }
  }

  /** Should be called once per server tick. */
  public void onServerTick() {
    // Incremented first, so with an interval of 200 flushes happen at ticks 200, 400, and so on.
    // An interval of 0 or less is treated as 1, which means every tick.
    tick++;
    if (config.getAggregation().isEnabled()
        && tick % Math.max(1, config.getAggregation().getIntervalTicks()) == 0) {
      flushAggregated(false);
    }
    // Retries run every tick whether or not aggregation is enabled.
    processRetries();
  }

  /**
   * Drains the aggregation queue and pays each player once. Entries below the minimum threshold are
   * kept queued when {@code force} is false; {@code force=true} also pays entries below the
   * minimum threshold and runs even when aggregation is disabled. Listeners are notified of the
   * result of each payment.
   */
  public void flushAggregated(boolean force) {
    boolean enabled = config.getAggregation().isEnabled();
    if (!enabled && !force) {
      return;
    }
    // drain removes the entries from the aggregator before payment, so a failed entry is never put
    // back there; payFlushEntry decides between retry and rejection.
    List<PaymentAggregator.Entry> entries = aggregator.drain(force, config.getMinimumPayment());
    for (PaymentAggregator.Entry entry : entries) {
      payFlushEntry(entry);
    }
  }

  private void payFlushEntry(PaymentAggregator.Entry entry) {
    if (!manager.hasActiveProvider()) {
      // Provider gone: buffer per policy so the money is not lost.
      if (policy() == FailurePolicy.RETRY_PAYMENT) {
        PendingPayment p =
            new PendingPayment(
                TransactionType.DEPOSIT,
                entry.playerUuid,
                entry.playerName,
                entry.total,
                "aggregated",
                tick + config.getFailureHandling().getRetryDelayTicks());
        pendingStore.add(p);
        retryQueue.put(p.getTransactionId(), p);
      } else {
        notifyRejected(entry.playerUuid, entry.total, "aggregated");
      }
      return;
    }
    // On failure, direct calls the provider once more immediately and only then applies the
    // failure policy.
    EconomyTransactionResult tx =
        execute(TransactionType.DEPOSIT, entry.playerUuid, entry.playerName, entry.total, "aggregated");
    if (tx.successful()) {
      notifyPaid(entry.playerUuid, entry.total, "aggregated");
      return;
    }
    // Try again through the direct path, which applies the failure policy to the aggregate.
    PaymentResult result =
        direct(TransactionType.DEPOSIT, entry.playerUuid, entry.playerName, entry.total, "aggregated");
    // RETRYING notifies nobody here; processRetries notifies listeners once the retry is paid or
    // rejected.
    if (result.outcome() == Outcome.PAID) {
      notifyPaid(entry.playerUuid, entry.total, "aggregated");
    } else if (result.outcome() == Outcome.REJECTED) {
      notifyRejected(entry.playerUuid, entry.total, "aggregated");
    }
  }

  /**
   * Flushes pending aggregated money for one player, if it has reached the minimum payment.
   */
  public void flushPlayer(UUID uuid, String playerName) {
    // Quick exit before draining; drain itself also keeps an entry that is below the minimum.
    if (!aggregator.hasPending(uuid)) {
      return;
    }
    List<PaymentAggregator.Entry> entries = aggregator.drain(uuid, config.getMinimumPayment());
    for (PaymentAggregator.Entry entry : entries) {
      payFlushEntry(entry);
    }
  }

  /**
   * Uses an explicit iterator so entries can be removed while looping. Example: with
   * maximum_retries 3, a payment with 0 attempts is tried here up to 4 times, and the 4th failure
   * makes attempts 4, which is more than 3.
   */
  public void processRetries() {
    Iterator<Map.Entry<String, PendingPayment>> it = retryQueue.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, PendingPayment> e = it.next();
      PendingPayment p = e.getValue();
      if (tick < p.getNextAttemptAt()) {
        continue;
      }
      // Drops ids that are already settled, so a payment reloaded from disk after it was paid is
      // not paid twice.
      if (pendingStore.isCompleted(p.getTransactionId())) {
        it.remove();
        continue;
      }
      EconomyTransactionResult tx = execute(p.getType(), p.getPlayerUuid(), p.getPlayerName(), p.getAmount(), p.getReason());
      if (tx.successful()) {
        it.remove();
        // markCompleted also removes the payment from the store and saves, so it is not queued
        // again at the next start.
        pendingStore.markCompleted(p.getTransactionId());
        notifyPaid(p.getPlayerUuid(), p.getAmount(), p.getReason());
        continue;
      }
      p.setAttempts(p.getAttempts() + 1);
      int maxRetries = Math.max(0, config.getFailureHandling().getMaximumRetries());
      if (p.getAttempts() > maxRetries) {
        it.remove();
        if (policy() == FailurePolicy.RETRY_PAYMENT) {
          // Keep it on disk; will be retried again next startup.
          ViperJobs.LOGGER.warn(
              "[Viper Jobs] Pending payment {} exhausted retries and remains stored: {} {} {}",
              p.getTransactionId(), p.getPlayerName(), p.getAmount(), tx.failureReason());
        } else {
          ViperJobs.LOGGER.warn(
              "[Viper Jobs] Payment retry failed permanently for {} {}: {}",
              p.getPlayerName(), p.getAmount(), tx.failureReason());
          notifyRejected(p.getPlayerUuid(), p.getAmount(), p.getReason());
        }
        continue;
      }
      // The minimum delay of 1 stops a second processRetries in the same tick, such as from
      // reconfigure or shutdown, from retrying it immediately.
      p.setNextAttemptAt(tick + Math.max(1, config.getFailureHandling().getRetryDelayTicks()));
    }
  }

  public void reconfigure(EconomyConfiguration newConfig) {
    // Flush anything pending under the old aggregation settings before swapping config.
    flushAggregated(true);
    // Due retries run under the old minimum and policy before newConfig takes effect.
    processRetries();
    this.config = newConfig;
  }

  public void shutdown() {
    flushAggregated(true);
    processRetries();
    // Saved last so the file includes the results of the final flush and retries.
    pendingStore.save();
  }

  public BigDecimal pendingFor(UUID uuid) {
    // Only the unflushed aggregated total; ZERO when nothing is queued.
    return aggregator.sumFor(uuid);
  }

  public EconomyConfiguration getConfig() {
    return config;
  }

  public PendingPaymentStore getPendingStore() {
    return pendingStore;
  }
}
