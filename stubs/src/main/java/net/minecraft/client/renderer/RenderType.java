// Stand-in for Minecraft 1.20.1's RenderType: a named render state, with its texture for the entity types.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
	private static final RenderType SOLID = new RenderType("solid", null), CUTOUT = new RenderType("cutout", null), CUTOUT_MIPPED = new RenderType("cutout_mipped", null);
	private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();
	private final String name;
	@Nullable
	private final ResourceLocation texture;

	private RenderType(String name, @Nullable ResourceLocation texture) {
		this.name = name;
		this.texture = texture;
	}

	/** solid */
	public static RenderType m_110451_() {
		return SOLID;
	}

	/** cutout */
	public static RenderType m_110463_() {
		return CUTOUT;
	}

	/** cutoutMipped */
	public static RenderType m_110457_() {
		return CUTOUT_MIPPED;
	}

	/** entityCutoutNoCull: one render type per texture, as vanilla memoizes it */
	public static RenderType m_110458_(ResourceLocation texture) {
		return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, key -> new RenderType("entity_cutout_no_cull", key));
	}

	@Override
	public String toString() {
		return texture == null ? name : name + "[" + texture + "]";
	}
}
