// Stand-in for Forge 47 (net.minecraftforge.network): creates the mods' channels and remembers their names.
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a side reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    private static final Set<ResourceLocation> CHANNELS = new LinkedHashSet<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        CHANNELS.add(name);
        return new SimpleChannel(name);
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }

    /** Every channel registered here: what a client with the same mods has. */
    public static Set<ResourceLocation> channelNames() {
        return Collections.unmodifiableSet(CHANNELS);
    }
}
