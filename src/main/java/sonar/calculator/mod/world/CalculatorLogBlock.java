/*
 * Log block that can be rotated on its axis, with fixed properties and no per-instance settings.
 */
package sonar.calculator.mod.world;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class CalculatorLogBlock extends RotatedPillarBlock {
    public CalculatorLogBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60913_(0.7f, 0.14f).m_60918_(SoundType.f_56736_).m_278183_());
    }
}
