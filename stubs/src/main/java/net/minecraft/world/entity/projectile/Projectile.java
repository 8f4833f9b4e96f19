// Stand-in for Minecraft 1.20.1's Projectile: an owner, a shot and the hit dispatch.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
	@Nullable
	private Entity owner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	/** setOwner */
	public void m_5602_(@Nullable Entity owner) {
		this.owner = owner;
	}

	/** getOwner */
	@Nullable
	public Entity m_19749_() {
		return owner;
	}

	/** shoot: along a direction, with the given speed and spread */
	public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 direction = new Vec3(x, y, z).m_82541_();
		double spread = 0.0172275 * inaccuracy;
		direction = direction.m_82520_(m_9236_().f_46441_.m_188583_() * spread, m_9236_().f_46441_.m_188583_() * spread, m_9236_().f_46441_.m_188583_() * spread);
		m_20256_(direction.m_82490_(velocity));
	}

	/** shootFromRotation: along the shooter's view, plus its motion */
	public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
		float radians = (float) Math.PI / 180F;
		float x = -Mth.m_14031_(yRot * radians) * Mth.m_14089_(xRot * radians);
		float y = -Mth.m_14031_((xRot + roll) * radians);
		float z = Mth.m_14089_(yRot * radians) * Mth.m_14089_(xRot * radians);
		m_6686_(x, y, z, velocity, inaccuracy);
		Vec3 motion = shooter.m_20184_();
		// Never adds the shooter's vertical motion, unlike Minecraft, which adds it whenever the
		// shooter is off the ground.
		m_20256_(m_20184_().m_82520_(motion.f_82479_, 0, motion.f_82481_));
	}

	/** onHit */
	protected void m_6532_(HitResult hit) {
		if (hit instanceof EntityHitResult entity)
			m_5790_(entity);
		else if (hit instanceof BlockHitResult block)
			m_8060_(block);
	}

	/** onHitEntity */
	protected void m_5790_(EntityHitResult hit) {
	}

	/** onHitBlock */
	protected void m_8060_(BlockHitResult hit) {
	}

	protected boolean canHit(Entity entity) {
		// Never hits its owner, unlike Minecraft, which can hit the owner once the projectile has
		// left it.
		return entity != owner && entity.m_6084_() && !(entity instanceof Projectile);
	}
}
