// Stand-in for Minecraft 1.20.1's Enchantments: only the one the mod reads.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
	/** BLOCK_FORTUNE */
	public static final Enchantment f_44987_ = new Enchantment(new ResourceLocation("fortune"));

	private Enchantments() {}
}
