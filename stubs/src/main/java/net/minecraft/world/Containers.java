// Stand-in for Minecraft 1.20.1's Containers: spills a stack into the level as item entities.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
	/** dropItemStack: in entities of 10 to 30 items, as vanilla does */
	public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
		while (!stack.m_41619_()) {
			ItemEntity entity = new ItemEntity(level, x + level.f_46441_.m_188500_() * 0.75 - 0.375, y, z + level.f_46441_.m_188500_() * 0.75 - 0.375, stack.m_41620_(level.f_46441_.m_188503_(21) + 10));
			level.m_7967_(entity);
		}
	}

	private Containers() {}
}
