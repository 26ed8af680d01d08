// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level), which no registry reached here serves.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A connected player, with the offline-mode UUID of its name; messages to it print with its name. */
public class ServerPlayer extends Player {

    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;

    public ServerPlayer(MinecraftServer server, String name) {
        super(BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("minecraft:player")), server.overworld());
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        server.print("[to " + name + "] " + message.getString());
    }

    public void sendOverlayMessage(Component message) {
        server.print("[to " + name + ", action bar] " + message.getString());
    }
}
