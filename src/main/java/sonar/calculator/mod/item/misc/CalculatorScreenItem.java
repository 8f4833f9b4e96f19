/*
 * Places a calculatorscreenblock next to a block entity that offers the Forge energy capability on
 * the clicked face. Every failed check returns PASS, so other handlers can still act. The block is
 * placed and one item taken only when the level's f_46443_ flag is clear.
 */
package sonar.calculator.mod.item.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorScreenItem extends Item {
    public CalculatorScreenItem() {
        super(new Properties());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level world = context.m_43725_();
        Player player = context.m_43723_();
        Direction side = context.m_43719_();
        BlockPos pos = context.m_8083_();
        if (player == null || side.m_122434_().m_122478_()) {
            return InteractionResult.PASS;
        }
        // The screen goes into the neighbouring position across the clicked face, and both
        // permission checks are made against that position rather than the clicked block.
        BlockPos offset = pos.m_121945_(side);
        if (!player.m_36204_(offset, side, context.m_43722_())) {
            return InteractionResult.PASS;
        }
        if (!world.m_7966_(player, offset)) {
            return InteractionResult.PASS;
        }
        BlockEntity tile = world.m_7702_(pos);
        // Energy is looked up on the clicked block entity for the clicked face, and the offset
        // position must pass m_46859_ before anything is placed.
        if (tile == null || !tile.getCapability(ForgeCapabilities.ENERGY, side).isPresent() || !world.m_46859_(offset)) {
            return InteractionResult.PASS;
        }
        if (!world.f_46443_) {
            BlockState block = CalculatorContent.block("calculatorscreenblock").m_49966_();
            // Either facing property the screen block may declare is set to the clicked face; a
            // block with neither is placed in its default state.
            if (block.m_61138_(BlockStateProperties.f_61374_)) {
                block = block.m_61124_(BlockStateProperties.f_61374_, side);
            } else if (block.m_61138_(BlockStateProperties.f_61372_)) {
                block = block.m_61124_(BlockStateProperties.f_61372_, side);
            }
            // The stack shrinks only when m_46597_ reports success and the player's f_35937_
            // ability is false.
            if (world.m_46597_(offset, block) && !player.m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(world.f_46443_);
    }
}
