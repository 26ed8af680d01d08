package viper.jobs.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player JSON settings. One file per player in
 * {data}/players/{name}.json: which jobs the player has and their
 * personal (static) payout multipliers.
 */
public class PlayerSettings {

    private UUID uuid;
    private String playerName;

    /** Job ids the player holds (mirrors the job data). */
    private List<String> jobs = new ArrayList<>();

    /** Personal base money multiplier. */
    private double moneyMultiplier = 1.0;

    /** Personal per-job multiplier (job id -> multiplier), replaces the base for that job. */
    private Map<String, Double> jobMoneyMultipliers = new LinkedHashMap<>();

    /** Max number of active jobs for this player (-1 = global limit). */
    private int maxJobs = -1;

    public PlayerSettings() {
    }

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

    public double getMoneyMultiplier() {
        return moneyMultiplier;
    }

    public void setMoneyMultiplier(double moneyMultiplier) {
        this.moneyMultiplier = moneyMultiplier;
    }

    public Map<String, Double> getJobMoneyMultipliers() {
        return jobMoneyMultipliers;
    }

    public void setJobMoneyMultipliers(Map<String, Double> jobMoneyMultipliers) {
        this.jobMoneyMultipliers = jobMoneyMultipliers;
    }

    public int getMaxJobs() {
        return maxJobs;
    }

    public void setMaxJobs(int maxJobs) {
        this.maxJobs = maxJobs;
    }

    /** Multiplier for a job: the per-job value if set, else the base. */
    public double multiplierFor(String jobId) {
        // A null map or a key mapped to null falls back to the base. The per-job value replaces
        // the base rather than multiplying it: base 1.5 with miner 2.0 gives 2.0 for miner and 1.5
        // elsewhere.
        if (jobMoneyMultipliers != null && jobMoneyMultipliers.containsKey(jobId)) {
            Double m = jobMoneyMultipliers.get(jobId);
            if (m != null) return m;
        }
        return moneyMultiplier;
    }

    /** Effective max-jobs limit: per-player override or global. */
    public int effectiveMaxJobs(int global) {
        // Any value of 0 or below means the global limit, not only -1. For example, maxJobs 0 with
        // global 3 gives 3.
        return maxJobs > 0 ? maxJobs : global;
    }
}
