/*
 * Hooks the mod into Forge's server events. Commands and the pool reload listener are registered
 * first. Pool store, picker and legacy import start with the server, and on stop the manager,
 * quarantine, editor service and pool store are reset. At the end of each server tick,
 * transmutations and editor sessions advance and the quarantine cache is sometimes pruned. A block
 * broken by a server player passes config, instant-break and quarantine checks, then a chance roll
 * scaled by difficulty decides whether a random transmutation begins there.
 */
package com.zalrevio.philosopherstouch;

import com.zalrevio.philosopherstouch.network.EditorService;
import com.zalrevio.philosopherstouch.pool.PoolStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Game events that start, drive and stop the mod's parts. */
public final class TouchEvents {

    /** Ticks between two prunes of the quarantine cache. */
    private static final long PRUNE_INTERVAL_TICKS = 200;

    private TouchEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        TransmuteCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(PoolStore.reloadListener());
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        PoolStore.onServerStarting(event.getServer());
        TransmutationPicker.serverStarting();
        LegacyConfigImporter.runIfNeeded();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge posts this event at both START and END of a tick, so skipping START keeps the
        // manager, editor service and prune to one run per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        TransmutationManager.tick(server);
        EditorService.tick(server);
        long gameTime = server.m_129783_().m_46467_();
        // Pruning runs only when gameTime is a multiple of PRUNE_INTERVAL_TICKS: 400 and 600
        // prune, 401 does not.
        if (gameTime % PRUNE_INTERVAL_TICKS == 0) {
            Quarantine.prune(gameTime);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Each part drops what it held for this server, and PoolStore, which received the server
        // at start, is stopped last.
        TransmutationManager.reset();
        Quarantine.reset();
        EditorService.reset();
        PoolStore.onServerStopped();
    }

    /** A block broken by a player may start a transmutation there. */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Client levels, breakers that are not a ServerPlayer, and a disabled mod all stop here
        // before any other check.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getPlayer() instanceof ServerPlayer player)
                || !TouchConfig.ENABLED.get()) {
            return;
        }
        if (player.m_7500_() && !TouchConfig.TRIGGER_IN_CREATIVE.get()) {
            return;
        }
        if (player instanceof FakePlayer && !TouchConfig.TRIGGER_ON_FAKE_PLAYERS.get()) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        // Grass, flowers, torches: nothing to hold and gone at a touch. Instant-break full blocks
        // such as TNT keep their collision and still trigger.
        if (TouchConfig.IGNORE_INSTANT_BREAK_BLOCKS.get() && state.m_60800_(level, pos) == 0
                && state.m_60812_(level, pos).m_83281_()) {
            return;
        }
        // A protected position only sends the player the quarantine notice and starts nothing.
        if (Quarantine.isProtected(level, pos)) {
            Quarantine.notice(player);
            return;
        }
        // Progressive difficulty raises the chance with the days, never past every block.
        double chance = Math.min(1.0, TouchConfig.TRIGGER_CHANCE.get() * TransmutationPicker.difficulty(level.m_7654_()));
        // The break goes on only when the drawn value is below chance, so a draw equal to it is a
        // miss.
        if (level.m_213780_().m_188500_() >= chance) {
            return;
        }
        TransmutationManager.begin(level, TransmutationPicker.randomTransmutation(level, pos));
    }
}
