// Stand-in for Fabric Loader's launcher (Knot): sets up the real Mixin, loads the game and the mods through a class loader
// that passes every class through Mixin's transformer, and starts the game.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Unlike Fabric Loader, where Knot is the launcher and a separate KnotClassLoader loads the game,
 * this one class is both launcher and class loader.
 */
public final class Knot extends ClassLoader {
    /** Loaded once, by the parent: the JDK's classes are found by their jrt: URL. */
    private static final List<String> PARENT_FIRST = List.of(
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "net.fabricmc.loader.");

    private IMixinTransformer transformer;

    private Knot(ClassLoader parent) {
        super("knot", parent);
    }

    /** Arguments: {@code --gameDir DIR} (default {@code run}) and {@code --no-xaero}. */
    public static void main(String[] args) throws Throwable {
        System.setProperty("java.awt.headless", "true");
        List<String> argList = List.of(args);
        int gameDir = argList.indexOf("--gameDir");
        Knot knot = new Knot(Knot.class.getClassLoader());
        KnotMixinService.classLoader = knot;
        FabricLoader loader = FabricLoader.start(Path.of(gameDir >= 0 ? argList.get(gameDir + 1) : "run"),
                !argList.contains("--no-xaero"), knot);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : loader.getAllMods()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        knot.transformer = ((KnotMixinService) MixinService.getService()).createTransformer();

        knot.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                if (url == null || url.getProtocol().equals("jrt") || PARENT_FIRST.stream().anyMatch(name::startsWith)) {
                    return getParent().loadClass(name);
                }
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    // Only Mixin changes the bytes here, whereas Fabric Loader's class loader also
                    // applies access wideners and strips members marked for the other environment.
                    bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
