// Stand-in for Minecraft's dedicated server (net.minecraft.server.MinecraftServer), which no registry reached here serves.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Plays the server's part for the mods on the classpath: loads them, fires Fabric's events and reads
 * console lines. A line is a console command, {@code tick N}, {@code suggest <partial command>},
 * {@code stop}, or {@code @Name} followed by {@code connect}, {@code disconnect}, {@code break <block id>},
 * {@code kill <entity id>}, {@code suggest <partial command>} or a {@code /command} typed by that player.
 */
public class MinecraftServer {

    private final Path gameDir;
    private final PrintStream out;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final Level overworld = new Level();
    private boolean running;

    public MinecraftServer(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    /** Loads the mods, registers their commands and fires SERVER_STARTED. */
    public void start() throws Exception {
        Event.clearAll();
        for (ModInitializer mod : FabricLoader.getInstance().loadMods(gameDir)) {
            mod.onInitialize();
        }
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
        }
        running = true;
        // Only SERVER_STARTED is fired here; Fabric's server also fires SERVER_STARTING before it.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(this));
        print("Done! Game directory: " + gameDir.toAbsolutePath());
    }

    /** Handles one console line; false once the server has stopped. */
    public boolean handle(String line) {
        line = line.stripLeading();
        if (!running || line.strip().equals("stop")) {
            stop();
            return false;
        }
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        } else if (line.startsWith("@")) {
            playerLine(words[0].substring(1), rest);
        } else if (words[0].equals("tick")) {
            for (int i = Integer.parseInt(rest.strip()); i > 0; i--) {
                // Each tick fires only END_SERVER_TICK in this stub, whereas Fabric fires
                // START_SERVER_TICK and END_SERVER_TICK around every real server tick.
                ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
            }
        } else if (words[0].equals("suggest")) {
            suggest(createCommandSourceStack(), rest);
        } else {
            run(createCommandSourceStack(), line);
        }
        return true;
    }

    private void playerLine(String name, String action) {
        ServerPlayer player = playerList.getPlayerByName(name);
        if (action.equals("connect")) {
            if (player == null) {
                // Joining fires no connection events here, unlike Fabric, whose
                // ServerPlayConnectionEvents.JOIN fires for each player who joins.
                playerList.add(new ServerPlayer(this, name));
                print(name + " joined the game");
            }
            return;
        }
        if (player == null) {
            print(name + " is not connected");
            return;
        }
        String[] words = action.split("\\s+", 2);
        String target = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "disconnect" -> {
                ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player);
                ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(handler, this));
                playerList.remove(player);
                print(name + " left the game");
            }
            case "break" -> {
                BlockState state = new BlockState(BuiltInRegistries.BLOCK.get(Identifier.parse(target)));
                // Every break is reported at a fixed position in the overworld with a null block
                // entity, not where a block was actually broken.
                PlayerBlockBreakEvents.AFTER.listeners()
                        .forEach(listener -> listener.afterBlockBreak(overworld, player, new BlockPos(0, 64, 0), state, null));
            }
            case "kill" -> {
                LivingEntity victim = new LivingEntity(BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse(target)), overworld);
                ServerLivingEntityEvents.AFTER_DEATH.listeners()
                        .forEach(listener -> listener.afterDeath(victim, new DamageSource(player)));
            }
            case "suggest" -> suggest(new CommandSourceStack(this, player), target);
            default -> {
                if (action.startsWith("/")) {
                    run(new CommandSourceStack(this, player), action);
                } else {
                    print("Unknown player action: " + action);
                }
            }
        }
    }

    private void run(CommandSourceStack source, String command) {
        try {
            commands.getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    private void suggest(CommandSourceStack source, String partial) {
        String command = partial.startsWith("/") ? partial.substring(1) : partial;
        print("Suggestions: " + String.join(", ", commands.getDispatcher().getCompletionSuggestions(command, source).join().list()));
    }

    /** Fires SERVER_STOPPING once. */
    public void stop() {
        if (running) {
            running = false;
            print("Stopping the server");
            // Only SERVER_STOPPING fires; Fabric's server goes on to fire SERVER_STOPPED once
            // shutdown finishes.
            ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.onServerStopping(this));
        }
    }

    /** Prints a line to the console. */
    public void print(String line) {
        out.println(line);
    }

    public Level overworld() {
        return overworld;
    }

    /** The console's command source, with full permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
