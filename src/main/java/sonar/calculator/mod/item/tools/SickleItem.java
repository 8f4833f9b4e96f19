/*
 * Gives the player the stacks that WorldContent.harvestLeaves returns for the clicked position,
 * once a player is present and both permission checks pass.
 */
package sonar.calculator.mod.item.tools;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.items.ItemHandlerHelper;

import sonar.calculator.mod.world.WorldContent;

/**
 * The sickle harvests leaves at the clicked block and gives the drops directly to the player.
 */
public final class SickleItem extends Item {

    public SickleItem() {
        super(new Item.Properties());
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null || !context.m_43725_().m_7966_(player, context.m_8083_()) || !player.m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_())) {
            return InteractionResult.FAIL;
        }
        if (!context.m_43725_().f_46443_) {
            // The work happens only when f_46443_ is false; each returned stack goes through
            // ItemHandlerHelper.giveItemToPlayer, which drops whatever does not fit in the
            // inventory.
            WorldContent.harvestLeaves(context.m_43725_(), context.m_8083_(), false).forEach(stack -> ItemHandlerHelper.giveItemToPlayer(player, stack));
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }
}
