/*
 * Builds and holds the settings for a quest system: on/off flags, a reset hour, a per-day count
 * and the list of quest definitions. A caller either fills an instance through its setters or
 * calls defaults(), which starts from a fresh instance and appends twenty-four ready-made quests
 * to the same list returned by getQuests(). getQuest then searches that list by id, ignoring case.
 * No setter checks its argument, so any range a caller needs must be kept outside this class.
 */
package viper.jobs.config;

import java.util.ArrayList;
import java.util.List;

import viper.jobs.quests.QuestDefinition;

public class QuestConfig {
    /**
     * Field initializers give a bare new QuestConfig the same flag and number values that
     * defaults() sets, but with an empty quest list.
     */
    private boolean enabled = true;
    private boolean daily = true;
    /**
     * Stored without any range check, so a value outside 0 to 23 is kept as given.
     */
    private int resetHourUtc = 0;
    /**
     * Also unchecked; nothing here compares it with the size of the quest list.
     */
    private int questsPerDay = 3;
    /**
     * Starts as an empty mutable list, so quests can be appended right after construction without
     * calling setQuests first.
     */
    private List<QuestDefinition> quests = new ArrayList<>();

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isDaily() { return daily; }
    public void setDaily(boolean daily) { this.daily = daily; }

    public int getResetHourUtc() { return resetHourUtc; }
    public void setResetHourUtc(int resetHourUtc) { this.resetHourUtc = resetHourUtc; }

    public int getQuestsPerDay() { return questsPerDay; }
    public void setQuestsPerDay(int questsPerDay) { this.questsPerDay = questsPerDay; }

    /**
     * Returns the live list, not a copy, so adding to the result changes this config; defaults()
     * relies on that to register each quest.
     */
    public List<QuestDefinition> getQuests() { return quests; }
    /**
     * Replaces the list reference outright; later getQuests and getQuest calls see only the new
     * list.
     */
    public void setQuests(List<QuestDefinition> quests) { this.quests = quests; }

    /**
     * Linear search in list order that returns the first quest whose id matches, so with duplicate
     * ids only the earliest one is reachable.
     */
    public QuestDefinition getQuest(String id) {
        for (QuestDefinition quest : quests) {
            // The match ignores case, so "Miner_Coal" finds the quest stored as "miner_coal"; a
            // null id never matches, because equalsIgnoreCase returns false for null.
            if (quest.getId().equalsIgnoreCase(id)) {
                return quest;
            }
        }
        // Reached for an empty list or when no id matches, so callers must handle null.
        return null;
    }

    /**
     * Returns a new, independent config on each call, so changing one result never affects
     * another.
     */
    public static QuestConfig defaults() {
        // These setter calls repeat the field initializers, so the only real difference from new
        // QuestConfig() is the quest list built below.
        QuestConfig cfg = new QuestConfig();
        cfg.setEnabled(true);
        cfg.setDaily(true);
        cfg.setResetHourUtc(0);
        cfg.setQuestsPerDay(3);

        // Each quest follows the same steps: create it, set id, name, description, job, action and
        // required count, then fill the reward object that getRewards() returns in place before
        // adding the quest to the list.
        QuestDefinition q1 = new QuestDefinition();
        q1.setId("miner_coal");
        q1.setName("Coal Rush");
        q1.setDescription("Mine 64 coal ore.");
        q1.setJob("miner");
        q1.setAction("coal");
        q1.setRequired(64);
        // Money is passed as a String while xp and points are ints, so a change to one reward type
        // must keep its own type.
        q1.getRewards().setMoney("20");
        q1.getRewards().setXp(100);
        q1.getRewards().setPoints(5);
        cfg.getQuests().add(q1);

        QuestDefinition q2 = new QuestDefinition();
        q2.setId("hunter_zombie");
        q2.setName("Undead Bounty");
        q2.setDescription("Kill 10 zombies.");
        q2.setJob("hunter");
        q2.setAction("zombie");
        q2.setRequired(10);
        q2.getRewards().setMoney("15");
        q2.getRewards().setXp(80);
        q2.getRewards().setPoints(4);
        cfg.getQuests().add(q2);

        // Only this quest leaves the action unset; its job and required count are set like the
        // others, so any handling of a missing action decides how it is counted.
        QuestDefinition q3 = new QuestDefinition();
        q3.setId("hunter_any");
        q3.setName("Hunting Trip");
        q3.setDescription("Kill 25 hostile mobs in the Hunter job.");
        q3.setJob("hunter");
        q3.setRequired(25);
        q3.getRewards().setMoney("35");
        q3.getRewards().setXp(150);
        q3.getRewards().setPoints(8);
        cfg.getQuests().add(q3);

        // Required counts vary widely, from 1 for single boss kills to 128 for planks, and rewards
        // roughly rise with difficulty, for example 64 wheat pays 18 money while 4 diamond ore
        // pays 30.
        QuestDefinition q4 = new QuestDefinition();
        q4.setId("farmer_wheat");
        q4.setName("Golden Fields");
        q4.setDescription("Harvest 64 wheat.");
        q4.setJob("farmer");
        q4.setAction("wheat");
        q4.setRequired(64);
        q4.getRewards().setMoney("18");
        q4.getRewards().setXp(90);
        q4.getRewards().setPoints(5);
        cfg.getQuests().add(q4);

        QuestDefinition q5 = new QuestDefinition();
        q5.setId("lumberjack_oak");
        q5.setName("Timber!");
        q5.setDescription("Chop 64 oak logs.");
        q5.setJob("lumberjack");
        q5.setAction("oak");
        q5.setRequired(64);
        q5.getRewards().setMoney("16");
        q5.getRewards().setXp(80);
        q5.getRewards().setPoints(4);
        cfg.getQuests().add(q5);

        QuestDefinition q6 = new QuestDefinition();
        q6.setId("miner_diamond");
        q6.setName("Shiny Things");
        q6.setDescription("Mine 4 diamond ore.");
        q6.setJob("miner");
        q6.setAction("diamond");
        q6.setRequired(4);
        q6.getRewards().setMoney("30");
        q6.getRewards().setXp(160);
        q6.getRewards().setPoints(9);
        cfg.getQuests().add(q6);

        QuestDefinition q7 = new QuestDefinition();
        q7.setId("butcher_livestock");
        q7.setName("Dinner Rush");
        q7.setDescription("Butcher 30 livestock.");
        q7.setJob("butcher");
        q7.setAction("livestock");
        q7.setRequired(30);
        q7.getRewards().setMoney("20");
        q7.getRewards().setXp(100);
        q7.getRewards().setPoints(5);
        cfg.getQuests().add(q7);

        QuestDefinition q8 = new QuestDefinition();
        q8.setId("fisherman_fish");
        q8.setName("Fresh Catch");
        q8.setDescription("Catch 20 fish.");
        q8.setJob("fisherman");
        q8.setAction("fish");
        q8.setRequired(20);
        q8.getRewards().setMoney("22");
        q8.getRewards().setXp(110);
        q8.getRewards().setPoints(6);
        cfg.getQuests().add(q8);

        QuestDefinition q9 = new QuestDefinition();
        q9.setId("alchemist_witch");
        q9.setName("Brewmaster");
        q9.setDescription("Slay 5 witches.");
        q9.setJob("alchemist");
        q9.setAction("witch");
        q9.setRequired(5);
        q9.getRewards().setMoney("25");
        q9.getRewards().setXp(130);
        q9.getRewards().setPoints(7);
        cfg.getQuests().add(q9);

        // The id "smith_forge" and the action "smelt_iron" differ, so getQuest must be called with
        // the id, not the action.
        QuestDefinition q10 = new QuestDefinition();
        q10.setId("smith_forge");
        q10.setName("Hammer Time");
        q10.setDescription("Smelt 32 iron ore.");
        q10.setJob("smith");
        q10.setAction("smelt_iron");
        q10.setRequired(32);
        q10.getRewards().setMoney("20");
        q10.getRewards().setXp(100);
        q10.getRewards().setPoints(5);
        cfg.getQuests().add(q10);

        QuestDefinition q11 = new QuestDefinition();
        q11.setId("enchanter_lapis");
        q11.setName("Arcane Dust");
        q11.setDescription("Mine 16 lapis ore.");
        q11.setJob("enchanter");
        q11.setAction("lapis");
        q11.setRequired(16);
        q11.getRewards().setMoney("28");
        q11.getRewards().setXp(140);
        q11.getRewards().setPoints(8);
        cfg.getQuests().add(q11);

        QuestDefinition q12 = new QuestDefinition();
        q12.setId("ranger_pillager");
        q12.setName("Village Protector");
        q12.setDescription("Slay 10 pillagers.");
        q12.setJob("ranger");
        q12.setAction("pillager");
        q12.setRequired(10);
        q12.getRewards().setMoney("26");
        q12.getRewards().setXp(130);
        q12.getRewards().setPoints(7);
        cfg.getQuests().add(q12);

        QuestDefinition q13 = new QuestDefinition();
        q13.setId("archaeologist_suspicious");
        q13.setName("Rare Relic");
        q13.setDescription("Brush 8 suspicious sand.");
        q13.setJob("archaeologist");
        q13.setAction("suspicious");
        q13.setRequired(8);
        q13.getRewards().setMoney("24");
        q13.getRewards().setXp(120);
        q13.getRewards().setPoints(7);
        cfg.getQuests().add(q13);

        QuestDefinition q14 = new QuestDefinition();
        q14.setId("herbalist_flowers");
        q14.setName("Flower Power");
        q14.setDescription("Gather 48 flowers.");
        q14.setJob("herbalist");
        q14.setAction("flowers");
        q14.setRequired(48);
        q14.getRewards().setMoney("14");
        q14.getRewards().setXp(70);
        q14.getRewards().setPoints(4);
        cfg.getQuests().add(q14);

        // Needs one kill and carries the largest rewards in the defaults: 120 money, 600 xp and 30
        // points.
        QuestDefinition q15 = new QuestDefinition();
        q15.setId("conqueror_wither");
        q15.setName("Nether Legend");
        q15.setDescription("Defeat the Wither.");
        q15.setJob("conqueror");
        q15.setAction("wither");
        q15.setRequired(1);
        q15.getRewards().setMoney("120");
        q15.getRewards().setXp(600);
        q15.getRewards().setPoints(30);
        cfg.getQuests().add(q15);

        QuestDefinition q16 = new QuestDefinition();
        q16.setId("digger_dirt");
        q16.setName("Dirty Work");
        q16.setDescription("Dig 100 dirt blocks.");
        q16.setJob("digger");
        q16.setAction("dig_dirt");
        q16.setRequired(100);
        q16.getRewards().setMoney("12");
        q16.getRewards().setXp(60);
        q16.getRewards().setPoints(3);
        cfg.getQuests().add(q16);

        QuestDefinition q17 = new QuestDefinition();
        q17.setId("explorer_end");
        q17.setName("End Tourist");
        q17.setDescription("Mine 32 end stone.");
        q17.setJob("explorer");
        q17.setAction("end_stone");
        q17.setRequired(32);
        q17.getRewards().setMoney("20");
        q17.getRewards().setXp(100);
        q17.getRewards().setPoints(6);
        cfg.getQuests().add(q17);

        // Shares the job "explorer" with the quest above; miner and hunter likewise have two
        // default quests each, while every other job has one.
        QuestDefinition q18 = new QuestDefinition();
        q18.setId("explorer_void");
        q18.setName("Void Walker");
        q18.setDescription("Slay 8 endermen.");
        q18.setJob("explorer");
        q18.setAction("void");
        q18.setRequired(8);
        q18.getRewards().setMoney("30");
        q18.getRewards().setXp(150);
        q18.getRewards().setPoints(9);
        cfg.getQuests().add(q18);

        QuestDefinition q19 = new QuestDefinition();
        q19.setId("trapper_forest");
        q19.setName("Wild Tamer");
        q19.setDescription("Catch 20 forest critters.");
        q19.setJob("trapper");
        q19.setAction("forest");
        q19.setRequired(20);
        q19.getRewards().setMoney("16");
        q19.getRewards().setXp(80);
        q19.getRewards().setPoints(5);
        cfg.getQuests().add(q19);

        QuestDefinition q20 = new QuestDefinition();
        q20.setId("guardian_marine");
        q20.setName("Ocean Patrol");
        q20.setDescription("Slay 10 ocean mobs.");
        q20.setJob("guardian");
        q20.setAction("marine");
        q20.setRequired(10);
        q20.getRewards().setMoney("24");
        q20.getRewards().setXp(120);
        q20.getRewards().setPoints(7);
        cfg.getQuests().add(q20);

        // A second single-kill quest, paying 80 money, 400 xp and 20 points, which is less than
        // the Wither quest but well above the ordinary ones.
        QuestDefinition q21 = new QuestDefinition();
        q21.setId("warrior_boss");
        q21.setName("Boss Slayer");
        q21.setDescription("Defeat 1 boss-tier enemy.");
        q21.setJob("warrior");
        q21.setAction("boss");
        q21.setRequired(1);
        q21.getRewards().setMoney("80");
        q21.getRewards().setXp(400);
        q21.getRewards().setPoints(20);
        cfg.getQuests().add(q21);

        QuestDefinition q22 = new QuestDefinition();
        q22.setId("builder_planks");
        q22.setName("Construction Site");
        q22.setDescription("Break 128 planks.");
        q22.setJob("builder");
        q22.setAction("planks");
        q22.setRequired(128);
        q22.getRewards().setMoney("18");
        q22.getRewards().setXp(90);
        q22.getRewards().setPoints(5);
        cfg.getQuests().add(q22);

        QuestDefinition q23 = new QuestDefinition();
        q23.setId("beekeeper_honey");
        q23.setName("Sweet Bounty");
        q23.setDescription("Harvest 16 honey blocks.");
        q23.setJob("beekeeper");
        q23.setAction("honey");
        q23.setRequired(16);
        q23.getRewards().setMoney("20");
        q23.getRewards().setXp(100);
        q23.getRewards().setPoints(6);
        cfg.getQuests().add(q23);

        // Unlike the other ids, this one does not start with its job name, which is
        // "nether_explorer"; ids and job names are separate values, and nothing here ties one to
        // the other.
        QuestDefinition q24 = new QuestDefinition();
        q24.setId("nether_hunt");
        q24.setName("Nether Scourge");
        q24.setDescription("Hunt 25 nether mobs.");
        q24.setJob("nether_explorer");
        q24.setAction("hunt");
        q24.setRequired(25);
        q24.getRewards().setMoney("35");
        q24.getRewards().setXp(170);
        q24.getRewards().setPoints(9);
        cfg.getQuests().add(q24);

        // The returned list holds twenty-four quests with distinct ids, even when compared
        // ignoring case, so getQuest finds each of them, while questsPerDay stays at 3.
        return cfg;
    }
}
