/*
 * Block that keeps one boolean state per direction, true when the neighbour on that side is
 * another CalculatorConnectedBlock with an equal target. The constructor sets all these states to
 * false by default, m_5573_ computes all six sides at placement, and m_7417_ recomputes one side
 * when a neighbour changes. Subclasses change the matching rule by overriding connects. The glass
 * flag only changes how the block answers for an adjacent block of its own kind.
 */
package sonar.calculator.mod.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import sonar.core.api.blocks.IStableBlock;
import sonar.core.api.blocks.IStableGlass;

public class CalculatorConnectedBlock extends Block implements IStableBlock {
    /**
     * Grouping key: blocks join only when their targets are equal, so different families placed
     * side by side stay apart.
     */
    public final int target;
    private final boolean glass;

    public CalculatorConnectedBlock(int target, boolean glass, BlockBehaviour.Properties properties) {
        super(properties);
        this.target = target;
        this.glass = glass;
        // Every directional property starts false, so a state not built by m_5573_ shows no links.
        BlockState state = this.f_49792_.m_61090_();
        for (BooleanProperty property : PipeBlock.f_55154_.values()) {
            state = state.m_61124_(property, false);
        }
        this.m_49959_(state);
    }

    protected boolean connects(BlockGetter level, BlockPos pos, Direction direction) {
        // The pattern match covers subclasses too. For example, a PurifiedObsidianBlock (target 4)
        // links to any other connected block whose target is 4.
        return level.m_8055_(pos.m_121945_(direction)).m_60734_() instanceof CalculatorConnectedBlock block && this.target == block.target;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = this.m_49966_();
        for (Direction direction : Direction.values()) {
            state = state.m_61124_(PipeBlock.f_55154_.get(direction), this.connects(context.m_43725_(), context.m_8083_(), direction));
        }
        return state;
    }

    /**
     * Recomputes only the side given by direction. It reads the world again rather than using
     * neighbour.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state.m_61124_(PipeBlock.f_55154_.get(direction), this.connects(level, pos, direction));
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction direction) {
        // For the glass variant, an adjacent state of this same block answers true. Other blocks,
        // and the non-glass variant, fall through to the parent.
        return this.glass && adjacent.m_60713_(this) || super.m_6104_(state, adjacent, direction);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declares the six directional properties that the constructor and m_5573_ later fill in;
        // they must be declared here for those calls to work.
        builder.m_61104_(PipeBlock.f_55154_.values().toArray(BooleanProperty[]::new));
    }

    /**
     * The glass kind (flawless glass), a stable glass: the dynamic calculator's frame needs it on
     * its faces.
     */
    public static class Glass extends CalculatorConnectedBlock implements IStableGlass {
        public Glass(int target, BlockBehaviour.Properties properties) {
            super(target, true, properties);
        }
    }
}
