// Stand-in for Minecraft 1.20.1's TransientCraftingContainer: a crafting grid that tells its menu of each change.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
	private final NonNullList<ItemStack> items;
	private final int width, height;
	private final AbstractContainerMenu menu;

	public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
		this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
		this.menu = menu;
		this.width = width;
		this.height = height;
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
		// A negative slot gives the empty stack here, where vanilla's getItem throws.
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		ItemStack stack = m_8020_(slot);
		// An out-of-range slot throws here, where vanilla returns the empty stack.
		items.set(slot, ItemStack.f_41583_);
		return stack;
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		ItemStack taken = m_8020_(slot).m_41619_() || amount <= 0 ? ItemStack.f_41583_ : m_8020_(slot).m_41620_(amount);
		if (!taken.m_41619_())
			menu.m_6199_(this);
		return taken;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		items.set(slot, stack);
		menu.m_6199_(this);
	}

	@Override
	public void m_6596_() {
	}

	@Override
	public void m_6211_() {
		items.clear();
	}

	@Override
	public int m_39347_() {
		return width;
	}

	@Override
	public int m_39346_() {
		return height;
	}

	@Override
	public List<ItemStack> m_280657_() {
		return List.copyOf(items);
	}
}
