/*
 * Builds the mod's sword, pickaxe, axe, shovel and hoe items from an id made of a material prefix
 * plus a tool type. Each item is paired with a Material tier whose numbers are fetched from
 * ToolConfig on every call rather than fixed at construction. create matches the prefix against
 * MATERIALS, then checks the suffix, and instantiates one of five private item subclasses. Each
 * subclass overrides max damage, damageability and its m_7167_ attribute map, and the digging
 * tools also override m_8102_, so these track the current config. The shared helpers attributes
 * and properties supply the main-hand modifiers and a starting Item.Properties.
 */
package sonar.calculator.mod.item.tools;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Factory for the Calculator mod's tool sets.
 *
 * <p>Item ids follow the {@code <materialId><toolType>} convention (e.g. {@code reinforcedsword}).
 * Each material's harvest level, durability, mining speed, attack damage and enchantability are read
 * from {@link ToolConfig}.
 */
public final class CalculatorTools {

    private CalculatorTools() {}

    /**
     * Material tiers. Durability (max uses), harvest level, mining speed, attack damage and
     * enchantability are read from {@link ToolConfig}; none of them is repairable.
     */
    private record Material(String name, String repair) implements Tier {

        /**
         * Looks the stats up by name every time, so every Tier method below reflects the config as
         * it stands now; before the config loads, ToolConfig hands back its defaults instead.
         */
        ToolConfig.Stats stats() {
            return ToolConfig.get(name);
        }

        @Override
        public int m_6609_() {
            // Negative configured uses are clamped to zero: the endforged default of -1 yields 0
            // here, while damageable() reports false for the same value.
            return Math.max(0, stats().uses());
        }

        @Override
        public float m_6624_() {
            return stats().speed();
        }

        @Override
        public float m_6631_() {
            return stats().damage();
        }

        @Override
        public int m_6604_() {
            return stats().level();
        }

        @Override
        public int m_6601_() {
            return stats().enchantment();
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.f_43901_; // empty -- not repairable
        }

        /** Whether the item tracks uses at all; {@code <= 0} uses means indestructible (e.g. the endforged tools). */
        boolean damageable() {
            // Zero also counts as not damageable, so a max_uses of 0 behaves the same as -1.
            return stats().uses() > 0;
        }
    }

    /** Id prefix -> material. */
    private static final Map<String, Material> MATERIALS = Map.of(
            "reinforced", new Material("reinforced", "material"),
            "enrichedgold", new Material("enrichedgold", "enrichedgoldingot"),
            "reinforcediron", new Material("reinforcediron", "reinforcedironingot"),
            "redstone", new Material("redstone", "redstoneingot"),
            "weakeneddiamond", new Material("weakeneddiamond", "weakeneddiamond"),
            "flawlessdiamond", new Material("flawlessdiamond", "flawlessdiamond"),
            "firediamond", new Material("firediamond", "firediamond"),
            "electric", new Material("electric", "electricdiamond"),
            "endforged", new Material("endforged", "enddiamond")
    );

    /** Creates the tool named {@code id} ({@code <materialId><toolType>}), or {@code null} if not a tool. */
    public static Item create(String id) {
        // Map.of gives no iteration order, but it does not matter here: for reinforcedironsword
        // the reinforced entry leaves the suffix ironsword, which fails the type check, and the
        // loop goes on to reinforcediron, which leaves sword.
        for (var entry : MATERIALS.entrySet()) {
            if (!id.startsWith(entry.getKey())) continue;
            String type = id.substring(entry.getKey().length());
            // An unknown suffix uses continue rather than returning null, so that a longer prefix
            // sharing this start can still be tried.
            if (!Set.of("sword", "pickaxe", "axe", "shovel", "hoe").contains(type)) continue;
            Material m = entry.getValue();
            return switch (type) {
                case "sword" -> new Sword(m);
                case "pickaxe" -> new Pickaxe(m);
                case "axe" -> new Axe(m);
                case "shovel" -> new Shovel(m);
                case "hoe" -> new Hoe(m);
                default -> null;
            };
        }
        // Reached when no prefix matches or no suffix is a known type, for example
        // reinforcedhelmet.
        return null;
    }

    /** Main-hand attack damage and attack speed modifiers. */
    private static Multimap<Attribute, AttributeModifier> attributes(EquipmentSlot slot, double bonus, double speed) {
        // Only the main hand carries modifiers; every other slot gets an empty map, so a tool held
        // elsewhere adds nothing.
        if (slot != EquipmentSlot.MAINHAND) return ImmutableMultimap.of();
        // Both modifiers use ADDITION with a fixed UUID per attribute, so the same identity is
        // produced on every call; bonus and speed are added exactly as given.
        return ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(UUID.fromString("cb3f55d3-645c-4f38-a497-9c13a33db5cf"), "Tool modifier", bonus, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(UUID.fromString("fa233e1c-4180-4865-b01b-bcce9785aca3"), "Tool modifier", speed, AttributeModifier.Operation.ADDITION));
    }

    /** Common stack size properties for every tool. */
    private static Item.Properties properties() {
        // A new Properties object is built on each call, so no builder state is shared between
        // tools.
        return new Item.Properties().m_41487_(1);
    }

    // ---------------------------------------------------------------- sword

    private static final class Sword extends SwordItem {
        private final Material material;

        Sword(Material material) {
            // The 3 and -2.4F passed up are fixed at construction; m_7167_ below rebuilds the
            // modifiers from the material's current damage instead of relying on them.
            super(material, 3, -2.4F, properties());
            this.material = material;
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            // Returns the clamped configured uses, so an endforged sword reports 0.
            return material.m_6609_();
        }

        @Override
        public boolean isDamageable(ItemStack stack) {
            return material.damageable();
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            // The damage bonus is 3 plus the material's current damage: a firediamond sword with
            // default stats gets 3 + 7.0 = 10.0.
            return attributes(slot, 3 + material.m_6631_(), -2.4F);
        }

        @Override
        public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
            // Only firediamond swords act, and only when the level's f_46443_ flag is false; the
            // struck entity then gets m_20254_(4).
            if (material.name.equals("firediamond") && !player.m_9236_().f_46443_) entity.m_20254_(4);
            // Returning false lets the normal attack go ahead through Forge's hook.
            return false;
        }
    }

    // -------------------------------------------------------------- pickaxe

    private static final class Pickaxe extends PickaxeItem {
        private final Material material;

        Pickaxe(Material material) {
            super(material, 1, -2.8F, properties());
            this.material = material;
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            return material.m_6609_();
        }

        @Override
        public boolean isDamageable(ItemStack stack) {
            return material.damageable();
        }

        @Override
        public float m_8102_(ItemStack stack, BlockState state) {
            // Blocks in tag f_144282_ mine at the material's configured speed; all other blocks
            // fall back to PickaxeItem's own rule.
            return state.m_204336_(BlockTags.f_144282_) ? material.m_6624_() : super.m_8102_(stack, state);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            // The bonus is 1 plus the material damage, with a fixed -2.8 speed, matching the
            // constructor's arguments.
            return attributes(slot, 1 + material.m_6631_(), -2.8F);
        }
    }

    // ------------------------------------------------------------------ axe

    private static final class Axe extends AxeItem {
        private final Material material;

        Axe(Material material) {
            super(material, 0.0F, -3.5F, properties());
            this.material = material;
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            return material.m_6609_();
        }

        @Override
        public boolean isDamageable(ItemStack stack) {
            return material.damageable();
        }

        @Override
        public float m_8102_(ItemStack stack, BlockState state) {
            // Same pattern as the pickaxe, keyed on tag f_144280_.
            return state.m_204336_(BlockTags.f_144280_) ? material.m_6624_() : super.m_8102_(stack, state);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            // Unlike the other tools, the axe adds no base damage; its bonus is the material
            // damage alone, for example 16.0 with the endforged defaults.
            return attributes(slot, material.m_6631_(), -3.5D);
        }
    }

    // ---------------------------------------------------------------- shovel

    private static final class Shovel extends ShovelItem {
        private final Material material;

        Shovel(Material material) {
            super(material, 1.5F, -3.0F, properties());
            this.material = material;
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            return material.m_6609_();
        }

        @Override
        public boolean isDamageable(ItemStack stack) {
            return material.damageable();
        }

        @Override
        public float m_8102_(ItemStack stack, BlockState state) {
            return state.m_204336_(BlockTags.f_144283_) ? material.m_6624_() : super.m_8102_(stack, state);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            // The bonus is 1.5 plus the material damage; the reinforced defaults give 1.5 + 1.5 =
            // 3.0.
            return attributes(slot, 1.5F + material.m_6631_(), -3.0D);
        }
    }

    // ------------------------------------------------------------------ hoe

    private static final class Hoe extends HoeItem {
        private final Material material;

        Hoe(Material material) {
            // The attack speed here is derived from the material damage and computed once for the
            // superclass; m_7167_ recomputes it from the live value.
            super(material, 0, material.m_6631_() - 3.0F, properties());
            this.material = material;
        }

        @Override
        public int getMaxDamage(ItemStack stack) {
            return material.m_6609_();
        }

        @Override
        public boolean isDamageable(ItemStack stack) {
            return material.damageable();
        }

        @Override
        public float m_8102_(ItemStack stack, BlockState state) {
            return state.m_204336_(BlockTags.f_144281_) ? material.m_6624_() : super.m_8102_(stack, state);
        }

        @Override
        public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
            // There is no damage bonus; the speed modifier is the material damage minus 3, so the
            // reinforced defaults give 1.5 - 3.0 = -1.5 and electric gives 10.0 - 3.0 = 7.0.
            return attributes(slot, 0, material.m_6631_() - 3.0F);
        }
    }
}
