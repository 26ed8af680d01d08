/*
 * Starts the mod on empty or hand-written config dirs and checks which configs and economy
 * provider are in effect. It does so through jobsadmin status, balances and the files on disk.
 * Configs are read at start and at jobsadmin reload, and files that fail to parse are left as
 * written while the defaults serve. A legacy jobs.json is taken over into job_config.json once,
 * and later edits to it are ignored.
 */
package viper.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static viper.jobs.Host.assertHas;
import static viper.jobs.Host.assertLacks;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import viper.jobs.util.JsonFiles;

/** Start, the legacy jobs.json, the economy providers and reload. */
class StartTest extends HostTest {

    @Test
    void startWritesConfigsAndPaysThroughViperEconomy() throws Exception {
        host.start();
        // A start with no configs writes each of these default files, player data included.
        for (String file : new String[] {"economy.json", "job_config.json", "quests.json", "data/players.json"}) {
            assertTrue(Files.exists(host.path(file)), file);
        }
        assertHas(host.run("jobsadmin status"), "Economy: Viper Economy (viper_economy)", "Configured jobs: 21");
        // A diamond ore break under the defaults pays 3.33, credited through the Viper Economy
        // provider.
        host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:diamond_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 3.33");
    }

    @Test
    void defaultsReadBackUnchangedOnTheNextStart() throws Exception {
        host.start();
        String jobs = host.read("job_config.json");
        String quests = host.read("quests.json");
        assertHas(jobs, "\"type\": \"block_break\"", "\"type\": \"kill_entity\"");
        // After a restart, the loaded configs formatted again match the files exactly, so reading
        // and writing them changes nothing.
        host.restart();
        assertEquals(jobs, JsonFiles.format(ViperJobs.getJobsConfig()));
        assertEquals(quests, JsonFiles.format(ViperJobs.getQuestConfig()));
        assertEquals(21, ViperJobs.getJobsConfig().getJobs().size());
    }

    @Test
    void configsThatDoNotParseAreKeptAndTheDefaultsServe() throws Exception {
        // Both files hold broken JSON: a trailing comma and an unclosed array.
        host.config("economy.json", "{\"aggregation\": {\"enabled\": false,}").config("job_config.json", "{\"jobs\": [");
        host.start();
        // Aggregation stays on and the 21 default jobs load, yet the broken files are not
        // overwritten.
        assertHas(host.run("jobsadmin status"), "Aggregation enabled: true", "Configured jobs: 21");
        assertEquals("{\"aggregation\": {\"enabled\": false,}", host.read("economy.json"));
        assertEquals("{\"jobs\": [", host.read("job_config.json"));
    }

    @Test
    void legacyJobsJsonIsAdoptedOnce() throws Exception {
        // Only jobs.json is present, holding the two small jobs.
        host.config("jobs.json", Host.JOBS.formatted(""));
        host.start();
        assertHas(host.read("job_config.json"), "\"id\": \"hunter\"");
        assertHas(host.run("jobsadmin status"), "Configured jobs: 2");
        // Emptying jobs.json after it was adopted changes nothing on reload, since job_config.json
        // is what is read.
        host.config("jobs.json", "{\"jobs\": []}");
        assertHas(host.run("jobsadmin reload", "jobsadmin status"), "Configured jobs: 2");
    }

    @Test
    void commandEconomyTakesOverWhenNoProviderModIsLoaded() throws Exception {
        // The only listed provider mod is not loaded, so the command economy serves and still pays
        // 3.33 for a diamond ore.
        host.config("economy.json", "{\"providerModIds\": [\"some-other-economy\"]}");
        host.start();
        assertHas(host.run("jobsadmin status"), "Economy: Command Economy (command_economy)");
        host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:diamond_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 3.33");
    }

    @Test
    void withoutUsableCommandsMoneyIsOffButXpPointsAndQuestsGoOn() throws Exception {
        // With detection off and only a pay deposit command given, no provider becomes active.
        host.config("economy.json", "{\"autoDetectCommands\": false, \"commands\": {\"deposit\": \"pay {player} {amount}\"}}");
        host.jobs("");
        host.config("quests.json", """
                {"questsPerDay": 1, "quests": [{"id": "coal", "name": "Coal Rush", "job": "miner",
                 "action": "coal", "required": 1, "rewards": {"money": "20", "points": 5}}]}""");
        host.start();
        assertHas(host.run("jobsadmin status"), "Economy: No active economy provider");
        String out = host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:coal_ore", "tick 20");
        assertHas(out, "Quest complete: Coal Rush");
        assertLacks(out, "now has");
        // The 6.0 points are 1 from the break and 5 from the quest, while paid stays at 0.00.
        assertHas(host.run("@Steve /jobs stats"), "level 1/3 | XP 50.0/100.0 | points 6.0", "paid: 0.00");
    }

    @Test
    void reloadPicksUpAnEditedJobConfig() throws Exception {
        host.jobs("");
        host.start();
        host.run("@Steve connect", "@Steve /jobs join miner");
        // Only the coal action's XP changes, from 50 to 20.
        host.config("job_config.json", Host.JOBS.formatted("").replace("\"xp\": 50", "\"xp\": 20"));
        assertHas(host.run("jobsadmin reload"), "Configuration reloaded.");
        host.run("@Steve break minecraft:coal_ore");
        assertHas(host.run("@Steve /jobs stats"), "XP 20.0/");
    }
}
