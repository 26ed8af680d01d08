/*
 * Checks the replies of /jobs list, join, leave, stats, top and quests as Steve sees them. Each
 * test starts a server with the two small jobs and Steve connected. A line beginning with @Steve
 * runs as that player and a line without runs from the console, which is how the player-only
 * refusal is reached.
 */
package viper.jobs;

import static viper.jobs.Host.assertHas;
import static viper.jobs.Host.assertLacks;

import org.junit.jupiter.api.Test;

/** The player command /jobs. */
class JobsCommandTest extends HostTest {

    /**
     * Writes the jobs with these settings, starts the server and connects Steve. Tests that need
     * quests write quests.json before calling this.
     */
    private void start(String settings) throws Exception {
        host.jobs(settings).start();
        host.run("@Steve connect");
    }

    @Test
    void listShowsEveryJobAndMarksTheJoinedOnes() throws Exception {
        start("");
        host.run("@Steve /jobs join hunter");
        assertHas(host.run("@Steve /jobs list"), "Miner (miner) - Mine ores\n", "Hunter (hunter) - Hunt mobs [joined]");
        // Sent without a player prefix, so it comes from the console.
        assertHas(host.run("jobs list"), "Only players can use /jobs.");
    }

    @Test
    void joinReportsSuccessAndEachRefusal() throws Exception {
        start("");
        assertHas(host.run("@Steve /jobs join baker"), "[to Steve] Unknown job: baker");
        // Job ids match regardless of case, so Miner joins miner.
        assertHas(host.run("@Steve /jobs join Miner"), "[to Steve] Joined job Miner.");
        assertHas(host.run("@Steve /jobs join miner"), "You have already joined that job.");
        assertHas(host.run("@Steve suggest /jobs join h"), "Suggestions: hunter");
    }

    @Test
    void leaveHonoursAllowLeave() throws Exception {
        // allowLeave is turned on so that leaving is possible at all.
        start("\"allowLeave\": true");
        assertHas(host.run("@Steve /jobs leave miner"), "You are not in that job.");
        assertHas(host.run("@Steve /jobs join miner", "@Steve /jobs leave miner"), "You left the job.");
        assertHas(host.run("@Steve /jobs stats"), "You have not joined a job yet.");
    }

    @Test
    void statsShowsProgressAndTheLedger() throws Exception {
        // With a 1.50 daily limit the first 1.00 fits, but the second would make 2.00. So the
        // whole second 1.00 is held back rather than 0.50 of it, while the first sits aggregated
        // until tick 20 pays it.
        start("\"incomeLimitEnabled\": true, \"incomeLimitPerDay\": \"1.50\", \"baseXpForLevel\": 1000");
        host.run("@Steve /jobs join miner", "@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore");
        assertHas(host.run("@Steve /jobs stats"), "Miner: level 1/3 | XP 100.0/1000.0 | points 2.0",
                "Total earned: 2.00 | paid: 0.00", "Pending: 1.00 (1.00 still being aggregated)",
                "Rejected: 0.00 | held back by income limits: 1.00");
        host.run("tick 20");
        assertHas(host.run("@Steve /jobs stats"), "paid: 1.00", "Pending: 0.00 (0.00 still being aggregated)");
    }

    @Test
    void topRanksPlayersPageByPage() throws Exception {
        // One entry per page makes two pages for two players, and two jobs per player lets Steve
        // also join hunter.
        start("\"topListMax\": 1, \"maxJobsPerPlayer\": 2");
        host.run("@Alex connect", "@Alex /jobs join miner", "@Alex break minecraft:coal_ore",
                "@Steve /jobs join miner", "@Steve /jobs join hunter", "@Steve kill minecraft:zombie");
        // Alex's 50 XP in miner ranks him above Steve overall, so Steve falls to page 2.
        assertHas(host.run("@Steve /jobs top"), "TOP OVERALL (page 1/2)", "#1 Alex - level 1 | XP 50.0 | points 1.0");
        String out = host.run("@Steve /jobs top miner 2");
        assertHas(out, "TOP Miner (page 2/2)", "#2 Steve - level 1 | XP 0.0 | points 0.0");
        assertLacks(out, "Alex", "#1");
        // Page 0 is refused by the integer argument, whose minimum is 1.
        assertHas(host.run("@Steve /jobs top baker", "@Steve /jobs top miner 0"), "Unknown job: baker",
                "Integer must not be less than 1, found 0");
    }

    @Test
    void questsListsTodaysQuestsOrSaysTheyAreOff() throws Exception {
        host.config("quests.json", """
                {"questsPerDay": 1, "quests": [{"id": "coal", "name": "Coal Rush", "description": "Mine 2 coal ore.",
                 "job": "miner", "action": "coal", "required": 2}]}""");
        start("");
        host.run("@Steve /jobs join miner", "@Steve break minecraft:coal_ore");
        assertHas(host.run("@Steve /jobs quests"), "Coal Rush - Mine 2 coal ore. 1/2\n");
        host.run("@Steve break minecraft:coal_ore");
        // Progress reads done/required, and the done mark appears only once 2/2 is reached.
        assertHas(host.run("@Steve /jobs quests"), "Coal Rush - Mine 2 coal ore. 2/2 [done]");
        host.config("quests.json", "{\"enabled\": false}");
        // The reload applies the quest file that turns quests off.
        assertHas(host.run("jobsadmin reload", "@Steve /jobs quests"), "Daily quests are disabled on this server.");
    }
}
