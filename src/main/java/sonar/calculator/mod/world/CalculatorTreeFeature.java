/*
 * Builds a small tree for one type. It picks a height, checks that the trunk column and canopy
 * space can be taken, checks the soil, then rewrites the soil, adds leaves and fills the trunk.
 * Every check that fails returns false before anything is written, so a rejected attempt changes
 * no blocks. Leaf and log blocks are found by name, WorldContent.treeName(type) plus "leaves" or
 * "log".
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorTreeFeature extends Feature<NoneFeatureConfiguration> {
    private final int type;

    public CalculatorTreeFeature(int type) {
        super(NoneFeatureConfiguration.f_67815_);
        this.type = type;
    }

    /**
     * Cells the tree may claim during the clearance check. The leaf and trunk loops use narrower
     * tests, so only some of these cells are overwritten.
     */
    private boolean replaceable(BlockState state) {
        return state.m_60795_()
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_60734_() instanceof CalculatorLeavesBlock
                || state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_60734_() instanceof CalculatorLogBlock
                || state.m_204336_(BlockTags.f_13104_)
                || state.m_60734_() instanceof CalculatorSaplingBlock
                || state.m_60713_(Blocks.f_50191_);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos pos = context.m_159777_();
        RandomSource random = context.m_225041_();

        // Height ranges from 4 to 7: 4, plus 0 or 1, plus 0 to 2.
        int height = 4 + random.m_188503_(2) + random.m_188503_(3);
        // Rejects an origin at or below the first level bound plus one, or a top (origin plus
        // height plus one) that reaches the second bound.
        if (pos.m_123342_() < level.m_141937_() + 1 || pos.m_123342_() + height + 1 >= level.m_151558_()) {
            return false;
        }

        for (int y = 0; y <= height + 1; y++) {
            // Clearance shape: the origin cell alone at y 0, a 3x3 area up to height minus 2, then
            // 5x5 for the last three layers. For height 5 that is radius 0 at y 0, radius 1 at y 1
            // to 3, and radius 2 at y 4 to 6.
            int radius = y == 0 ? 0 : (y >= height - 1 ? 2 : 1);
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (!this.replaceable(level.m_8055_(pos.m_7918_(x, y, z)))) {
                        return false;
                    }
                }
            }
        }

        BlockState soil = level.m_8055_(pos.m_7495_());
        // Same soil rule as CalculatorSaplingBlock.m_6266_.
        if (this.type == 3) {
            if (!soil.m_60713_(CalculatorContent.block("material_8"))) {
                return false;
            }
        } else if (!soil.m_60713_(Blocks.f_50440_) && !soil.m_60713_(Blocks.f_50493_) && !soil.m_60713_(Blocks.f_50093_)) {
            return false;
        }

        // The soil cell is replaced with one of two blocks, depending on whether type is 3.
        level.m_7731_(pos.m_7495_(), (this.type == 3 ? Blocks.f_50440_ : Blocks.f_50493_).m_49966_(), 3);
        BlockState leaves = CalculatorContent.block(WorldContent.treeName(this.type) + "leaves").m_49966_();
        for (int y = height - 3; y <= height; y++) {
            int delta = y - height;
            // Integer division truncates toward zero, so delta -3 and -2 give radius 2 and delta
            // -1 and 0 give radius 1: two wide layers under two narrow ones.
            int radius = 1 - delta / 2;
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Non-corner cells always get leaves. A corner gets leaves half the time,
                    // except on the top layer, where corners are skipped.
                    if (Math.abs(x) != radius || Math.abs(z) != radius || random.m_188503_(2) != 0 && delta != 0) {
                        BlockPos at = pos.m_7918_(x, y, z);
                        BlockState old = level.m_8055_(at);
                        // Leaves go only where the first three tests of replaceable pass, so the
                        // other blocks the clearance check allowed are kept.
                        if (old.m_60795_() || old.m_204336_(BlockTags.f_13035_) || old.m_60734_() instanceof CalculatorLeavesBlock) {
                            level.m_7731_(at, leaves, 3);
                        }
                    }
                }
            }
        }

        // The trunk fills y 0 to height minus 1, taking over the sapling at the origin; the top
        // leaf layer at y equal to height caps it.
        for (int y = 0; y < height; y++) {
            BlockPos at = pos.m_6630_(y);
            BlockState old = level.m_8055_(at);
            if (old.m_60795_() || old.m_204336_(BlockTags.f_13035_) || old.m_60734_() instanceof CalculatorLeavesBlock || old.m_60734_() instanceof CalculatorSaplingBlock) {
                level.m_7731_(at, CalculatorContent.block(WorldContent.treeName(this.type) + "log").m_49966_(), 3);
            }
        }
        return true;
    }
}
