/*
 * Drives the mod through Host with different economy.json settings and checks balances, printed
 * deposits and /jobs stats for aggregation, minimum payments, retries, failure policies and fees.
 * FAILING_DEPOSIT turns aggregation off, so each action pays at once. It also routes deposits
 * through takemoney, so a reward fails until the player has been given enough money. Its two
 * placeholders take the policy name and the retry count.
 */
package viper.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static viper.jobs.Host.assertHas;
import static viper.jobs.Host.assertLacks;

import org.junit.jupiter.api.Test;

/** Aggregation, failures and fees. A deposit made through takemoney fails while the balance is short. */
class EconomyTest extends HostTest {

    /**
     * Every test that formats this waits on the 40-tick retry delay; the tests pass either 0 or 2
     * as the retry count.
     */
    private static final String FAILING_DEPOSIT = """
            {"aggregation": {"enabled": false}, "commands": {"deposit": "takemoney {player} {amount}"},
             "failureHandling": {"policy": "%s", "maximumRetries": %d, "retryDelayTicks": 40}}""";

    @Test
    void actionsAreAggregatedIntoOneDepositPerInterval() throws Exception {
        host.jobs("\"baseXpForLevel\": 1000").start();
        host.run("@Steve connect", "@Steve /jobs join miner");
        // Three coal breaks at 1.00 each. After 19 ticks nothing is paid yet, and the 20th tick
        // flushes them as a single 3.00 deposit, which the count of "now has" below confirms.
        String out = host.run("@Steve break minecraft:coal_ore", "@Steve break minecraft:coal_ore",
                "@Steve break minecraft:coal_ore", "tick 19");
        assertLacks(out, "now has");
        out = host.run("tick 1");
        assertEquals(1, out.split("now has", -1).length - 1, out);
        assertHas(out, "Steve now has 3.00");
    }

    @Test
    void paymentsBelowTheMinimumAddUpWhenAggregatedAndAreRejectedOtherwise() throws Exception {
        // With a 1.50 minimum, one aggregated 1.00 is kept back at tick 20. The second break
        // raises the batch to 2.00 and it is paid. Once aggregation is off, a lone 1.00 is
        // rejected outright and shows under Rejected.
        host.config("economy.json", "{\"formatting\": {\"minimumPayment\": 1.50}}").jobs("\"baseXpForLevel\": 1000").start();
        host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:coal_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 0.00");
        host.run("@Steve break minecraft:coal_ore", "tick 20");
        assertHas(host.run("bal Steve"), "Steve has 2.00");
        host.config("economy.json", "{\"formatting\": {\"minimumPayment\": 1.50}, \"aggregation\": {\"enabled\": false}}");
        host.run("jobsadmin reload", "@Steve break minecraft:coal_ore");
        assertHas(host.run("bal Steve"), "Steve has 2.00");
        assertHas(host.run("@Steve /jobs stats"), "Rejected: 1.00");
    }

    @Test
    void aFailedDepositIsRetriedAfterTheDelay() throws Exception {
        // Two retries, 40 ticks apart. The break's 1.00 deposit fails on an empty balance, and the
        // 5.00 given afterwards is untouched at tick 39. The retry at tick 40 takes 1.00, leaving
        // 4.00.
        host.config("economy.json", FAILING_DEPOSIT.formatted("GRANT_NON_MONEY_REWARDS", 2)).jobs("").start();
        assertHas(host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:coal_ore"),
                "Refused: Steve has 0.00");
        host.run("givemoney Steve 5", "tick 39");
        assertHas(host.run("bal Steve"), "Steve has 5.00");
        host.run("tick 1");
        assertHas(host.run("bal Steve"), "Steve has 4.00");
    }

    @Test
    void retryPaymentKeepsThePaymentAcrossARestart() throws Exception {
        // No retries under RETRY_PAYMENT. The failed 1.00 is still listed in pending-payments.json
        // after close, and the restart with the default deposit command pays it within 20 ticks
        // and empties the list.
        host.config("economy.json", FAILING_DEPOSIT.formatted("RETRY_PAYMENT", 0)).jobs("").start();
        host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:coal_ore", "tick 60");
        host.close();
        assertHas(host.read("data/pending-payments.json"), "\"playerName\": \"Steve\"", "\"amount\": 1.00");
        host.config("economy.json", "{\"failureHandling\": {\"policy\": \"RETRY_PAYMENT\"}}").start();
        assertHas(host.run("tick 20"), "Steve now has 1.00");
        assertHas(host.read("data/pending-payments.json"), "\"pending\": []");
    }

    @Test
    void cancelAllRewardsWithholdsTheRestOfAFailedRewardAndGrantNonMoneyKeepsIt() throws Exception {
        // Two breaks give 100 XP, enough for level 2 with xpGrowth 1.0. The level reward's 5
        // fails, so CANCEL_ALL_REWARDS drops its command and its 10 points, leaving points 2.0
        // from the actions.
        host.config("economy.json", FAILING_DEPOSIT.formatted("CANCEL_ALL_REWARDS", 0))
                .jobs("\"xpGrowth\": 1.0, \"levelUpMoneyEnabled\": false").start();
        String out = host.run("@Steve connect", "@Steve /jobs join miner", "@Steve break minecraft:coal_ore",
                "@Steve break minecraft:coal_ore");
        assertHas(out, "You reached level 2 in Miner!");
        assertLacks(out, "reached Miner level 2!");
        assertHas(host.run("@Steve /jobs stats"), "level 2/3 | XP 0.0/200.0 | points 2.0");

        // Alex, under GRANT_NON_MONEY_REWARDS, gets the same failed money, but the reward command
        // runs and the points reach 2 + 10 = 12.
        host.config("economy.json", FAILING_DEPOSIT.formatted("GRANT_NON_MONEY_REWARDS", 0));
        out = host.run("jobsadmin reload", "@Alex connect", "@Alex /jobs join miner", "@Alex break minecraft:coal_ore",
                "@Alex break minecraft:coal_ore");
        assertHas(out, "[Server] Alex reached Miner level 2!");
        assertHas(host.run("@Alex /jobs stats"), "level 2/3 | XP 0.0/200.0 | points 12.0");
    }

    @Test
    void joinAndLeaveFeesAreChargedAndRefusedOnAShortBalance() throws Exception {
        // No retries, so a failed fee is refused at once. The join fee is 5 and the leave fee is
        // 2.
        host.config("economy.json", "{\"failureHandling\": {\"maximumRetries\": 0}}");
        host.config("job_config.json", Host.JOBS.formatted("\"allowLeave\": true")
                .replace("\"maxLevel\": 3,", "\"maxLevel\": 3, \"joinFee\": \"5\", \"leaveFee\": \"2\","));
        host.start();
        assertHas(host.run("@Steve connect", "@Steve /jobs join miner"), "Join fee payment failed: Command returned 0");
        // After 6 is given, the 5 taken on join leaves 1.00. That is short of the 2 leave fee
        // until one more is given, after which leaving brings the balance to 0.00.
        assertHas(host.run("givemoney Steve 6", "@Steve /jobs join miner"), "Steve now has 1.00", "Joined job Miner.");
        assertHas(host.run("@Steve /jobs leave miner"), "Leave fee payment failed");
        assertHas(host.run("givemoney Steve 1", "@Steve /jobs leave miner"), "Steve now has 0.00", "You left the job.");
    }
}
