/*
 * Lets a player break one block by using the key on it, provided the block is f_50080_ or
 * WorldContent.canKeyDrop accepts it. The block's drops are spawned through Block.m_49881_, and
 * the key's stack takes one point of damage.
 */
package sonar.calculator.mod.item.tools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import sonar.calculator.mod.world.WorldContent;

/**
 * Breaks obsidian (or any block {@link WorldContent#canKeyDrop} accepts) on use, dropping it as
 * items and costing the key one point of durability.
 */
public final class ObsidianKeyItem extends Item {

    public ObsidianKeyItem() {
        super(new Item.Properties().m_41503_(1000));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Returns FAIL when there is no player or either permission check refuses the position.
        if (player == null || !player.m_36204_(pos, context.m_43719_(), context.m_43722_()) || !level.m_7966_(player, pos)) {
            return InteractionResult.FAIL;
        }
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50080_) && !WorldContent.canKeyDrop(state)) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            // Drops are produced before m_7471_ removes the block, so the block entity fetched by
            // m_7702_ is still the one at pos.
            Block.m_49881_(state, level, pos, level.m_7702_(pos), player, context.m_43722_());
            level.m_7471_(pos, false);
            context.m_43722_().m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
