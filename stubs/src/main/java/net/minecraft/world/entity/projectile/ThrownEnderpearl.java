// Stand-in for Minecraft 1.20.1's ThrownEnderpearl: its owner is teleported to where it lands.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
	public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
		super(type, level);
	}

	public ThrownEnderpearl(Level level, LivingEntity shooter) {
		super(EntityType.f_20483_, shooter, level);
	}

	@Override
	protected Item m_7881_() {
		return Items.f_42584_;
	}

	@Override
	protected void m_6532_(HitResult hit) {
		super.m_6532_(hit);
		if (m_9236_().f_46443_ || m_213877_())
			return;
		Entity owner = m_19749_();
		if (owner != null && owner.m_9236_() == m_9236_()) {
			owner.m_6021_(m_20185_(), m_20186_(), m_20189_());
			// Any owner is hurt here, unlike Minecraft, where only a player owner takes the 5 fall
			// damage.
			owner.m_6469_(new DamageSource("fall", null, null), 5.0F);
		}
		m_146870_();
	}
}
