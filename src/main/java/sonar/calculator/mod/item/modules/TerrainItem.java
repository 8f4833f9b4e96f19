/*
 * Swaps a clicked block for the block of the current mode, paid for with energy stored on the
 * stack. The advanced variant cycles through six blocks and the basic one through three; the Mode
 * tag picks one, and sneaking on a block steps to the next. Storage and per-use cost come from
 * CalculatorConfig, chosen by the advanced flag.
 */
package sonar.calculator.mod.item.modules;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.PortableItem;
import sonar.calculator.mod.item.StackEnergy;

public final class TerrainItem extends PortableItem {

    private final boolean advanced;
    /**
     * Ordered list of blocks; it supplies both the mode targets and the set of blocks that may be
     * replaced.
     */
    private final Block[] blocks;

    public TerrainItem(boolean advanced) {
        super("terrain", () -> advanced ? CalculatorConfig.ADVANCED_TERRAIN_MODULE_STORAGE : CalculatorConfig.TERRAIN_MODULE_STORAGE);
        this.advanced = advanced;
        blocks = advanced ? new Block[] { Blocks.f_50440_, Blocks.f_50493_, Blocks.f_50069_, Blocks.f_49994_, Blocks.f_49992_, Blocks.f_50652_ }
                : new Block[] { Blocks.f_50440_, Blocks.f_50493_, Blocks.f_50069_ };
    }

    @Override
    public int energyTransfer(ItemStack stack) {
        return energyCapacity(stack);
    }

    public int currentMode(ItemStack stack) {
        // floorMod keeps the index in range even for a negative or too large stored Mode: with
        // three blocks, Mode -1 gives 2 and Mode 4 gives 1, and a missing tag gives 0.
        return Math.floorMod(stack.m_41782_() ? stack.m_41783_().m_128451_("Mode") : 0, blocks.length);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        ItemStack stack = context.m_43722_();
        if (player == null || !level.m_7966_(player, context.m_8083_())
                || !player.m_36204_(context.m_8083_(), context.m_43719_(), stack))
            return InteractionResult.FAIL;
        if (level.f_46443_)
            return InteractionResult.SUCCESS;
        if (player.m_6144_()) {
            // Steps the mode, wrapping from the last block back to index 0, then shows the new
            // block's name.
            stack.m_41784_().m_128405_("Mode", (currentMode(stack) + 1) % blocks.length);
            player.m_5661_(blocks[currentMode(stack)].m_49954_(), true);
            return InteractionResult.SUCCESS;
        }
        Block old = level.m_8055_(context.m_8083_()).m_60734_();
        Block next = blocks[currentMode(stack)];
        int usage = advanced ? CalculatorConfig.ADVANCED_TERRAIN_MODULE_USAGE : CalculatorConfig.TERRAIN_MODULE_USAGE;
        // Only a block already in the list and different from the target is replaced: in mode 1 of
        // the basic list, f_50440_ becomes f_50493_, while f_50493_ itself or any unlisted block
        // stays.
        if (old != next && Arrays.asList(blocks).contains(old)) {
            // Energy is first checked with a simulated consume and only really taken after
            // m_46597_ reports the block set; with f_35937_ set, neither happens.
            if (player.m_150110_().f_35937_ || StackEnergy.consume(stack, usage, true)) {
                if (level.m_46597_(context.m_8083_(), next.m_49966_()) && !player.m_150110_().f_35937_)
                    StackEnergy.consume(stack, usage, false);
            } else
                player.m_5661_(Component.m_237115_("energy.noEnergy"), true);
        }
        // Returned even when nothing changed, so the click counts as handled once the permission
        // checks pass.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> text, TooltipFlag flag) {
        super.m_7373_(stack, level, text, flag);
        text.add(Component.m_237115_("calc.mode").m_130946_(": ").m_7220_(blocks[currentMode(stack)].m_49954_()));
    }
}
