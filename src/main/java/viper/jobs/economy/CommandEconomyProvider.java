/*
 * Runs economy transactions as server commands built from templates. initialize takes the running
 * server and the configuration to EconomyIntegrationValidator. On a valid result it copies five
 * command strings into fields and marks the provider available. Each transaction checks that flag,
 * then validates and rounds the amount through the stored configuration and fills the
 * placeholders. executeCommand dispatches the command and turns its integer return into a success
 * or failure result; shutdown only clears the flag, and reloadConfiguration reruns initialize.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import viper.jobs.Mc;
import viper.jobs.ViperJobs;

/**
 * Economy provider that executes configured commands for all transactions.
 */
public class CommandEconomyProvider implements EconomyProvider {
    public static final String PROVIDER_ID = "command_economy";
    public static final String PROVIDER_NAME = "Command Economy";

    /**
     * Set by initialize and used for rounding and minimum checks; transaction methods reach it
     * only while available is true, which requires an earlier initialize.
     */
    private EconomyConfiguration config;
    /**
     * Checked first by every transaction method; it becomes true only as the last step of a
     * successful initialize and is cleared by shutdown.
     */
    private boolean available = false;

    /**
     * Templates holding placeholders such as {player} and {amount}; they stay empty strings until
     * a valid validation result supplies them.
     */
    private String depositCommand = "";
    private String withdrawCommand = "";
    private String setBalanceCommand = "";
    private String getBalanceCommand = "";
    private String reloadCommand = "";

    @Override
    public String getId() {
        return PROVIDER_ID;
    }

    @Override
    public String getName() {
        return PROVIDER_NAME;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean initialize(EconomyConfiguration config) {
        this.config = config;

        // With no server there is nothing to validate or dispatch against, so initialization stops
        // here and reports failure.
        MinecraftServer server = ViperJobsServer.getServer();
        if (server == null) {
            ViperJobs.LOGGER.warn("[Viper Jobs] CommandEconomyProvider: No server instance available");
            return false;
        }

        EconomyIntegrationValidator.Result result = EconomyIntegrationValidator.validate(server, config);
        // A null result is treated like an invalid one, but only a non-null result has a message
        // to log.
        if (result == null || !result.valid) {
            available = false;
            if (result != null) {
                ViperJobs.LOGGER.warn("[Viper Jobs] CommandEconomyProvider: {}", result.message);
            }
            return false;
        }

        this.depositCommand = result.deposit;
        this.withdrawCommand = result.withdraw;
        this.setBalanceCommand = result.setBalance;
        this.getBalanceCommand = result.getBalance;
        this.reloadCommand = result.reload;
        this.available = true;
        ViperJobs.LOGGER.info("[Viper Jobs] Command economy provider initialized");
        return true;
    }

    @Override
    public void shutdown() {
        this.available = false;
    }

    @Override
    public EconomyTransactionResult deposit(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Provider not available");
        }

        // Zero and negative amounts are rejected before rounding, so 0 or -5 fail with "Invalid
        // amount" and no command runs.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Invalid amount");
        }

        // Rounding comes before the minimum check: with two places, HALF_UP and a 0.01 minimum,
        // 0.005 becomes 0.01 and passes, while 0.004 becomes 0.00 and is rejected, reporting the
        // unrounded amount.
        BigDecimal formatted = config.formatAmount(amount);
        if (config.isBelowMinimum(formatted)) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Amount below minimum payment");
        }

        // The rounded value, not the caller's amount, goes into both the command text and the
        // result.
        String command = replacePlaceholders(depositCommand, playerUuid, playerName, formatted, reason);
        return executeCommand(command, TransactionType.DEPOSIT, playerUuid, formatted);
    }

    @Override
    public EconomyTransactionResult withdraw(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Provider not available");
        }

        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Invalid amount");
        }

        BigDecimal formatted = config.formatAmount(amount);
        if (config.isBelowMinimum(formatted)) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Amount below minimum payment");
        }

        String command = replacePlaceholders(withdrawCommand, playerUuid, playerName, formatted, reason);
        return executeCommand(command, TransactionType.WITHDRAWAL, playerUuid, formatted);
    }

    @Override
    public EconomyTransactionResult setBalance(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.SET_BALANCE, playerUuid, amount, "Provider not available");
        }

        // A zero balance is allowed here, unlike deposits and withdrawals
        if (amount == null || amount.compareTo(BigDecimal.ZERO) < 0) {
            return failure(TransactionType.SET_BALANCE, playerUuid, amount, "Invalid amount");
        }

        // No minimum check follows, so a request of 0 becomes 0.00 and is dispatched.
        BigDecimal formatted = config.formatAmount(amount);
        String command = replacePlaceholders(setBalanceCommand, playerUuid, playerName, formatted, reason);
        return executeCommand(command, TransactionType.SET_BALANCE, playerUuid, formatted);
    }

    @Override
    public EconomyTransactionResult getBalance(UUID playerUuid, String playerName) {
        if (!available) {
            return failure(TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO, "Provider not available");
        }

        // Only the balance query treats an empty template as unconfigured; the other transactions
        // dispatch whatever template initialize stored.
        if (getBalanceCommand == null || getBalanceCommand.isEmpty()) {
            return failure(TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO, "Get balance command not configured");
        }

        // No amount applies, so {amount} is filled with "0" and {reason} with "balance"; the
        // result carries the command's integer return, not a parsed balance.
        String command = replacePlaceholders(getBalanceCommand, playerUuid, playerName, BigDecimal.ZERO, "balance");
        return executeCommand(command, TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO);
    }

    /**
     * Literal, case-sensitive substitution in the order player, uuid, amount, reason; a null name,
     * id or reason becomes empty text and a null amount becomes "0". For example "givemoney
     * {player} {amount}" with name p1 and amount 5.00 yields "givemoney p1 5.00".
     */
    private String replacePlaceholders(String template, UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        return template
                .replace("{player}", playerName != null ? playerName : "")
                .replace("{uuid}", playerUuid != null ? playerUuid.toString() : "")
                .replace("{amount}", amount != null ? amount.toPlainString() : "0")
                .replace("{reason}", reason != null ? reason : "");
    }

    /**
     * Every attempt gets a fresh random transaction id. A return above zero counts as success,
     * while zero or a negative value becomes a failure whose message includes that number. Any
     * exception from dispatch is caught and reported in the failure instead of propagating.
     */
    private EconomyTransactionResult executeCommand(String command, TransactionType type, UUID playerUuid, BigDecimal amount) {
        MinecraftServer server = ViperJobsServer.getServer();
        if (server == null) {
            return failure(type, playerUuid, amount, "No server instance");
        }

        String transactionId = UUID.randomUUID().toString();

        try {
            int result = Mc.dispatch(server, command);
            boolean success = result > 0;

            if (success) {
                return EconomyTransactionResult.success(
                        type, playerUuid, amount, command, result, transactionId);
            } else {
                return EconomyTransactionResult.failure(
                        type, playerUuid, amount, command,
                        result, "Command returned " + result, transactionId);
            }
        } catch (Exception e) {
            return EconomyTransactionResult.failure(
                    type, playerUuid, amount, command,
                    "Exception: " + e.getMessage(), transactionId);
        }
    }

    /**
     * Builds failures for requests rejected before dispatch, with an empty command string and its
     * own random id.
     */
    private EconomyTransactionResult failure(TransactionType type, UUID playerUuid, BigDecimal amount, String reason) {
        return EconomyTransactionResult.failure(type, playerUuid, amount, "", reason, UUID.randomUUID().toString());
    }

    /**
     * Reports the flag only; no command is run to test the templates.
     */
    @Override
    public boolean validateCommands() {
        return available;
    }

    @Override
    public String getDepositCommand() {
        return depositCommand;
    }

    @Override
    public String getWithdrawCommand() {
        return withdrawCommand;
    }

    @Override
    public String getSetBalanceCommand() {
        return setBalanceCommand;
    }

    @Override
    public String getGetBalanceCommand() {
        return getBalanceCommand;
    }

    @Override
    public String getReloadCommand() {
        return reloadCommand;
    }

    /**
     * The boolean from initialize is discarded here, and the new configuration is stored even if
     * validation then fails.
     */
    @Override
    public void reloadConfiguration(EconomyConfiguration config) {
        initialize(config);
    }
}
