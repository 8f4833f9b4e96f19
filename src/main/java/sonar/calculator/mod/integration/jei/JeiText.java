/*
 * Builds the Components shown by the JEI category, each from a key under "jei.calculator." with an
 * English fallback. m_264568_ is used where there are no arguments, and m_264642_ where the
 * fallback's %s placeholders take the given arguments in order.
 */
package sonar.calculator.mod.integration.jei;

import net.minecraft.network.chat.Component;

/**
 * The localised strings the JEI plugin shows. Every string here is a {@code Component} built from a
 * translation key with an English fallback.
 */
public final class JeiText {
    private JeiText() {
    }

    /**
     * For example, "processing" gives the key "jei.calculator.category.processing", with
     * "Processing Chamber" as fallback.
     */
    public static Component category(String id, String fallbackTitle) {
        return Component.m_264568_("jei.calculator.category." + id, fallbackTitle);
    }

    public static Component inputCount(int count) {
        return Component.m_264642_("jei.calculator.input.count", "Requires x%s", count);
    }

    public static Component exactNbt(String nbt) {
        return Component.m_264642_("jei.calculator.input.nbt", "Exact NBT: %s", nbt);
    }

    public static Component nbt(String nbt) {
        return Component.m_264642_("jei.calculator.output.nbt", "NBT: %s", nbt);
    }

    /**
     * Both strings arrive already formatted by the caller, e.g. "1/4" and "25.00%".
     */
    public static Component chance(String ratio, String percent) {
        return Component.m_264642_("jei.calculator.output.chance", "Chance: %s (%s)", ratio, percent);
    }

    public static Component variants(int variants) {
        return Component.m_264642_("jei.calculator.output.variants", "Randomised output: one of %s variants", variants);
    }

    public static Component amount(String unit, int value) {
        // Only the exact unit "Health Points" gets its own translation key; any other unit, such
        // as "RF", goes to m_237113_ as it stands. unit must not be null.
        Component displayUnit = unit.equals("Health Points") ? Component.m_264568_("jei.calculator.unit.health", "Health Points") : Component.m_237113_(unit);
        return Component.m_264642_("jei.calculator.amount", "Value: %s %s", value, displayUnit);
    }

    public static Component circuitPosition(int position) {
        return Component.m_264642_("jei.calculator.analysing.position", "Circuit slot: %s", position);
    }

    public static Component circuitValue(int value) {
        return Component.m_264642_("jei.calculator.analysing.value", "Required circuit value: %s", value);
    }

    public static Component energyCost(int energy) {
        return Component.m_264642_("jei.calculator.energy", "Machine cost: %s RF", energy);
    }
}
