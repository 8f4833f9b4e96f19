// Stand-in for Minecraft 1.20.1's ItemEntity: a stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
	private ItemStack item = ItemStack.f_41583_;

	public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
		super(type, level);
	}

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		this(EntityType.f_20461_, level);
		m_6034_(x, y, z);
		m_32045_(stack);
	}

	/** getItem */
	public ItemStack m_32055_() {
		return item;
	}

	/** setItem */
	public void m_32045_(ItemStack stack) {
		item = stack;
	}

	/** tick: drifts with its motion, which slows down; an emptied stack disappears */
	@Override
	public void m_8119_() {
		if (item.m_41619_()) {
			m_146870_();
			return;
		}
		super.m_8119_();
		Vec3 motion = m_20184_();
		m_20256_(new Vec3(motion.f_82479_ * 0.98, motion.f_82480_ * 0.98, motion.f_82481_ * 0.98));
	}
}
