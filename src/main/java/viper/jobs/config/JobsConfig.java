/*
 * Defines the jobs system's configuration model: a root object holding global settings and a list
 * of job definitions, with nested types for settings, monthly prize tiers and timed bonuses. Every
 * nested type is a mutable holder whose field initializers supply defaults, so a freshly
 * constructed instance can be read before any setter runs. The static defaults() factory builds a
 * full starter configuration. It uses the private job, action and levelReward helpers, which
 * assemble JobDefinition, JobActionDefinition and LevelRewardDefinition objects and attach them in
 * call order. Money amounts are kept as decimal strings and become BigDecimal through
 * Money.parseOrZero wherever this class converts them.
 */
package viper.jobs.config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import viper.jobs.economy.Money;
import viper.jobs.jobs.ActionType;
import viper.jobs.jobs.JobActionDefinition;
import viper.jobs.jobs.JobDefinition;
import viper.jobs.jobs.LevelRewardDefinition;

/**
 * Root config: global settings plus the list of job definitions.
 */
public class JobsConfig {
    /**
     * The inline instance keeps getSettings non-null for a new JobsConfig. setSettings replaces it
     * with whatever is passed, including null.
     */
    private Settings settings = new Settings();
    /**
     * Order matters here. getJob returns the first match, and defaults() appends jobs in
     * declaration order. setJobs stores the given list itself, not a copy, so later changes to
     * that list are seen here.
     */
    private List<JobDefinition> jobs = new ArrayList<>();

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public List<JobDefinition> getJobs() {
        return jobs;
    }

    public void setJobs(List<JobDefinition> jobs) {
        this.jobs = jobs;
    }

    /**
     * Scans the list in order and compares ids case-insensitively, so both "Miner" and "miner"
     * find the job with id "miner". When two jobs share an id ignoring case, the earlier one wins.
     * A null id never matches, because String.equalsIgnoreCase(null) is false.
     */
    public JobDefinition getJob(String id) {
        for (JobDefinition job : this.jobs) {
            if (job.getId().equalsIgnoreCase(id)) {
                return job;
            }
        }
        // Reached when no job matches, so callers must handle a null result.
        return null;
    }

    /**
     * Global tuning values. Income limit, level-up money and join and leave fees are held as
     * strings, and only the first two have BigDecimal accessors in this class. Counts, intervals,
     * factors and flags are primitives. None of the setters check ranges.
     */
    public static class Settings {
        private int maxJobsPerPlayer = 1;

        /**
         * Base xp and growth factor for levelling, 100.0 and 1.5 by default. Nothing in this class
         * combines them; they are only read through getters.
         */
        private double baseXpForLevel = 100.0d;
        private double xpGrowth = 1.5d;

        /**
         * The enabled flag and the daily limit amount are stored independently. Turning the flag
         * on does not change the "0" default amount.
         */
        private boolean incomeLimitEnabled = false;
        private String incomeLimitPerDay = "0";

        private boolean moneyRewardsEnabled = true;

        private boolean levelUpMoneyEnabled = true;
        /**
         * The "17" default holds only for a Settings built directly. defaults() overrides it with
         * "6".
         */
        private String levelUpMoney = "17";

        /**
         * Fees default to "0" and are kept as raw text with no converting accessor here.
         */
        private String joinFee = "0";
        private String leaveFee = "0";

        private boolean notifyOnPay = false;
        private boolean notifySummaryEnabled = true;
        /**
         * Summary interval in minutes, default 30, stored apart from its enabled flag.
         */
        private int notifySummaryIntervalMinutes = 30;

        /**
         * Upper bound on top-list entries, default 10.
         */
        private int topListMax = 10;

        private boolean broadcastJoinLeave = false;
        private boolean allowLeave = false;

        private boolean monthlyPrizesEnabled = false;
        /**
         * Day number for monthly prizes, default 1. It is stored as given with no check against
         * the length of a month.
         */
        private int monthlyPrizesDay = 1;
        /**
         * Each entry carries its own rank, so list position and rank are independent values.
         */
        private List<MonthlyPrizeDefinition> monthlyPrizes = new ArrayList<>();

        /**
         * Defaults to 1.0. The setter accepts any double, including zero or negative values.
         */
        private double globalMoneyMultiplier = 1.0d;
        /**
         * Empty by default, and defaults() adds no bonuses.
         */
        private List<BonusDefinition> bonuses = new ArrayList<>();

        public int getMaxJobsPerPlayer() {
            return this.maxJobsPerPlayer;
        }

        public void setMaxJobsPerPlayer(int maxJobsPerPlayer) {
            this.maxJobsPerPlayer = maxJobsPerPlayer;
        }

        public double getBaseXpForLevel() {
            return this.baseXpForLevel;
        }

        public void setBaseXpForLevel(double baseXpForLevel) {
            this.baseXpForLevel = baseXpForLevel;
        }

        public double getXpGrowth() {
            return this.xpGrowth;
        }

        public void setXpGrowth(double xpGrowth) {
            this.xpGrowth = xpGrowth;
        }

        public boolean isIncomeLimitEnabled() {
            return this.incomeLimitEnabled;
        }

        public void setIncomeLimitEnabled(boolean incomeLimitEnabled) {
            this.incomeLimitEnabled = incomeLimitEnabled;
        }

        public String getIncomeLimitPerDay() {
            return this.incomeLimitPerDay;
        }

        public void setIncomeLimitPerDay(String incomeLimitPerDay) {
            this.incomeLimitPerDay = incomeLimitPerDay;
        }

        public boolean isMoneyRewardsEnabled() {
            return this.moneyRewardsEnabled;
        }

        public void setMoneyRewardsEnabled(boolean moneyRewardsEnabled) {
            this.moneyRewardsEnabled = moneyRewardsEnabled;
        }

        public boolean isLevelUpMoneyEnabled() {
            return this.levelUpMoneyEnabled;
        }

        public void setLevelUpMoneyEnabled(boolean levelUpMoneyEnabled) {
            this.levelUpMoneyEnabled = levelUpMoneyEnabled;
        }

        public String getLevelUpMoney() {
            return this.levelUpMoney;
        }

        public void setLevelUpMoney(String levelUpMoney) {
            this.levelUpMoney = levelUpMoney;
        }

        public String getJoinFee() {
            return this.joinFee;
        }

        public void setJoinFee(String joinFee) {
            this.joinFee = joinFee;
        }

        public String getLeaveFee() {
            return this.leaveFee;
        }

        public void setLeaveFee(String leaveFee) {
            this.leaveFee = leaveFee;
        }

        public boolean isNotifyOnPay() {
            return this.notifyOnPay;
        }

        public void setNotifyOnPay(boolean notifyOnPay) {
            this.notifyOnPay = notifyOnPay;
        }

        public boolean isNotifySummaryEnabled() {
            return this.notifySummaryEnabled;
        }

        public void setNotifySummaryEnabled(boolean notifySummaryEnabled) {
            this.notifySummaryEnabled = notifySummaryEnabled;
        }

        public int getNotifySummaryIntervalMinutes() {
            return this.notifySummaryIntervalMinutes;
        }

        public void setNotifySummaryIntervalMinutes(int notifySummaryIntervalMinutes) {
            this.notifySummaryIntervalMinutes = notifySummaryIntervalMinutes;
        }

        public int getTopListMax() {
            return this.topListMax;
        }

        public void setTopListMax(int topListMax) {
            this.topListMax = topListMax;
        }

        public boolean isBroadcastJoinLeave() {
            return this.broadcastJoinLeave;
        }

        public void setBroadcastJoinLeave(boolean broadcastJoinLeave) {
            this.broadcastJoinLeave = broadcastJoinLeave;
        }

        public boolean isAllowLeave() {
            return this.allowLeave;
        }

        public void setAllowLeave(boolean allowLeave) {
            this.allowLeave = allowLeave;
        }

        public boolean isMonthlyPrizesEnabled() {
            return this.monthlyPrizesEnabled;
        }

        public void setMonthlyPrizesEnabled(boolean monthlyPrizesEnabled) {
            this.monthlyPrizesEnabled = monthlyPrizesEnabled;
        }

        public int getMonthlyPrizesDay() {
            return this.monthlyPrizesDay;
        }

        public void setMonthlyPrizesDay(int monthlyPrizesDay) {
            this.monthlyPrizesDay = monthlyPrizesDay;
        }

        public List<MonthlyPrizeDefinition> getMonthlyPrizes() {
            return this.monthlyPrizes;
        }

        public void setMonthlyPrizes(List<MonthlyPrizeDefinition> monthlyPrizes) {
            this.monthlyPrizes = monthlyPrizes;
        }

        public double getGlobalMoneyMultiplier() {
            return this.globalMoneyMultiplier;
        }

        public void setGlobalMoneyMultiplier(double globalMoneyMultiplier) {
            this.globalMoneyMultiplier = globalMoneyMultiplier;
        }

        public List<BonusDefinition> getBonuses() {
            return this.bonuses;
        }

        public void setBonuses(List<BonusDefinition> bonuses) {
            this.bonuses = bonuses;
        }

        /**
         * Parses the stored string on every call, so a change made through setIncomeLimitPerDay is
         * seen on the next call. The result is whatever Money.parseOrZero yields for the text,
         * which is "0" by default.
         */
        public BigDecimal incomeLimitPerDayValue() {
            return Money.parseOrZero(this.getIncomeLimitPerDay());
        }

        /**
         * Same per-call conversion for level-up money. The text is "6" in a config from defaults()
         * and "17" in a bare Settings.
         */
        public BigDecimal levelUpMoneyValue() {
            return Money.parseOrZero(this.getLevelUpMoney());
        }
    }

    /**
     * One monthly prize tier. rank defaults to 1, so a tier built without setRank shares rank 1
     * with the first default tier.
     */
    public static class MonthlyPrizeDefinition {
        private int rank = 1;
        private String money = "0";
        private int xp = 0;
        private double points = 0.0d;
        /**
         * Command strings are stored verbatim. The defaults embed a {player} token in them.
         */
        private List<String> commands = new ArrayList<>();

        public int getRank() {
            return this.rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getMoney() {
            return this.money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getXp() {
            return this.xp;
        }

        public void setXp(int xp) {
            this.xp = xp;
        }

        public double getPoints() {
            return this.points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public List<String> getCommands() {
            return this.commands;
        }

        public void setCommands(List<String> commands) {
            this.commands = commands;
        }
    }

    /**
     * A timed reward definition. It has an id, an interval in ticks, the job ids it applies to,
     * and the same money, xp, points and command fields as a monthly prize tier.
     */
    public static class BonusDefinition {
        /**
         * Has no default, so getId returns null until an id is set.
         */
        private String id;
        /**
         * Interval used when none is configured, 72000 ticks.
         */
        private int intervalTicks = 72000;
        /**
         * Holds job id strings. It is empty by default, and setJobs stores the given list without
         * copying it.
         */
        private List<String> jobs = new ArrayList<>();

        private String money = "0";
        private int xp = 0;
        private double points = 0.0d;
        private List<String> commands = new ArrayList<>();

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIntervalTicks() {
            return this.intervalTicks;
        }

        public void setIntervalTicks(int intervalTicks) {
            this.intervalTicks = intervalTicks;
        }

        public List<String> getJobs() {
            return this.jobs;
        }

        public void setJobs(List<String> jobs) {
            this.jobs = jobs;
        }

        public String getMoney() {
            return this.money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getXp() {
            return this.xp;
        }

        public void setXp(int xp) {
            this.xp = xp;
        }

        public double getPoints() {
            return this.points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public List<String> getCommands() {
            return this.commands;
        }

        public void setCommands(List<String> commands) {
            this.commands = commands;
        }
    }

    /**
     * Built-in starter content: default settings, monthly prizes, jobs with block and
     * entity actions, and level-up rewards.
     */
    public static JobsConfig defaults() {
        // A fresh Settings is filled below and installed with setSettings, which replaces the
        // instance from the field initializer.
        JobsConfig cfg = new JobsConfig();
        Settings s = new Settings();
        // Most of these calls set the value the field already has. Only two change a default:
        // level-up money becomes "6" instead of "17", and monthly prizes are enabled instead of
        // disabled.
        s.setMaxJobsPerPlayer(1);

        s.setBaseXpForLevel(100.0d);
        s.setXpGrowth(1.5d);

        s.setIncomeLimitEnabled(false);
        s.setIncomeLimitPerDay("0");

        s.setMoneyRewardsEnabled(true);

        s.setLevelUpMoneyEnabled(true);
        s.setLevelUpMoney("6");

        s.setJoinFee("0");
        s.setLeaveFee("0");

        s.setNotifyOnPay(false);
        s.setNotifySummaryEnabled(true);
        s.setNotifySummaryIntervalMinutes(30);

        s.setTopListMax(10);

        s.setBroadcastJoinLeave(false);
        s.setAllowLeave(false);

        // Monthly prizes are switched on here and paid on day 1, matching the three tiers built
        // next.
        s.setMonthlyPrizesEnabled(true);
        s.setMonthlyPrizesDay(1);

        // Rank 1 gets 500 money, 500 xp, 50 points and one say command. Ranks 2 and 3 get 250, 250
        // and 25, and 100, 100 and 10, with no commands.
        MonthlyPrizeDefinition p1 = new MonthlyPrizeDefinition();
        p1.setRank(1);
        p1.setMoney("500");
        p1.setXp(500);
        p1.setPoints(50.0d);
        p1.getCommands().add("say {player} won the Viper Jobs monthly prize!");

        MonthlyPrizeDefinition p2 = new MonthlyPrizeDefinition();
        p2.setRank(2);
        p2.setMoney("250");
        p2.setXp(250);
        p2.setPoints(25.0d);

        MonthlyPrizeDefinition p3 = new MonthlyPrizeDefinition();
        p3.setRank(3);
        p3.setMoney("100");
        p3.setXp(100);
        p3.setPoints(10.0d);

        // Tiers are added in rank order, so list position matches rank here even though each tier
        // also stores its rank.
        s.getMonthlyPrizes().add(p1);
        s.getMonthlyPrizes().add(p2);
        s.getMonthlyPrizes().add(p3);
        cfg.setSettings(s);

        // Each job call takes id, display name, description and max level, then its actions. Each
        // action call takes id, type, xp, points, money text and target ids. Digger has max level
        // 100, four block-break actions and no level rewards.
        cfg.getJobs().add(job("digger", "Dirt Digger", "Dig through dirt, gravel, sand and clay", 100,
                action("dig_dirt", ActionType.BLOCK_BREAK, 3, 0.5, "0.17", List.of("minecraft:dirt", "minecraft:grass_block", "minecraft:podzol", "minecraft:mycelium")),
                action("dig_gravel", ActionType.BLOCK_BREAK, 5, 1.0, "0.27", List.of("minecraft:gravel")),
                action("dig_sand", ActionType.BLOCK_BREAK, 4, 0.8, "0.20", List.of("minecraft:sand", "minecraft:red_sand")),
                action("dig_clay", ActionType.BLOCK_BREAK, 6, 1.2, "0.33", List.of("minecraft:clay", "minecraft:mud"))));

        // Jobs that get level rewards are first held in a local variable. This lets levelReward
        // attach to them after they are added to the list. The list holds the same object, so
        // rewards added later are visible through cfg.
        JobDefinition miner = job("miner", "Miner", "Mine ores and earn money", 100,
                action("coal", ActionType.BLOCK_BREAK, 5, 1.0, "0.50", List.of("minecraft:coal_ore", "minecraft:deepslate_coal_ore")),
                action("iron", ActionType.BLOCK_BREAK, 8, 1.5, "0.83", List.of("minecraft:iron_ore", "minecraft:deepslate_iron_ore")),
                action("gold", ActionType.BLOCK_BREAK, 10, 2.0, "1.33", List.of("minecraft:gold_ore", "minecraft:deepslate_gold_ore")),
                action("diamond", ActionType.BLOCK_BREAK, 20, 3.0, "3.33", List.of("minecraft:diamond_ore", "minecraft:deepslate_diamond_ore")),
                action("stone", ActionType.BLOCK_BREAK, 1, 0.2, "0.03", List.of("minecraft:stone", "minecraft:deepslate", "minecraft:cobblestone", "minecraft:cobbled_deepslate"))
        );
        cfg.getJobs().add(miner);
        // Miner gets rewards at levels 10 and 25. Each has 0 xp, money "33" or "83", 10 or 25
        // points, and one say command naming the level.
        levelReward(miner, 10, "33", 0, 10.0, List.of("say {player} reached Miner level 10!"));
        levelReward(miner, 25, "83", 0, 25.0, List.of("say {player} reached Miner level 25!"));

        // Farmer's six block actions all use BLOCK_BREAK. The melon and sugar_cane actions each
        // cover two block ids.
        JobDefinition farmer = job("farmer", "Farmer", "Harvest crops and earn money", 100,
                action("wheat", ActionType.BLOCK_BREAK, 4, 0.8, "0.23", List.of("minecraft:wheat")),
                action("carrot", ActionType.BLOCK_BREAK, 4, 0.8, "0.23", List.of("minecraft:carrots")),
                action("potato", ActionType.BLOCK_BREAK, 4, 0.8, "0.23", List.of("minecraft:potatoes")),
                action("beetroot", ActionType.BLOCK_BREAK, 4, 0.8, "0.23", List.of("minecraft:beetroots")),
                action("melon", ActionType.BLOCK_BREAK, 6, 1.2, "0.40", List.of("minecraft:melon", "minecraft:pumpkin")),
                action("sugar_cane", ActionType.BLOCK_BREAK, 5, 1.0, "0.30", List.of("minecraft:sugar_cane", "minecraft:bamboo"))
        );
        cfg.getJobs().add(farmer);
        // Farmer's single reward sits at level 15 with money "50" and 15 points.
        levelReward(farmer, 15, "50", 0, 15.0, List.of("say {player} reached Farmer level 15!"));

        cfg.getJobs().add(job("builder", "Builder", "Recycle building materials", 100,
                action("planks", ActionType.BLOCK_BREAK, 3, 0.5, "0.13", List.of("minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks", "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks", "minecraft:cherry_planks", "minecraft:mangrove_planks")),
                action("bricks", ActionType.BLOCK_BREAK, 5, 1.0, "0.27", List.of("minecraft:bricks", "minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:deepslate_bricks")),
                action("glass", ActionType.BLOCK_BREAK, 4, 0.8, "0.20", List.of("minecraft:glass", "minecraft:white_stained_glass", "minecraft:gray_stained_glass")),
                action("concrete", ActionType.BLOCK_BREAK, 6, 1.0, "0.33", List.of("minecraft:white_concrete", "minecraft:gray_concrete", "minecraft:black_concrete")),
                action("terracotta", ActionType.BLOCK_BREAK, 7, 1.2, "0.37", List.of("minecraft:terracotta", "minecraft:white_terracotta", "minecraft:red_terracotta"))
        ));

        // The zombie, husk, skeleton and stray ids here also appear in warrior's undead action.
        // The ender dragon id reappears in conqueror. So one target id can sit in actions of
        // several jobs.
        JobDefinition hunter = job("hunter", "Hunter", "Hunt mobs and earn money", 100,
                action("zombie", ActionType.KILL_ENTITY, 6, 1.0, "0.67", List.of("minecraft:zombie", "minecraft:husk", "minecraft:drowned")),
                action("skeleton", ActionType.KILL_ENTITY, 7, 1.0, "0.83", List.of("minecraft:skeleton", "minecraft:stray")),
                action("creeper", ActionType.KILL_ENTITY, 8, 1.5, "1.00", List.of("minecraft:creeper")),
                action("spider", ActionType.KILL_ENTITY, 6, 1.0, "0.73", List.of("minecraft:spider", "minecraft:cave_spider")),
                action("enderdragon", ActionType.KILL_ENTITY, 500, 50.0, "83.33", List.of("minecraft:ender_dragon"))
        );
        cfg.getJobs().add(hunter);
        levelReward(hunter, 10, "33", 0, 10.0, List.of("say {player} reached Hunter level 10!"));

        cfg.getJobs().add(job("lumberjack", "Lumberjack", "Chop trees and earn money", 100,
                action("oak", ActionType.BLOCK_BREAK, 4, 0.8, "0.20", List.of("minecraft:oak_log", "minecraft:oak_wood")),
                action("evergreen", ActionType.BLOCK_BREAK, 5, 1.0, "0.23", List.of("minecraft:spruce_log", "minecraft:spruce_wood", "minecraft:birch_log", "minecraft:birch_wood")),
                action("tropical", ActionType.BLOCK_BREAK, 6, 1.2, "0.30", List.of("minecraft:jungle_log", "minecraft:acacia_log", "minecraft:cherry_log", "minecraft:cherry_wood")),
                action("dark", ActionType.BLOCK_BREAK, 7, 1.4, "0.37", List.of("minecraft:dark_oak_log", "minecraft:mangrove_log", "minecraft:mangrove_wood")),
                action("nether", ActionType.BLOCK_BREAK, 8, 1.6, "0.43", List.of("minecraft:crimson_stem", "minecraft:warped_stem"))
        ));

        // Fisherman's actions use KILL_ENTITY, so action() routes its fish and mob ids into the
        // entities lists. Its max level is 80.
        cfg.getJobs().add(job("fisherman", "Fisherman", "Catch fish and aquatic mobs", 80,
                action("fish", ActionType.KILL_ENTITY, 5, 1.0, "0.50", List.of("minecraft:cod", "minecraft:salmon", "minecraft:pufferfish", "minecraft:tropical_fish")),
                action("squid", ActionType.KILL_ENTITY, 8, 1.5, "0.83", List.of("minecraft:squid", "minecraft:glow_squid")),
                action("aquatic", ActionType.KILL_ENTITY, 10, 2.0, "1.00", List.of("minecraft:turtle", "minecraft:dolphin"))
        ));

        cfg.getJobs().add(job("butcher", "Butcher", "Slaughter livestock for meat", 80,
                action("livestock", ActionType.KILL_ENTITY, 4, 0.8, "0.40", List.of("minecraft:cow", "minecraft:pig", "minecraft:sheep", "minecraft:chicken", "minecraft:rabbit")),
                action("fancy", ActionType.KILL_ENTITY, 7, 1.4, "0.67", List.of("minecraft:mooshroom", "minecraft:goat", "minecraft:llama"))
        ));

        // Warrior's boss action pays xp 60, points 8.0 and money "6.67", and its undead action
        // repeats hunter's mob ids.
        JobDefinition warrior = job("warrior", "Warrior", "Slay the toughest enemies", 100,
                action("undead", ActionType.KILL_ENTITY, 8, 1.5, "0.83", List.of("minecraft:zombie", "minecraft:skeleton", "minecraft:husk", "minecraft:stray")),
                action("nether_elite", ActionType.KILL_ENTITY, 14, 2.5, "1.67", List.of("minecraft:blaze", "minecraft:wither_skeleton", "minecraft:piglin_brute")),
                action("flying", ActionType.KILL_ENTITY, 12, 2.0, "1.33", List.of("minecraft:phantom", "minecraft:ghast")),
                action("boss", ActionType.KILL_ENTITY, 60, 8.0, "6.67", List.of("minecraft:ravager", "minecraft:wither"))
        );
        cfg.getJobs().add(warrior);
        // Warrior is the only job here with a level-20 reward of money "100".
        levelReward(warrior, 20, "100", 0, 20.0, List.of("say {player} reached Warrior level 20!"));

        cfg.getJobs().add(job("alchemist", "Alchemist", "Harvest magical ingredients", 100,
                action("witch", ActionType.KILL_ENTITY, 15, 2.5, "1.67", List.of("minecraft:witch")),
                action("slime", ActionType.KILL_ENTITY, 8, 1.5, "0.83", List.of("minecraft:slime", "minecraft:magma_cube")),
                action("guardian", ActionType.KILL_ENTITY, 20, 3.0, "2.00", List.of("minecraft:guardian", "minecraft:elder_guardian")),
                action("void", ActionType.KILL_ENTITY, 18, 3.0, "2.17", List.of("minecraft:enderman"))
        ));

        // Beekeeper mixes types. The harvest and honey actions fill blocks lists, while the bee
        // action fills an entities list.
        cfg.getJobs().add(job("beekeeper", "Beekeeper", "Tend bees and harvest honey", 80,
                action("harvest", ActionType.BLOCK_BREAK, 8, 1.5, "0.50", List.of("minecraft:bee_nest", "minecraft:beehive")),
                action("honey", ActionType.BLOCK_BREAK, 6, 1.2, "0.40", List.of("minecraft:honey_block", "minecraft:honeycomb_block")),
                action("bee", ActionType.KILL_ENTITY, 5, 1.0, "0.33", List.of("minecraft:bee"))
        ));

        // Nether explorer combines three block actions with one kill action whose ids include the
        // ghast, also listed by warrior.
        cfg.getJobs().add(job("nether_explorer", "Nether Explorer", "Mine and hunt in the Nether", 100,
                action("mine", ActionType.BLOCK_BREAK, 7, 1.4, "0.40", List.of("minecraft:netherrack", "minecraft:nether_quartz_ore", "minecraft:ancient_debris")),
                action("glow", ActionType.BLOCK_BREAK, 9, 1.8, "0.53", List.of("minecraft:glowstone")),
                action("soul", ActionType.BLOCK_BREAK, 6, 1.2, "0.33", List.of("minecraft:soul_sand", "minecraft:soul_soil")),
                action("hunt", ActionType.KILL_ENTITY, 10, 2.0, "1.17", List.of("minecraft:piglin", "minecraft:hoglin", "minecraft:strider", "minecraft:ghast"))
        ));

        // Smith's smelt_iron and smelt_gold actions reuse miner's ore ids alongside raw ore
        // blocks. The forge action lists anvil blocks. All four are BLOCK_BREAK.
        JobDefinition smith = job("smith", "Smith", "Smelt ores and forge at the anvil", 80,
                action("smelt_iron", ActionType.BLOCK_BREAK, 8, 1.5, "1.00", List.of("minecraft:iron_ore", "minecraft:deepslate_iron_ore", "minecraft:raw_iron_block")),
                action("smelt_gold", ActionType.BLOCK_BREAK, 10, 2.0, "1.33", List.of("minecraft:gold_ore", "minecraft:deepslate_gold_ore", "minecraft:raw_gold_block")),
                action("smelt_copper", ActionType.BLOCK_BREAK, 5, 1.0, "0.67", List.of("minecraft:copper_ore", "minecraft:deepslate_copper_ore", "minecraft:raw_copper_block")),
                action("forge", ActionType.BLOCK_BREAK, 6, 1.2, "0.83", List.of("minecraft:anvil", "minecraft:chipped_anvil", "minecraft:damaged_anvil"))
        );
        cfg.getJobs().add(smith);
        levelReward(smith, 15, "33", 0, 15.0, List.of("say {player} reached Smith level 15!"));

        // Enchanter's magic action shares the witch id with alchemist, and the evoker and
        // illusioner ids with ranger.
        JobDefinition enchanter = job("enchanter", "Enchanter", "Gather arcane materials and rare mobs", 100,
                action("lapis", ActionType.BLOCK_BREAK, 12, 2.5, "2.00", List.of("minecraft:lapis_ore", "minecraft:deepslate_lapis_ore")),
                action("amethyst", ActionType.BLOCK_BREAK, 10, 2.0, "1.67", List.of("minecraft:amethyst_block", "minecraft:budding_amethyst")),
                action("books", ActionType.BLOCK_BREAK, 8, 1.5, "1.33", List.of("minecraft:bookshelf", "minecraft:enchanting_table")),
                action("magic", ActionType.KILL_ENTITY, 15, 3.0, "2.67", List.of("minecraft:witch", "minecraft:evoker", "minecraft:illusioner"))
        );
        cfg.getJobs().add(enchanter);
        levelReward(enchanter, 20, "67", 0, 20.0, List.of("say {player} reached Enchanter level 20!"));

        JobDefinition ranger = job("ranger", "Ranger", "Hunt illagers and protect the villages", 80,
                action("pillager", ActionType.KILL_ENTITY, 8, 1.5, "1.33", List.of("minecraft:pillager", "minecraft:vindicator")),
                action("evoker", ActionType.KILL_ENTITY, 14, 2.5, "2.33", List.of("minecraft:evoker", "minecraft:illusioner")),
                action("ravager", ActionType.KILL_ENTITY, 20, 3.5, "3.33", List.of("minecraft:ravager", "minecraft:vex"))
        );
        cfg.getJobs().add(ranger);
        levelReward(ranger, 15, "50", 0, 15.0, List.of("say {player} reached Ranger level 15!"));

        // Archaeologist's dig action repeats the gravel, sand and clay ids used by digger.
        cfg.getJobs().add(job("archaeologist", "Archaeologist", "Unearth relics and ancient blocks", 80,
                action("suspicious", ActionType.BLOCK_BREAK, 12, 2.5, "2.00", List.of("minecraft:suspicious_sand", "minecraft:suspicious_gravel")),
                action("sandstone", ActionType.BLOCK_BREAK, 5, 1.0, "0.50", List.of("minecraft:sandstone", "minecraft:red_sandstone", "minecraft:cut_sandstone")),
                action("dig", ActionType.BLOCK_BREAK, 3, 0.6, "0.27", List.of("minecraft:gravel", "minecraft:sand", "minecraft:clay")),
                action("mummy", ActionType.KILL_ENTITY, 10, 2.0, "1.67", List.of("minecraft:husk"))
        ));

        // Herbalist and trapper have the lowest max level among the defaults, 60.
        cfg.getJobs().add(job("herbalist", "Herbalist", "Gather flowers, berries and herbs", 60,
                action("flowers", ActionType.BLOCK_BREAK, 4, 0.8, "0.27", List.of("minecraft:poppy", "minecraft:dandelion", "minecraft:oxeye_daisy", "minecraft:cornflower", "minecraft:azure_bluet", "minecraft:allium")),
                action("berries", ActionType.BLOCK_BREAK, 6, 1.2, "0.40", List.of("minecraft:sweet_berry_bush")),
                action("wart", ActionType.BLOCK_BREAK, 8, 1.5, "0.53", List.of("minecraft:nether_wart", "minecraft:crimson_fungus", "minecraft:warped_fungus")),
                action("cocoa", ActionType.BLOCK_BREAK, 7, 1.4, "0.50", List.of("minecraft:cocoa"))
        ));

        // Conqueror holds the largest single amounts. Its dragon action pays money "166.67",
        // against "83.33" for hunter's dragon action.
        JobDefinition conqueror = job("conqueror", "Conqueror", "Defeat bosses and legendary foes", 100,
                action("ender_dragon", ActionType.KILL_ENTITY, 500, 80.0, "166.67", List.of("minecraft:ender_dragon")),
                action("wither", ActionType.KILL_ENTITY, 300, 50.0, "100.00", List.of("minecraft:wither")),
                action("warden", ActionType.KILL_ENTITY, 400, 60.0, "133.33", List.of("minecraft:warden")),
                action("ravager", ActionType.KILL_ENTITY, 40, 8.0, "13.33", List.of("minecraft:ravager"))
        );
        cfg.getJobs().add(conqueror);
        // Conqueror's level-25 reward gives 30 points, more than its level number, unlike the
        // other rewards whose points equal their level.
        levelReward(conqueror, 25, "133", 0, 30.0, List.of("say {player} reached Conqueror level 25!"));

        JobDefinition explorer = job("explorer", "Explorer", "Discover the End and ancient blocks", 80,
                action("end_stone", ActionType.BLOCK_BREAK, 6, 1.2, "0.50", List.of("minecraft:end_stone", "minecraft:end_stone_bricks", "minecraft:purpur_block", "minecraft:purpur_pillar")),
                action("obsidian", ActionType.BLOCK_BREAK, 10, 2.0, "1.00", List.of("minecraft:obsidian", "minecraft:crying_obsidian")),
                action("void", ActionType.KILL_ENTITY, 12, 2.5, "1.50", List.of("minecraft:enderman", "minecraft:shulker", "minecraft:endermite"))
        );
        cfg.getJobs().add(explorer);
        levelReward(explorer, 15, "17", 0, 15.0, List.of("say {player} reached Explorer level 15!"));

        cfg.getJobs().add(job("trapper", "Trapper", "Catch rare wildlife", 60,
                action("forest", ActionType.KILL_ENTITY, 5, 1.0, "0.40", List.of("minecraft:fox", "minecraft:rabbit", "minecraft:ocelot", "minecraft:cat", "minecraft:parrot")),
                action("rare", ActionType.KILL_ENTITY, 8, 1.5, "0.60", List.of("minecraft:panda", "minecraft:polar_bear", "minecraft:wolf", "minecraft:llama"))
        ));

        // Guardian pairs a KILL_ENTITY action with a BLOCK_BREAK action, so its targets are split
        // between entities and blocks lists.
        JobDefinition guardian = job("guardian", "Guardian", "Patrol and protect the oceans", 80,
                action("marine", ActionType.KILL_ENTITY, 8, 1.5, "0.80", List.of("minecraft:guardian", "minecraft:elder_guardian", "minecraft:drowned", "minecraft:squid")),
                action("reef", ActionType.BLOCK_BREAK, 5, 1.0, "0.50", List.of("minecraft:prismarine", "minecraft:prismarine_bricks", "minecraft:sea_lantern", "minecraft:sponge", "minecraft:wet_sponge"))
        );
        cfg.getJobs().add(guardian);
        levelReward(guardian, 15, "17", 0, 15.0, List.of("say {player} reached Guardian level 15!"));

        // Every object is created anew on each call, so two results share no job, action, reward,
        // prize or settings instance.
        return cfg;
    }

    /**
     * Divides every positive action and level-reward money value by 3,
     * rounded half-up to two decimals.
     */
    private static void scaleDownPay(JobsConfig cfg) {
        // The divisor is built from the string "3", so division stays in exact decimal arithmetic.
        // With scale 2 and HALF_UP, "0.50" becomes 0.17, "1.00" becomes 0.33 and "166.67" becomes
        // 55.56.
        final BigDecimal divisor = new BigDecimal("3");
        for (JobDefinition job : cfg.getJobs()) {
            for (JobActionDefinition action : job.getActions()) {
                BigDecimal money = Money.parseOrZero(action.getMoney());
                // Only positive amounts are rewritten. Zero or negative results of
                // Money.parseOrZero leave the original string untouched.
                if (money.signum() > 0) {
                    // divide with scale 2 always yields two decimals, and toPlainString writes
                    // them without exponent notation, for example "0.17".
                    action.setMoney(money.divide(divisor, 2, RoundingMode.HALF_UP).toPlainString());
                }
            }
            // Level rewards get the same treatment, so a reward of "33" becomes "11.00".
            for (LevelRewardDefinition reward : job.getLevelRewards()) {
                BigDecimal money = Money.parseOrZero(reward.getMoney());
                if (money.signum() > 0) {
                    reward.setMoney(money.divide(divisor, 2, RoundingMode.HALF_UP).toPlainString());
                }
            }
        }
    }

    private static JobDefinition job(String id, String name, String description, int maxLevel,
                                     JobActionDefinition... actions) {
        // Name and description go into a Meta object. Id and max level are set on the definition
        // itself.
        JobDefinition j = new JobDefinition();
        JobDefinition.Meta meta = new JobDefinition.Meta();
        meta.setName(name);
        meta.setDescription(description);
        j.setMeta(meta);
        j.setId(id);
        j.setMaxLevel(maxLevel);
        // Actions are appended in argument order, which is the order they are stored in on the
        // job.
        for (JobActionDefinition a : actions) {
            j.getActions().add(a);
        }
        return j;
    }

    private static JobActionDefinition action(String id, ActionType type, double xp, double points,
                                              String money, List<String> targets) {
        JobActionDefinition a = new JobActionDefinition();
        a.setId(id);
        a.setType(type);
        // BLOCK_BREAK targets go to the blocks list. Every other ActionType, which in defaults()
        // is only KILL_ENTITY, goes to the entities list.
        if (type == ActionType.BLOCK_BREAK) {
            a.getBlocks().addAll(targets);
        } else {
            a.getEntities().addAll(targets);
        }
        a.setXp(xp);
        a.setPoints(points);
        // Money is stored as the given text; nothing here parses or checks it.
        a.setMoney(money);
        return a;
    }

    private static void levelReward(JobDefinition job, int level, String money, int xp, double points,
                                    List<String> commands) {
        LevelRewardDefinition lr = new LevelRewardDefinition();
        lr.setLevel(level);
        lr.setMoney(money);
        lr.setXp(xp);
        lr.setPoints(points);
        // The commands list is passed in as given. defaults() supplies it with List.of.
        lr.setCommands(commands);
        // Rewards are appended in call order, so miner's level-10 reward precedes its level-25
        // reward.
        job.getLevelRewards().add(lr);
    }
}
