/*
 * Models the economy settings stored as economy.json and loads, repairs and saves them with Gson.
 * Defaults come from field initializers and from initializeDefaults, which the constructor runs.
 * Gson builds instances through that constructor, so keys missing from the file keep their
 * defaults. loadOrCreate reads or creates the file and runs validateAndRepair on loaded data,
 * while formatAmount and isBelowMinimum apply the formatting section to transaction amounts.
 */
package viper.jobs.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import viper.jobs.ViperJobs;

/**
 * Configuration model for economy integration.
 */
public class EconomyConfiguration {

    private boolean enabled = true;
    private String provider = "VIPER_ECONOMY_COMMANDS";
    private boolean autoDetectCommands = true;
    private boolean validateCommandsOnStartup = true;
    private boolean disableMoneyRewardsWhenUnavailable = true;
    /**
     * Returned and replaced as the same array object, with no copy.
     */
    private String[] providerModIds = new String[]{"viper-economy", "viper_economy"};

    /**
     * CommandTemplates has no field defaults of its own, so its values come from
     * initializeDefaults or from the file.
     */
    private CommandTemplates commands = new CommandTemplates();
    /**
     * Keyed by command type: deposit, withdraw, setBalance, getBalance. A fallbackCommands object
     * in the file replaces this whole map rather than merging with it.
     */
    private Map<String, List<String>> fallbackCommands = new HashMap<>();
    private Formatting formatting = new Formatting();
    private Aggregation aggregation = new Aggregation();
    private FailureHandling failureHandling = new FailureHandling();

    public EconomyConfiguration() {
        // Runs for direct construction and for Gson deserialization alike, so default templates
        // and fallback lists exist before file values are applied.
        initializeDefaults();
    }

    private void initializeDefaults() {
        commands.setDeposit("givemoney {player} {amount}");
        commands.setWithdraw("takemoney {player} {amount}");
        commands.setSetBalance("setmoney {player} {amount}");
        commands.setGetBalance("bal {player}");
        commands.setReloadEconomy("ecolog");

        // Each list is wrapped in an ArrayList so entries can later be added or removed, which a
        // bare Arrays.asList list does not support.
        fallbackCommands.put("deposit", new ArrayList<>(Arrays.asList(
                "givemoney {player} {amount}",
                "economy give {player} {amount}",
                "eco give {player} {amount}",
                "money give {player} {amount}"
        )));

        fallbackCommands.put("withdraw", new ArrayList<>(Arrays.asList(
                "takemoney {player} {amount}",
                "economy take {player} {amount}",
                "eco take {player} {amount}",
                "money take {player} {amount}"
        )));

        fallbackCommands.put("setBalance", new ArrayList<>(Arrays.asList(
                "setmoney {player} {amount}",
                "economy set {player} {amount}",
                "eco set {player} {amount}",
                "money set {player} {amount}"
        )));

        fallbackCommands.put("getBalance", new ArrayList<>(Arrays.asList(
                "bal {player}",
                "balance {player}",
                "money {player}"
        )));

        formatting.setDecimalPlaces(2);
        formatting.setMinimumPayment(new BigDecimal("0.01"));
        formatting.setRoundingMode("HALF_UP");

        aggregation.setEnabled(true);
        aggregation.setIntervalTicks(20);

        failureHandling.setPolicy("GRANT_NON_MONEY_REWARDS");
        failureHandling.setMaximumRetries(1);
        failureHandling.setRetryDelayTicks(20);
        failureHandling.setLogFailures(true);
        failureHandling.setNotifyAdministrators(true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isAutoDetectCommands() {
        return autoDetectCommands;
    }

    public void setAutoDetectCommands(boolean autoDetectCommands) {
        this.autoDetectCommands = autoDetectCommands;
    }

    public boolean isValidateCommandsOnStartup() {
        return validateCommandsOnStartup;
    }

    public void setValidateCommandsOnStartup(boolean validateCommandsOnStartup) {
        this.validateCommandsOnStartup = validateCommandsOnStartup;
    }

    public boolean isDisableMoneyRewardsWhenUnavailable() {
        return disableMoneyRewardsWhenUnavailable;
    }

    public void setDisableMoneyRewardsWhenUnavailable(boolean disableMoneyRewardsWhenUnavailable) {
        this.disableMoneyRewardsWhenUnavailable = disableMoneyRewardsWhenUnavailable;
    }

    public String[] getProviderModIds() {
        return providerModIds;
    }

    public void setProviderModIds(String[] providerModIds) {
        this.providerModIds = providerModIds;
    }

    public CommandTemplates getCommands() {
        return commands;
    }

    public void setCommands(CommandTemplates commands) {
        this.commands = commands;
    }

    public Map<String, List<String>> getFallbackCommands() {
        return fallbackCommands;
    }

    public void setFallbackCommands(Map<String, List<String>> fallbackCommands) {
        this.fallbackCommands = fallbackCommands;
    }

    public Formatting getFormatting() {
        return formatting;
    }

    public void setFormatting(Formatting formatting) {
        this.formatting = formatting;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
    }

    public FailureHandling getFailureHandling() {
        return failureHandling;
    }

    public void setFailureHandling(FailureHandling failureHandling) {
        this.failureHandling = failureHandling;
    }

    public int getDecimalPlaces() {
        return formatting.getDecimalPlaces();
    }

    public BigDecimal getMinimumPayment() {
        return formatting.getMinimumPayment();
    }

    /**
     * RoundingMode.valueOf is case-sensitive and throws IllegalArgumentException for unknown names
     * such as "half_up".
     */
    public RoundingMode getRoundingMode() {
        return RoundingMode.valueOf(formatting.getRoundingMode());
    }

    /**
     * A null amount becomes ZERO; otherwise the scale is set to the configured places with the
     * configured mode. With 2 places and HALF_UP, 1.234 becomes 1.23 and 1.235 becomes 1.24.
     */
    public BigDecimal formatAmount(BigDecimal amount) {
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        return amount.setScale(getDecimalPlaces(), getRoundingMode());
    }

    /**
     * A null amount counts as below. compareTo ignores scale, so 0.010 against a 0.01 minimum is
     * not below, while 0.00 is.
     */
    public boolean isBelowMinimum(BigDecimal amount) {
        if (amount == null) return true;
        return amount.compareTo(getMinimumPayment()) < 0;
    }

    /**
     * NullPointerException is caught too, since valueOf throws it when the stored name is null.
     */
    public boolean isRoundingModeValid() {
        try {
            RoundingMode.valueOf(formatting.getRoundingMode());
            return true;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Resets invalid settings in place and runs after every successful load. Deposit, withdraw and
     * setBalance templates are replaced when null or empty. getBalance and reloadEconomy are
     * replaced only when null, so an empty string can remain for those two.
     */
    public void validateAndRepair() {
        if (commands.getDeposit() == null || commands.getDeposit().isEmpty()) {
            commands.setDeposit("givemoney {player} {amount}");
        }

        if (commands.getWithdraw() == null || commands.getWithdraw().isEmpty()) {
            commands.setWithdraw("takemoney {player} {amount}");
        }

        if (commands.getSetBalance() == null || commands.getSetBalance().isEmpty()) {
            commands.setSetBalance("setmoney {player} {amount}");
        }

        if (commands.getGetBalance() == null) {
            commands.setGetBalance("bal {player}");
        }

        if (commands.getReloadEconomy() == null) {
            commands.setReloadEconomy("ecolog");
        }

        if (formatting.getMinimumPayment() == null) {
            formatting.setMinimumPayment(new BigDecimal("0.01"));
        }

        // Places outside 0 to 8 fall back to 2; for example -1 or 10 both become 2.
        if (formatting.getDecimalPlaces() < 0 || formatting.getDecimalPlaces() > 8) {
            formatting.setDecimalPlaces(2);
        }

        if (!isRoundingModeValid()) {
            formatting.setRoundingMode("HALF_UP");
        }

        // A policy name that FailurePolicy.fromString maps to null is reset to the default.
        if (failureHandling.getPolicy() == null
                || FailurePolicy.fromString(failureHandling.getPolicy()) == null) {
            failureHandling.setPolicy("GRANT_NON_MONEY_REWARDS");
        }

        // Intervals below one tick, such as 0 or -5, become 20.
        if (aggregation.getIntervalTicks() < 1) {
            aggregation.setIntervalTicks(20);
        }
    }

    /**
     * Reads and repairs economy.json from the given directory when it exists; otherwise writes a
     * fresh default file and returns those defaults.
     */
    public static EconomyConfiguration loadOrCreate(Path configDir) {
        Path configFile = configDir.resolve("economy.json");

        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                Gson gson = new Gson();
                EconomyConfiguration config = gson.fromJson(reader, EconomyConfiguration.class);
                // Gson yields null when the file holds no JSON value, for example an empty file;
                // that case also gets defaults and goes through repair.
                if (config == null) {
                    config = new EconomyConfiguration();
                }
                config.validateAndRepair();
                return config;
            } catch (JsonIOException | JsonSyntaxException | IOException e) {
                // On unreadable or malformed JSON the defaults are returned without saving, so the
                // file on disk stays as it was.
                ViperJobs.LOGGER.error("[Viper Jobs] Failed to load economy config, using defaults", e);
                return new EconomyConfiguration();
            }
        }

        EconomyConfiguration config = new EconomyConfiguration();
        // Saving happens only on this path; a failed save is logged inside save and the defaults
        // are still returned.
        config.save(configDir);
        return config;
    }

    /**
     * Creates the directory if needed and overwrites economy.json with the current state; an
     * IOException is logged rather than thrown.
     */
    public void save(Path configDir) {
        try {
            Files.createDirectories(configDir);
            Path configFile = configDir.resolve("economy.json");
            try (Writer writer = Files.newBufferedWriter(configFile)) {
                // Pretty printing keeps the file readable by hand, and with HTML escaping off,
                // characters such as = or & in command text are written literally rather than as
                // Unicode escapes.
                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .disableHtmlEscaping()
                        .create();
                gson.toJson(this, writer);
            }
        } catch (IOException e) {
            ViperJobs.LOGGER.error("[Viper Jobs] Failed to save economy config", e);
        }
    }

    /**
     * Plain holder for the five templates; every field starts null. A commands object in the file
     * that omits a key leaves that key null until validateAndRepair runs.
     */
    public static class CommandTemplates {
        private String deposit;
        private String withdraw;
        private String setBalance;
        private String getBalance;
        private String reloadEconomy;

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getSetBalance() {
            return setBalance;
        }

        public void setSetBalance(String setBalance) {
            this.setBalance = setBalance;
        }

        public String getGetBalance() {
            return getBalance;
        }

        public void setGetBalance(String getBalance) {
            this.getBalance = getBalance;
        }

        public String getReloadEconomy() {
            return reloadEconomy;
        }

        public void setReloadEconomy(String reloadEconomy) {
            this.reloadEconomy = reloadEconomy;
        }
    }

    /**
     * Defaults match initializeDefaults, so a formatting object in the file with missing keys
     * still gets 2 places, a 0.01 minimum and HALF_UP.
     */
    public static class Formatting {
        private int decimalPlaces = 2;
        private BigDecimal minimumPayment = new BigDecimal("0.01");
        /**
         * Holds a RoundingMode constant name, read through getRoundingMode and
         * isRoundingModeValid.
         */
        private String roundingMode = "HALF_UP";

        public int getDecimalPlaces() {
            return decimalPlaces;
        }

        public void setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
        }

        public BigDecimal getMinimumPayment() {
            return minimumPayment;
        }

        public void setMinimumPayment(BigDecimal minimumPayment) {
            this.minimumPayment = minimumPayment;
        }

        public String getRoundingMode() {
            return roundingMode;
        }

        public void setRoundingMode(String roundingMode) {
            this.roundingMode = roundingMode;
        }
    }

    public static class Aggregation {
        private boolean enabled = true;
        /**
         * Kept at one or more by validateAndRepair.
         */
        private int intervalTicks = 20;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getIntervalTicks() {
            return intervalTicks;
        }

        public void setIntervalTicks(int intervalTicks) {
            this.intervalTicks = intervalTicks;
        }
    }

    /**
     * Of this section, validateAndRepair checks only the policy name; retry count and delay are
     * not range-checked there.
     */
    public static class FailureHandling {
        private String policy = "GRANT_NON_MONEY_REWARDS";
        private int maximumRetries = 1;
        private int retryDelayTicks = 20;
        private boolean logFailures = true;
        private boolean notifyAdministrators = true;

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public int getMaximumRetries() {
            return maximumRetries;
        }

        public void setMaximumRetries(int maximumRetries) {
            this.maximumRetries = maximumRetries;
        }

        public int getRetryDelayTicks() {
            return retryDelayTicks;
        }

        public void setRetryDelayTicks(int retryDelayTicks) {
            this.retryDelayTicks = retryDelayTicks;
        }

        public boolean isLogFailures() {
            return logFailures;
        }

        public void setLogFailures(boolean logFailures) {
            this.logFailures = logFailures;
        }

        public boolean isNotifyAdministrators() {
            return notifyAdministrators;
        }

        public void setNotifyAdministrators(boolean notifyAdministrators) {
            this.notifyAdministrators = notifyAdministrators;
        }
    }
}
