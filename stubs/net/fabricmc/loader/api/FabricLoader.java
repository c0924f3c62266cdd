// Stand-in for Fabric Loader's FabricLoader: the game directory, the mods read from each fabric.mod.json, and their entrypoints.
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

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final ClassLoader classLoader;
    private final List<JsonObject> mods = new ArrayList<>();
    private final Set<String> modIds = new HashSet<>();

    private FabricLoader(Path gameDir, ClassLoader classLoader) {
        this.gameDir = gameDir;
        this.classLoader = classLoader;
    }

    /**
     * Reads every fabric.mod.json that {@code classLoader} sees; the mods' classes are loaded through it.
     * Xaero's Minimap, a stand-in here with no fabric.mod.json of its own, counts as loaded when {@code xaero} is set.
     */
    public static FabricLoader start(Path gameDir, boolean xaero, ClassLoader classLoader) throws IOException {
        instance = new FabricLoader(gameDir, classLoader);
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                instance.mods.add(mod);
                instance.modIds.add(mod.get("id").getAsString());
            }
        }
        if (xaero) instance.modIds.add("xaerominimap");
        return instance;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    /** Each mod's fabric.mod.json. */
    public List<JsonObject> getAllMods() {
        return mods;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    /** A new instance of every class that the mods name under {@code key} in their entrypoints. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    out.add(type.cast(Class.forName(name.getAsString(), true, classLoader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return out;
    }
}
