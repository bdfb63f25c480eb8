// Stand-in for the game's start: a console host that loads the mod as Forge does, starts the
// stand-in server with one op player, and plays the player's part from lines on standard input.
package net.minecraft.server;

import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

public final class ConsoleHost {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;
    private int chatShown;
    private Component actionBarShown;

    public ConsoleHost(Path runDir, PrintStream out) {
        this.out = out;
        FMLPaths.setGameDir(runDir);
        ModLoader.loadMods();
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
        ServerLevel overworld = server.m_129783_();
        // The player's UUID is built from the bare name "Dev". The game builds an offline player's
        // UUID from "OfflinePlayer:" plus the name, so this UUID differs from the one the game
        // would give a player of that name.
        player = new ServerPlayer(server, overworld, "Dev", UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)));
        player.teleportTo(overworld, 0.5, 64, 0.5);
        server.m_6846_().add(player);
        // The integrated client has the mod, so it has every channel the mod registered.
        player.f_8906_.f_9742_.remoteChannels.addAll(NetworkRegistry.channelNames());
        Minecraft.m_91087_().serverPlayer = player;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(Path.of("run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) {
            // each line is handled by run
        }
        host.quit();
    }

    /** Handles one console line; false once the host should stop. */
    public boolean run(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        out.println("> " + line);
        try {
            if (line.equals("quit")) {
                return false;
            }
            if (line.startsWith("/")) {
                server.runCommand(player, line.substring(1));
            } else {
                command(line.split("\\s+"), raw);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        flush();
        return true;
    }

    public void quit() {
        server.stop();
        flush();
        out.println("stopped");
    }

    private void command(String[] a, String raw) {
        Minecraft client = Minecraft.m_91087_();
        ServerLevel level = (ServerLevel) player.m_9236_();
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                    client.tick();
                }
            }
            case "break" -> level.destroyBlockBy(player, pos(a, 1));
            case "place" -> level.m_7731_(pos(a, 1), block(a[4]).m_49966_(), 3);
            case "block" -> out.println(BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos(a, 1)).m_60734_()));
            case "count" -> out.println(level.countSetTo(block(a[1])));
            case "entities" -> {
                Map<String, Integer> counts = new TreeMap<>();
                for (Entity entity : level.m_8583_()) {
                    if (entity.m_6084_()) {
                        counts.merge(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()) + " " + entity.m_19880_(), 1, Integer::sum);
                    }
                }
                counts.forEach((k, v) -> out.println(v + " " + k));
                out.println("total " + counts.values().stream().mapToInt(Integer::intValue).sum());
            }
            case "player" -> {
                out.printf("%s at %.1f %.1f %.1f in %s, %s%n", player.getScoreboardName(), player.m_20185_(),
                        player.m_20186_(), player.m_20189_(), level.m_46472_().m_135782_(),
                        player.m_7500_() ? "creative" : "survival");
                for (ServerBossEvent bar : player.bossBars) {
                    out.printf("boss bar: %s (%.0f%%)%n", bar.m_18861_().getString(), bar.getProgress() * 100);
                }
                out.println("action bar: " + (player.actionBar == null ? "-" : player.actionBar.getString()));
            }
            case "gamemode" -> player.setCreative(a[1].equals("creative"));
            case "tp" -> {
                boolean withDimension = a.length > 4;
                ServerLevel target = withDimension ? server.m_129880_(ResourceKey.create(
                        net.minecraft.core.registries.Registries.DIMENSION, new ResourceLocation(a[1]))) : level;
                if (target == null) {
                    out.println("unknown dimension " + a[1]);
                    return;
                }
                int i = withDimension ? 2 : 1;
                player.teleportTo(target, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
            }
            case "time" -> server.m_129783_().setDayTime(Long.parseLong(a[1]));
            case "suggest" -> {
                // The raw line keeps a trailing space, which asks for the next word.
                String partial = raw.stripLeading().substring("suggest".length()).stripLeading();
                if (partial.startsWith("/")) {
                    partial = partial.substring(1);
                }
                var dispatcher = server.commands.getDispatcher();
                for (Suggestion s : dispatcher.getCompletionSuggestions(
                        dispatcher.parse(partial, player.m_20203_())).join().getList()) {
                    out.println(s.getText());
                }
            }
            case "screen" -> out.println(client.describeScreen());
            case "click" -> client.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    java.util.List.of(a).contains("right"), java.util.List.of(a).contains("shift"));
            case "release" -> client.release(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "drag" -> client.drag(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "scroll" -> client.scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "type" -> client.type(raw.stripLeading().substring("type ".length()));
            case "key" -> client.key(Integer.parseInt(a[1]));
            case "esc" -> client.esc();
            default -> out.println("unknown line: " + a[0]);
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static Block block(String id) {
        ResourceLocation key = new ResourceLocation(id);
        if (!BuiltInRegistries.f_256975_.m_7804_(key)) {
            throw new IllegalArgumentException("unknown block " + id);
        }
        return BuiltInRegistries.f_256975_.m_7745_(key);
    }

    /** Prints the chat lines and the action bar the player got since the last print. */
    private void flush() {
        while (chatShown < player.chat.size()) {
            out.println(player.chat.get(chatShown++).getString());
        }
        if (player.actionBar != null && player.actionBar != actionBarShown) {
            actionBarShown = player.actionBar;
            out.println("[action bar] " + actionBarShown.getString());
        }
    }
}
