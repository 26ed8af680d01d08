/*
 * Routes job payouts to an external economy mod by filling command templates and running them as
 * server commands. initialize stores the configuration, needs the server reference held by
 * ViperJobsServer and a loaded mod among the configured provider ids, then adopts the five command
 * templates from the EconomyIntegrationValidator result. Only a valid result sets available, and
 * every transaction method checks that flag first. A transaction checks its amount, formats it
 * through the configuration, fills the template in build and runs it through Mc.dispatch, where a
 * positive return code counts as success. shutdown clears the flag, and reloadConfiguration simply
 * runs initialize again.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import viper.jobs.Mc;
import viper.jobs.ViperJobs;

/**
 * Economy provider interface implementation for Viper Economy.
 * 
 * This provider integrates Viper Jobs with Viper Economy by dispatching commands
 * to the Viper Economy mod.
 * 
 * This implementation:
 * - Dispatches configured commands through the command dispatcher
 * - Only becomes available once the commands have been validated
 */
public class ViperEconomyProvider implements EconomyProvider {

    public static final String PROVIDER_ID = "viper_economy";
    public static final String PROVIDER_NAME = "Viper Economy";

    /**
     * Stored by initialize before any check can fail; the transaction methods use it for
     * formatAmount and isBelowMinimum only once available is true.
     */
    private EconomyConfiguration config;
    /**
     * True only after a valid validator result; a failed mod detection or validation sets it to
     * false.
     */
    private boolean available = false;
    /**
     * Templates start empty and are replaced only when validation succeeds; build fills their
     * {player}, {uuid}, {amount} and {reason} placeholders.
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

        // Without the server set in ViperJobsServer, initialization fails before mod detection or
        // validation runs.
        MinecraftServer server = ViperJobsServer.getServer();
        if (server == null) {
            ViperJobs.LOGGER.warn("[Viper Jobs] ViperEconomyProvider: No server instance available");
            return false;
        }

        // Check if provider mod is detected
        if (!isModDetected(config)) {
            available = false;
            return false;
        }

        // A null result counts as invalid and is not logged; only a non-null invalid result logs
        // its message.
        EconomyIntegrationValidator.Result result = EconomyIntegrationValidator.validate(server, config);
        if (result != null && result.valid) {
            this.depositCommand = result.deposit;
            this.withdrawCommand = result.withdraw;
            this.setBalanceCommand = result.setBalance;
            this.getBalanceCommand = result.getBalance;
            this.reloadCommand = result.reload;
            available = true;
            return true;
        } else {
            available = false;
            if (result != null) {
                ViperJobs.LOGGER.warn("[Viper Jobs] {}", result.message);
            }
            return false;
        }
    }

    private boolean isModDetected(EconomyConfiguration config) {
        // A null id list means not detected; otherwise the first loaded id wins, e.g. ids a and b
        // with only b loaded logs b and returns true.
        String[] modIds = config.getProviderModIds();
        if (modIds == null)
            return false;

        for (String modId : modIds) {
            if (FabricLoader.getInstance().isModLoaded(modId)) {
                ViperJobs.LOGGER.info("[Viper Jobs] Viper Economy detected (mod ID: {})", modId);
                return true;
            }
        }

        return false;
    }

    @Override
    public void shutdown() {
        // Only the flag is cleared; config and templates stay in the fields until the next
        // initialize.
        available = false;
    }

    @Override
    public EconomyTransactionResult deposit(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Provider not available");
        }
        // Deposits must be strictly positive, so zero fails here as an invalid amount before any
        // formatting.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Invalid amount");
        }
        // The minimum is checked against the formatted amount; failures report the caller's
        // amount, while dispatch reports the formatted one.
        BigDecimal fmt = config.formatAmount(amount);
        if (config.isBelowMinimum(fmt)) {
            return failure(TransactionType.DEPOSIT, playerUuid, amount, "Amount below minimum payment");
        }
        String command = build(depositCommand, playerUuid, playerName, fmt, reason);
        return dispatch(command, TransactionType.DEPOSIT, playerUuid, fmt);
    }

    @Override
    public EconomyTransactionResult withdraw(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Provider not available");
        }
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Invalid amount");
        }
        BigDecimal fmt = config.formatAmount(amount);
        if (config.isBelowMinimum(fmt)) {
            return failure(TransactionType.WITHDRAWAL, playerUuid, amount, "Amount below minimum payment");
        }
        String command = build(withdrawCommand, playerUuid, playerName, fmt, reason);
        return dispatch(command, TransactionType.WITHDRAWAL, playerUuid, fmt);
    }

    @Override
    public EconomyTransactionResult setBalance(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!available) {
            return failure(TransactionType.SET_BALANCE, playerUuid, amount, "Provider not available");
        }
        // Unlike deposit and withdraw, zero is accepted and no minimum applies, so a balance can
        // be set to exactly 0.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) < 0) {
            return failure(TransactionType.SET_BALANCE, playerUuid, amount, "Invalid amount");
        }
        BigDecimal fmt = config.formatAmount(amount);
        String command = build(setBalanceCommand, playerUuid, playerName, fmt, reason);
        return dispatch(command, TransactionType.SET_BALANCE, playerUuid, fmt);
    }

    @Override
    public EconomyTransactionResult getBalance(UUID playerUuid, String playerName) {
        if (!available) {
            return failure(TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO, "Provider not available");
        }
        // Only this method checks for a blank template; it passes amount zero and the fixed reason
        // "balance" to build.
        if (getBalanceCommand == null || getBalanceCommand.isEmpty()) {
            return failure(TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO, "Get balance command not configured");
        }
        String command = build(getBalanceCommand, playerUuid, playerName, BigDecimal.ZERO, "balance");
        return dispatch(command, TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO);
    }

    private String build(String template, UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        // Each placeholder is replaced literally at every occurrence; null name, uuid or reason
        // become empty and a null amount becomes "0". toPlainString avoids exponent form, e.g. a
        // BigDecimal 1.5E+3 fills as "1500", so "eco give {player} {amount}" with name player1 and
        // 12.50 gives "eco give player1 12.50".
        return template
                .replace("{player}", playerName != null ? playerName : "")
                .replace("{uuid}", playerUuid != null ? playerUuid.toString() : "")
                .replace("{amount}", amount != null ? amount.toPlainString() : "0")
                .replace("{reason}", reason != null ? reason : "");
    }

    private EconomyTransactionResult dispatch(String command, TransactionType type, UUID playerUuid, BigDecimal amount) {
        MinecraftServer server = ViperJobsServer.getServer();
        if (server == null) {
            return failure(type, playerUuid, amount, "No server instance");
        }
        // The id is created before dispatch, so success, a non-positive code and an exception all
        // carry one transaction id.
        String txId = UUID.randomUUID().toString();
        try {
            int result = Mc.dispatch(server, command);
            // Zero or a negative code is a failure whose message includes the code; any exception
            // from Mc.dispatch is caught below and returned as a failure, never thrown.
            if (result > 0) {
                return EconomyTransactionResult.success(type, playerUuid, amount, command, result, txId);
            }
            return EconomyTransactionResult.failure(type, playerUuid, amount, command, result,
                    "Command returned " + result, txId);
        } catch (Exception e) {
            return EconomyTransactionResult.failure(type, playerUuid, amount, command,
                    "Exception: " + e.getMessage(), txId);
        }
    }

    private EconomyTransactionResult failure(TransactionType type, UUID playerUuid, BigDecimal amount, String reason) {
        // Failures found before dispatch carry an empty command string and their own fresh
        // transaction id.
        return EconomyTransactionResult.failure(type, playerUuid, amount, "", reason, UUID.randomUUID().toString());
    }

    @Override
    public boolean validateCommands() {
        // Commands are validated during initialization via EconomyIntegrationValidator
        // If we're available, the commands have been confirmed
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

    @Override
    public void reloadConfiguration(EconomyConfiguration config) {
        // Reinitialize with new config
        initialize(config);
    }
}
