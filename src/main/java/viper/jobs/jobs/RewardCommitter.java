package viper.jobs.jobs;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import viper.jobs.economy.EconomyService;
import viper.jobs.economy.FailurePolicy;

/**
 * Shared reward payout.
 *
 * <p>Encapsulates the economy-outage policy: with CANCEL_ALL_REWARDS a failed
 * payout blocks ALL rewards (no XP, no points, no commands); otherwise a failed
 * payout loses only the money and the rest of the rewards still commit.
 */
public class RewardCommitter {

    private final JobManager jobManager;

    public RewardCommitter(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    public boolean commit(UUID uuid, String playerName, BigDecimal money, double xp, double points,
                          List<String> commands, String source, String jobId) {
        EconomyService service = jobManager.getEconomyService();
        // Null, zero or negative money means no payment is attempted, and the money part counts as
        // successful.
        boolean hasMoney = money != null && money.signum() > 0;
        EconomyService.PaymentResult moneyResult = null;
        if (hasMoney) {
            moneyResult = service.pay(uuid, playerName, money, source);
        }

        boolean moneyOk = !hasMoney || moneyResult.moneyCommitted();
        // Returning here skips XP, points and commands, so a failed payment yields no rewards at
        // all.
        if (!moneyOk && service.policy() == FailurePolicy.CANCEL_ALL_REWARDS) {
            return false;
        }

        // Progress is applied only when XP or points are non-zero.
        if (xp != 0 || points != 0) {
            jobManager.applyProgress(uuid, playerName, jobId, xp, points);
        }
        if (commands != null) {
            for (String cmd : commands) {
                jobManager.runCommand(cmd, uuid, playerName, jobId, source);
            }
        }
        // Reflects only the money outcome. Under other policies, false still means XP, points and
        // commands were applied.
        return moneyOk;
    }
}
