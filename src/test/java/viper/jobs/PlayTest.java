/*
 * Plays the two small jobs through Steve and Alex and checks balances, /jobs stats and saved data.
 * It covers actions, level-ups, multipliers, daily limits, quests, tick-driven bonuses and prizes,
 * and payment on disconnect and stop. Action money is aggregated by default, so most tests run
 * tick 20 before checking a balance.
 */
package viper.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static viper.jobs.Host.assertHas;
import static viper.jobs.Host.assertLacks;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Play: actions, levels, multipliers and limits, quests, ticks, disconnect and stop. */
class PlayTest extends HostTest {

    /**
     * Only Steve joins a job; Alex, where used, connects without one.
     */
    private void startWithSteveIn(String job, String settings) throws Exception {
        host.jobs(settings);
        host.start();
        host.run("@Steve connect", "@Steve /jobs join " + job);
    }

    @Test
    void blockBreakPaysMoneyXpAndPoints() throws Exception {
        startWithSteveIn("miner", "");
        host.run("@Steve break minecraft:coal_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 1.00");
        assertHas(host.run("@Steve /jobs stats"), "level 1/3 | XP 50.0/100.0 | points 1.0", "Total earned: 1.00 | paid: 1.00");
    }

    @Test
    void killPaysMoneyXpAndPoints() throws Exception {
        startWithSteveIn("hunter", "");
        host.run("@Steve kill minecraft:zombie", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 2.00");
        assertHas(host.run("@Steve /jobs stats"), "XP 10.0/100.0 | points 2.0");
    }

    @Test
    void whatNoJoinedJobListsPaysNothing() throws Exception {
        startWithSteveIn("miner", "");
        // Stone is not a miner block, the zombie belongs to hunter, which Steve has not joined,
        // and Alex has no job, so none of these pays.
        host.run("@Steve break minecraft:stone", "@Steve kill minecraft:zombie", "@Alex connect",
                "@Alex break minecraft:coal_ore", "tick 20");
        assertHas(host.run("bal Steve", "bal Alex"), "Steve has 0.00", "Alex has 0.00");
        assertHas(host.run("@Steve /jobs stats"), "XP 0.0/100.0 | points 0.0");
    }

    @Test
    void levelsFollowTheCurveAndGrantTheirRewardsOnceUpToTheMaximum() throws Exception {
        // Two breaks give 100 XP and reach level 2. The balance of 10.00 is 2 × 1.00 from the
        // actions, plus 5 from the level reward and 3 of levelUpMoney, and the 12 points are 2 +
        // 10.
        startWithSteveIn("miner", "\"xpGrowth\": 1.0, \"levelUpMoney\": \"3\"");
        String out = host.run("@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore", "tick 20");
        assertHas(out, "[to Steve] You reached level 2 in Miner!", "[to Steve, action bar] ✦ Miner Level 2 ✦ +3.00$",
                "[Server] Steve reached Miner level 2!");
        assertHas(host.run("bal Steve"), "Steve has 10.00");
        assertHas(host.run("@Steve /jobs stats"), "level 2/3 | XP 0.0/200.0 | points 12.0");
        // Five more breaks give 250 XP against the 200 needed, so Steve stops at the maximum level
        // 3 and the stats read XP 0.0 of 300.0.
        host.run("@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore",
                "@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore");
        assertHas(host.run("@Steve /jobs stats"), "level 3/3 | XP 0.0/300.0");
        // Calls runCommand directly, with {amount} filled from the map; host.run() with no lines
        // just collects what it printed.
        ViperJobs.getJobManager().runCommand("say {player} got {amount}", null, "Steve", "miner", "test", Map.of("amount", "5"));
        assertHas(host.run(), "[Server] Steve got 5");
    }

    @Test
    void multipliersRaiseThePayAndTheBoostedPartIsRecorded() throws Exception {
        startWithSteveIn("miner", "\"globalMoneyMultiplier\": 2.0");
        // 1.00 × the global 2.0 × Steve's price of 1.5 = 3.00, of which the 2.00 above the base
        // pay is recorded as boosted.
        host.run("jobsadmin price Steve 1.5", "@Steve break minecraft:coal_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 3.00");
        assertEquals("2.00", ViperJobs.getJobManager().getDataStore().byName("Steve").getLedger().getBoosted().toPlainString());
    }

    @Test
    void dailyIncomeLimitsHoldBackWhatGoesPastThem() throws Exception {
        // Three 1.00 breaks against 2.50 a day: two are paid, and the third, which would make
        // 3.00, is held back whole.
        startWithSteveIn("miner", "\"incomeLimitEnabled\": true, \"incomeLimitPerDay\": \"2.50\", \"baseXpForLevel\": 1000");
        host.run("@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore",
                "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 2.00");
        assertHas(host.run("@Steve /jobs stats"), "held back by income limits: 1.00");

        // The new config drops the global limit and gives miner its own 1.50 a day. The coal 1.00
        // is held back because miner has already earned past that, while the zombie's 2.00 is
        // paid, making 2.00 + 2.00 = 4.00.
        host.config("job_config.json", Host.JOBS.formatted("\"maxJobsPerPlayer\": 2, \"baseXpForLevel\": 1000")
                .replace("\"maxLevel\": 3,", "\"maxLevel\": 3, \"incomeLimitPerDay\": \"1.50\","));
        host.run("jobsadmin reload", "@Steve /jobs join hunter", "@Steve break minecraft:coal_ore",
                "@Steve kill minecraft:zombie", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 4.00");
    }

    @Test
    void questsAreAssignedCountTheirActionsAndPayOnce() throws Exception {
        String quests = """
                {"questsPerDay": %d, "quests": [
                 {"id": "hunt", "name": "Hunting Trip", "description": "Kill 2 mobs", "job": "hunter", "required": 2,
                  "rewards": {"money": "20", "points": 5, "commands": ["say {player} finished {job}"]}},
                 {"id": "coal", "name": "Coal Rush", "job": "miner", "action": "coal", "required": 9},
                 {"id": "other", "name": "Other", "job": "hunter", "action": "skeleton", "required": 1}]}""";
        host.config("quests.json", quests.formatted(2));
        startWithSteveIn("hunter", "");
        // Each listed quest shows its progress as done/required, so two slashes mean two quests
        // were assigned.
        assertEquals(2, host.run("@Steve /jobs quests").split("/", -1).length - 1);
        host.config("quests.json", quests.formatted(3));
        // The reload reads questsPerDay 3, and the reset gives Steve a fresh set drawn from all
        // three quests.
        host.run("jobsadmin reload", "jobsadmin quests reset Steve");
        // Hunting Trip names no action, so every hunter kill counts toward it, and the third kill
        // does not complete it again; Other counts only skeleton.
        String out = host.run("@Steve kill minecraft:zombie", "@Steve kill minecraft:zombie",
                "@Steve kill minecraft:zombie", "tick 20");
        assertEquals(1, out.split("Quest complete: Hunting Trip", -1).length - 1, out);
        assertHas(out, "[Server] Steve finished Hunter");
        // 26.00 is three kills at 2.00 plus the 20 reward, and the 11 points are 3 × 2 + 5.
        assertHas(host.run("bal Steve"), "Steve has 26.00");
        assertHas(host.run("@Steve /jobs stats"), "points 11.0");
    }

    @Test
    void ticksGrantBonusesSummariesMonthlyPrizesAndSave() throws Exception {
        // The summary comes every 1200 ticks and the miner bonus every 600.
        startWithSteveIn("miner", """
                "notifySummaryIntervalMinutes": 1, "monthlyPrizesEnabled": true,
                "monthlyPrizes": [{"rank": 1, "money": "50", "commands": ["say {player} won the monthly prize!"]}],
                "bonuses": [{"id": "hourly", "intervalTicks": 600, "jobs": ["miner"], "money": "4", "points": 3}]""");
        host.run("@Steve break minecraft:coal_ore");
        // After 1200 ticks, 1.00 from coal + two bonuses of 4 + the 50 prize = 59.00, and the
        // points are 1 + 2 × 3 = 7.
        String out = host.run("tick 1200");
        assertHas(out, "EARNINGS SUMMARY", "Miner | +1.00 (1x)", "[Server] Steve won the monthly prize!");
        assertHas(host.run("bal Steve"), "Steve has 59.00");
        assertHas(host.run("@Steve /jobs stats"), "points 7.0");
        // The prize is given once per month, so the next 1200 ticks do not repeat it.
        assertLacks(host.run("tick 1200"), "monthly prize");
        // At 5999 ticks in all, players.json still holds points 7.0 from the first 1200 ticks. At
        // 6000 it is rewritten with 1 + 10 bonuses × 3 = 31.0.
        host.run("tick 3599");
        assertHas(host.read("data/players.json"), "\"points\": 7.0", "\"lastPrizeMonth\"");
        host.run("tick 1");
        assertHas(host.read("data/players.json"), "\"points\": 31.0");
    }

    @Test
    void disconnectPaysTheAggregatedMoneyAndSaves() throws Exception {
        startWithSteveIn("miner", "");
        host.run("@Steve break minecraft:coal_ore");
        assertHas(host.run("bal Steve"), "Steve has 0.00");
        // Disconnecting pays the aggregated 1.00 at once and writes Steve's miner data.
        assertHas(host.run("@Steve disconnect"), "Steve now has 1.00");
        assertHas(host.read("data/players.json"), "\"playerName\": \"Steve\"", "\"miner\"");
    }

    @Test
    void stopPaysTheAggregatedMoneyAndSavesEverything() throws Exception {
        startWithSteveIn("miner", "");
        host.run("@Steve break minecraft:coal_ore");
        // Stopping pays the aggregated 1.00 and leaves no pending payment, and the restarted
        // server restores Steve's 50 XP.
        assertHas(host.run("stop"), "Steve now has 1.00");
        assertHas(host.read("data/players.json"), "\"playerName\": \"Steve\"");
        assertHas(host.read("data/pending-payments.json"), "\"pending\": []");
        host.start();
        host.run("@Steve connect");
        assertHas(host.run("@Steve /jobs stats"), "Miner: level 1/3 | XP 50.0/");
    }
}
