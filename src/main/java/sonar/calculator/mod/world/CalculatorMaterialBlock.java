/*
 * Block with zero strength that carries a variant number. Only variant 8 spawns particles in its
 * random display tick; the other variants do nothing there.
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class CalculatorMaterialBlock extends Block {
    public final int variant;

    public CalculatorMaterialBlock(int variant) {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60978_(0.0f));
        this.variant = variant;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (this.variant != 8) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            // A draw of 0 or 1 becomes -1 or +1, which picks one of four diagonal offsets of 0.25
            // from the centre.
            int x = random.m_188503_(2) * 2 - 1;
            int z = random.m_188503_(2) * 2 - 1;
            // Each of the three particles starts at a random height in the block and moves outward
            // along the chosen x and z signs at up to 1, with a vertical drift in [-0.0625,
            // 0.0625).
            level.m_7106_(ParticleTypes.f_123760_, pos.m_123341_() + 0.5 + 0.25 * x, pos.m_123342_() + random.m_188501_(), pos.m_123343_() + 0.5 + 0.25 * z, random.m_188501_() * x, (random.m_188501_() - 0.5) * 0.125, random.m_188501_() * z);
        }
    }
}
