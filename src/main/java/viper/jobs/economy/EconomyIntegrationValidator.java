/*
 * Decides which command templates the server can actually run for money deposits, withdrawals,
 * balance sets and balance lookups. validate first checks that the integration is enabled and a
 * server exists. It then looks for a loaded provider mod, but that lookup is only logged and
 * recorded in the result. For each operation, selectTemplate takes the configured primary template
 * and, when startup validation is on, test-parses it against the live Brigadier dispatcher, trying
 * the configured fallbacks in order if auto-detect is allowed. The result counts as valid only
 * when deposit, withdraw and set-balance templates were all found.
 */
package viper.jobs.economy;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import viper.jobs.ViperJobs;

/**
 * Auto-detects Viper Economy and validates the command templates used for money
 * transactions, falling back to configured alternatives when enabled.
 */
public class EconomyIntegrationValidator {

    /**
     * Immutable outcome of validate. A failure result has every command field and foundModId set
     * to null, so callers must check valid before reading the templates.
     */
    public static class Result {
        public final boolean valid;
        public final String message;
        public final String foundModId;

        public final String deposit;
        public final String withdraw;
        public final String setBalance;
        public final String getBalance;
        public final String reload;

        Result(boolean valid, String message, String foundModId,
               String deposit, String withdraw, String setBalance, String getBalance, String reload) {
            this.valid = valid;
            this.message = message;
            this.foundModId = foundModId;
            this.deposit = deposit;
            this.withdraw = withdraw;
            this.setBalance = setBalance;
            this.getBalance = getBalance;
            this.reload = reload;
        }

        public static Result failure(String message) {
            return new Result(false, message, null, null, null, null, null, null);
        }

        public static Result success(String message, String foundModId,
                                     String deposit, String withdraw, String setBalance, String getBalance, String reload) {
            return new Result(true, message, foundModId, deposit, withdraw, setBalance, getBalance, reload);
        }
    }

    private EconomyIntegrationValidator() {}

    /**
     * The enabled check comes before the server check, so a disabled config with a null server
     * reports "disabled" rather than the missing server.
     */
    public static Result validate(MinecraftServer server, EconomyConfiguration config) {
        if (!config.isEnabled()) {
            return Result.failure("Economy integration disabled in config");
        }
        if (server == null) {
            return Result.failure("No server instance available");
        }

        // A missing mod does not cause failure: if the configured templates parse against the
        // dispatcher, the result is still a success with foundModId null.
        String foundModId = detectProviderMod(config);
        boolean modDetected = foundModId != null;
        if (modDetected) {
            ViperJobs.LOGGER.info("[Viper Jobs] Viper Economy detected (mod ID: {})", foundModId);
        } else {
            ViperJobs.LOGGER.info("[Viper Jobs] No Viper Economy mod detected. Checked IDs: {}",
                    Arrays.toString(config.getProviderModIds()));
        }

        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        // Templates are parsed with the server's own command source, so a command counts as usable
        // only if that source can reach it.
        CommandSourceStack source = server.createCommandSourceStack();

        String deposit = selectTemplate(dispatcher, source, config, "deposit");
        String withdraw = selectTemplate(dispatcher, source, config, "withdraw");
        String setBalance = selectTemplate(dispatcher, source, config, "setBalance");
        String getBalance = selectTemplate(dispatcher, source, config, "getBalance");
        // The reload template is copied from config without being parsed and may be null or empty.
        String reload = config.getCommands().getReloadEconomy();

        // Only these three operations are required; a missing balance lookup still allows a
        // success.
        if (deposit == null || withdraw == null || setBalance == null) {
            return Result.failure(
                    "Viper Economy money commands could not be detected. " +
                            "Money rewards have been disabled. Job experience, job points, quests, and non-money rewards remain active. " +
                            "Check config/viper-jobs/economy.json.");
        }

        // A null lookup is normalised to an empty string, so the isEmpty call below cannot throw
        // and callers read "" as "no balance command".
        if (getBalance == null || getBalance.isEmpty()) {
            getBalance = "";
        }

        ViperJobs.LOGGER.info("[Viper Jobs] Selected deposit command: {}", deposit);
        ViperJobs.LOGGER.info("[Viper Jobs] Selected withdrawal command: {}", withdraw);
        ViperJobs.LOGGER.info("[Viper Jobs] Selected set-balance command: {}", setBalance);
        if (!getBalance.isEmpty()) {
            ViperJobs.LOGGER.info("[Viper Jobs] Selected balance command: {}", getBalance);
        }

        return Result.success("Economy commands validated", foundModId,
                deposit, withdraw, setBalance, getBalance, reload);
    }

    /**
     * Returns the first id, in config order, that Fabric reports as loaded. For ids [a, b] with
     * only b loaded, it returns b. A null array or no loaded id gives null.
     */
    private static String detectProviderMod(EconomyConfiguration config) {
        String[] modIds = config.getProviderModIds();
        if (modIds == null) return null;
        for (String modId : modIds) {
            if (FabricLoader.getInstance().isModLoaded(modId)) {
                return modId;
            }
        }
        return null;
    }

    /**
     * With startup validation off, the primary is returned unchecked (empty becomes null) and
     * fallbacks are never tried. With it on, a parsable primary wins; otherwise, only if
     * auto-detect is on, the first fallback in list order that parses is returned, else null.
     */
    private static String selectTemplate(CommandDispatcher<CommandSourceStack> dispatcher,
                                         CommandSourceStack source,
                                         EconomyConfiguration config,
                                         String type) {
        String primary = primaryFor(config, type);
        if (!config.isValidateCommandsOnStartup()) {
            return primary != null && !primary.isEmpty() ? primary : null;
        }
        if (primary != null && !primary.isEmpty() && isUsable(dispatcher, source, primary)) {
            return primary;
        }
        if (!config.isAutoDetectCommands()) {
            return null;
        }
        for (String fallback : fallbacksFor(config, type)) {
            if (isUsable(dispatcher, source, fallback)) {
                ViperJobs.LOGGER.info("[Viper Jobs] Using fallback {} command: {}", type, fallback);
                return fallback;
            }
        }
        return null;
    }

    /**
     * An unrecognised type yields null, which selectTemplate treats the same as an empty primary.
     */
    private static String primaryFor(EconomyConfiguration config, String type) {
        return switch (type) {
            case "deposit" -> config.getCommands().getDeposit();
            case "withdraw" -> config.getCommands().getWithdraw();
            case "setBalance" -> config.getCommands().getSetBalance();
            case "getBalance" -> config.getCommands().getGetBalance();
            default -> null;
        };
    }

    /**
     * A missing map or a missing key gives an empty list, so the fallback loop simply does not
     * run.
     */
    private static List<String> fallbacksFor(EconomyConfiguration config, String type) {
        Map<String, List<String>> fallbacks = config.getFallbackCommands();
        if (fallbacks == null) return List.of();
        return fallbacks.getOrDefault(type, List.of());
    }

    /**
     * The check has two stages: the first token must be a top-level command registered in the
     * dispatcher, and then the whole template, with placeholders filled by sample values, must
     * parse to a node carrying an executable command. For example, "eco give {player} {amount}"
     * needs root "eco" and is then parsed as "eco give testplayer 100.00".
     */
    private static boolean isUsable(CommandDispatcher<CommandSourceStack> dispatcher,
                                    CommandSourceStack source,
                                    String template) {
        String root = extractRoot(template);
        if (root.isEmpty() || dispatcher.getRoot().getChild(root) == null) {
            return false;
        }
        String testCommand = template
                .replace("{player}", "testplayer")
                .replace("{uuid}", "00000000-0000-0000-0000-000000000000")
                .replace("{amount}", "100.00");
        // Any exception raised while parsing is logged with the template and treated as unusable
        // rather than propagated.
        try {
            ParseResults<CommandSourceStack> parse = dispatcher.parse(testCommand, source);
            return parse.getContext().getCommand() != null;
        } catch (Exception e) {
            ViperJobs.LOGGER.warn("[Viper Jobs] Command template validation error for '{}': {}", template, e.getMessage());
            return false;
        }
    }

    /**
     * The root is the first whitespace-separated token after trimming. A blank template splits to
     * a single empty token and a null one returns "", so both are rejected by isUsable.
     */
    private static String extractRoot(String template) {
        if (template == null) return "";
        String[] parts = template.trim().split("\\s+");
        return parts.length > 0 ? parts[0] : "";
    }
}
