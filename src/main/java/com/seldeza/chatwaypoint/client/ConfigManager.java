/*
 * Holds the single live Config in a static field and stores it as pretty-printed JSON in the
 * Fabric config directory. init must run first, because it sets the path that load, save and
 * path() use. setField, getField and listKeys reach Config's public fields by name through
 * reflection, so each public field of Config becomes a /cwp key with no further wiring. Callers
 * that change get() directly, as /cwp toggle does, must call save themselves.
 */
package com.seldeza.chatwaypoint.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads/saves the {@link Config} JSON file at runtime. Also provides a
 * field-reflection helper for {@code /cwp set} so users can mutate any
 * config value by name.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path configPath;
    /**
     * Starts as defaults so get() returns a non-null object even before init.
     */
    private static Config current = new Config();

    public static Config get() { return current; }

    /** Replace the in-memory config and persist. */
    public static void apply(Config next) {
        // Keeps the given object itself, not a copy, so later changes the caller makes to it reach
        // the live config.
        current = next;
        save();
    }
    public static Path path() { return configPath; }

    public static void init() {
        configPath = FabricLoader.getInstance().getConfigDir().resolve("chatwaypoint.json");
        load();
    }

    public static void load() {
        try {
            // A file that parses to an object wins; keys missing from it keep the Config field
            // defaults, because Gson builds the object through the no-arg constructor.
            if (Files.exists(configPath)) {
                String json = Files.readString(configPath);
                Config loaded = GSON.fromJson(json, Config.class);
                if (loaded != null) { current = loaded; return; }
            }
        } catch (Exception e) {
            // The read or parse failed, so defaults are used in memory only.
            ChatWaypointClient.LOGGER.warn("Failed to load config, using defaults: {}", e.getMessage());
            current = new Config();
            return; // leave the user's file as it is, to be fixed by hand
        }
        // Reached when the file is missing or Gson returns null (for example an empty file); the
        // defaults are then written out.
        current = new Config();
        save();
    }

    public static void save() {
        try {
            // Creates the config directory if it is missing; an IOException is only logged,
            // leaving memory changed but the disk not.
            Files.createDirectories(configPath.getParent());
            Files.writeString(configPath, GSON.toJson(current));
        } catch (IOException e) {
            ChatWaypointClient.LOGGER.warn("Failed to save config: {}", e.getMessage());
        }
    }

    // ---------- reflection helpers for /cwp set ----------

    /** Set field by name. Returns the new string value, or null if unknown key. */
    public static String setField(String key, String rawValue) {
        try {
            // getField sees only public fields and needs the exact case, so "defaulty" throws
            // NoSuchFieldException and returns null.
            Field f = Config.class.getField(key);
            Object converted = convert(f.getType(), rawValue);
            // If convert throws, the field and the file are left unchanged.
            f.set(current, converted);
            save();
            // Returns the converted value, not the raw text: "/cwp set arrivalRadius 7" stores a
            // Double and returns "7.0".
            return String.valueOf(converted);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (Exception e) {
            // Wraps conversion failures with the key name; Commands shows this message to the
            // user.
            throw new RuntimeException("Failed to set " + key + ": " + e.getMessage(), e);
        }
    }

    public static String getField(String key) {
        try {
            Field f = Config.class.getField(key);
            Object v = f.get(current);
            return String.valueOf(v);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static List<String> listKeys() {
        List<String> out = new ArrayList<>();
        for (Field f : Config.class.getFields()) out.add(f.getName());
        Collections.sort(out);
        return out;
    }

    private static Object convert(Class<?> type, String v) {
        // parseBoolean never throws: any text other than "true" in any case becomes false, so
        // "yes" sets false.
        if (type == boolean.class || type == Boolean.class)  return Boolean.parseBoolean(v);
        if (type == int.class || type == Integer.class)      return Integer.parseInt(v);
        if (type == long.class || type == Long.class)        return Long.parseLong(v);
        if (type == double.class || type == Double.class)    return Double.parseDouble(v);
        if (type == float.class || type == Float.class)      return Float.parseFloat(v);
        if (type == String.class)                            return v;
        // Splits on commas and trims each piece: " a , b " gives [a, b], "a,,b" gives [a, "", b],
        // and a blank value gives an empty list.
        if (List.class.isAssignableFrom(type)) {
            List<String> list = new ArrayList<>();
            if (!v.isBlank()) for (String s : v.split(",")) list.add(s.trim());
            return list;
        }
        throw new IllegalArgumentException("Unsupported config type: " + type.getSimpleName());
    }
}
