/*
 * Wraps one MinecraftServer on a test's game dir. config writes files under config/viper-jobs
 * before start, start boots the server printing into an in-memory buffer, and run feeds it command
 * lines. start and run both hand back only the text printed since the previous call, because take
 * drains the buffer each time. Config files and the data files the server writes resolve through
 * the same path method, so read can check what was saved.
 */
package viper.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** The stand-in server with the mod on a test's game dir; each call returns what was printed since the last one. */
final class Host implements AutoCloseable {

    /** Two small jobs; {@code %s} takes the settings. */
    static final String JOBS = """
            {"settings": {%s},
             "jobs": [
              {"id": "miner", "meta": {"name": "Miner", "description": "Mine ores"}, "maxLevel": 3,
               "actions": [{"id": "coal", "type": "block_break", "blocks": ["minecraft:coal_ore"],
                            "xp": 50, "points": 1, "money": "1.00"}],
               "levelRewards": [{"level": 2, "money": "5", "points": 10,
                                 "commands": ["say {player} reached Miner level 2!"]}]},
              {"id": "hunter", "meta": {"name": "Hunter", "description": "Hunt mobs"},
               "actions": [{"id": "zombie", "type": "kill_entity", "entities": ["minecraft:zombie"],
                            "xp": 10, "points": 2, "money": "2.00"}]}
             ]}""";

    private final Path gameDir;
    /**
     * Collects everything the server prints; take empties it after each read.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private MinecraftServer server;

    Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Writes job_config.json with the two small jobs and these settings. */
    Host jobs(String settings) throws IOException {
        return config("job_config.json", JOBS.formatted(settings));
    }

    /** Writes a file under config/viper-jobs/. */
    Host config(String file, String json) throws IOException {
        Path path = path(file);
        // Creates the parent folders, such as config/viper-jobs/data, before the first write.
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
        return this;
    }

    Path path(String file) {
        return gameDir.resolve("config/viper-jobs").resolve(file);
    }

    String read(String file) throws IOException {
        return Files.readString(path(file));
    }

    String start() throws Exception {
        // Drops output left from a previous server, so a restart reports only its own start.
        out.reset();
        server = new MinecraftServer(gameDir, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
        return take();
    }

    String run(String... lines) {
        // Lines run in order against the same server, and their output is returned together.
        for (String line : lines) {
            server.handle(line);
        }
        return take();
    }

    private String take() {
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    String restart() throws Exception {
        // close only sends stop; start then builds a new server on the same game dir, so saved
        // data carries over.
        close();
        return start();
    }

    @Override
    public void close() {
        // Before start there is no server, so nothing is sent.
        if (server != null) {
            server.handle("stop");
        }
    }

    static void assertHas(String output, String... parts) {
        for (String part : parts) {
            // Each part is checked on its own, and the failure message carries the whole output.
            assertTrue(output.contains(part), () -> "expected \"" + part + "\" in:\n" + output);
        }
    }

    static void assertLacks(String output, String... parts) {
        for (String part : parts) {
            assertTrue(!output.contains(part), () -> "did not expect \"" + part + "\" in:\n" + output);
        }
    }
}
