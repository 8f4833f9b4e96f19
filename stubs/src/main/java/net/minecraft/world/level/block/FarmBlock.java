// Stand-in for Minecraft 1.20.1's FarmBlock: farmland with its moisture as a plain state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Moisture stays fixed; the game's farmland changes it on random ticks.
 */
public class FarmBlock extends Block {
	public FarmBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61423_, 0));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(BlockStateProperties.f_61423_);
	}
}
