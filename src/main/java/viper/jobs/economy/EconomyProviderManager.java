/*
 * Keeps one shared registry of economy providers, chooses an active one and routes money
 * transactions through it. initialize must run first: it stores the server and config, registers
 * and initialises the two built-in providers, builds the EconomyService over a data directory,
 * then selects the active provider. The transaction wrappers return failure results instead of
 * calling a provider when none is active and available. reloadConfiguration pushes a new config to
 * every provider and the service, then reselects. shutdown tears everything down and clears the
 * initialized flag so initialize can run again.
 */
package viper.jobs.economy;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import viper.jobs.ViperJobs;

/**
 * Singleton manager for economy providers.
 * Handles provider registration, selection, and fallback to the first available provider.
 */
public class EconomyProviderManager {

    private static final EconomyProviderManager INSTANCE = new EconomyProviderManager();

    /**
     * Insertion order is the auto-selection priority, so the provider registered first wins when
     * several are available.
     */
    private final Map<String, EconomyProvider> providers = new LinkedHashMap<>();
    private EconomyProvider activeProvider;
    private EconomyConfiguration config;
    private MinecraftServer server;
    private EconomyService service;
    private boolean initialized = false;

    private EconomyProviderManager() {
    }

    public static EconomyProviderManager getInstance() {
        return INSTANCE;
    }

    public void initialize(MinecraftServer server, EconomyConfiguration config) {
        // A repeated call is logged and ignored, keeping the existing server and config; new
        // settings go through reloadConfiguration.
        if (initialized) {
            ViperJobs.LOGGER.warn("[Viper Jobs] EconomyProviderManager already initialized");
            return;
        }
        this.server = server;
        this.config = config;

        // Register built-in providers
        registerProvider(new ViperEconomyProvider());
        // Each provider is stored even if its initialize call fails; only the log line depends on
        // success.
        registerProvider(new CommandEconomyProvider());

        Path dataDir = ViperJobs.configDir().resolve("data");
        // The service is built after both providers are registered and receives this manager.
        this.service = new EconomyService(this, config, dataDir);

        // Selection runs before the initialized flag is set and before logStatus, so the status
        // log reflects the chosen provider.
        selectActiveProvider();
        initialized = true;
        logStatus();
    }

    public void registerProvider(EconomyProvider provider) {
        // A duplicate id replaces the earlier provider but keeps its original position in the
        // order. Before initialize has run, the provider is initialised with a null config.
        providers.put(provider.getId(), provider);
        boolean ok = provider.initialize(config);
        if (ok) {
            ViperJobs.LOGGER.info("[Viper Jobs] Registered economy provider: {} ({})",
                    provider.getName(), provider.getId());
        }
    }

    private void selectActiveProvider() {
        // The active provider is cleared first, so a disabled config leaves no provider active.
        activeProvider = null;
        if (!config.isEnabled()) {
            return;
        }

        String preferred = config.getProvider();
        if (preferred != null && !preferred.isEmpty()) {
            // The preferred value is matched case-insensitively against each provider's id or
            // name, taking the first match in registration order. An unknown or unavailable
            // preference falls through to auto-selection.
            EconomyProvider match = providers.values().stream()
                    .filter(p -> p.getId().equalsIgnoreCase(preferred) || p.getName().equalsIgnoreCase(preferred))
                    .findFirst().orElse(null);
            if (match != null && match.isAvailable()) {
                activeProvider = match;
                return;
            }
        }

        // Auto-select the first available provider
        for (EconomyProvider provider : providers.values()) {
            if (provider.isAvailable()) {
                activeProvider = provider;
                return;
            }
        }
    }

    public EconomyProvider getActiveProvider() {
        return activeProvider;
    }

    public boolean hasActiveProvider() {
        // Availability is rechecked on every call, so a provider that became unavailable after
        // selection is treated as absent without reselecting.
        return activeProvider != null && activeProvider.isAvailable();
    }

    public EconomyService getService() {
        return service;
    }

    // Convenience wrappers that route through the active provider
    public EconomyTransactionResult deposit(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!hasActiveProvider()) {
            return unavailable(TransactionType.DEPOSIT, playerUuid, amount);
        }
        return activeProvider.deposit(playerUuid, playerName, amount, reason);
    }

    public EconomyTransactionResult withdraw(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!hasActiveProvider()) {
            return unavailable(TransactionType.WITHDRAWAL, playerUuid, amount);
        }
        return activeProvider.withdraw(playerUuid, playerName, amount, reason);
    }

    public EconomyTransactionResult setBalance(UUID playerUuid, String playerName, BigDecimal amount, String reason) {
        if (!hasActiveProvider()) {
            return unavailable(TransactionType.SET_BALANCE, playerUuid, amount);
        }
        return activeProvider.setBalance(playerUuid, playerName, amount, reason);
    }

    public EconomyTransactionResult getBalance(UUID playerUuid, String playerName) {
        if (!hasActiveProvider()) {
            return unavailable(TransactionType.GET_BALANCE, playerUuid, BigDecimal.ZERO);
        }
        return activeProvider.getBalance(playerUuid, playerName);
    }

    private EconomyTransactionResult unavailable(TransactionType type, UUID playerUuid, BigDecimal amount) {
        // The amount is passed through unchanged (zero for balance lookups), and each call gets a
        // fresh random UUID string.
        return EconomyTransactionResult.failure(type, playerUuid, amount, "",
                "No economy provider available", UUID.randomUUID().toString());
    }

    public void reloadConfiguration(EconomyConfiguration newConfig) {
        // Providers are reloaded before reselection so their availability reflects the new config;
        // the service is reconfigured afterwards.
        this.config = newConfig;
        for (EconomyProvider provider : providers.values()) {
            provider.reloadConfiguration(newConfig);
        }
        selectActiveProvider();
        if (service != null) {
            service.reconfigure(newConfig);
        }
        logStatus();
    }

    private void logStatus() {
        if (hasActiveProvider()) {
            ViperJobs.LOGGER.info("[Viper Jobs] Economy provider active: {} ({})",
                    activeProvider.getName(), activeProvider.getId());
            ViperJobs.LOGGER.info("[Viper Jobs] Deposit command: {}", activeProvider.getDepositCommand());
            ViperJobs.LOGGER.info("[Viper Jobs] Withdrawal command: {}", activeProvider.getWithdrawCommand());
            ViperJobs.LOGGER.info("[Viper Jobs] Set-balance command: {}", activeProvider.getSetBalanceCommand());
            ViperJobs.LOGGER.info("[Viper Jobs] Status: operational");
        } else {
            ViperJobs.LOGGER.warn("[Viper Jobs] " +
                    "Viper Economy money commands could not be detected. " +
                    "Money rewards have been disabled. Job experience, job points, quests, and non-money rewards remain active. " +
                    "Check config/viper-jobs/economy.json.");
        }
    }

    public String statusLine() {
        if (!hasActiveProvider()) {
            return "No active economy provider";
        }
        // Locale.ROOT keeps the formatting independent of the server's default locale.
        return String.format(Locale.ROOT, "%s (%s) - deposit: %s | withdraw: %s | set: %s",
                activeProvider.getName(),
                activeProvider.getId(),
                activeProvider.getDepositCommand(),
                activeProvider.getWithdrawCommand(),
                activeProvider.getSetBalanceCommand());
    }

    public void shutdown() {
        // The service is shut down before the providers it routes through. Clearing the map means
        // the next initialize registers fresh built-in providers.
        if (service != null) {
            service.shutdown();
        }
        for (EconomyProvider provider : providers.values()) {
            provider.shutdown();
        }
        providers.clear();
        activeProvider = null;
        initialized = false;
    }

    public EconomyConfiguration getConfig() {
        return config;
    }

    public Collection<EconomyProvider> getAllProviders() {
        // Returns the live view of the map's values, which changes with later registrations and
        // becomes empty after shutdown.
        return providers.values();
    }

    public boolean isInitialized() {
        return initialized;
    }
}
