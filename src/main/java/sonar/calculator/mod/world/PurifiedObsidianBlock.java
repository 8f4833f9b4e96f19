/*
 * Connected block with target 4, so it joins other target-4 blocks. It also refuses destruction by
 * every entity through canEntityDestroy.
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class PurifiedObsidianBlock extends CalculatorConnectedBlock {
    public PurifiedObsidianBlock() {
        // Target 4 puts it in the same join group as any other connected block built with 4.
        super(4, false, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_).m_60913_(-1.0f, 6000000.0f));
    }

    @Override
    public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
        return false;
    }
}
