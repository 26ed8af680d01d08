/*
 * Hands out daily quests drawn at random from the configured pool, counts matching player actions
 * against them, and grants money, progress and commands when a quest's count reaches its
 * requirement. The active quest day is kept in a field. tick() compares it with a freshly computed
 * day and reassigns quests for every stored player when it changes, while record() and
 * assignedFor() assign lazily to any player whose stored day differs. Progress lives in
 * PlayerQuestData held by PlayerDataStore, and every change only marks the store dirty rather than
 * saving it. Payment goes through the job manager's EconomyService, whose failure policy decides
 * whether the remaining rewards are still granted.
 */
package viper.jobs.quests;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import viper.jobs.ViperJobs;
import viper.jobs.config.QuestConfig;
import viper.jobs.economy.EconomyService;
import viper.jobs.economy.FailurePolicy;
import viper.jobs.jobs.JobManager;
import viper.jobs.jobs.PlayerJobData;
import viper.jobs.storage.PlayerDataStore;
import viper.jobs.util.PlayerNotifier;

/**
 * Daily quest system. The day string changes at a configured UTC hour.
 * record() matches an action against the player's assigned quests; on
 * completion the quest rewards are granted.
 */
public class QuestManager {

    /**
     * Produces the day key that is compared with each player's stored assigned day, so changing
     * this pattern makes every stored day differ and forces reassignment.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final JobManager jobManager;
    private final PlayerDataStore dataStore;
    private final Random random = new Random();
    private QuestConfig config;
    /**
     * Quest day in effect. It moves forward only in tick(), reload() and reassignAll(), so
     * record() keeps using the old day until one of these runs.
     */
    private String currentDay;

    public QuestManager(JobManager jobManager, PlayerDataStore dataStore, QuestConfig config) {
        this.jobManager = jobManager;
        this.dataStore = dataStore;
        this.config = config;
        this.currentDay = dayString();
    }

    public void reload(QuestConfig newConfig) {
        this.config = newConfig;
        // No reassignment happens here. If the new reset hour changes the day key, tick() sees no
        // change, and players get new quests lazily through record() or assignedFor().
        this.currentDay = dayString();
    }

    // ---- day handling ----

    /** Assigns new quests to everyone when a new day began. */
    public void tick() {
        if (!config.isEnabled()) return;
        String day = dayString();
        if (!day.equals(currentDay)) {
            currentDay = day;
            ViperJobs.LOGGER.info("[Viper Jobs] New quest day: {}", day);
            assignAll();
        }
    }

    private String dayString() {
        // Shifting the clock back by the reset hour makes the quest day start at that UTC hour.
        // With reset hour 6, at 05:30 UTC the key is still yesterday's date, and from 06:00 it is
        // today's. Negative hours are clamped to 0.
        int shift = Math.max(0, config.getResetHourUtc());
        return LocalDateTime.now(ZoneOffset.UTC).minusHours(shift).toLocalDate().format(DAY);
    }

    // ---- progress ----

    /** Record a player action. */
    public void record(UUID uuid, String playerName, String jobId, String actionId) {
        if (!config.isEnabled()) return;
        PlayerQuestData qd = dataStore.quest(uuid);
        // Covers players whose quests were never assigned or whose stored day is older than
        // currentDay.
        if (!isAssignedToday(qd)) {
            assign(qd);
        }
        boolean changed = false;
        // Iterates over a copy so the loop is not disturbed if complete() ends up replacing or
        // changing the assigned list.
        for (PlayerQuestData.AssignedQuest aq : new ArrayList<>(qd.getAssigned())) {
            if (aq.isCompleted()) continue;
            QuestDefinition def = config.getQuest(aq.getQuestId());
            if (def == null) continue;
            if (def.matches(jobId, actionId)) {
                // Each matching action adds exactly one, and a single action can advance several
                // quests if several match.
                aq.setCount(aq.getCount() + 1);
                changed = true;
                // The quest is marked completed before rewards run, so it is skipped from then on
                // even if payment fails.
                if (aq.getCount() >= def.getRequired()) {
                    aq.setCompleted(true);
                    complete(uuid, playerName, def);
                }
            }
        }
        if (changed) dataStore.markDirty();
    }

    private boolean isAssignedToday(PlayerQuestData qd) {
        return currentDay.equals(qd.getAssignedDay());
    }

    /** Fresh quests for all players of the current day. */
    private void assignAll() {
        for (PlayerJobData data : dataStore.allPlayers()) {
            // quest() creates missing quest entries, but only UUIDs present in the job data map
            // are reached here.
            assign(dataStore.quest(data.getUuid()));
        }
        dataStore.markDirty();
    }

    /** Distribute quest-per-day many random quests to one player. */
    public void assign(PlayerQuestData qd) {
        // The day is still stamped, with an empty list, so record() and assignedFor() do not retry
        // assignment on every call that day.
        if (!config.isEnabled() || config.getQuests().isEmpty()) {
            qd.setAssignedDay(currentDay);
            qd.getAssigned().clear();
            dataStore.markDirty();
            return;
        }
        List<QuestDefinition> pool = new ArrayList<>(config.getQuests());
        Collections.shuffle(pool, random);
        // With 5 pool quests and 3 per day, the first 3 shuffled quests are taken. With 8 per day,
        // all 5 are taken. A value of 0 or less yields no quests.
        int count = Math.min(config.getQuestsPerDay(), pool.size());
        List<PlayerQuestData.AssignedQuest> assigned = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PlayerQuestData.AssignedQuest aq = new PlayerQuestData.AssignedQuest();
            aq.setQuestId(pool.get(i).getId());
            aq.setCount(0);
            aq.setCompleted(false);
            assigned.add(aq);
        }
        qd.setAssignedDay(currentDay);
        // Replaces the list, so any progress from the previous assignment is discarded.
        qd.setAssigned(assigned);
        dataStore.markDirty();
    }

    // ---- admins ----

    public void reassignAll() {
        // Hands out fresh quests to everyone even if the day has not changed.
        currentDay = dayString();
        assignAll();
    }

    private void complete(UUID uuid, String playerName, QuestDefinition def) {
        // rewards of the completed quest
        BigDecimal money = def.getRewards().moneyValue();
        double xp = def.getRewards().getXp();
        double points = def.getRewards().getPoints();
        List<String> commands = def.getRewards().getCommands();

        EconomyService service = jobManager.getEconomyService();
        EconomyService.PaymentResult result = null;
        boolean moneyOk = true;
        // Zero or negative money skips payment entirely and leaves moneyOk true.
        if (money.signum() > 0) {
            if (!service.isMoneyEnabled()) {
                // Money rewards being switched off counts as a payment failure for the policy
                // check below.
                moneyOk = false;
            } else {
                result = service.pay(uuid, playerName, money, "quest:" + def.getId());
                moneyOk = result.moneyCommitted();
            }
        }

        PlayerJobData jobData = dataStore.player(uuid, playerName);
        // Ledger and tracking run whenever a payment was attempted, using the full quest amount
        // even if the result was not committed.
        if (result != null) {
            jobData.getLedger().recordQuests(money);
            jobManager.trackPaymentData(jobData, result, money);
        }

        // Under CANCEL_ALL_REWARDS, a money failure skips xp, points, commands and the message,
        // yet the quest stays completed. Other policies continue.
        if (!moneyOk && service.policy() == FailurePolicy.CANCEL_ALL_REWARDS) {
            dataStore.markDirty();
            return;
        }

        if (xp != 0.0 || points != 0.0) {
            jobManager.applyProgress(uuid, playerName, def.getJob(), xp, points);
        }

        for (String cmd : commands) {
            jobManager.runCommand(cmd, uuid, playerName, def.getJob(), "quest:" + def.getId());
        }

        PlayerNotifier notifier = jobManager.getNotifier();
        if (notifier != null) {
            notifier.send(uuid, "§aQuest complete: §b" + def.getName() + "§a! §eRewards granted.");
        }
        dataStore.markDirty();
    }

    // ---- getter ----

    public QuestConfig getConfig() {
        return config;
    }

    public PlayerQuestData getPlayerQuestData(UUID uuid) {
        return dataStore.quest(uuid);
    }

    public String getCurrentDay() {
        return currentDay;
    }

    /**
     * playerName is unused. This returns the stored list itself, after the same lazy assignment
     * that record() performs.
     */
    public List<PlayerQuestData.AssignedQuest> assignedFor(UUID uuid, String playerName) {
        PlayerQuestData qd = dataStore.quest(uuid);
        if (!isAssignedToday(qd)) {
            assign(qd);
        }
        return qd.getAssigned();
    }
}
