/*
 * Keeps a player's earnings as running BigDecimal totals, each updated through Money.add. Base,
 * boosted and limited action earnings also add into per-job and per-action maps, while quests,
 * level rewards, bonuses and the payment states pending, paid and rejected are plain sums.
 * totalEarned combines the six earning totals and leaves out the payment states. The getters hand
 * out the live maps and current values.
 */
package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import viper.jobs.economy.Money;

/**
 * Breakdown of everything a player earned: actions, quests, level rewards and
 * bonuses, with per-job and per-action totals and the payment state.
 */
public class EarningsLedger {

    /**
     * Keyed by the exact job id string, so ids differing only in case get separate entries.
     */
    private final Map<String, BigDecimal> byJob = new HashMap<>();
    /**
     * Updated only when an action id is given; quest, reward and bonus amounts never reach this
     * map.
     */
    private final Map<String, BigDecimal> byAction = new HashMap<>();

    private BigDecimal quests = Money.zero();
    private BigDecimal levelRewards = Money.zero();
    private BigDecimal bonuses = Money.zero();

    private BigDecimal base = Money.zero();
    private BigDecimal boosted = Money.zero();
    private BigDecimal limited = Money.zero();
    private BigDecimal rejected = Money.zero();

    /**
     * Pending, paid and rejected record payment state and are not part of totalEarned.
     */
    private BigDecimal pending = Money.zero();
    private BigDecimal paid = Money.zero();

    public void recordBase(String jobId, String actionId, BigDecimal amount) {
        this.base = Money.add(this.base, amount);
        increment(this.byJob, jobId, amount);
        if (actionId != null) {
            increment(this.byAction, actionId, amount);
        }
    }

    public void recordBoosted(String jobId, String actionId, BigDecimal amount) {
        this.boosted = Money.add(this.boosted, amount);
        increment(this.byJob, jobId, amount);
        if (actionId != null) {
            increment(this.byAction, actionId, amount);
        }
    }

    public void recordLimited(String jobId, String actionId, BigDecimal amount) {
        this.limited = Money.add(this.limited, amount);
        increment(this.byJob, jobId, amount);
        if (actionId != null) {
            increment(this.byAction, actionId, amount);
        }
    }

    /**
     * Also raised by pendingToRejected, which moves money out of pending.
     */
    public void recordRejected(BigDecimal amount) {
        this.rejected = Money.add(this.rejected, amount);
    }

    public void recordPending(BigDecimal amount) {
        this.pending = Money.add(this.pending, amount);
    }

    public void recordPaid(BigDecimal amount) {
        this.paid = Money.add(this.paid, amount);
    }

    public void recordQuests(BigDecimal amount) {
        this.quests = Money.add(this.quests, amount);
    }

    public void recordLevelRewards(BigDecimal amount) {
        this.levelRewards = Money.add(this.levelRewards, amount);
    }

    public void recordBonuses(BigDecimal amount) {
        this.bonuses = Money.add(this.bonuses, amount);
    }

    /** Moves credited-but-unpaid money from pending to paid. */
    public void pendingToPaid(BigDecimal amount) {
        // The transfer keeps pending plus paid unchanged, e.g. pending 10 and paid 0 moving 4
        // gives pending 6 and paid 4.
        this.pending = Money.subtract(this.pending, amount);
        this.paid = Money.add(this.paid, amount);
    }

    /** Moves credited-but-unpaid money from pending to rejected. */
    public void pendingToRejected(BigDecimal amount) {
        this.pending = Money.subtract(this.pending, amount);
        this.rejected = Money.add(this.rejected, amount);
    }

    public BigDecimal totalEarned() {
        // Sums base, boosted, limited, quests, level rewards and bonuses, e.g. 5 + 2 + 1 + 3 + 0 +
        // 1 = 12.
        return Money.add(Money.add(Money.add(Money.add(this.base, this.boosted), this.limited), this.quests),
                Money.add(this.levelRewards, this.bonuses));
    }

    private static void increment(Map<String, BigDecimal> map, String key, BigDecimal amount) {
        // A key not yet present starts from Money.zero, so the first amount becomes its total.
        map.put(key, Money.add(map.getOrDefault(key, Money.zero()), amount));
    }

    /**
     * The live map is returned, so edits by a caller change the ledger itself.
     */
    public Map<String, BigDecimal> getByJob() {
        return byJob;
    }

    public Map<String, BigDecimal> getByAction() {
        return byAction;
    }

    public BigDecimal getQuests() {
        return quests;
    }

    public BigDecimal getLevelRewards() {
        return levelRewards;
    }

    public BigDecimal getBonuses() {
        return bonuses;
    }

    public BigDecimal getBase() {
        return base;
    }

    public BigDecimal getBoosted() {
        return boosted;
    }

    public BigDecimal getLimited() {
        return limited;
    }

    public BigDecimal getRejected() {
        return rejected;
    }

    public BigDecimal getPending() {
        return pending;
    }

    public BigDecimal getPaid() {
        return paid;
    }
}
