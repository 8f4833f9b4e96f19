// Stand-in for Minecraft 1.20.1's EntityRenderer: the base of entity renderers; the stand-in draws no entities.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected EntityRenderer(EntityRendererProvider.Context context) {
	}
}
