// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: using items on blocks and breaking blocks, the vanilla way.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	private final ServerPlayer player;
	private GameType gameType = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	/** changeGameModeForPlayer */
	public boolean m_143473_(GameType type) {
		if (type == gameType && player.m_150110_().f_35938_ == (type == GameType.SURVIVAL || type == GameType.CREATIVE))
			return false;
		gameType = type;
		type.m_46398_(player.m_150110_());
		return true;
	}

	/** getGameModeForPlayer */
	public GameType m_9290_() {
		return gameType;
	}

	/** isCreative */
	public boolean m_9295_() {
		return gameType.m_46408_();
	}

	/** isSurvival */
	public boolean m_9294_() {
		return gameType.m_46409_();
	}

	/** destroyBlock: the block's own removal, then its drops for a survival player */
	public boolean m_9280_(BlockPos pos) {
		Level level = player.m_9236_();
		BlockState state = level.m_8055_(pos);
		if (state.m_60795_())
			return false;
		BlockEntity blockEntity = level.m_7702_(pos);
		Block block = state.m_60734_();
		if (m_9295_())
			return removeBlock(pos, false);
		// canHarvest is always true here, where Forge checks the held tool. The tool also takes no
		// wear, and playerWillDestroy is never called.
		ItemStack tool = player.m_21205_().m_41777_();
		boolean removed = removeBlock(pos, true);
		if (removed)
			block.m_6240_(level, player, pos, state, blockEntity, tool);
		return true;
	}

	private boolean removeBlock(BlockPos pos, boolean canHarvest) {
		Level level = player.m_9236_();
		BlockState state = level.m_8055_(pos);
		boolean removed = state.onDestroyedByPlayer(level, pos, player, canHarvest, level.m_6425_(pos));
		if (removed)
			state.m_60734_().m_6786_(level, pos, state);
		return removed;
	}

	/** useItem: the item's use in the air */
	public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		// No item cooldown is checked here. Minecraft passes while the item is cooling down.
		if (gameType == GameType.SPECTATOR)
			return InteractionResult.PASS;
		int count = stack.m_41613_();
		InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
		ItemStack after = result.m_19095_();
		if (after != stack)
			player.m_21008_(hand, after);
		if (m_9295_() && after == stack)
			after.m_41764_(count);
		if (after.m_41619_())
			player.m_21008_(hand, ItemStack.f_41583_);
		return result.m_19089_();
	}

	/** useItemOn: the block's use unless sneaking with an item, then the item's use on the block */
	public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockState state = level.m_8055_(hit.m_82425_());
		// A spectator always gets PASS here. Minecraft lets a spectator open a block's menu, if it
		// has one.
		if (gameType == GameType.SPECTATOR)
			return InteractionResult.PASS;
		boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
		if (!(player.m_6144_() && holding)) {
			InteractionResult result = state.m_60664_(level, player, hand, hit);
			if (result.m_19077_())
				return result;
		}
		if (stack.m_41619_())
			return InteractionResult.PASS;
		UseOnContext context = new UseOnContext(player, hand, hit);
		int count = stack.m_41613_();
		InteractionResult result = stack.m_41720_().m_6225_(context);
		if (m_9295_())
			stack.m_41764_(count);
		return result;
	}

	Player player() {
		return player;
	}
}
