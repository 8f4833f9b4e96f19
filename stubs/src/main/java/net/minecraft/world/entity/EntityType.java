// Stand-in for Minecraft 1.20.1's EntityType: a factory with a size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistry;

public class EntityType<T extends Entity> {
	/** LIGHTNING_BOLT */
	public static final EntityType<LightningBolt> f_20465_ = ForgeRegistry.of(Registries.ENTITY_TYPE).register(new ResourceLocation("lightning_bolt"), new EntityType<>(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F));
	/** ITEM */
	public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = ForgeRegistry.of(Registries.ENTITY_TYPE).register(new ResourceLocation("item"), new EntityType<>(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F));
	/** ENDER_PEARL */
	public static final EntityType<net.minecraft.world.entity.projectile.ThrownEnderpearl> f_20483_ = ForgeRegistry.of(Registries.ENTITY_TYPE).register(new ResourceLocation("ender_pearl"), new EntityType<>(net.minecraft.world.entity.projectile.ThrownEnderpearl::new, MobCategory.MISC, 0.25F, 0.25F));
	/** PLAYER */
	public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = ForgeRegistry.of(Registries.ENTITY_TYPE).register(new ResourceLocation("player"), new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F));
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final float width, height;

	private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
		this.factory = factory;
		this.category = category;
		this.width = width;
		this.height = height;
	}

	/** create */
	@Nullable
	public T m_20615_(Level level) {
		return factory == null ? null : factory.m_20721_(this, level);
	}

	public MobCategory category() {
		return category;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T m_20721_(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private float width = 0.6F, height = 1.8F;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		/** of */
		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		/** sized */
		public Builder<T> m_20699_(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** clientTrackingRange: only the client uses it */
		public Builder<T> m_20702_(int range) {
			// The range is ignored; vanilla stores it in the built type.
			return this;
		}

		/** updateInterval: only the client uses it */
		public Builder<T> m_20717_(int interval) {
			// The interval is ignored; vanilla stores it in the built type.
			return this;
		}

		/** build */
		public EntityType<T> m_20712_(String id) {
			// The id is ignored; vanilla uses it to look up the data-fixer type.
			return new EntityType<>(factory, category, width, height);
		}
	}
}
