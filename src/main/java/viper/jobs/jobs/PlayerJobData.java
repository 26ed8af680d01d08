/*
 * Mutable per-player record of active jobs, per-job progress, today's earnings per job and the
 * earnings ledger. progressFor creates progress entries lazily, dailyEarningsFor reads without
 * inserting, and addDailyEarnings accumulates per job until resetDailyEarnings clears all of them.
 * earningDay is stored beside the daily amounts, but nothing here compares or updates it when
 * amounts change.
 */
package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import viper.jobs.economy.Money;

/**
 * Per-player job data: active jobs, per-job progress, daily earned amounts and
 * the earnings ledger.
 */
public class PlayerJobData {

    private UUID uuid;
    private String playerName;
    /** Ordered list of active job ids. Each player may hold several jobs. */
    private List<String> jobs = new ArrayList<>();
    /** Progress per job id. */
    private Map<String, JobProgress> progress = new LinkedHashMap<>();
    /** Money earned today per job id, used for daily income limits. */
    private Map<String, BigDecimal> dailyEarnings = new LinkedHashMap<>();
    /** The day the daily earnings belong to. */
    private String earningDay;
    private EarningsLedger ledger = new EarningsLedger();
    private long lastSeen;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public List<String> getJobs() {
        return jobs;
    }

    public void setJobs(List<String> jobs) {
        this.jobs = jobs;
    }

    public Map<String, JobProgress> getProgress() {
        return progress;
    }

    public void setProgress(Map<String, JobProgress> progress) {
        this.progress = progress;
    }

    public Map<String, BigDecimal> getDailyEarnings() {
        return dailyEarnings;
    }

    public void setDailyEarnings(Map<String, BigDecimal> dailyEarnings) {
        this.dailyEarnings = dailyEarnings;
    }

    public String getEarningDay() {
        return earningDay;
    }

    public void setEarningDay(String earningDay) {
        this.earningDay = earningDay;
    }

    public EarningsLedger getLedger() {
        return ledger;
    }

    public void setLedger(EarningsLedger ledger) {
        this.ledger = ledger;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Matches job ids ignoring case, while the progress and daily earnings maps use exact keys.
     */
    public boolean hasJob(String jobId) {
        for (String job : jobs) {
            if (job.equalsIgnoreCase(jobId)) {
                return true;
            }
        }
        return false;
    }

    public JobProgress progressFor(String jobId) {
        // computeIfAbsent stores the new JobProgress, so the first call for an unknown id inserts
        // it and later calls return that same object, kept in insertion order.
        return progress.computeIfAbsent(jobId, k -> new JobProgress());
    }

    /** Money earned in this job today. */
    public BigDecimal dailyEarningsFor(String jobId) {
        // A job with no entry reads as zero and no entry is added.
        return dailyEarnings.getOrDefault(jobId, Money.zero());
    }

    public void addDailyEarnings(String jobId, BigDecimal amount) {
        // Adds onto the current total, e.g. 2.50 already earned plus 1.25 stores 3.75.
        dailyEarnings.put(jobId, Money.add(dailyEarningsFor(jobId), amount));
    }

    public void resetDailyEarnings() {
        // Clears amounts only; earningDay keeps its value and has to be set separately.
        dailyEarnings.clear();
    }
}
