// Stand-in for Minecraft 1.20.1's Stats: only the stat type the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
	/** ITEM_USED */
	public static final StatType<Item> f_12982_ = new StatType<>("used");

	private Stats() {}
}
