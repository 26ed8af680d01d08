// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands), which no registry reached here serves.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;

/** Who runs a command: the console (full permission) or a player (game master once op'd). */
public class CommandSourceStack {

    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public PermissionSet permissions() {
        boolean owner = player == null || server.getPlayerList().isOp(player.getUUID());
        return new PermissionSet(owner ? Permissions.OWNER : 0);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.print(message.getString());
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getTextName() {
        return player != null ? player.getName().getString() : "Server";
    }

    /** The player this source stands for, or null for the console. */
    public ServerPlayer getPlayer() {
        return player;
    }
}
