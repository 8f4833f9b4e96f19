package sonar.calculator.mod.item.tools;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The per-material stats of the custom tools (one set shared across the sword, pickaxe, axe, shovel
 * and hoe of a material): harvest level, durability, mining speed, attack damage and
 * enchantability.
 *
 * <p>The config values are read on every access; the hard-coded defaults apply until the config
 * has loaded.
 */
public final class ToolConfig {

    public static final ForgeConfigSpec SPEC;

    /** The tunable fields of one material. */
    public record Stats(int level, int uses, float speed, float damage, int enchantment) {}

    /** Live config values for one material plus its hard-coded defaults (used before the config loads). */
    private record Values(Stats defaults, ForgeConfigSpec.IntValue level, ForgeConfigSpec.IntValue uses,
                          ForgeConfigSpec.DoubleValue speed, ForgeConfigSpec.DoubleValue damage,
                          ForgeConfigSpec.IntValue enchantment) {

        Stats read() {
            // Before the spec loads, the hard-coded defaults are returned, so early callers still
            // get usable stats.
            return SPEC.isLoaded()
                    ? new Stats(level.get(), uses.get(), speed.get().floatValue(), damage.get().floatValue(), enchantment.get())
                    : defaults;
        }
    }

    /**
     * Declared before the static block, which fills it; placed after, it would still be null when
     * add() runs.
     */
    private static final Map<String, Values> MATERIALS = new LinkedHashMap<>();

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        //          material           harvest-level  uses  speed  damage  enchantability
        add(b, "reinforced",       1,  250, 5.0f,  1.5f,  5);
        add(b, "enrichedgold",     3, 1000, 8.0f,  0.0f, 20);
        add(b, "reinforcediron",   2,  400, 7.0f,  2.0f, 10);
        add(b, "redstone",         2,  800, 7.5f,  2.5f, 18);
        add(b, "weakeneddiamond",  3, 1400, 8.0f,  3.0f, 10);
        add(b, "flawlessdiamond",  3, 1800, 14.0f, 5.0f, 30);
        add(b, "firediamond",      3, 2600, 16.0f, 7.0f, 30);
        add(b, "electric",         4, 10000, 18.0f, 10.0f, 30);
        // The max_uses range below starts at -1 so this value stays valid; anything lower is
        // rejected.
        add(b, "endforged",        6, -1, 50.0f, 16.0f, 30); // -1 uses => indestructible
        SPEC = b.build();
    }

    private static void add(ForgeConfigSpec.Builder b, String name, int level, int uses, float speed, float damage, int ench) {
        // Each material's keys nest under its own name, and the pop below must match this push.
        b.push(name);
        MATERIALS.put(name, new Values(
                new Stats(level, uses, speed, damage, ench),
                b.defineInRange("harvest_level", level, 0, Integer.MAX_VALUE),
                b.defineInRange("max_uses", uses, -1, Integer.MAX_VALUE),
                b.defineInRange("efficiency", speed, 0.0D, 1024.0D),
                b.defineInRange("damage", damage, 0.0D, 1024.0D),
                b.defineInRange("enchantability", ench, 0, Integer.MAX_VALUE)));
        b.pop();
    }

    /** The current config's stats for {@code name} ({@code reinforced}, {@code endforged}, ...). */
    public static Stats get(String name) {
        // The name must be one that add() registered; any other name leaves a null and throws. The
        // ids used as prefixes in CalculatorTools must match these names.
        return MATERIALS.get(name).read();
    }

    private ToolConfig() {}
}
