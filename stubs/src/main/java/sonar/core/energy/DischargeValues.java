// Replacement for sonar.core's DischargeValues, written from the mod's calls: the energy an item gives when used up in a battery slot.
package sonar.core.energy;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class DischargeValues {
	private static final Map<String, Integer> VALUES = Map.of(
			"minecraft:redstone", 1000,
			"minecraft:coal", 2000,
			"minecraft:glowstone_dust", 4000,
			"calculator:coaldust", 500,
			"calculator:enrichedcoal", 5000,
			"calculator:purifiedcoal", 10000,
			"calculator:firecoal", 20000,
			"calculator:electricdiamond", 100000);

	/** 0 for an item that gives none. */
	public static int getValue(ItemStack stack) {
		if (stack.m_41619_())
			return 0;
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		return id == null ? 0 : VALUES.getOrDefault(id.toString(), 0);
	}

	private DischargeValues() {}
}
