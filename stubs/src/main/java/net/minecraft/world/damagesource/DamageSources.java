// Stand-in for Minecraft 1.20.1's DamageSources: only the sources the mod makes.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSources {
	public static final DamageSources INSTANCE = new DamageSources();

	/** thrown */
	public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
		return new DamageSource("thrown", projectile, owner);
	}
}
