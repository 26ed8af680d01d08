package viper.jobs;

import net.minecraft.server.level.ServerPlayer;

/**
 * Thin wrappers around the Minecraft API used by the mod.
 *
 * <p>
 * Where a method returns a registry identifier and the registry has no key for the value, it
 * returns <code>"minecraft:air"</code> rather than nothing.
 */
public final class Mc {

    private Mc() {}

    // ===== Execution origins ================================================================

    /**
     * The server's own command source, with the same authority as the operator console.
     */
    public static net.minecraft.commands.CommandSourceStack console(net.minecraft.server.MinecraftServer server) {
        // Each call builds a new source stack, so nothing set on one returned stack carries over
        // to the next.
        return server.createCommandSourceStack();
    }

    /**
     * Parses and executes a raw command as the server and returns its result. A syntax
     * error is reported as <code>-1</code> instead of an exception.
     *
     * @return the command's result, or <code>-1</code> on a syntax error
     */
    public static int dispatch(net.minecraft.server.MinecraftServer server, String command) {
        // Only CommandSyntaxException is mapped to -1; any other exception is not caught here.
        var stack = server.createCommandSourceStack();
        try {
            return server.getCommands().getDispatcher().execute(command, stack);
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException exception) {
            // Parse errors and missing arguments land here
            return -1;
        }
    }

    // ===== Permissions, messaging and identifiers ===========================================

    /** True for game masters and above. */
    public static boolean isAdmin(net.minecraft.commands.CommandSourceStack stack) {
        // Every level below game master, including ordinary players, yields false.
        return stack.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_GAMEMASTER);
    }

    /** A literal, unstyled text component. */
    public static net.minecraft.network.chat.Component literal(String text) {
        return net.minecraft.network.chat.Component.literal(text);
    }

    /**
     * Sends a success message back to the command's source. The <code>false</code> argument
     * keeps it from being broadcast to operators.
     */
    public static void feedback(net.minecraft.commands.CommandSourceStack stack, String text) {
        // The supplier defers building the component until the source decides to show it.
        stack.sendSuccess(() -> net.minecraft.network.chat.Component.literal(text), false);
    }

    /** Sends an error message back to the command's originator. */
    public static void error(net.minecraft.commands.CommandSourceStack stack, String text) {
        stack.sendFailure(net.minecraft.network.chat.Component.literal(text));
    }

    // ===== Registry identifiers =============================================================

    /** Canonical identifier of a block in its registry, e.g. <code>minecraft:stone</code>. */
    public static String blockId(net.minecraft.world.level.block.state.BlockState state) {
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A block with no registry key reads the same as air, so callers never receive null and
        // cannot tell the two apart.
        return id != null ? id.toString() : "minecraft:air";
    }

    /** Canonical identifier of the entity's type, e.g. <code>minecraft:zombie</code>. */
    public static String entityId(net.minecraft.world.entity.Entity entity) {
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Uses the same "minecraft:air" fallback as blockId, so a missing key never yields null.
        return id != null ? id.toString() : "minecraft:air";
    }

    /** Canonical identifier of the dimension the player is currently in. */
    public static String dimension(net.minecraft.server.MinecraftServer ignored, ServerPlayer player) {
        // The server argument is unused. The dimension comes from the player's own level, so it
        // changes as they travel.
        return player.level().dimension().identifier().toString();
    }

    /** A player by name if they are online, <code>null</code> if not. */
    public static ServerPlayer playerByName(net.minecraft.server.MinecraftServer server, String name) {
        // Only online players are searched. An offline name yields null, so callers must check
        // before use.
        return server.getPlayerList().getPlayerByName(name);
    }

    /** The player's name as plain text. */
    public static String playerName(ServerPlayer player) {
        return player.getName().getString();
    }
}
