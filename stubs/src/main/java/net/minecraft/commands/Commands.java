// Stand-in for Minecraft's Commands (net.minecraft.commands), which no registry reached here serves.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/** The server's command dispatcher, with the vanilla {@code say} and {@code op}. */
public class Commands {

    /** Which kind of server the commands are registered for. */
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("say")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(argument("message", StringArgumentType.greedyString()).executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    // This stub only prints the message to the console, whereas vanilla say
                    // broadcasts it to every player.
                    source.getServer().print("[" + source.getTextName() + "] " + StringArgumentType.getString(ctx, "message"));
                    return 1;
                })));
        dispatcher.register(literal("op")
                .requires(source -> source.permissions().hasPermission(Permissions.OWNER))
                .then(argument("player", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "player");
                    // Only an online player matched by name can be op'd here; vanilla op takes
                    // game profiles and also works for offline players.
                    ServerPlayer player = ctx.getSource().getServer().getPlayerList().getPlayerByName(name);
                    if (player == null) {
                        ctx.getSource().sendFailure(Component.literal("That player does not exist"));
                        return 0;
                    }
                    ctx.getSource().getServer().getPlayerList().op(player);
                    ctx.getSource().sendSuccess(() -> Component.literal("Made " + name + " a server operator"), true);
                    return 1;
                })));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
