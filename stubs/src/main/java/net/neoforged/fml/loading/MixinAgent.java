// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Java agent: boots sponge-mixin, adds the mixin configs named in every META-INF/neoforge.mods.toml and mixes classes as they load. */
public final class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            String table = "";
            try (InputStream in = url.openStream()) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    // The toml is scanned line by line rather than parsed. A config line counts
                    // only when written as config = "name" on one line under the latest [[mixins]]
                    // header, whereas NeoForge's loader reads the file as TOML.
                    if (line.strip().startsWith("[")) table = line.strip();
                    Matcher m = CONFIG.matcher(line);
                    if (table.equals("[[mixins]]") && m.find()) Mixins.addConfiguration(m.group(1));
                }
            }
        }
        StandinMixinService service = StandinMixinService.instance;
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || TRANSFORMING.get() || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/asm/")) return null;
                TRANSFORMING.set(true);
                try {
                    String className = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(className, className, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    throw t;
                } finally {
                    TRANSFORMING.set(false);
                }
            }
        });
    }
}
