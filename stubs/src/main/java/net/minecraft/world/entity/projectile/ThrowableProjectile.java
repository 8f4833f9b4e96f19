// Stand-in for Minecraft 1.20.1's ThrowableProjectile: flies with gravity until it hits a block or an entity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
		super(type, level);
	}

	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
		this(type, level);
		m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
		m_5602_(shooter);
	}

	/** getGravity */
	protected float m_7139_() {
		return 0.03F;
	}

	@Override
	public void m_8119_() {
		Vec3 from = m_20182_();
		Vec3 to = from.m_82549_(m_20184_());
		HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (hit.m_6662_() != HitResult.Type.MISS)
			to = hit.m_82450_();
		AABB path = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_).m_82400_(0.3);
		Entity nearest = null;
		for (Entity entity : m_9236_().m_45976_(Entity.class, path))
			if (canHit(entity) && (nearest == null || entity.m_20182_().m_82557_(from) < nearest.m_20182_().m_82557_(from)))
				nearest = entity;
		if (nearest != null)
			hit = new EntityHitResult(nearest);
		if (hit.m_6662_() != HitResult.Type.MISS) {
			// Moves to the hit point and ends the tick, unlike Minecraft, which calls onHit and
			// still takes the full step.
			m_6034_(hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_);
			m_6532_(hit);
			return;
		}
		super.m_8119_();
		// Drag is 0.99 even in water, where Minecraft uses 0.8.
		Vec3 motion = m_20184_().m_82490_(0.99);
		m_20256_(motion.m_82520_(0, -m_7139_(), 0));
	}
}
