// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes with Forge's setRenderLayer: the chunk render type of each block.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
	private static final Map<Block, RenderType> TYPE_BY_BLOCK = new ConcurrentHashMap<>();

	/** Forge: sets the render layer of a block (deprecated in favour of the model's render_type) */
	@Deprecated
	public static void setRenderLayer(Block block, RenderType type) {
		TYPE_BY_BLOCK.put(block, type);
	}

	/** getChunkRenderType: solid unless a layer was set */
	public static RenderType m_109282_(BlockState state) {
		return TYPE_BY_BLOCK.getOrDefault(state.m_60734_(), RenderType.m_110451_());
	}
}
