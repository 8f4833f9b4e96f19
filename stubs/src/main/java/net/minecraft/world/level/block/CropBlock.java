// Stand-in for Minecraft 1.20.1's CropBlock: ages 0..7 on farmland, by random ticks or bonemeal.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.PlantType;

public class CropBlock extends BushBlock implements BonemealableBlock {
	/** AGE */
	public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

	public CropBlock(BlockBehaviour.Properties properties) {
		super(properties);
		m_49959_(f_49792_.m_61090_().m_61124_(f_52244_, 0));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_52244_);
	}

	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		return state.m_60713_(Blocks.f_50093_);
	}

	/** getMaxAge */
	public int m_7419_() {
		return 7;
	}

	/** getAge */
	public int m_52305_(BlockState state) {
		return state.m_61143_(f_52244_);
	}

	/** getStateForAge */
	public BlockState m_52289_(int age) {
		return m_49966_().m_61124_(f_52244_, age);
	}

	/** isMaxAge */
	public final boolean m_52307_(BlockState state) {
		return m_52305_(state) >= m_7419_();
	}

	/** getBaseSeedId */
	protected ItemLike m_6404_() {
		return net.minecraft.world.item.Items.f_41852_;
	}

	@Override
	public boolean m_6724_(BlockState state) {
		return !m_52307_(state);
	}

	/** randomTick: grows faster on moist farmland */
	@Override
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (m_52307_(state))
			return;
		BlockState soil = level.m_8055_(pos.m_7495_());
		// Unlike the game, which also needs light level 9 and weighs neighbouring farmland and
		// crop rows, speed here is 3 on moist farmland below and 1 otherwise, so a random tick
		// grows the crop with odds 1 in 9 or 1 in 26.
		float speed = soil.m_60713_(Blocks.f_50093_) ? soil.m_61143_(BlockStateProperties.f_61423_) > 0 ? 3 : 1 : 1;
		if (random.m_188503_((int) (25.0F / speed) + 1) == 0)
			level.m_7731_(pos, m_52289_(m_52305_(state) + 1), 2);
	}

	/** growCrops */
	public void m_52263_(Level level, BlockPos pos, BlockState state) {
		int age = Math.min(m_7419_(), m_52305_(state) + 2 + level.f_46441_.m_188503_(4));
		level.m_7731_(pos, m_52289_(age), 2);
	}

	@Override
	public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
		return !m_52307_(state);
	}

	@Override
	public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
		return true;
	}

	@Override
	public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		m_52263_(level, pos, state);
	}

	@Override
	public PlantType getPlantType(BlockGetter level, BlockPos pos) {
		return PlantType.CROP;
	}
}
