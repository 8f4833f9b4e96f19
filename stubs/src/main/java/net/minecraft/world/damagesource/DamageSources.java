// Stand-in for Minecraft 1.20.1's DamageSources: only the sources the mod makes.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public static final DamageSources INSTANCE = new DamageSources();

	/** playerAttack */
	public DamageSource m_269075_(Player player) {
		return new DamageSource("player", player, player);
	}

	/** thrown */
	public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
		return new DamageSource("thrown", projectile, owner);
	}
}
