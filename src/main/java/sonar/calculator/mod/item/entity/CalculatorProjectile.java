/*
 * Thrown entity shared by soil, stone and both grenade kinds, which are told apart only by the
 * entity type it was created with. That type picks the item it shows and, on impact, the effect:
 * grenades explode with strength 5 or 1, soil applies an effect to a hit player, and stone deals 4
 * damage to a hit entity. When the level's f_46443_ flag is set, impact handling stops after the
 * super call.
 */
package sonar.calculator.mod.item.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.item.ItemFactory;

public class CalculatorProjectile extends ThrowableItemProjectile {

	public CalculatorProjectile(EntityType<? extends CalculatorProjectile> type, Level level) {
		super(type, level);
	}

	public CalculatorProjectile(EntityType<? extends CalculatorProjectile> type, LivingEntity shooter, Level level) {
		super(type, shooter, level);
	}

	@Override
	protected Item m_7881_() {
		// Any type other than soil and the two grenades, stone included, falls back to the
		// smallstone item.
		if (this.m_6095_() == ItemFactory.SOIL.get()) {
			return CalculatorContent.item("soil");
		} else if (this.m_6095_() == ItemFactory.BABY_GRENADE.get()) {
			return CalculatorContent.item("babygrenade");
		} else if (this.m_6095_() == ItemFactory.GRENADE.get()) {
			return CalculatorContent.item("grenade");
		}
		return CalculatorContent.item("smallstone");
	}

	@Override
	protected void m_6532_(HitResult hit) {
		super.m_6532_(hit);
		// Returning here skips both the effects and the final m_146870_ call.
		if (m_9236_().f_46443_)
			return;
		if (this.m_6095_() == ItemFactory.GRENADE.get() || this.m_6095_() == ItemFactory.BABY_GRENADE.get()) {
			// Grenades explode on any hit, block or entity, with strength 5.0 for GRENADE and 1.0
			// for BABY_GRENADE.
			this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_6095_() == ItemFactory.GRENADE.get() ? 5.0F : 1.0F, Level.ExplosionInteraction.TNT);
		} else if (hit instanceof EntityHitResult) {
			// Soil affects only players, with a 100-tick effect at amplifier 1; soil on any other
			// entity, and any non-grenade block hit, reach only the final call.
			if (this.m_6095_() == ItemFactory.SOIL.get() && ((EntityHitResult) hit).m_82443_() instanceof Player) {
				((Player) ((EntityHitResult) hit).m_82443_()).m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 1));
			} else if (this.m_6095_() == ItemFactory.STONE.get()) {
				((EntityHitResult) hit).m_82443_().m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 4.f);
			}
		}
		this.m_146870_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Forge's spawning packet is used so clients construct this entity through NetworkHooks.
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
