/*
 * Pipe block in two kinds, chosen by the hunger flag. It uses CalculatorConnectedBlock's
 * directional states but also links to one log and one processor block belonging to its own kind.
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorPipingBlock extends CalculatorConnectedBlock {
    private final boolean hunger;

    public CalculatorPipingBlock(boolean hunger) {
        // Negative targets keep the two kinds apart from each other and from positive-target
        // blocks, so hunger and health pipes never join.
        super(hunger ? -1 : -2, false, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.0f, 20.0f).m_60955_());
        this.hunger = hunger;
    }

    @Override
    protected boolean connects(BlockGetter level, BlockPos pos, Direction direction) {
        BlockState state = level.m_8055_(pos.m_121945_(direction));
        // Apart from pipes of its own kind, a hunger pipe links to amethystlog and
        // hungerprocessor, and a health pipe links to tanzanitelog and healthprocessor.
        return state.m_60713_(CalculatorContent.block(this.hunger ? "amethystlog" : "tanzanitelog"))
                || state.m_60713_(CalculatorContent.block(this.hunger ? "hungerprocessor" : "healthprocessor"))
                || super.connects(level, pos, direction);
    }
}
