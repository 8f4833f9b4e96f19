// Stand-in for Minecraft 1.20.1's ThrownItemRenderer: draws a thrown entity as its item; the stand-in draws no entities.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
	public ThrownItemRenderer(EntityRendererProvider.Context context) {
		super(context);
	}
}
