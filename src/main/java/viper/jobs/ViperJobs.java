/*
 * Connects Fabric server lifecycle, tick, disconnect, block-break, death and command-registration
 * hooks to the job, quest and economy managers. On server start it loads the three configs, starts
 * the economy, loads player data, and builds the job and quest managers. It then links the two
 * managers to each other and gives the job manager a command runner and a notifier, both of which
 * reach players through the stored server. All hooks and getters share the static fields, and each
 * hook null-checks its manager so events before start or after stop do nothing. reloadAll re-reads
 * config from disk and pushes it into whichever managers exist.
 */
package viper.jobs;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import viper.jobs.command.JobsAdminCommand;
import viper.jobs.command.JobsCommand;
import viper.jobs.config.JobsConfig;
import viper.jobs.config.QuestConfig;
import viper.jobs.economy.EconomyConfiguration;
import viper.jobs.economy.EconomyProviderManager;
import viper.jobs.economy.ViperJobsServer;
import viper.jobs.jobs.ActionType;
import viper.jobs.jobs.JobManager;
import viper.jobs.quests.QuestManager;
import viper.jobs.storage.PlayerDataStore;
import viper.jobs.storage.PlayerSettingsStore;
import viper.jobs.util.JsonFiles;
import viper.jobs.util.PlayerNotifier;

/**
 * Entry point for the Viper Jobs mod.
 *
 * <p>Wires the server lifecycle, gameplay events and commands to the job, quest and economy
 * managers, and loads their configuration.
 */
public class ViperJobs implements ModInitializer {

    /** The mod identifier, also the namespace path and config directory used. */
    public static final String MOD_ID = "viper-jobs";

    /** The mod logger, prefixed {@code [Viper Jobs]} by convention. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null means no server, which is the state the start guard in onServerStarted tests for;
     * runCommand, sendMessage and sendScreen reach the game only through this field.
     */
    private static MinecraftServer serverInstance;
    private static EconomyProviderManager economyManager;
    private static JobManager jobManager;
    private static QuestManager questManager;
    private static PlayerDataStore dataStore;
    /**
     * The three config fields are never cleared in onServerStopping, so they keep their last
     * loaded values after a stop.
     */
    private static EconomyConfiguration economyConfig;
    private static JobsConfig jobsConfig;
    private static QuestConfig questConfig;

    @Override
    public void onInitialize() {
        // Only registrations happen here; the handlers rely on the static fields that
        // onServerStarted fills later.
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);

        // Let the job manager end the player's session on disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, ignored) -> {
            // A disconnect that arrives before start, or after stopping has cleared the manager,
            // is ignored.
            if (jobManager != null) {
                ServerPlayer player = handler.getPlayer();
                jobManager.onDisconnect(player.getUUID(), Mc.playerName(player));
            }
        });

        // Block breaking feeds BLOCK_BREAK actions.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Only breaks by a ServerPlayer count; the action target is the broken block's
            // registry identifier string.
            if (jobManager != null && player instanceof ServerPlayer sp) {
                jobManager.processAction(sp.getUUID(), Mc.playerName(sp), ActionType.BLOCK_BREAK, Mc.blockId(state));
            }
        });

        // Kills by a player feed KILL_ENTITY actions.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // The killer is taken from the damage source's entity, so a death is credited only
            // when that entity is a ServerPlayer; other deaths feed no action.
            if (jobManager != null && damageSource.getEntity() instanceof ServerPlayer killer) {
                jobManager.processAction(killer.getUUID(), Mc.playerName(killer),
                        ActionType.KILL_ENTITY, Mc.entityId(entity));
            }
        });

        CommandRegistrationCallback.EVENT.register(this::registerCommands);
        LOGGER.info("[Viper Jobs] Initialization hooks registered.");
    }

    private void onServerStarted(MinecraftServer server) {
        // Ignore a start while a server is already set up
        if (serverInstance != null) {
            return;
        }
        // The order matters: configs must be loaded before the economy and the job manager read
        // them, and the data store must be loaded before both managers receive it.
        ViperJobs.serverInstance = server;
        ViperJobsServer.setServer(server);
        ViperJobs.loadConfigs();
        ViperJobs.economyManager = EconomyProviderManager.getInstance();
        ViperJobs.economyManager.initialize(server, ViperJobs.economyConfig);
        // Player data lives under the data subdirectory of the mod's config directory.
        ViperJobs.dataStore = new PlayerDataStore(ViperJobs.configDir().resolve("data"));
        ViperJobs.dataStore.load();
        ViperJobs.jobManager = new JobManager(ViperJobs.dataStore, ViperJobs.jobsConfig, ViperJobs.economyManager.getService());
        ViperJobs.jobManager.setSettingsStore(new PlayerSettingsStore(ViperJobs.configDir()));
        // The quest manager takes the job manager in its constructor, and the job manager gets it
        // back through a setter, because neither can be built with the other already present.
        ViperJobs.questManager = new QuestManager(ViperJobs.jobManager, ViperJobs.dataStore, ViperJobs.questConfig);
        ViperJobs.jobManager.setQuestManager(ViperJobs.questManager);
        // Commands the job manager issues run through runCommand with the server's own command
        // source.
        ViperJobs.jobManager.setCommandRunner(ViperJobs::runCommand);
        ViperJobs.jobManager.setNotifier(new PlayerNotifier() {
            @Override
            public void send(UUID playerUuid, String message) {
                ViperJobs.sendMessage(playerUuid, message);
            }

            // Action-bar delivery: online players only, silently skipped otherwise
            @Override
            public void sendScreen(UUID playerUuid, String message) {
                // The server is read when the call happens, so a message sent after stop has
                // cleared the field is dropped.
                var server = serverInstance;
                if (server == null) {
                    return;
                }
                var player = server.getPlayerList().getPlayer(playerUuid);
                if (player != null) {
                    player.sendOverlayMessage(colored(message));
                }
            }
        });
        LOGGER.info("[Viper Jobs] Initialized.");
    }

    private void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext registryAccess, Commands.CommandSelection environment) {
        // Both command trees go into the same dispatcher, and registration does not depend on any
        // manager existing yet.
        JobsCommand.register(dispatcher);
        JobsAdminCommand.register(dispatcher);
    }

    private void onServerTick(MinecraftServer server) {
        if (ViperJobs.jobManager != null) {
            ViperJobs.jobManager.tick();
        }
        // The economy service is checked separately because the manager can exist while its
        // service is null.
        if (ViperJobs.economyManager != null && ViperJobs.economyManager.getService() != null) {
            ViperJobs.economyManager.getService().onServerTick();
        }
    }

    /**
     * The managers are shut down before their fields are nulled; clearing serverInstance also lets
     * a later start pass the guard in onServerStarted.
     */
    private void onServerStopping(MinecraftServer server) {
        if (ViperJobs.jobManager != null) {
            ViperJobs.jobManager.shutdown();
        }
        if (ViperJobs.economyManager != null) {
            ViperJobs.economyManager.shutdown();
        }
        ViperJobs.jobManager = null;
        ViperJobs.questManager = null;
        ViperJobs.economyManager = null;
        ViperJobs.dataStore = null;
        ViperJobs.serverInstance = null;
        ViperJobsServer.setServer(null);
        LOGGER.info("[Viper Jobs] Shut down.");
    }

    /** Reloads all JSON configuration and the economy config from disk. */
    public static void reloadAll() {
        // Configs are re-read even when no server is running, so the config getters reflect the
        // files on disk; managers are updated only if present.
        loadConfigs();
        if (ViperJobs.economyManager != null) {
            ViperJobs.economyManager.reloadConfiguration(ViperJobs.economyConfig);
        }
        if (ViperJobs.jobManager != null) {
            ViperJobs.jobManager.reload(ViperJobs.jobsConfig, ViperJobs.questConfig);
            // The settings store is reloaded only when one was set, which onServerStarted does.
            if (ViperJobs.jobManager.getSettingsStore() != null) {
                ViperJobs.jobManager.getSettingsStore().reload();
            }
        }
        LOGGER.info("[Viper Jobs] Configuration reloaded.");
    }

    private static void loadConfigs() {
        Path dir = configDir();
        ViperJobs.economyConfig = EconomyConfiguration.loadOrCreate(dir);
        // job_config.json is the canonical name; an existing legacy jobs.json is adopted once
        // (copied to the new name then), keeping the old which is ignored from then on
        Path canonical = dir.resolve("job_config.json");
        if (!Files.exists(canonical) && Files.exists(dir.resolve("jobs.json"))) {
            JobsConfig legacy = JsonFiles.loadOrCreate(dir.resolve("jobs.json"), JobsConfig.class, JobsConfig::defaults);
            ViperJobs.jobsConfig = legacy;
            JsonFiles.save(canonical, legacy);
        } else {
            // When neither file exists, or job_config.json already exists, only the canonical path
            // is used, with JobsConfig::defaults as the fallback supplier.
            ViperJobs.jobsConfig = JsonFiles.loadOrCreate(canonical, JobsConfig.class, JobsConfig::defaults);
        }
        ViperJobs.questConfig = JsonFiles.loadOrCreate(dir.resolve("quests.json"), QuestConfig.class, QuestConfig::defaults);
    }

    /**
     * Returns 0 both when no server is set and on a syntax error, which is logged. A 0 therefore
     * cannot be told apart from a command whose own result is 0; Mc.dispatch reports syntax errors
     * as -1 instead.
     */
    private static int runCommand(String command) {
        MinecraftServer server = ViperJobs.serverInstance;
        if (server == null) {
            return 0;
        }
        try {
            return server.getCommands().getDispatcher().execute(command, server.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            LOGGER.warn("[Viper Jobs] Command failed: {} -> {}", command, e.getMessage());
            return 0;
        }
    }

    /**
     * This is chat delivery; getPlayer yields null for a player who is not online, and the message
     * is then skipped silently.
     */
    private static void sendMessage(UUID playerUuid, String message) {
        MinecraftServer server = ViperJobs.serverInstance;
        if (server == null) {
            return;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
        if (player != null) {
            player.sendSystemMessage(colored(message));
        }
    }

    /**
     * Builds a text component from a string with legacy {@code §} formatting codes; each
     * valid code starts a new segment styled with that formatting.
     */
    private static net.minecraft.network.chat.Component colored(String translated) {
        // root collects finished segments and current holds the segment being built. Example "§aHi
        // §lX": the §a code closes the empty first segment and opens a green one that receives "Hi
        // ". The §l code closes that segment and opens a segment styled bold only, since each new
        // segment carries just its own code. It receives "X", and the final append adds it.
        var root = net.minecraft.network.chat.Component.literal("");
        var current = net.minecraft.network.chat.Component.literal("");
        for (int i = 0; i < translated.length(); i++) {
            char c = translated.charAt(i);
            // A § at the end of the string, or followed by an unknown code, falls through and is
            // kept as literal text.
            if (c == '§' && i + 1 < translated.length()) {
                var format = net.minecraft.ChatFormatting.getByCode(translated.charAt(i + 1));
                if (format != null) {
                    // Skips the code character so it is not emitted as text.
                    i++;
                    root.append(current);
                    current = net.minecraft.network.chat.Component.literal("").withStyle(format);
                    continue;
                }
            }
            current.append(String.valueOf(c));
        }
        root.append(current);
        return root;
    }

    /** The mod's configuration directory, {@code <config>/viper-jobs/}. */
    public static Path configDir() {
        // Resolved under Fabric's config directory each time it is called.
        return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
    }

    /** The running server or {@code null} when none has started. */
    public static MinecraftServer getServer() {
        return ViperJobs.serverInstance;
    }

    /** The economy manager, available once the server has started. */
    public static EconomyProviderManager getEconomyManager() {
        // The manager getters return null before start and again after stop, because
        // onServerStopping clears these fields.
        return ViperJobs.economyManager;
    }

    /** The job manager, available once the server has started. */
    public static JobManager getJobManager() {
        return ViperJobs.jobManager;
    }

    /** The quest manager, available once the server has started. */
    public static QuestManager getQuestManager() {
        return ViperJobs.questManager;
    }

    /** The live jobs configuration. */
    public static JobsConfig getJobsConfig() {
        // The config getters are null only until the first loadConfigs call, which runs in
        // onServerStarted or reloadAll.
        return ViperJobs.jobsConfig;
    }

    /** The live quest configuration. */
    public static QuestConfig getQuestConfig() {
        return ViperJobs.questConfig;
    }

    /** The live economy configuration. */
    public static EconomyConfiguration getEconomyConfig() {
        return ViperJobs.economyConfig;
    }

    /** The full identifier for a path in the mod namespace. */
    public static Identifier id(String path) {
        // For example, id("x") yields the identifier viper-jobs:x.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
