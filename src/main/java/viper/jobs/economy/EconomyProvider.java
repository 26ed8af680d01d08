package viper.jobs.economy;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Abstraction over the economy backend. Implementations handle the actual command
 * dispatch or API call for a given provider (Viper Economy, generic commands, etc.).
 */
public interface EconomyProvider {

    String getName();

    String getId();

    boolean isAvailable();

    /**
     * Returns whether setup succeeded. The manager registers the provider either way and relies on
     * isAvailable for selection.
     */
    boolean initialize(EconomyConfiguration config);

    void shutdown();

    // Transactions
    EconomyTransactionResult deposit(UUID playerUuid, String playerName, BigDecimal amount, String reason);

    EconomyTransactionResult withdraw(UUID playerUuid, String playerName, BigDecimal amount, String reason);

    EconomyTransactionResult setBalance(UUID playerUuid, String playerName, BigDecimal amount, String reason);

    /**
     * The balance comes back inside a transaction result, so lookups fail the same way
     * transactions do.
     */
    EconomyTransactionResult getBalance(UUID playerUuid, String playerName);

    boolean validateCommands();

    String getDepositCommand();

    String getWithdrawCommand();

    String getSetBalanceCommand();

    String getGetBalanceCommand();

    String getReloadCommand();

    void reloadConfiguration(EconomyConfiguration config);
}
