// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity): the entity type table (category, kind, box size,
// summonable, spawn egg), registered in id order; creates plain Mob / LivingEntity / Entity instances.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.TreeMap;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    /**
     * id, kind (M mob, L living entity, E plain entity, N none: cannot be created), category, width, height,
     * flags (e = has a spawn egg, - = not summonable).
     */
    private static final String TABLE = """
            area_effect_cloud E MISC 6 0.5
            armor_stand L MISC 0.5 1.975
            arrow E MISC 0.5 0.5
            blaze M MONSTER 0.6 1.8 e
            block_display E MISC 0 0
            boat E MISC 1.375 0.5625
            cave_spider M MONSTER 0.7 0.5 e
            chest_boat E MISC 1.375 0.5625
            chest_minecart E MISC 0.98 0.7
            chicken M CREATURE 0.4 0.7 e
            cod M WATER_AMBIENT 0.5 0.3 e
            command_block_minecart E MISC 0.98 0.7
            cow M CREATURE 0.9 1.4 e
            creeper M MONSTER 0.6 1.7 e
            dolphin M WATER_CREATURE 0.9 0.6 e
            dragon_fireball E MISC 1 1
            egg E MISC 0.25 0.25
            elder_guardian M MONSTER 1.9975 1.9975 e
            end_crystal E MISC 2 2
            ender_dragon M MONSTER 16 8 e
            ender_pearl E MISC 0.25 0.25
            enderman M MONSTER 0.6 2.9 e
            endermite M MONSTER 0.4 0.3 e
            evoker M MONSTER 0.6 1.95 e
            evoker_fangs E MISC 0.5 0.8
            experience_bottle E MISC 0.25 0.25
            experience_orb E MISC 0.5 0.5
            eye_of_ender E MISC 0.25 0.25
            falling_block E MISC 0.98 0.98
            fireball E MISC 1 1
            firework_rocket E MISC 0.25 0.25
            fishing_bobber N MISC 0.25 0.25 -
            furnace_minecart E MISC 0.98 0.7
            ghast M MONSTER 4 4 e
            giant M MONSTER 3.6 12
            glow_item_frame E MISC 0.5 0.5
            guardian M MONSTER 0.85 0.85 e
            hoglin M MONSTER 1.3965 1.4 e
            hopper_minecart E MISC 0.98 0.7
            husk M MONSTER 0.6 1.95 e
            illusioner M MONSTER 0.6 1.95
            interaction E MISC 0 0
            item E MISC 0.25 0.25
            item_display E MISC 0 0
            item_frame E MISC 0.5 0.5
            leash_knot E MISC 0.375 0.5
            lightning_bolt E MISC 0 0
            llama M CREATURE 0.9 1.87 e
            llama_spit E MISC 0.25 0.25
            magma_cube M MONSTER 2.04 2.04 e
            marker E MISC 0 0
            minecart E MISC 0.98 0.7
            painting E MISC 0.5 0.5
            phantom M MONSTER 0.9 0.5 e
            pig M CREATURE 0.9 0.9 e
            piglin M MONSTER 0.6 1.95 e
            piglin_brute M MONSTER 0.6 1.95 e
            pillager M MONSTER 0.6 1.95 e
            player N MISC 0.6 1.8 -
            potion E MISC 0.25 0.25
            ravager M MONSTER 1.95 2.2 e
            salmon M WATER_AMBIENT 0.7 0.4 e
            sheep M CREATURE 0.9 1.3 e
            shulker M MONSTER 1 1 e
            shulker_bullet E MISC 0.3125 0.3125
            silverfish M MONSTER 0.4 0.3 e
            skeleton M MONSTER 0.6 1.99 e
            slime M MONSTER 2.04 2.04 e
            small_fireball E MISC 0.3125 0.3125
            snowball E MISC 0.25 0.25
            spawner_minecart E MISC 0.98 0.7
            spectral_arrow E MISC 0.5 0.5
            spider M MONSTER 1.4 0.9 e
            squid M WATER_CREATURE 0.8 0.8 e
            stray M MONSTER 0.6 1.99 e
            text_display E MISC 0 0
            tnt E MISC 0.98 0.98
            tnt_minecart E MISC 0.98 0.7
            trident E MISC 0.5 0.5
            villager M MISC 0.6 1.95 e
            vindicator M MONSTER 0.6 1.95 e
            warden M MONSTER 0.9 2.9 e
            witch M MONSTER 0.6 1.95 e
            wither M MONSTER 0.9 3.5 e
            wither_skeleton M MONSTER 0.7 2.4 e
            wither_skull E MISC 0.3125 0.3125
            zombie M MONSTER 0.6 1.95 e
            zombified_piglin M MONSTER 0.6 1.95 e
            """;
    /**
     * Only the types in the table exist, far fewer than the game's.
     */
    private static final Map<String, EntityType<?>> BY_NAME = register();

    public static final EntityType<?> PLAYER = BY_NAME.get("player");
    public static final EntityType<?> f_20450_ = BY_NAME.get("falling_block");
    public static final EntityType<?> f_20451_ = BY_NAME.get("firework_rocket");
    public static final EntityType<?> f_20454_ = BY_NAME.get("giant");
    public static final EntityType<?> f_20459_ = BY_NAME.get("illusioner");
    public static final EntityType<?> f_20461_ = BY_NAME.get("item");
    public static final EntityType<?> f_20462_ = BY_NAME.get("item_frame");
    public static final EntityType<?> f_20463_ = BY_NAME.get("fireball");
    public static final EntityType<?> f_20464_ = BY_NAME.get("leash_knot");
    public static final EntityType<?> f_20465_ = BY_NAME.get("lightning_bolt");
    public static final EntityType<?> f_20467_ = BY_NAME.get("llama_spit");
    public static final EntityType<?> f_20469_ = BY_NAME.get("minecart");
    public static final EntityType<?> f_20470_ = BY_NAME.get("chest_minecart");
    public static final EntityType<?> f_20471_ = BY_NAME.get("command_block_minecart");
    public static final EntityType<?> f_20472_ = BY_NAME.get("furnace_minecart");
    public static final EntityType<?> f_20473_ = BY_NAME.get("hopper_minecart");
    public static final EntityType<?> f_20474_ = BY_NAME.get("spawner_minecart");
    public static final EntityType<?> f_20475_ = BY_NAME.get("tnt_minecart");
    public static final EntityType<?> f_20476_ = BY_NAME.get("area_effect_cloud");
    public static final EntityType<?> f_20477_ = BY_NAME.get("snowball");
    public static final EntityType<?> f_20478_ = BY_NAME.get("spectral_arrow");
    public static final EntityType<?> f_20483_ = BY_NAME.get("egg");
    public static final EntityType<?> f_20484_ = BY_NAME.get("ender_pearl");
    public static final EntityType<?> f_20485_ = BY_NAME.get("experience_bottle");
    public static final EntityType<?> f_20486_ = BY_NAME.get("potion");
    public static final EntityType<?> f_20487_ = BY_NAME.get("trident");
    public static final EntityType<?> f_20498_ = BY_NAME.get("wither_skull");
    public static final EntityType<?> f_20506_ = BY_NAME.get("painting");
    public static final EntityType<?> f_20515_ = BY_NAME.get("tnt");
    public static final EntityType<?> f_20522_ = BY_NAME.get("shulker_bullet");
    public static final EntityType<?> f_20527_ = BY_NAME.get("small_fireball");
    public static final EntityType<?> f_20529_ = BY_NAME.get("armor_stand");
    public static final EntityType<?> f_20548_ = BY_NAME.get("arrow");
    public static final EntityType<?> f_20552_ = BY_NAME.get("boat");
    public static final EntityType<?> f_20561_ = BY_NAME.get("dragon_fireball");
    public static final EntityType<?> f_20564_ = BY_NAME.get("end_crystal");
    public static final EntityType<?> f_20569_ = BY_NAME.get("evoker_fangs");
    public static final EntityType<?> f_20570_ = BY_NAME.get("experience_orb");
    public static final EntityType<?> f_20571_ = BY_NAME.get("eye_of_ender");
    public static final EntityType<?> f_147033_ = BY_NAME.get("glow_item_frame");
    public static final EntityType<?> f_147036_ = BY_NAME.get("marker");
    public static final EntityType<?> f_217016_ = BY_NAME.get("chest_boat");
    public static final EntityType<?> f_268573_ = BY_NAME.get("block_display");
    public static final EntityType<?> f_268607_ = BY_NAME.get("text_display");
    public static final EntityType<?> f_268643_ = BY_NAME.get("item_display");
    public static final EntityType<?> f_271243_ = BY_NAME.get("interaction");

    private final char kind;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean summonable;
    private final boolean spawnEgg;

    private EntityType(char kind, MobCategory category, float width, float height, String flags) {
        this.kind = kind;
        this.category = category;
        this.width = width;
        this.height = height;
        this.summonable = flags.indexOf('-') < 0;
        this.spawnEgg = flags.indexOf('e') >= 0;
    }

    /** Loads the table (BuiltInRegistries calls it before the first read of the entity type registry). */
    public static void bootstrap() {
    }

    private static Map<String, EntityType<?>> register() {
        Map<String, EntityType<?>> types = new TreeMap<>();
        for (String line : TABLE.strip().split("\n")) {
            String[] c = line.strip().split(" ");
            types.put(c[0], new EntityType<>(c[1].charAt(0), MobCategory.valueOf(c[2]), Float.parseFloat(c[3]),
                    Float.parseFloat(c[4]), c.length > 5 ? c[5] : ""));
        }
        // Registration runs in alphabetical id order; the game registers in declaration order,
        // ending with player and fishing_bobber, so numeric ids differ.
        types.forEach((id, type) -> BuiltInRegistries.f_256780_.register(new ResourceLocation(id), type));
        return types;
    }

    public boolean hasSpawnEgg() {
        return spawnEgg;
    }

    public boolean m_20654_() {
        return summonable;
    }

    public MobCategory m_20674_() {
        return category;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_20676_() {
        return Component.m_237115_(getDescriptionId());
    }

    public AABB m_20585_(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public T m_20615_(Level level) {
        return (T) switch (kind) {
            case 'M' -> new Mob(this, level);
            case 'L' -> new LivingEntity(this, level);
            case 'E' -> new Entity(this, level);
            default -> null;
        };
    }

    /** Creates the entity with its bottom centre on the block, and adds it to the level. */
    @Nullable
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        // The spawn reason goes unused and no facing is set; the game gives the entity a random
        // yaw and hands the reason to a mob's spawn setup.
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7967_(entity);
        return entity;
    }
}
