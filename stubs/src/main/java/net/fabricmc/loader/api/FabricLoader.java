// Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api), which no registry reached here serves.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;

/** Finds the mods by the fabric.mod.json files on the classpath and knows the game directory. */
public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> modIds = new HashSet<>();
    private Path gameDir = Path.of(".");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        // Only ids from classpath fabric.mod.json files count here; Fabric Loader also reports
        // built-in mods such as minecraft and fabricloader.
        return modIds.contains(id);
    }

    /** Loads every mod on the classpath for a game directory and creates their {@code main} entrypoints. */
    public List<ModInitializer> loadMods(Path gameDir) throws IOException, ReflectiveOperationException {
        this.gameDir = gameDir;
        modIds.clear();
        List<String> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                modIds.add(mod.get("id").getAsString());
                JsonObject points = mod.getAsJsonObject("entrypoints");
                if (points != null && points.has("main")) {
                    for (JsonElement main : points.getAsJsonArray("main")) {
                        // Main entries must be plain class names here; Fabric Loader also accepts
                        // object entries naming an adapter and value.
                        entrypoints.add(main.getAsString());
                    }
                }
            }
        }
        List<ModInitializer> initializers = new ArrayList<>();
        for (String className : entrypoints) {
            initializers.add((ModInitializer) Class.forName(className).getDeclaredConstructor().newInstance());
        }
        return initializers;
    }
}
