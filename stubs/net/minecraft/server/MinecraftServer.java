// Stand-in for Minecraft 1.20.1 (net.minecraft.server): the server: three flat dimensions, the player list,
// the command tree, data pack reloads and the tick loop, posting Forge's server events.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    @Nullable
    private static MinecraftServer current;
    public final Commands commands = new Commands();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private float averageTickTime;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        current = this;
        // Each dimension is a fixed flat column of blocks, unlike the game, which generates its
        // terrain.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, Blocks.BEDROCK, Blocks.STONE, Blocks.DIRT,
                Blocks.GRASS_BLOCK));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, Blocks.BEDROCK, Blocks.NETHERRACK,
                Blocks.NETHERRACK, Blocks.NETHERRACK));
        levels.put(Level.END, new ServerLevel(this, Level.END, Blocks.END_STONE, Blocks.END_STONE, Blocks.END_STONE,
                Blocks.END_STONE));
    }

    @Nullable
    public static MinecraftServer current() {
        return current;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public float m_129903_() {
        return averageTickTime;
    }

    public void start() {
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher(), CommandBuildContext.INSTANCE));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        // Only the starting event is posted; the game also posts Forge's about-to-start and
        // started server events around it.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Runs every reload listener over the mods' data folders, then world/datapacks/&lt;pack&gt;/data. */
    public void reloadResources() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        List<Path> roots = new ArrayList<>(ModList.get().dataRoots());
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                list.sorted().map(pack -> pack.resolve("data")).forEach(roots::add);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ResourceManager resources = new ResourceManager(roots);
        for (PreparableReloadListener listener : event.getListeners()) {
            // Each listener reloads at once on this thread, while the game prepares and applies
            // reloads in stages on background executors.
            listener.reloadNow(resources);
        }
    }

    public void tick() {
        long start = System.nanoTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(Level::tickTime);
        ConfigTracker.INSTANCE.checkForChanges();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        averageTickTime = averageTickTime * 0.8F + (System.nanoTime() - start) / 1_000_000.0F * 0.2F;
    }

    public void stop() {
        // Only the stopped event is posted; the game also posts Forge's stopping event first and
        // saves the worlds.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        if (current == this) {
            current = null;
        }
    }

    /** Parses and runs a command as the player; a syntax error goes to the player as a red failure. */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = player.m_20203_();
        try {
            return commands.getDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            // Sends a fixed literal, where the game sends a translatable failure message.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
