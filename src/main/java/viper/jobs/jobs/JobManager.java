/*
 * Turns player activity into job rewards and keeps each player's job progress and earnings ledger.
 * processAction finds the matching action for each job the player holds and calls grantAction,
 * which applies multipliers and daily limits, pays through EconomyService and records the outcome,
 * then adds XP and points, which can trigger level-ups and level rewards. All player state lives
 * in PlayerDataStore: every change is followed by markDirty, and the data is saved by tick,
 * onDisconnect or shutdown. tick() must be called regularly, because bonuses, earnings summaries,
 * monthly prizes and periodic saves are all timed by counting its calls. The optional
 * collaborators (quests, command runner, notifier, settings store) are set after construction, and
 * each use checks for null, so a missing one makes its feature do nothing.
 */
package viper.jobs.jobs;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import viper.jobs.ViperJobs;
import viper.jobs.config.JobsConfig;
import viper.jobs.config.QuestConfig;
import viper.jobs.economy.EconomyService;
import viper.jobs.economy.FailurePolicy;
import viper.jobs.economy.Money;
import viper.jobs.quests.QuestManager;
import viper.jobs.storage.PlayerDataStore;
import viper.jobs.storage.PlayerSettings;
import viper.jobs.storage.PlayerSettingsStore;
import viper.jobs.util.CommandRunner;
import viper.jobs.util.PlayerNotifier;

public class JobManager {

    /**
     * Source of every PlayerJobData used here; changes only reach disk if markDirty is called
     * afterwards.
     */
    private final PlayerDataStore dataStore;
    /**
     * Replaced as a whole by reload; the public entry points return early or fail while it is
     * null.
     */
    private JobsConfig config;
    private EconomyService service;
    /**
     * Created with this manager as its owner and used by handleLevelUps to grant configured level
     * rewards.
     */
    private RewardCommitter rewardCommitter;
    private QuestManager questManager;
    private CommandRunner commandRunner;
    private PlayerNotifier notifier;
    private PlayerSettingsStore settingsStore;

    /**
     * Counts tick() calls and is never reset; each periodic task runs when this count is a
     * multiple of its interval.
     */
    private long tick;

    /**
     * Money and number of paid actions gathered for one job since the last summary flush.
     */
    private static class SummaryLine {
        BigDecimal money = Money.zero();
        int count;
    }
    /**
     * Player to job id to totals. The inner LinkedHashMap keeps jobs in the order they first
     * earned, which becomes the line order of the summary message.
     */
    private final Map<UUID, Map<String, SummaryLine>> pendingSummaries = new HashMap<>();

    public JobManager(PlayerDataStore dataStore, JobsConfig config, EconomyService service) {
        this.dataStore = dataStore;
        this.config = config;
        this.service = service;
        this.rewardCommitter = new RewardCommitter(this);

        // Payments that were queued or retried are first recorded as pending by trackPayment; this
        // listener moves them when the service later settles them. The move is capped at what is
        // still pending: with 3 pending and a report of 5, only 3 moves, and nothing changes when
        // nothing is pending.
        service.addListener(new EconomyService.PaymentListener() {
            @Override
            public void onPaid(UUID playerUuid, BigDecimal amount, String source) {
                PlayerJobData data = dataStore.player(playerUuid, null);
                var ledger = data.getLedger();
                var shift = ledger.getPending().min(amount);
                if (shift.signum() > 0) {
                    ledger.pendingToPaid(shift);
                    dataStore.markDirty();
                }
            }

            // Same cap as onPaid, but the pending money is moved to the rejected bucket instead of
            // the paid one.
            @Override
            public void onRejected(UUID playerUuid, BigDecimal amount, String source) {
                PlayerJobData data = dataStore.player(playerUuid, null);
                var ledger = data.getLedger();
                var shift = ledger.getPending().min(amount);
                if (shift.signum() > 0) {
                    ledger.pendingToRejected(shift);
                    dataStore.markDirty();
                }
            }
        });
    }

    // ═══════════════════════════════════════════════════════════
    // SETUP
    // ═══════════════════════════════════════════════════════════

    public void setQuestManager(QuestManager questManager) { this.questManager = questManager; }
    public void setCommandRunner(CommandRunner commandRunner) { this.commandRunner = commandRunner; }
    public void setNotifier(PlayerNotifier notifier) { this.notifier = notifier; }
    public void setSettingsStore(PlayerSettingsStore settingsStore) { this.settingsStore = settingsStore; }
    public PlayerSettingsStore getSettingsStore() { return settingsStore; }

    /**
     * Only the config reference is swapped, and stored player data is kept; quests reload only if
     * a quest manager has been set.
     */
    public void reload(JobsConfig newConfig, QuestConfig questConfig) {
        this.config = newConfig;
        if (questManager != null) questManager.reload(questConfig);
    }

    // ═══════════════════════════════════════════════════════════
    // ACTIONS
    // ═══════════════════════════════════════════════════════════

    public void processAction(UUID uuid, String playerName, ActionType type, String target) {
        // Does nothing without a config or for a player who holds no jobs.
        if (config == null) return;
        PlayerJobData data = dataStore.player(uuid, playerName);
        if (data.getJobs().isEmpty()) return;

        // The loop walks a copy, so it is unaffected if the player's job list changes while
        // rewards are granted.
        for (var jobId : new ArrayList<>(data.getJobs())) {
            JobDefinition job = config.getJob(jobId);
            // Job ids that the current config no longer defines are skipped.
            if (job == null) continue;

            // Each job grants at most one matching action per event, but one event can reward
            // several jobs.
            JobActionDefinition action = job.matchAction(type, target);
            if (action == null) continue;

            grantAction(data, job, action);

            // Quest progress is recorded whenever an action matched, even if its money was blocked
            // by a limit.
            if (questManager != null) {
                questManager.record(uuid, playerName, jobId, action.getId());
            }
        }
    }

    /**
     * The order of steps matters: the amount is computed first, then checked against the limits,
     * written to the ledger and daily totals, paid, and only then are XP and points applied.
     */
    private void grantAction(PlayerJobData data, JobDefinition job, JobActionDefinition action) {
        JobsConfig.Settings s = config.getSettings();
        String jobId = job.getId();
        String playerName = data.getPlayerName();
        UUID uuid = data.getUuid();

        BigDecimal baseMoney = action.moneyValue();
        // Multipliers are still applied when money is disabled; the amount is zeroed further down,
        // so XP and points are granted anyway.
        boolean wantsMoney = s.isMoneyRewardsEnabled() && service.isMoneyEnabled();

        BigDecimal moneyToPay = baseMoney;
        BigDecimal boostedPortion = Money.zero();

        // For example, a base of 2 with a global multiplier of 1.5 gives 3.
        if (s.getGlobalMoneyMultiplier() != 1.0) {
            moneyToPay = Money.multiply(baseMoney, s.getGlobalMoneyMultiplier());
        }

        // The per-player multiplier stacks on the global one: 3 with a player multiplier of 2
        // gives 6.
        if (settingsStore != null) {
            PlayerSettings ps = settingsStore.get(uuid, playerName);
            double playerMult = ps != null ? ps.multiplierFor(jobId) : 1.0;
            if (playerMult != 1.0) {
                moneyToPay = Money.multiply(moneyToPay, playerMult);
            }
        }

        if (!wantsMoney || moneyToPay.signum() <= 0) {
            moneyToPay = Money.zero();
        }

        // The limit blocks the whole amount, never part of it; the blocked sum goes to the ledger
        // as limited.
        BigDecimal limitBlocked = Money.zero();
        if (moneyToPay.signum() > 0) {
            if (incomeLimitReached(data, job, moneyToPay)) {
                limitBlocked = moneyToPay;
                moneyToPay = Money.zero();
            }
        }

        if (moneyToPay.signum() > 0) {
            // A boosted amount is split in the ledger: base 2 paid as 6 records 2 as base and 4 as
            // boosted. If multipliers lowered the amount, only the lowered amount is recorded, as
            // base.
            if (moneyToPay.compareTo(baseMoney) > 0) {
                boostedPortion = moneyToPay.subtract(baseMoney);
                data.getLedger().recordBase(jobId, action.getId(), baseMoney);
                data.getLedger().recordBoosted(jobId, action.getId(), boostedPortion);
            } else {
                data.getLedger().recordBase(jobId, action.getId(), moneyToPay);
            }
            // Daily totals grow before the payment result is known, so a later rejected payment
            // still counts toward the limits.
            data.addDailyEarnings(jobId, moneyToPay);
            data.progressFor(jobId).addEarnings(moneyToPay);

            var result = service.pay(uuid, playerName, moneyToPay, "job:" + jobId);
            trackPayment(data, result, moneyToPay);
        } else if (limitBlocked.signum() > 0) {
            data.getLedger().recordLimited(jobId, action.getId(), limitBlocked);
        }

        // Progress is applied whatever the money outcome, including when the limit blocked the
        // money.
        applyProgressInternal(data, job, action.getXp(), action.getPoints());
        dataStore.markDirty();

        // Summaries list the amounts handed to the service, whether or not the service has
        // committed them yet.
        if (moneyToPay.signum() > 0) {
            var bySource = pendingSummaries.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
            var line = bySource.computeIfAbsent(jobId, k -> new SummaryLine());
            line.money = Money.add(line.money, moneyToPay);
            line.count++;
        }
    }

    /**
     * Maps a payment outcome to a ledger bucket: queued, retrying and unavailable become pending,
     * which the listener settles later. A null result or a non-positive amount is ignored, and any
     * other outcome is not recorded.
     */
    private void trackPayment(PlayerJobData data, EconomyService.PaymentResult result, BigDecimal amount) {
        if (result == null || amount == null || amount.signum() <= 0) return;
        var ledger = data.getLedger();
        switch (result.outcome()) {
            case PAID -> ledger.recordPaid(amount);
            case QUEUED, RETRYING, UNAVAILABLE -> ledger.recordPending(amount);
            case REJECTED -> ledger.recordRejected(amount);
            default -> {}
        }
    }

    /**
     * Has a side effect: when the UTC date differs from the stored earning day, it resets the
     * daily totals first. Both limits use a strict greater-than, so with a limit of 100 and 95
     * earned, 5 more is allowed and 6 is blocked.
     */
    private boolean incomeLimitReached(PlayerJobData data, JobDefinition job, BigDecimal amount) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        if (!today.equals(data.getEarningDay())) {
            data.setEarningDay(today);
            data.resetDailyEarnings();
        }

        JobsConfig.Settings s = config.getSettings();

        // A disabled or non-positive global limit skips this check; the global total sums every
        // job's earnings for the day.
        BigDecimal globalLimit = s.isIncomeLimitEnabled() ? s.incomeLimitPerDayValue() : Money.zero();
        if (globalLimit.signum() > 0) {
            BigDecimal total = Money.zero();
            for (BigDecimal v : data.getDailyEarnings().values()) {
                total = Money.add(total, v);
            }
            if (Money.add(total, amount).compareTo(globalLimit) > 0) {
                return true;
            }
        }

        // The per-job limit is checked only when the global check did not already block the
        // amount.
        if (job.hasIncomeLimit()) {
            BigDecimal jobTotal = data.dailyEarningsFor(job.getId());
            if (Money.add(jobTotal, amount).compareTo(job.incomeLimitPerDayValue()) > 0) {
                return true;
            }
        }

        return false;
    }

    // ═══════════════════════════════════════════════════════════
    // JOIN / LEAVE
    // ═══════════════════════════════════════════════════════════

    public JobOperationResult join(UUID uuid, String playerName, String jobId) {
        // The checks run before any state changes, and the fee is charged before the job is added,
        // so a failed charge leaves the player's jobs unchanged.
        if (config == null) return JobOperationResult.failure("Jobs are not initialized.");
        JobDefinition job = config.getJob(jobId);
        if (job == null) return JobOperationResult.failure("Unknown job: " + jobId);

        PlayerJobData data = dataStore.player(uuid, playerName);

        if (data.hasJob(jobId)) return JobOperationResult.failure("You have already joined that job.");

        // Per-player settings can adjust the configured maximum number of jobs.
        int maxJobs = config.getSettings().getMaxJobsPerPlayer();
        if (settingsStore != null) {
            PlayerSettings ps = settingsStore.get(uuid, playerName);
            maxJobs = ps != null ? ps.effectiveMaxJobs(maxJobs) : maxJobs;
        }
        if (data.getJobs().size() >= maxJobs) return JobOperationResult.failure("You cannot join more jobs.");

        BigDecimal fee = job.joinFeeValue();
        if (fee.signum() > 0) {
            // A positive join fee with no economy makes the join fail, while leave skips its fee
            // in the same case.
            if (!service.isMoneyEnabled()) {
                return JobOperationResult.failure("No economy provider available; cannot pay the join fee.");
            }
            EconomyService.PaymentResult result = service.charge(uuid, playerName, fee, "job_join:" + jobId);
            if (!result.moneyCommitted()) {
                return JobOperationResult.failure("Join fee payment failed: " + result.failureReason());
            }
        }

        data.getJobs().add(jobId);
        dataStore.markDirty();

        // Keeps the settings store's copy of the job list in step with the player data.
        if (settingsStore != null) {
            settingsStore.syncJobs(uuid, playerName, data.getJobs());
        }

        if (config.getSettings().isBroadcastJoinLeave() && notifier != null) {
            notifier.send(uuid, "§aYou joined the §b" + jobDisplayName(job) + "§a job.");
        }

        return JobOperationResult.success(job, "Joined job " + jobDisplayName(job) + ".");
    }

    public JobOperationResult leave(UUID uuid, String playerName, String jobId) {
        return leave(uuid, playerName, jobId, false);
    }

    /**
     * The admin flag only bypasses the allow-leave setting; fees are still charged. This also
     * works without a config, in which case no fee applies and the result carries a null job.
     */
    public JobOperationResult leave(UUID uuid, String playerName, String jobId, boolean admin) {
        PlayerJobData data = dataStore.player(uuid, playerName);

        if (!data.hasJob(jobId)) return JobOperationResult.failure("You are not in that job.");
        if (!admin && config != null && config.getSettings() != null && !config.getSettings().isAllowLeave()) {
            return JobOperationResult.failure("Leaving jobs is disabled on this server.");
        }

        JobDefinition job = config != null ? config.getJob(jobId) : null;
        if (job != null) {
            BigDecimal fee = job.leaveFeeValue();
            if (fee.signum() > 0 && service.isMoneyEnabled()) {
                EconomyService.PaymentResult result = service.charge(uuid, playerName, fee, "job_leave:" + jobId);
                if (!result.moneyCommitted()) {
                    return JobOperationResult.failure("Leave fee payment failed: " + result.failureReason());
                }
            }
        }

        // Removes every entry that matches ignoring case; the job's progress entry is not touched
        // here.
        data.getJobs().removeIf(j -> j.equalsIgnoreCase(jobId));
        dataStore.markDirty();

        if (settingsStore != null) {
            settingsStore.syncJobs(uuid, playerName, data.getJobs());
        }

        return JobOperationResult.success(job, "You left the job.");
    }

    // ═══════════════════════════════════════════════════════════
    // XP / POINTS / LEVELS
    // ═══════════════════════════════════════════════════════════

    public void applyProgress(UUID uuid, String playerName, String jobId, double xp, double points) {
        // Applies external XP and points only to a configured job the player currently holds.
        if (config == null || jobId == null) return;
        PlayerJobData data = dataStore.player(uuid, playerName);
        if (!data.hasJob(jobId)) return;
        JobDefinition job = config.getJob(jobId);
        if (job == null) return;

        applyProgressInternal(data, job, xp, points);
        dataStore.markDirty();
    }

    /**
     * Does not check that the player holds the job; callers pass only jobs taken from the player's
     * list.
     */
    private void applyProgressInternal(PlayerJobData data, JobDefinition job, double xp, double points) {
        JobProgress progress = data.progressFor(job.getId());
        progress.setPoints(progress.getPoints() + points);
        progress.setXp(progress.getXp() + xp);
        handleLevelUps(data, job, progress);
    }

    /**
     * Leftover XP carries over, so a single gain can raise several levels. With a base of 100 and
     * growth 1.5, level 4 needs 800: at level 4 with 950 XP, the player reaches level 5 with 150
     * XP, and 5 needs about 1118, so the loop stops.
     */
    private void handleLevelUps(PlayerJobData data, JobDefinition job, JobProgress progress) {
        JobsConfig.Settings s = config.getSettings();
        UUID uuid = data.getUuid();
        String playerName = data.getPlayerName();
        String jobId = job.getId();

        while (progress.getLevel() < job.getMaxLevel()) {
            double needed = xpForNextLevel(progress.getLevel());
            if (progress.getXp() < needed) break;

            progress.setXp(progress.getXp() - needed);
            int newLevel = progress.getLevel() + 1;
            progress.setLevel(newLevel);

            // The screen message shows the configured level-up money, even if the payment below
            // then fails.
            if (notifier != null) {
                notifier.send(uuid, "§aYou reached §b§llevel " + newLevel + "§r§a in " + jobDisplayName(job) + "§a!");
                notifier.sendScreen(uuid, "§e✦ " + jobDisplayName(job) + " Level " + newLevel + " ✦ §d+" +
                        (s.isLevelUpMoneyEnabled() && service.isMoneyEnabled()
                                ? Money.format(s.levelUpMoneyValue()) : "0") + "§e$");
            }

            // The level-up money goes to the ledger as level rewards and its outcome is tracked
            // like any other payment.
            if (s.isLevelUpMoneyEnabled() && service.isMoneyEnabled()) {
                BigDecimal baseMoney = s.levelUpMoneyValue();
                if (baseMoney.signum() > 0) {
                    var result = service.pay(uuid, playerName, baseMoney, "job_level_up:" + jobId + ":" + newLevel);
                    data.getLedger().recordLevelRewards(baseMoney);
                    trackPayment(data, result, baseMoney);
                    // Under CANCEL_ALL_REWARDS a failed payment skips this level's reward
                    // definition, but the new level is kept and the loop goes on to the next
                    // level.
                    if (!result.moneyCommitted() && service.policy() == FailurePolicy.CANCEL_ALL_REWARDS) {
                        continue;
                    }
                }
            }

            // Uses the first reward definition whose level equals the new level.
            LevelRewardDefinition reward = null;
            for (LevelRewardDefinition r : job.getLevelRewards()) {
                if (r.getLevel() == newLevel) { reward = r; break; }
            }

            if (reward != null) {
                BigDecimal money = reward.moneyValue();
                // The committer grants the reward's money, XP, points and commands and reports
                // whether the money was paid; the ledger records it as paid only in that case.
                boolean paid = rewardCommitter.commit(uuid, playerName, money, reward.getXp(), reward.getPoints(),
                        reward.getCommands(), "job_level_reward:" + jobId + ":" + newLevel, jobId);
                if (money.signum() > 0) {
                    data.getLedger().recordLevelRewards(money);
                    if (paid) data.getLedger().recordPaid(money);
                }
            }
        }

        // At the maximum level, XP is cleared so any surplus does not build up.
        if (progress.getLevel() >= job.getMaxLevel()) progress.setXp(0.0);
    }

    /**
     * Computed as base × level^growth, for example 100 × 4^1.5 = 800. The result depends on the
     * current config, so it changes after a reload.
     */
    public double xpForNextLevel(int level) {
        return config.getSettings().getBaseXpForLevel()
                * Math.pow(level, config.getSettings().getXpGrowth());
    }

    // ═══════════════════════════════════════════════════════════
    // COMMANDS
    // ═══════════════════════════════════════════════════════════

    public void runCommand(String template, UUID uuid, String playerName, String jobId, String source) {
        runCommand(template, uuid, playerName, jobId, source, null);
    }

    public void runCommand(String template, UUID uuid, String playerName, String jobId, String source,
                           Map<String, String> extra) {
        // A blank template or a missing runner means no command is run.
        if (template == null || template.isBlank() || commandRunner == null) return;

        String cmd = template;
        // Null values become empty strings, so placeholders never render the text "null".
        cmd = cmd.replace("{player}", playerName == null ? "" : playerName);
        cmd = cmd.replace("{uuid}", uuid == null ? "" : uuid.toString());
        cmd = cmd.replace("{job}", jobDisplayName(jobId));
        cmd = cmd.replace("{job_id}", jobId == null ? "" : jobId);
        cmd = cmd.replace("{reason}", source == null ? "" : source);

        // Extra values are substituted after the built-in placeholders, so an extra key such as
        // player finds nothing left to replace.
        if (extra != null) {
            for (Map.Entry<String, String> e : extra.entrySet()) {
                cmd = cmd.replace("{" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
            }
        }
        // Any {amount} placeholder not filled by the extras is removed.
        cmd = cmd.replace("{amount}", "");

        commandRunner.run(cmd);
    }

    // ═══════════════════════════════════════════════════════════
    // TICK
    // ═══════════════════════════════════════════════════════════

    public void tick() {
        if (config == null) return;
        tick++;
        JobsConfig.Settings s = config.getSettings();

        if (questManager != null) questManager.tick();

        // A bonus fires every time the tick count is a multiple of its interval; an interval of
        // zero or less disables it.
        for (JobsConfig.BonusDefinition bonus : s.getBonuses()) {
            if (bonus.getIntervalTicks() > 0 && tick % bonus.getIntervalTicks() == 0) {
                grantBonus(bonus);
            }
        }

        // Minutes are converted at 20 ticks per second, so a 5-minute interval flushes every 6000
        // ticks.
        int summaryMinutes = s.isNotifySummaryEnabled() ? s.getNotifySummaryIntervalMinutes() : 0;
        if (summaryMinutes > 0 && tick % (summaryMinutes * 60L * 20L) == 0) {
            flushSummaries();
        }

        // Checked every 1200 ticks, which is once a minute at the same rate.
        if (s.isMonthlyPrizesEnabled() && tick % 1200 == 0) {
            checkMonthlyPrizes();
        }

        // Saves every 6000 ticks, and only when something was marked dirty.
        if (tick % 6000 == 0) {
            dataStore.saveIfDirty();
        }
    }

    /**
     * Runs at most once per UTC month. The target day is capped at the month's length, so a target
     * of 31 runs on the 28th of a 28-day February. The month is stored before distribution, so
     * later checks in the same month return at the first test.
     */
    private void checkMonthlyPrizes() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String currentMonth = today.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        if (currentMonth.equals(dataStore.getLastPrizeMonth())) return;

        int target = config.getSettings().getMonthlyPrizesDay();
        if (target < 1) return;
        int day = today.getDayOfMonth();
        if (day < Math.min(target, today.lengthOfMonth())) return;

        dataStore.setLastPrizeMonth(currentMonth);
        dataStore.markDirty();
        distributeMonthlyPrizes();
        dataStore.saveIfDirty();

        // Logging depends on both a notifier and a running server being present.
        if (notifier != null && ViperJobs.getServer() != null) {
            ViperJobs.LOGGER.info("[Viper Jobs] Monthly prizes distributed for " + currentMonth);
        }
    }

    /**
     * Sorts the configured prize list in place by rank. Rank 1 maps to the first entry of the
     * all-jobs leaderboard, and ranks beyond its length are skipped. Winners are found by player
     * name, and a name with no stored data gets nothing.
     */
    private void distributeMonthlyPrizes() {
        List<JobsConfig.MonthlyPrizeDefinition> prizes = config.getSettings().getMonthlyPrizes();
        if (prizes == null || prizes.isEmpty()) return;
        prizes.sort(Comparator.comparingInt(JobsConfig.MonthlyPrizeDefinition::getRank));

        List<LeaderboardEntry> top = buildLeaderboard(null);
        for (JobsConfig.MonthlyPrizeDefinition prize : prizes) {
            int idx = prize.getRank() - 1;
            if (idx < 0 || idx >= top.size()) continue;
            LeaderboardEntry entry = top.get(idx);
            PlayerJobData data = dataStore.byName(entry.playerName());
            if (data == null) continue;
            UUID uuid = data.getUuid();
            String playerName = data.getPlayerName();

            BigDecimal money = Money.parseOrZero(prize.getMoney());
            if (money.signum() > 0 && service.isMoneyEnabled()) {
                var result = service.pay(uuid, playerName, money, "monthly_prize:rank" + prize.getRank());
                data.getLedger().recordBonuses(money);
                trackPayment(data, result, money);
            }

            // Prize XP and points are added in full to every job the player holds: with two jobs,
            // both get the full amount.
            if (prize.getXp() != 0 || prize.getPoints() != 0.0) {
                for (String jobId : new ArrayList<>(data.getJobs())) {
                    JobDefinition job = config.getJob(jobId);
                    if (job != null) {
                        applyProgressInternal(data, job, prize.getXp(), prize.getPoints());
                    }
                }
            }

            // Prize commands run whatever the payment outcome, unlike bonuses under
            // CANCEL_ALL_REWARDS.
            for (String cmd : prize.getCommands()) {
                runCommand(cmd, uuid, playerName, "", "monthly_prize:rank" + prize.getRank());
            }

            dataStore.markDirty();
        }
    }

    /**
     * Sends one message per player and then clears every pending summary, including those that
     * could not be sent because there is no notifier.
     */
    private void flushSummaries() {
        if (pendingSummaries.isEmpty()) return;
        int minutes = config.getSettings().getNotifySummaryIntervalMinutes();
        for (var entry : pendingSummaries.entrySet()) {
            var sources = entry.getValue();
            if (sources.isEmpty()) continue;
            String msg = buildSummary(entry.getKey(), sources, minutes);
            if (msg != null && notifier != null) {
                notifier.send(entry.getKey(), msg);
            }
        }
        pendingSummaries.clear();
    }

    /**
     * Returns null when the total is not positive, so no empty summary is sent.
     */
    private String buildSummary(UUID uuid, Map<String, SummaryLine> lines, int minutes) {
        BigDecimal total = Money.zero();
        for (SummaryLine line : lines.values()) total = Money.add(total, line.money);
        if (total.signum() <= 0) return null;

        StringBuilder sb = new StringBuilder();
        sb.append("§e========== ✦ EARNINGS SUMMARY ✦ ==========").append("\n");
        sb.append("§7Over the last §b").append(minutes).append("§7 min you earned:").append("\n");
        for (var e : lines.entrySet()) {
            SummaryLine line = e.getValue();
            sb.append("§b▪ ").append(jobDisplayName(e.getKey()));
            sb.append("§8 | §a+").append(Money.format(line.money));
            sb.append("§7 (").append(line.count).append("x)").append("\n");
        }
        sb.append("§e§lTotal: §a+").append(Money.format(total));
        return sb.toString();
    }

    /**
     * Only players seen within the last 10 minutes (600000 ms) qualify. An empty job list in the
     * bonus applies it to everyone; otherwise holding any one of the listed jobs is enough.
     */
    private void grantBonus(JobsConfig.BonusDefinition bonus) {
        long now = System.currentTimeMillis();
        for (PlayerJobData data : dataStore.allPlayers()) {
            if (data.getLastSeen() < now - 10 * 60 * 1000) continue;

            if (!bonus.getJobs().isEmpty()) {
                boolean matches = false;
                for (String jobId : bonus.getJobs()) {
                    if (data.hasJob(jobId)) { matches = true; break; }
                }
                if (!matches) continue;
            }

            UUID uuid = data.getUuid();
            String playerName = data.getPlayerName();

            BigDecimal money = Money.parseOrZero(bonus.getMoney());
            // Starts as true so that bonuses without money still grant their XP, points and
            // commands.
            boolean paid = true;
            if (money.signum() > 0 && service.isMoneyEnabled()) {
                var result = service.pay(uuid, playerName, money, "job_bonus:" + bonus.getId());
                data.getLedger().recordBonuses(money);
                trackPayment(data, result, money);
                paid = result.moneyCommitted();
            }

            // Under CANCEL_ALL_REWARDS a failed payment also cancels this player's bonus XP,
            // points and commands.
            if (!paid && service.policy() == FailurePolicy.CANCEL_ALL_REWARDS) {
                continue;
            }

            // As with prizes, XP and points go in full to every job the player holds.
            if (bonus.getXp() != 0 || bonus.getPoints() != 0.0) {
                for (String jobId : new ArrayList<>(data.getJobs())) {
                    JobDefinition job = config.getJob(jobId);
                    if (job != null) {
                        applyProgressInternal(data, job, bonus.getXp(), bonus.getPoints());
                    }
                }
            }

            for (String cmd : bonus.getCommands()) {
                runCommand(cmd, uuid, playerName, "", "job_bonus:" + bonus.getId());
            }
            dataStore.markDirty();
        }
    }

    // ═══════════════════════════════════════════════════════════
    // LEADERBOARD
    // ═══════════════════════════════════════════════════════════

    public List<LeaderboardEntry> leaderboard(String jobId, int limit) {
        // The full list is rebuilt and sorted on every call, then cut down to the limit.
        List<LeaderboardEntry> entries = buildLeaderboard(jobId);
        if (entries.size() > limit) return new ArrayList<>(entries.subList(0, limit));
        return entries;
    }

    public int leaderboardCount(String jobId) {
        return buildLeaderboard(jobId).size();
    }

    /**
     * The page is clamped into range: 25 entries with a page size of 10 give 3 pages, so page 5
     * becomes page 3 and returns entries 20 to 24. An empty board returns an empty list.
     */
    public List<LeaderboardEntry> leaderboardPage(String jobId, int page, int pageSize) {
        List<LeaderboardEntry> entries = buildLeaderboard(jobId);
        if (pageSize <= 0) pageSize = 10;
        int totalPages = Math.max(1, (int) Math.ceil((double) entries.size() / pageSize));
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;
        int from = (page - 1) * pageSize;
        int to = Math.min(from + pageSize, entries.size());
        if (from >= entries.size()) return new ArrayList<>();
        return new ArrayList<>(entries.subList(from, to));
    }

    /**
     * Uses the same page count formula as leaderboardPage, so the two agree on the number of
     * pages.
     */
    public int leaderboardPages(String jobId, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        int total = buildLeaderboard(jobId).size();
        return Math.max(1, (int) Math.ceil((double) total / pageSize));
    }

    /**
     * With a job id, only holders of that job are listed, using that job's progress; with null,
     * each player is ranked by the sum of every progress entry they have. The order is level
     * descending, then XP descending, and points do not affect it.
     */
    private List<LeaderboardEntry> buildLeaderboard(String jobId) {
        List<LeaderboardEntry> entries = new ArrayList<>();
        for (PlayerJobData data : dataStore.allPlayers()) {
            if (jobId != null) {
                if (!data.hasJob(jobId)) continue;
                JobProgress p = data.progressFor(jobId);
                entries.add(new LeaderboardEntry(data.getPlayerName(), p.getLevel(), p.getXp(), p.getPoints()));
            } else {
                int level = 0;
                double xp = 0.0, points = 0.0;
                for (JobProgress p : data.getProgress().values()) {
                    level += p.getLevel();
                    xp += p.getXp();
                    points += p.getPoints();
                }
                entries.add(new LeaderboardEntry(data.getPlayerName(), level, xp, points));
            }
        }
        entries.sort(Comparator.comparingInt(LeaderboardEntry::level).reversed()
                .thenComparing(Comparator.comparingDouble(LeaderboardEntry::xp).reversed()));
        return entries;
    }

    // ═══════════════════════════════════════════════════════════
    // LIFECYCLE
    // ═══════════════════════════════════════════════════════════

    public void onDisconnect(UUID uuid, String playerName) {
        // Flushes the player's economy activity before saving, so the save runs after any ledger
        // changes this causes.
        if (service != null) service.flushPlayer(uuid, playerName);
        dataStore.saveIfDirty();
    }

    /**
     * Aggregated payments are flushed and retries processed before the forced save, which writes
     * even if nothing is marked dirty.
     */
    public void shutdown() {
        if (service != null) {
            service.flushAggregated(true);
            service.processRetries();
        }
        dataStore.saveForced();
    }

    /**
     * Removes only the job data; the settings store is not touched.
     */
    public void resetPlayer(UUID uuid) {
        dataStore.remove(uuid);
    }

    // ═══════════════════════════════════════════════════════════
    // ACCESSORS
    // ═══════════════════════════════════════════════════════════

    public String jobDisplayName(String jobId) {
        // Returns an empty string for a null id or when there is no config.
        if (jobId == null || config == null) return "";
        return jobDisplayName(config.getJob(jobId));
    }

    public String jobDisplayName(JobDefinition job) {
        // Falls back to the job id when the metadata has no name or an empty one.
        if (job == null) return "";
        String name = job.getMeta() != null ? job.getMeta().getName() : null;
        return name == null || name.isEmpty() ? job.getId() : name;
    }

    public JobsConfig getConfig() { return config; }
    public EconomyService getEconomyService() { return service; }
    public PlayerDataStore getDataStore() { return dataStore; }
    public QuestManager getQuestManager() { return questManager; }
    /**
     * True only when a service exists and reports money as enabled.
     */
    public boolean hasProvider() { return service != null && service.isMoneyEnabled(); }
    public RewardCommitter getRewardCommitter() { return rewardCommitter; }
    public PlayerNotifier getNotifier() { return notifier; }

    /**
     * Gives callers outside this class the same outcome-to-ledger mapping.
     */
    public void trackPaymentData(PlayerJobData data, EconomyService.PaymentResult result, BigDecimal amount) {
        trackPayment(data, result, amount);
    }
}
