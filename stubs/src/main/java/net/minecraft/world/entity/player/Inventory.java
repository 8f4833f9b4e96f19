// Stand-in for Minecraft 1.20.1's Inventory: 36 main slots, 4 armour, the off hand at 40, and vanilla's add rules.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final NonNullList<ItemStack> items = NonNullList.m_122780_(41, ItemStack.f_41583_);
	/** player */
	public final Player f_35978_;
	/** selected hotbar slot */
	public int f_35977_;

	public Inventory(Player player) {
		f_35978_ = player;
	}

	/** getSelected */
	public ItemStack m_36056_() {
		return f_35977_ >= 0 && f_35977_ < 9 ? items.get(f_35977_) : ItemStack.f_41583_;
	}

	@Override
	public int m_6643_() {
		return items.size();
	}

	@Override
	public boolean m_7983_() {
		return items.stream().allMatch(ItemStack::m_41619_);
	}

	@Override
	public ItemStack m_8020_(int slot) {
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		// A slot past 40 throws here, unlike Minecraft, which ignores it.
		items.set(slot, stack);
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		ItemStack stack = m_8020_(slot);
		return stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41620_(amount);
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack stack = m_8020_(slot);
		items.set(slot, ItemStack.f_41583_);
		return stack;
	}

	/**
	 * Does nothing in this stub, unlike Minecraft, which counts each change.
	 */
	@Override
	public void m_6596_() {
	}

	@Override
	public void m_6211_() {
		items.clear();
	}

	/** getFreeSlot: the first empty main slot, or -1 */
	public int m_36062_() {
		for (int i = 0; i < 36; i++)
			if (items.get(i).m_41619_())
				return i;
		return -1;
	}

	private boolean hasRoom(ItemStack into, ItemStack stack) {
		return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41753_() && into.m_41613_() < into.m_41741_() && into.m_41613_() < m_6893_();
	}

	/** getSlotWithRemainingSpace: the selected slot, the off hand, then the main slots */
	public int m_36050_(ItemStack stack) {
		if (hasRoom(m_8020_(f_35977_), stack))
			return f_35977_;
		if (hasRoom(m_8020_(40), stack))
			return 40;
		for (int i = 0; i < 36; i++)
			if (hasRoom(items.get(i), stack))
				return i;
		return -1;
	}

	private int addResource(ItemStack stack) {
		int slot = m_36050_(stack);
		if (slot == -1)
			slot = m_36062_();
		if (slot == -1)
			return stack.m_41613_();
		ItemStack current = items.get(slot);
		if (current.m_41619_()) {
			current = stack.m_41777_();
			current.m_41764_(0);
			items.set(slot, current);
		}
		int moved = Math.min(stack.m_41613_(), Math.min(current.m_41741_(), m_6893_()) - current.m_41613_());
		current.m_41769_(moved);
		return stack.m_41613_() - moved;
	}

	/** add: true when any of the stack went in; a creative player's leftover is used up */
	public boolean m_36054_(ItemStack stack) {
		if (stack.m_41619_())
			return false;
		if (stack.m_41768_()) {
			int slot = m_36062_();
			if (slot >= 0) {
				items.set(slot, stack.m_41777_());
				stack.m_41764_(0);
				return true;
			}
			if (f_35978_.m_150110_().f_35937_) {
				stack.m_41764_(0);
				return true;
			}
			return false;
		}
		int before;
		do {
			before = stack.m_41613_();
			stack.m_41764_(addResource(stack));
		} while (!stack.m_41619_() && stack.m_41613_() < before);
		if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
			stack.m_41764_(0);
			return true;
		}
		return stack.m_41613_() < before;
	}

	/** placeItemBackInInventory: what does not fit is dropped */
	public void m_150079_(ItemStack stack) {
		// This goes through add, so a creative player's leftover is used up and never dropped,
		// unlike Minecraft, which drops whatever does not fit in any game mode.
		if (!m_36054_(stack) || !stack.m_41619_())
			f_35978_.m_36176_(stack, false);
	}
}
