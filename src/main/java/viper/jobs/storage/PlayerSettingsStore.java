package viper.jobs.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import viper.jobs.util.JsonFiles;

/**
 * Loads and saves the per-player JSON files in {data}/players/{name}.json.
 * Cached in memory, saved immediately on change.
 */
public class PlayerSettingsStore {

    private final Path playersDir;
    private final Map<String, PlayerSettings> cache = new ConcurrentHashMap<>();

    public PlayerSettingsStore(Path dataDir) {
        this.playersDir = dataDir.resolve("players");
    }

    /** The JSON file path for a player (sanitized name). */
    private Path fileFor(String playerName) {
        String safe = sanitize(playerName);
        return playersDir.resolve(safe + ".json");
    }

    /** Cleans the player name from characters that are unsafe in filenames. */
    private static String sanitize(String playerName) {
        // Replacing every other character, dots and slashes included, keeps the file inside
        // playersDir. Lowercasing means names differing only by case or by replaced characters
        // share one file, for example "Ab.c" and "ab_c".
        String clean = playerName.replaceAll("[^A-Za-z0-9_\\-]", "_");
        return clean.toLowerCase(Locale.ROOT);
    }

    /** Loads (or creates) the settings of a player. */
    public PlayerSettings get(UUID uuid, String playerName) {
        // Blank or null names give null, so callers must handle a missing result.
        if (playerName == null || playerName.isBlank()) {
            return null;
        }
        String key = sanitize(playerName);
        // The cache is keyed by sanitized name, not uuid. Name and uuid are synced only when the
        // file is first loaded, not on a cache hit.
        return cache.computeIfAbsent(key, k -> {
            PlayerSettings s = JsonFiles.loadOrCreate(fileFor(playerName),
                    PlayerSettings.class, PlayerSettings::new);
            // always keep name/uuid in sync
            if (s.getPlayerName() == null || !s.getPlayerName().equals(playerName)) {
                s.setPlayerName(playerName);
            }
            // The caller's uuid replaces the stored one in memory; it reaches disk only with the
            // next save().
            s.setUuid(uuid);
            return s;
        });
    }

    /** Returns the cached settings without creating them. */
    public PlayerSettings byName(String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return null;
        }
        // Reads the cache only; settings not loaded since the last reload are not found.
        return cache.get(sanitize(playerName));
    }

    /** Saves the settings of a player to its JSON file. */
    public void save(PlayerSettings settings) {
        if (settings == null || settings.getPlayerName() == null) {
            return;
        }
        // The file name comes from the current player name, so a renamed player is written to a
        // new file.
        JsonFiles.save(fileFor(settings.getPlayerName()), settings);
        cache.put(sanitize(settings.getPlayerName()), settings);
    }

    /** Updates the job list in the settings and saves. */
    public void syncJobs(UUID uuid, String playerName, List<String> jobs) {
        PlayerSettings s = get(uuid, playerName);
        if (s == null) return;
        // Copied so later changes to the caller's list do not alter the stored settings.
        s.setJobs(new ArrayList<>(jobs));
        save(s);
    }

    /** Reload: throws away the cache (settings are read from disk again). */
    public void reload() {
        // Edits made to cached objects without save() are lost.
        cache.clear();
    }

    /** All loaded settings. */
    public List<PlayerSettings> all() {
        return new ArrayList<>(cache.values());
    }

    public Path directory() {
        return playersDir;
    }
}
