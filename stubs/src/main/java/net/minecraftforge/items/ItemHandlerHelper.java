// Stand-in for Forge 47's ItemHandlerHelper: only what the mod and the stand-in call.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
	/** Inserts into the slots in order; returns what is left. */
	public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
		if (handler == null || stack.m_41619_())
			return stack;
		for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++)
			stack = handler.insertItem(slot, stack, simulate);
		return stack;
	}

	/** Tops up matching stacks first, then fills empty slots; returns what is left. */
	public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
		if (handler == null || stack.m_41619_())
			return stack;
		if (!stack.m_41753_())
			return insertItem(handler, stack, simulate);
		for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++)
			if (canItemStacksStackRelaxed(handler.getStackInSlot(slot), stack))
				stack = handler.insertItem(slot, stack, simulate);
		for (int slot = 0; slot < handler.getSlots() && !stack.m_41619_(); slot++)
			if (handler.getStackInSlot(slot).m_41619_())
				stack = handler.insertItem(slot, stack, simulate);
		return stack;
	}

	public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
		return !a.m_41619_() && ItemStack.m_150942_(a, b);
	}

	public static boolean canItemStacksStackRelaxed(ItemStack a, ItemStack b) {
		return !a.m_41619_() && !b.m_41619_() && a.m_41753_() && ItemStack.m_150942_(a, b);
	}

	public static ItemStack copyStackWithSize(ItemStack stack, int size) {
		if (size == 0)
			return ItemStack.f_41583_;
		ItemStack copy = stack.m_41777_();
		copy.m_41764_(size);
		return copy;
	}

	/** Into the player's inventory, the rest dropped at the player. */
	public static void giveItemToPlayer(Player player, ItemStack stack) {
		if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack) && !stack.m_41619_())
			player.m_36176_(stack, false);
	}

	private ItemHandlerHelper() {}
}
