/*
 * Keeps every player's job data and quest data in two insertion-ordered maps keyed by UUID, plus a
 * stored month string, and writes them all to a single players.json in the data directory. load()
 * fills the maps from that file, while player() and quest() create entries on first access.
 * Callers set a dirty flag through markDirty(), so saveIfDirty() writes only after a change. A
 * save snapshots the map values into a SavedData object, whose lists form the JSON content.
 */
package viper.jobs.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import viper.jobs.jobs.PlayerJobData;
import viper.jobs.quests.PlayerQuestData;
import viper.jobs.util.JsonFiles;

/**
 * Holds all player data (jobs + quests) in memory, saves to players.json.
 */
public class PlayerDataStore {

    private final Path file;
    /**
     * Insertion order decides the order of players in the saved file and which entry byName()
     * finds first.
     */
    private final Map<UUID, PlayerJobData> players = new LinkedHashMap<>();
    private final Map<UUID, PlayerQuestData> quests = new LinkedHashMap<>();
    private String lastPrizeMonth;
    /**
     * Cleared only by saveForced(). Updating lastSeen in player() does not set it.
     */
    private boolean dirty;

    public PlayerDataStore(Path dataDir) {
        this.file = dataDir.resolve("players.json");
    }

    public void load() {
        SavedData saved = JsonFiles.loadOrCreate(file, SavedData.class, SavedData::new);
        if (saved.getPlayers() != null) {
            for (PlayerJobData p : saved.getPlayers()) {
                // Entries without a UUID are dropped, and a later duplicate UUID overwrites an
                // earlier one. The maps are not cleared first, so a second load() merges into
                // existing data.
                if (p.getUuid() != null) players.put(p.getUuid(), p);
            }
        }
        if (saved.getQuests() != null) {
            for (PlayerQuestData q : saved.getQuests()) {
                if (q.getUuid() != null) quests.put(q.getUuid(), q);
            }
        }
        this.lastPrizeMonth = saved.getLastPrizeMonth();
    }

    public String getLastPrizeMonth() {
        return lastPrizeMonth;
    }

    public void setLastPrizeMonth(String lastPrizeMonth) {
        this.lastPrizeMonth = lastPrizeMonth;
    }

    /** Get or create the player data; keeps the last-seen name fresh. */
    public PlayerJobData player(UUID uuid, String playerName) {
        // A newly created entry takes playerName as given, which may be null.
        PlayerJobData data = players.computeIfAbsent(uuid, u -> {
            PlayerJobData p = new PlayerJobData();
            p.setUuid(u);
            p.setPlayerName(playerName);
            return p;
        });
        if (playerName != null && !playerName.equals(data.getPlayerName())) {
            data.setPlayerName(playerName);
            dirty = true;
        }
        // Updated on every lookup without marking the store dirty, so it is written only with the
        // next save caused by another change.
        data.setLastSeen(System.currentTimeMillis());
        return data;
    }

    /** Case-insensitive name lookup. */
    public PlayerJobData byName(String playerName) {
        for (PlayerJobData data : players.values()) {
            // Entries without a name are skipped, and a null argument never matches because
            // equalsIgnoreCase returns false for null. This is a linear scan over all players.
            if (data.getPlayerName() != null && data.getPlayerName().equalsIgnoreCase(playerName)) {
                return data;
            }
        }
        return null;
    }

    public PlayerQuestData quest(UUID uuid) {
        // Creating a quest entry does not mark the store dirty.
        return quests.computeIfAbsent(uuid, u -> {
            PlayerQuestData q = new PlayerQuestData();
            q.setUuid(u);
            return q;
        });
    }

    public Collection<PlayerJobData> allPlayers() {
        // Returns the live map view, not a copy.
        return players.values();
    }

    public Collection<PlayerQuestData> allQuests() {
        return quests.values();
    }

    /** Removes all data of a player. */
    public void remove(UUID uuid) {
        players.remove(uuid);
        quests.remove(uuid);
        dirty = true;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /** Saves only if there is dirty data. */
    public boolean saveIfDirty() {
        // Returns whether a write happened, so callers can tell a skipped save from a real one.
        if (!dirty) return false;
        saveForced();
        return true;
    }

    /** Force a save. */
    public void saveForced() {
        SavedData s = new SavedData();
        // Copies into new lists so SavedData holds snapshots rather than live map views.
        s.setPlayers(new ArrayList<>(players.values()));
        s.setQuests(new ArrayList<>(quests.values()));
        s.setLastPrizeMonth(lastPrizeMonth);
        JsonFiles.save(file, s);
        dirty = false;
    }

    /**
     * Defines the JSON shape of players.json. The lists default to empty, yet load() still checks
     * them for null before iterating.
     */
    public static class SavedData {
        private List<PlayerJobData> players = new ArrayList<>();
        private List<PlayerQuestData> quests = new ArrayList<>();
        private String lastPrizeMonth;

        public List<PlayerJobData> getPlayers() {
            return players;
        }

        public void setPlayers(List<PlayerJobData> players) {
            this.players = players;
        }

        public List<PlayerQuestData> getQuests() {
            return quests;
        }

        public void setQuests(List<PlayerQuestData> quests) {
            this.quests = quests;
        }

        public String getLastPrizeMonth() {
            return lastPrizeMonth;
        }

        public void setLastPrizeMonth(String lastPrizeMonth) {
            this.lastPrizeMonth = lastPrizeMonth;
        }
    }
}
