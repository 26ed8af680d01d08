// Stand-in for Minecraft's PlayerList (net.minecraft.server.players), which no registry reached here serves.
package net.minecraft.server.players;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players online and the operators. */
public class PlayerList {

    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public ServerPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players.values()) {
            if (player.getName().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public String[] getPlayerNamesArray() {
        return players.values().stream().map(player -> player.getName().getString()).toArray(String[]::new);
    }

    public void add(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    /**
     * Only forgets the player, unlike Minecraft's, which also saves them.
     */
    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }

    /**
     * Kept in memory only; Minecraft also saves operators to ops.json.
     */
    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }
}
