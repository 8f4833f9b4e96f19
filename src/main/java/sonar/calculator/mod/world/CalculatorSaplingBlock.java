/*
 * Sapling for one tree type whose growth places WorldContent.treeFeature(type) directly instead of
 * going through a feature key. Type 3 grows only on material_8. Every other type accepts the same
 * three Blocks entries that CalculatorTreeFeature checks for soil, so the two soil rules must stay
 * in step.
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorSaplingBlock extends SaplingBlock {
    public final int type;

    public CalculatorSaplingBlock(int type) {
        super(new AbstractTreeGrower() {
            @Override
            protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean large) {
                // The override below places the feature itself and does not consult this key.
                return null;
            }

            @Override
            public boolean m_213817_(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
                // The sapling's cell is replaced first and then restored to its original state if
                // the feature returns false, so a failed attempt leaves the sapling as it was.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 4);
                if (WorldContent.treeFeature(type).m_203334_().m_224953_(level, generator, random, pos)) {
                    return true;
                }
                level.m_7731_(pos, state, 4);
                return false;
            }
        }, WorldContent.plantProperties());
        this.type = type;
    }

    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return this.type == 3
                ? state.m_60713_(CalculatorContent.block("material_8"))
                : state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50093_);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Applies the m_6266_ soil rule to the block directly below pos.
        return this.m_6266_(level.m_8055_(pos.m_7495_()), level, pos);
    }
}
