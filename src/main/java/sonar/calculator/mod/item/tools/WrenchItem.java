/*
 * Forwards a use on a block to a WrenchTarget found there, passing the clicked side and the
 * player's m_6144_ state, after the player and permission checks pass.
 */
package sonar.calculator.mod.item.tools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Dispatches to any {@link WrenchTarget} block entity (or WrenchTarget block) on use. */
public final class WrenchItem extends Item {

    public WrenchItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (player == null || !level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
            return InteractionResult.FAIL;
        }
        // The block entity is tried first, and the block itself only if the entity is not a
        // WrenchTarget, so a block entity implementing it takes precedence over its block.
        Object target = level.m_7702_(pos);
        if (!(target instanceof WrenchTarget)) {
            target = level.m_8055_(pos).m_60734_();
        }
        if (target instanceof WrenchTarget wrenchable) {
            // While f_46443_ is true it reports SUCCESS without calling onWrenched; otherwise a
            // true result maps to CONSUME and false to PASS.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            return wrenchable.onWrenched(level, pos, player, context.m_43719_(), player.m_6144_()) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }
}
