/*
 * Registers the admin-only /jobsadmin Brigadier command tree and implements each of its handlers
 * against the global job, quest, economy and settings managers, which are fetched from ViperJobs
 * on every call rather than cached. Most handlers first null-check the manager they need, then
 * turn the typed player name into a UUID through resolvePlayer (online players first, then
 * persisted data), then mutate state and report back through send. Every handler returns 1 when it
 * acted and 0 when it refused or failed, which Brigadier treats as the command's result count. The
 * txt, line and send helpers and the colour constants form a shared formatting layer that other
 * classes in the package can also reach.
 */
package viper.jobs.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

import viper.jobs.Mc;
import viper.jobs.ViperJobs;
import viper.jobs.config.JobsConfig;
import viper.jobs.economy.EconomyService;
import viper.jobs.economy.Money;
import viper.jobs.jobs.JobDefinition;
import viper.jobs.jobs.JobManager;
import viper.jobs.jobs.JobOperationResult;
import viper.jobs.jobs.PlayerJobData;
import viper.jobs.quests.QuestManager;
import viper.jobs.storage.PlayerDataStore;
import viper.jobs.storage.PlayerSettings;

/**
 * /jobsadmin — admin-only administration. The requirement on the root literal covers the
 * command's entire subtree, so subcommand-level checks are redundant.
 */
public class JobsAdminCommand {

    /**
     * Shared chat palette used by every message here; C_VALUE and C_MONEY are both GREEN but are
     * separate names, so changing one recolours only the text that uses it.
     */
    static final ChatFormatting C_HEADER = ChatFormatting.GOLD;
    static final ChatFormatting C_JOB = ChatFormatting.AQUA;
    static final ChatFormatting C_LABEL = ChatFormatting.GRAY;
    static final ChatFormatting C_VALUE = ChatFormatting.GREEN;
    static final ChatFormatting C_MONEY = ChatFormatting.GREEN;
    static final ChatFormatting C_ERROR = ChatFormatting.RED;
    static final ChatFormatting C_DIM = ChatFormatting.DARK_GRAY;

    /**
     * Holds only static members, so the private constructor stops instances from being made.
     */
    private JobsAdminCommand() {
    }

    /**
     * Builds the whole tree once at dispatcher registration; the requires on the root literal
     * gates every branch below it. The money amount is a plain word that money() later parses into
     * a BigDecimal, while xp, points, price and maxjobs take Brigadier doubles. "quests reset" is
     * executable both bare, passing null to mean every player, and with a player argument. Player
     * and job arguments carry suggestion providers that are evaluated as the admin types.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("jobsadmin")
                        .requires(Mc::isAdmin)
                        .then(Commands.literal("reload")
                                .executes(JobsAdminCommand::reload))
                        .then(Commands.literal("status")
                                .executes(JobsAdminCommand::status))
                        .then(Commands.literal("money")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("amount", StringArgumentType.word())
                                                .executes(JobsAdminCommand::money))))
                        .then(Commands.literal("xp")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("job", StringArgumentType.word())
                                                .suggests(jobSuggestions())
                                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                        .executes(JobsAdminCommand::xp)))))
                        .then(Commands.literal("points")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("job", StringArgumentType.word())
                                                .suggests(jobSuggestions())
                                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                        .executes(JobsAdminCommand::points)))))
                        .then(Commands.literal("join")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("job", StringArgumentType.word())
                                                .suggests(jobSuggestions())
                                                .executes(JobsAdminCommand::join))))
                        .then(Commands.literal("leave")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("job", StringArgumentType.word())
                                                .suggests(jobSuggestions())
                                                .executes(JobsAdminCommand::leave))))
                        .then(Commands.literal("reset")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .executes(JobsAdminCommand::reset)))
                        .then(Commands.literal("price")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                .executes(JobsAdminCommand::price))))
                        .then(Commands.literal("maxjobs")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg())
                                                .executes(JobsAdminCommand::maxJobs))))
                        .then(Commands.literal("prices")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests(playerSuggestions())
                                        .executes(JobsAdminCommand::prices)))
                        .then(Commands.literal("quests")
                                .then(Commands.literal("reset")
                                        .executes(ctx -> questsReset(ctx, null))
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .suggests(playerSuggestions())
                                                .executes(ctx -> questsReset(ctx, arg(ctx, "player")))))));
    }

    // ---- Shared engine ---------------------------------------------------------------------

    static SuggestionProvider<CommandSourceStack> jobSuggestions() {
        // Reads the jobs config on every suggestion request, so jobs added by a reload appear
        // without re-registering; a null config just yields an empty, completed suggestion list.
        return (ctx, builder) -> {
            JobsConfig config = ViperJobs.getJobsConfig();
            if (config != null) {
                for (JobDefinition job : config.getJobs()) {
                    suggestIfTyped(builder, job.getId());
                }
            }
            return builder.buildFuture();
        };
    }

    /**
     * Suggests online player names first, then every stored player with a non-null name, so
     * offline players who have saved job data can still be targeted.
     */
    private static SuggestionProvider<CommandSourceStack> playerSuggestions() {
        return (ctx, builder) -> {
            CommandSourceStack source = ctx.getSource();
            if (source.getServer() != null) {
                for (String name : source.getServer().getPlayerList().getPlayerNamesArray()) {
                    suggestIfTyped(builder, name);
                }
            }
            // The store is treated as absent while the job manager is not yet created, leaving
            // only the online names.
            PlayerDataStore store = ViperJobs.getJobManager() != null
                    ? ViperJobs.getJobManager().getDataStore() : null;
            if (store != null) {
                for (PlayerJobData data : store.allPlayers()) {
                    if (data.getPlayerName() != null) {
                        suggestIfTyped(builder, data.getPlayerName());
                    }
                }
            }
            return builder.buildFuture();
        };
    }

    /** Offers {@code text} when it starts with what has been typed so far. */
    private static void suggestIfTyped(SuggestionsBuilder builder, String text) {
        // Both sides are compared in lower case, so matching ignores case: typing "st" offers
        // "Steve". An empty remaining input matches every candidate, so everything is offered
        // before anything is typed.
        if (text.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
            // The original casing of text is suggested, not the lowered copy used for matching.
            builder.suggest(text);
        }
    }

    /**
     * Reads a string argument by name; it is only called with names that appear on the node path
     * that reached the handler.
     */
    static String arg(CommandContext<CommandSourceStack> ctx, String name) {
        return StringArgumentType.getString(ctx, name);
    }

    /**
     * Returns a MutableComponent, unlike the overload below, so callers can keep appending to or
     * restyling the result.
     */
    static MutableComponent txt(String s, ChatFormatting f) {
        return Component.literal(s).withStyle(f);
    }

    static Component txt(String s) {
        return Component.literal(s);
    }

    /**
     * Appends each part as a sibling of an empty root literal, so every part keeps its own style;
     * with no parts the result is empty text.
     */
    static MutableComponent line(Component... parts) {
        MutableComponent t = Component.literal("");
        for (Component p : parts) {
            t.append(p);
        }
        return t;
    }

    static void send(CommandContext<CommandSourceStack> ctx, Component message) {
        // The false flag keeps feedback to the command sender only, instead of also broadcasting
        // it to other operators.
        ctx.getSource().sendSuccess(() -> message, false);
    }

    /** Resolves an admin-typed player name to a uuid: online first, then the persisted store. */
    private static UUID resolvePlayer(CommandContext<CommandSourceStack> ctx, String name) {
        // The server can be null for some command sources, in which case the online lookup is
        // skipped and only the store is consulted.
        if (ctx.getSource().getServer() != null) {
            // An online player wins over stored data for the same name, so the live UUID is used
            // whenever the player is connected.
            ServerPlayer online = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
            if (online != null) {
                return online.getUUID();
            }
        }
        JobManager jm = ViperJobs.getJobManager();
        if (jm != null) {
            // Falls back to persisted data, letting offline players be edited; this needs the job
            // manager and works only if the name has been recorded before.
            PlayerJobData data = jm.getDataStore().byName(name);
            if (data != null) {
                return data.getUuid();
            }
        }
        // Null means the name is unknown to both sources; every caller turns this into an "Unknown
        // player" message and returns 0.
        return null;
    }

    // ---- Handlers --------------------------------------------------------------------------

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Reloads through ViperJobs and always reports success; nothing here detects a failed
        // reload, so the handler always returns 1.
        ViperJobs.reloadAll();
        send(ctx, txt("[Viper Jobs] Configuration reloaded.", C_VALUE));
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        // Reads the failure policy and the aggregation flag from the economy service held by the
        // job manager, not from a separate config lookup.
        EconomyService service = jm.getEconomyService();
        send(ctx, txt("========== ✦ VIPER JOBS STATUS ✦ ==========", C_HEADER));
        // The economy line comes from the economy manager's own status text.
        send(ctx, line(txt("Economy: ", C_LABEL),
                txt(ViperJobs.getEconomyManager().statusLine(), C_VALUE)));
        send(ctx, line(txt("Failure policy: ", C_LABEL), txt(service.policy().name(), C_VALUE)));
        send(ctx, line(txt("Aggregation enabled: ", C_LABEL),
                txt(String.valueOf(service.getConfig().getAggregation().isEnabled()), C_VALUE)));
        JobsConfig config = jm.getConfig();
        // A null config is shown as 0 configured jobs instead of failing the whole status report.
        send(ctx, line(txt("Configured jobs: ", C_LABEL),
                txt(String.valueOf(config != null ? config.getJobs().size() : 0), C_VALUE)));
        QuestManager qm = ViperJobs.getQuestManager();
        // Quests count as disabled when the quest manager is absent, and the day suffix then
        // collapses to an empty string.
        send(ctx, line(txt("Quests enabled: ", C_LABEL),
                txt(String.valueOf(qm != null && qm.getConfig().isEnabled()), C_VALUE),
                txt(qm != null ? " (day " + qm.getCurrentDay() + ")" : "", C_DIM)));
        send(ctx, txt("========================================", C_DIM));
        return 1;
    }

    private static int money(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        // The player is resolved before the amount is parsed, so an unknown name is reported even
        // when the amount is also invalid.
        UUID uuid = resolvePlayer(ctx, arg(ctx, "player"));
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(arg(ctx, "player"), C_JOB)));
            return 0;
        }
        // The amount arrives as a raw word and becomes a BigDecimal through Money.parse, keeping
        // exact decimal values instead of binary doubles.
        java.math.BigDecimal amount;
        try {
            amount = Money.parse(arg(ctx, "amount"));
        } catch (IllegalArgumentException e) {
            send(ctx, line(txt("Invalid amount: ", C_ERROR), txt(arg(ctx, "amount"), C_JOB)));
            return 0;
        }
        // signum() rejects zero and negatives alike, so "0" and "-5" both fail here; this command
        // only grants money and never takes it.
        if (amount.signum() <= 0) {
            send(ctx, txt("Amount must be positive.", C_ERROR));
            return 0;
        }
        // The payment is tagged "admin:" followed by the sender's text name, which lets granted
        // money be told apart from other payments.
        EconomyService.PaymentResult result =
                jm.getEconomyService().pay(uuid, arg(ctx, "player"), amount,
                        "admin:" + ctx.getSource().getTextName());
        // moneyCommitted decides both the message and the return code; on success the outcome name
        // is shown dimmed, on failure the service's failure reason is shown.
        if (result.moneyCommitted()) {
            send(ctx, line(txt("Granted ", C_VALUE), txt(Money.format(amount), C_MONEY),
                    txt(" to ", C_VALUE), txt(arg(ctx, "player"), C_JOB),
                    txt(" (outcome: " + result.outcome().name() + ").", C_DIM)));
        } else {
            send(ctx, line(txt("Grant failed: ", C_ERROR), txt(result.failureReason(), C_ERROR)));
        }
        return result.moneyCommitted() ? 1 : 0;
    }

    private static int xp(CommandContext<CommandSourceStack> ctx) {
        // Feeds the amount in as XP only, with points fixed at 0; points() below does the reverse
        // through the same method.
        return applyProgress(ctx, DoubleArgumentType.getDouble(ctx, "amount"), 0);
    }

    private static int points(CommandContext<CommandSourceStack> ctx) {
        return applyProgress(ctx, 0, DoubleArgumentType.getDouble(ctx, "amount"));
    }

    /**
     * Shared by xp and points; each admin command changes exactly one of the two values, and the
     * other is passed as 0.
     */
    private static int applyProgress(CommandContext<CommandSourceStack> ctx, double xp, double points) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        UUID uuid = resolvePlayer(ctx, arg(ctx, "player"));
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(arg(ctx, "player"), C_JOB)));
            return 0;
        }
        // The job id is passed through as typed without being checked here, and the call's outcome
        // is not inspected; the confirmation is sent whenever the player resolves.
        jm.applyProgress(uuid, arg(ctx, "player"), arg(ctx, "job"), xp, points);
        // Both values are echoed, so an xp command shows "points 0.0" and a points command shows
        // "XP 0.0".
        send(ctx, line(txt("Applied XP ", C_VALUE), txt(String.valueOf(xp), ChatFormatting.YELLOW),
                txt(" / points ", C_VALUE), txt(String.valueOf(points), ChatFormatting.LIGHT_PURPLE),
                txt(" to ", C_VALUE), txt(arg(ctx, "player"), C_JOB),
                txt(" in job ", C_VALUE), txt(arg(ctx, "job"), C_JOB), txt(".", C_VALUE)));
        return 1;
    }

    private static int join(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        UUID uuid = resolvePlayer(ctx, arg(ctx, "player"));
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(arg(ctx, "player"), C_JOB)));
            return 0;
        }
        // Unlike applyProgress, join reports the manager's JobOperationResult, so a rejected join
        // shows the manager's message and returns 0.
        JobOperationResult result = jm.join(uuid, arg(ctx, "player"), arg(ctx, "job"));
        if (result.isSuccess()) {
            send(ctx, line(txt(arg(ctx, "player"), C_JOB), txt(" joined ", C_VALUE),
                    txt(arg(ctx, "job"), C_JOB), txt(".", C_VALUE)));
        } else {
            send(ctx, line(txt("Join failed: ", C_ERROR), txt(result.getMessage(), C_ERROR)));
        }
        return result.isSuccess() ? 1 : 0;
    }

    private static int leave(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        UUID uuid = resolvePlayer(ctx, arg(ctx, "player"));
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(arg(ctx, "player"), C_JOB)));
            return 0;
        }
        // Same shape as join; the leave result's success flag selects both the message and the 0
        // or 1 return.
        JobOperationResult result = jm.leave(uuid, arg(ctx, "player"), arg(ctx, "job"), true);
        if (result.isSuccess()) {
            send(ctx, line(txt(arg(ctx, "player"), C_JOB), txt(" left ", C_VALUE),
                    txt(arg(ctx, "job"), C_JOB), txt(".", C_VALUE)));
        } else {
            send(ctx, line(txt("Leave failed: ", C_ERROR), txt(result.getMessage(), C_ERROR)));
        }
        return result.isSuccess() ? 1 : 0;
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        UUID uuid = resolvePlayer(ctx, arg(ctx, "player"));
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(arg(ctx, "player"), C_JOB)));
            return 0;
        }
        // Only the UUID is passed; according to the confirmation text, all of the player's job
        // data is reset.
        jm.resetPlayer(uuid);
        send(ctx, line(txt("Reset all job data for ", C_VALUE), txt(arg(ctx, "player"), C_JOB),
                txt(".", C_VALUE)));
        return 1;
    }

    /**
     * playerName is null only on the bare "quests reset" path registered above, which selects a
     * reassignment for all players.
     */
    private static int questsReset(CommandContext<CommandSourceStack> ctx, String playerName) {
        QuestManager qm = ViperJobs.getQuestManager();
        if (qm == null) {
            send(ctx, txt("Quests are not initialized.", C_ERROR));
            return 0;
        }
        if (playerName == null) {
            // The all-players branch needs no name resolution, so it runs even when no job manager
            // exists.
            qm.reassignAll();
            send(ctx, txt("Reassigned quests for all players.", C_VALUE));
            return 1;
        }
        UUID uuid = resolvePlayer(ctx, playerName);
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(playerName, C_JOB)));
            return 0;
        }
        // Looks up the player's quest data by UUID and reassigns quests to it; an offline player
        // is found through the stored name as usual.
        qm.assign(qm.getPlayerQuestData(uuid));
        send(ctx, line(txt("Reassigned quests for ", C_VALUE), txt(playerName, C_JOB), txt(".", C_VALUE)));
        return 1;
    }

    private static int price(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        // Also refuses when the settings store is missing, because this handler writes per-player
        // settings.
        if (jm == null || jm.getSettingsStore() == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        String playerName = arg(ctx, "player");
        UUID uuid = resolvePlayer(ctx, playerName);
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(playerName, C_JOB)));
            return 0;
        }
        // The multiplier is stored exactly as given; no range is applied here.
        double amount = DoubleArgumentType.getDouble(ctx, "amount");
        // Loads the settings by UUID and name, then saves after the change so the new multiplier
        // is persisted.
        PlayerSettings settings = jm.getSettingsStore().get(uuid, playerName);
        settings.setMoneyMultiplier(amount);
        jm.getSettingsStore().save(settings);
        // Ends with the settings file path built by settingsFile, so the admin can see where the
        // value was written.
        send(ctx, line(txt("Set money multiplier for ", C_VALUE), txt(playerName, C_JOB),
                txt(" to ", C_VALUE), txt(String.valueOf(amount), C_MONEY),
                txt(" (file: ", C_LABEL), txt(settingsFile(jm, playerName), C_DIM), txt(").", C_LABEL)));
        return 1;
    }

    private static int maxJobs(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null || jm.getSettingsStore() == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        String playerName = arg(ctx, "player");
        UUID uuid = resolvePlayer(ctx, playerName);
        if (uuid == null) {
            send(ctx, line(txt("Unknown player: ", C_ERROR), txt(playerName, C_JOB)));
            return 0;
        }
        // Floors the double before the cast: 3.7 gives 3, 0.5 gives 0, and -2.3 gives -3.
        int amount = (int) Math.floor(DoubleArgumentType.getDouble(ctx, "amount"));
        // Any result below 1 becomes -1, which the message and prices() display as the global
        // default; 0.5 therefore resets a player to the default rather than storing 0.
        if (amount < 1) {
            amount = -1;
        }
        PlayerSettings settings = jm.getSettingsStore().get(uuid, playerName);
        settings.setMaxJobs(amount);
        jm.getSettingsStore().save(settings);
        send(ctx, line(txt("Set max jobs for ", C_VALUE), txt(playerName, C_JOB),
                txt(" to ", C_VALUE),
                txt(amount < 1 ? "default (global)" : String.valueOf(amount), C_MONEY),
                txt(".", C_VALUE)));
        return 1;
    }

    private static int prices(CommandContext<CommandSourceStack> ctx) {
        JobManager jm = ViperJobs.getJobManager();
        if (jm == null || jm.getSettingsStore() == null) {
            send(ctx, txt("Viper Jobs is not initialized yet.", C_ERROR));
            return 0;
        }
        String playerName = arg(ctx, "player");
        // Looks up settings by name only, without resolvePlayer, so a player with no saved
        // settings file is reported as missing even when the player is online.
        PlayerSettings settings = jm.getSettingsStore().byName(playerName);
        if (settings == null) {
            send(ctx, line(txt("No per-player settings for ", C_ERROR), txt(playerName, C_JOB),
                    txt(" yet. Use /jobsadmin price or /jobsadmin maxjobs first.", C_DIM)));
            return 0;
        }
        send(ctx, txt("========== " + playerName + " ==========", C_HEADER));
        // Lists the player's jobs from the settings record, joined with commas; an empty list
        // shows nothing after the label.
        send(ctx, line(txt("Jobs: ", C_LABEL), txt(String.join(", ", settings.getJobs()), C_JOB)));
        send(ctx, line(txt("Money multiplier: ", C_LABEL),
                txt(String.valueOf(settings.getMoneyMultiplier()), C_MONEY)));
        // Each per-job multiplier gets its own indented line beneath the player-wide multiplier.
        for (java.util.Map.Entry<String, Double> e : settings.getJobMoneyMultipliers().entrySet()) {
            send(ctx, line(txt("  " + e.getKey() + ": ", C_LABEL),
                    txt(String.valueOf(e.getValue()), C_MONEY)));
        }
        // Zero or negative values, including the -1 stored by maxJobs, display as the global
        // default.
        send(ctx, line(txt("Max jobs: ", C_LABEL),
                txt(settings.getMaxJobs() > 0 ? String.valueOf(settings.getMaxJobs()) : "default (global)", C_VALUE)));
        send(ctx, txt("File: " + settingsFile(jm, playerName), C_DIM));
        return 1;
    }

    private static String settingsFile(JobManager jm, String playerName) {
        // Replaces every character outside letters, digits, underscore and hyphen with an
        // underscore, then lowercases: "Steve.Jr" becomes "steve_jr", giving "steve_jr.json" in
        // the store directory.
        String safe = playerName.replaceAll("[^A-Za-z0-9_\\-]", "_").toLowerCase(Locale.ROOT);
        return jm.getSettingsStore().directory().resolve(safe + ".json").toString();
    }
}
