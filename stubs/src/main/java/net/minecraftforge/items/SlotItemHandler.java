// Stand-in for Forge 47's SlotItemHandler: a menu slot over one slot of an item handler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
	private static final SimpleContainer EMPTY = new SimpleContainer(0);
	private final IItemHandler handler;
	private final int index;

	public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
		super(EMPTY, index, x, y);
		this.handler = handler;
		this.index = index;
	}

	@Override
	public boolean m_5857_(ItemStack stack) {
		return !stack.m_41619_() && handler.isItemValid(index, stack);
	}

	@Override
	public ItemStack m_7993_() {
		return handler.getStackInSlot(index);
	}

	@Override
	public void m_5852_(ItemStack stack) {
		((IItemHandlerModifiable) handler).setStackInSlot(index, stack);
		m_6654_();
	}

	@Override
	public int m_6641_() {
		return handler.getSlotLimit(index);
	}

	/** getMaxStackSize for a stack: what the handler would take into the emptied slot */
	@Override
	public int m_5866_(ItemStack stack) {
		ItemStack probe = stack.m_41777_();
		probe.m_41764_(stack.m_41741_());
		if (handler instanceof IItemHandlerModifiable modifiable) {
			ItemStack current = handler.getStackInSlot(index);
			modifiable.setStackInSlot(index, ItemStack.f_41583_);
			ItemStack remainder = handler.insertItem(index, probe, true);
			modifiable.setStackInSlot(index, current);
			return probe.m_41613_() - remainder.m_41613_();
		}
		return probe.m_41613_() - handler.insertItem(index, probe, true).m_41613_();
	}

	@Override
	public boolean m_8010_(Player player) {
		return !handler.extractItem(index, 1, true).m_41619_();
	}

	@Override
	public ItemStack m_6201_(int amount) {
		return handler.extractItem(index, amount, false);
	}

	public int getSlotIndex() {
		return index;
	}
}
