// Stand-in for Forge 47's EntityRenderersEvent: the renderer registration fired on the mod bus when a client runs.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
	/** Records the renderer providers registered for entity and block entity types. */
	public static class RegisterRenderers extends EntityRenderersEvent {
		private final Map<EntityType<?>, EntityRendererProvider<?>> entities = new LinkedHashMap<>();
		private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new LinkedHashMap<>();

		/**
		 * Only stores the provider in a map keyed by type, where a repeat for the same type
		 * replaces the earlier one; Forge hands it to the game's entity renderer registry.
		 */
		public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
			entities.put(type, provider);
		}

		public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
			blockEntities.put(type, provider);
		}

		public Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
			return entities;
		}

		public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
			return blockEntities;
		}
	}
}
