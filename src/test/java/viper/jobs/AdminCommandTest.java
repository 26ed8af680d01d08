package viper.jobs;

import static viper.jobs.Host.assertHas;
import static viper.jobs.Host.assertLacks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /jobsadmin; its reload is in StartTest, its price in PlayTest. */
class AdminCommandTest extends HostTest {

    @BeforeEach
    void startWithSteve() throws Exception {
        // xpGrowth 1.0 gives levels needing 100, 200 and 300 XP. With level-up money off, the only
        // money left is what each case grants itself.
        host.jobs("\"xpGrowth\": 1.0, \"levelUpMoneyEnabled\": false").start();
        host.run("@Steve connect");
    }

    @Test
    void onlyGameMastersAndTheConsoleMayUseIt() {
        // Steve is not an operator yet, so the command does not exist for him.
        assertHas(host.run("@Steve /jobsadmin status"), "[to Steve] Unknown or incorrect command: jobsadmin status");
        assertHas(host.run("op Steve", "@Steve /jobsadmin status"), "[to Steve] Economy: Viper Economy");
    }

    @Test
    void moneyIsGrantedThroughTheEconomy() {
        // The grant is only queued, so the balance shows it after the 20-tick interval.
        assertHas(host.run("jobsadmin money Steve 2.5"), "Granted 2.50 to Steve (outcome: QUEUED).");
        host.run("tick 20");
        assertHas(host.run("bal Steve"), "Steve has 2.50");
        assertHas(host.run("jobsadmin money Steve lots", "jobsadmin money Steve -1", "jobsadmin money Nobody 1"),
                "Invalid amount: lots", "Amount must be positive.", "Unknown player: Nobody");
    }

    @Test
    void xpAndPointsAreAppliedToAJoinedJob() {
        host.run("jobsadmin join Steve miner");
        // 150 XP against the 100 needed for level 2 leaves 50 over. The level 2 reward's 10 points
        // plus the 7.5 below make 17.5.
        assertHas(host.run("jobsadmin xp Steve miner 150"), "Applied XP 150.0 / points 0.0 to Steve in job miner.",
                "[to Steve] You reached level 2 in Miner!");
        // Steve never joined hunter, so these 3 points do not show in the miner line.
        host.run("jobsadmin points Steve miner 7.5", "jobsadmin points Steve hunter 3");
        assertHas(host.run("@Steve /jobs stats"), "level 2/3 | XP 50.0/200.0 | points 17.5");
    }

    @Test
    void joinAndLeaveActForThePlayerPastAllowLeave() {
        assertHas(host.run("jobsadmin join Steve miner"), "Steve joined miner.");
        assertHas(host.run("jobsadmin join Steve baker"), "Join failed: Unknown job: baker");
        // allowLeave is unset here, so only the admin command can take Steve out of a job.
        assertHas(host.run("@Steve /jobs leave miner"), "Leaving jobs is disabled on this server.");
        assertHas(host.run("jobsadmin leave Steve miner"), "Steve left miner.");
        assertHas(host.run("jobsadmin leave Steve miner"), "Leave failed: You are not in that job.");
    }

    @Test
    void resetForgetsThePlayersJobs() {
        host.run("jobsadmin join Steve miner", "@Steve break minecraft:coal_ore");
        assertHas(host.run("jobsadmin reset Steve"), "Reset all job data for Steve.");
        assertHas(host.run("@Steve /jobs stats"), "You have not joined a job yet.");
    }

    @Test
    void maxJobsOverridesTheGlobalLimitAndPricesShowsTheSettings() {
        assertHas(host.run("jobsadmin prices Steve"), "No per-player settings for Steve yet.");
        host.run("@Steve /jobs join miner");
        // With maxJobsPerPlayer unset, the global limit allows only one job until the override
        // below.
        assertHas(host.run("@Steve /jobs join hunter"), "You cannot join more jobs.");
        assertHas(host.run("jobsadmin maxjobs Steve 2", "jobsadmin price Steve 1.5"), "Set max jobs for Steve to 2.",
                "Set money multiplier for Steve to 1.5");
        assertHas(host.run("@Steve /jobs join hunter"), "Joined job Hunter.");
        assertHas(host.run("jobsadmin prices Steve"), "Jobs: miner, hunter", "Money multiplier: 1.5", "Max jobs: 2",
                "players/steve.json");
        // 0 clears the override and does not forbid jobs.
        assertHas(host.run("jobsadmin maxjobs Steve 0"), "Set max jobs for Steve to default (global).");
    }

    @Test
    void questsAreReassignedForAllOrOnePlayer() {
        assertHas(host.run("jobsadmin quests reset"), "Reassigned quests for all players.");
        assertHas(host.run("jobsadmin quests reset Steve", "jobsadmin quests reset Nobody"),
                "Reassigned quests for Steve.", "Unknown player: Nobody");
    }

    @Test
    void tabCompletionOffersPlayerNamesAndJobIds() {
        // Alex is offline when suggestions are asked for, yet he is still offered, so names come
        // from stored players as well as online ones.
        host.run("@Alex connect", "jobsadmin join Alex miner", "@Alex disconnect");
        assertHas(host.run("suggest jobsadmin join "), "Suggestions: Steve, Alex");
        assertHas(host.run("suggest jobsadmin xp Steve h"), "Suggestions: hunter");
        // Steve is not an operator in this case, so he must not be offered the command.
        assertLacks(host.run("@Steve suggest /jobsa"), "jobsadmin");
    }
}
