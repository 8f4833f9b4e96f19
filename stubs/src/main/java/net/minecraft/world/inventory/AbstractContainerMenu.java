// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: slots, clicks, shift-moves and data sync, behaving as vanilla does.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	/** slots */
	public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
	/** containerId */
	public final int f_38840_;
	@Nullable
	private final MenuType<?> menuType;
	private final List<ItemStack> lastSlots = new ArrayList<>();
	private final List<ContainerData> dataSources = new ArrayList<>();
	private final List<Integer> dataIndexes = new ArrayList<>();
	private final List<Integer> lastData = new ArrayList<>();
	private ItemStack carried = ItemStack.f_41583_;
	@Nullable
	private ContainerSynchronizer synchronizer;

	protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.f_38840_ = containerId;
	}

	/** getType */
	public MenuType<?> m_6772_() {
		if (menuType == null)
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	/** addSlot */
	protected Slot m_38897_(Slot slot) {
		slot.f_40219_ = f_38839_.size();
		f_38839_.add(slot);
		lastSlots.add(ItemStack.f_41583_);
		return slot;
	}

	/** addDataSlots */
	protected void m_38884_(ContainerData data) {
		for (int i = 0; i < data.m_6499_(); i++) {
			dataSources.add(data);
			dataIndexes.add(i);
			lastData.add(0);
		}
	}

	/** setData: a synced value arriving on the client */
	public void m_7511_(int id, int value) {
		dataSources.get(id).m_8050_(dataIndexes.get(id), value);
	}

	/** setSynchronizer: then sends every slot, the carried stack and every data value, changed or not, as vanilla's sendAllDataToRemote */
	public void m_150416_(ContainerSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
		for (int i = 0; i < f_38839_.size(); i++) {
			lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
			synchronizer.m_142074_(this, i, lastSlots.get(i).m_41777_());
		}
		synchronizer.m_142529_(this, carried.m_41777_());
		for (int i = 0; i < dataSources.size(); i++) {
			lastData.set(i, dataSources.get(i).m_6413_(dataIndexes.get(i)));
			synchronizer.m_142145_(this, i, lastData.get(i));
		}
	}

	/** broadcastChanges: sends every changed slot and data value */
	public void m_38946_() {
		// Never sends the carried stack, unlike Minecraft, whose broadcastChanges also sends it
		// once it changes.
		for (int i = 0; i < f_38839_.size(); i++) {
			ItemStack stack = f_38839_.get(i).m_7993_();
			if (!ItemStack.m_41728_(lastSlots.get(i), stack)) {
				lastSlots.set(i, stack.m_41777_());
				if (synchronizer != null)
					synchronizer.m_142074_(this, i, stack.m_41777_());
			}
		}
		for (int i = 0; i < dataSources.size(); i++) {
			int value = dataSources.get(i).m_6413_(dataIndexes.get(i));
			if (lastData.get(i) != value) {
				lastData.set(i, value);
				if (synchronizer != null)
					synchronizer.m_142145_(this, i, value);
			}
		}
	}

	/** sendAllDataToRemote: sends every slot, the carried stack and every data value, changed or not */
	public void m_182423_() {
		for (int i = 0; i < f_38839_.size(); i++)
			lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
		for (int i = 0; i < dataSources.size(); i++)
			lastData.set(i, dataSources.get(i).m_6413_(dataIndexes.get(i)));
		if (synchronizer == null)
			return;
		for (int i = 0; i < f_38839_.size(); i++)
			synchronizer.m_142074_(this, i, lastSlots.get(i).m_41777_());
		synchronizer.m_142529_(this, carried.m_41777_());
		for (int i = 0; i < dataSources.size(); i++)
			synchronizer.m_142145_(this, i, lastData.get(i));
	}

	/** getSlot */
	public Slot m_38853_(int index) {
		return f_38839_.get(index);
	}

	/** getCarried */
	public ItemStack m_142621_() {
		return carried;
	}

	/** setCarried */
	public void m_142503_(ItemStack stack) {
		carried = stack;
	}

	/** stillValid */
	public abstract boolean m_6875_(Player player);

	/** quickMoveStack */
	public abstract ItemStack m_7648_(Player player, int index);

	/** clickMenuButton */
	public boolean m_6366_(Player player, int id) {
		return false;
	}

	/** slotsChanged */
	public void m_6199_(Container container) {
		m_38946_();
	}

	/** canTakeItemForPickAll */
	public boolean m_5882_(ItemStack stack, Slot slot) {
		return true;
	}

	/** removed: the carried stack goes back to the player */
	public void m_6877_(Player player) {
		if (player instanceof ServerPlayer && !carried.m_41619_()) {
			// Checks only that the player is alive; Minecraft also drops the stack if the player
			// has disconnected.
			if (player.m_6084_())
				player.m_150109_().m_150079_(carried);
			else
				player.m_36176_(carried, false);
			carried = ItemStack.f_41583_;
		}
	}

	/** clicked */
	public void m_150399_(int slotId, int button, ClickType type, Player player) {
		Inventory inventory = player.m_150109_();
		// A QUICK_CRAFT click, the drag that spreads the carried stack, matches no branch and does
		// nothing here, unlike Minecraft.
		if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
			boolean primary = button == 0;
			if (slotId == -999) {
				if (!carried.m_41619_())
					player.m_36176_(primary ? carried : carried.m_41620_(1), true);
				if (primary)
					carried = ItemStack.f_41583_;
			} else if (type == ClickType.QUICK_MOVE) {
				if (slotId < 0)
					return;
				Slot slot = f_38839_.get(slotId);
				if (!slot.m_8010_(player))
					return;
				for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, slotId)) {
				}
			} else {
				if (slotId < 0)
					return;
				Slot slot = f_38839_.get(slotId);
				ItemStack inSlot = slot.m_7993_();
				ItemStack held = carried;
				// Minecraft first lets the items override this click (a bundle does) and skips
				// these cases if one does; this stub never asks.
				if (inSlot.m_41619_()) {
					if (!held.m_41619_())
						carried = slot.m_150656_(held, primary ? held.m_41613_() : 1);
				} else if (slot.m_8010_(player)) {
					if (held.m_41619_()) {
						Optional<ItemStack> taken = slot.m_150641_(primary ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2, Integer.MAX_VALUE, player);
						taken.ifPresent(stack -> {
							carried = stack;
							slot.m_142406_(player, stack);
						});
					} else if (slot.m_5857_(held)) {
						if (ItemStack.m_150942_(inSlot, held))
							carried = slot.m_150656_(held, primary ? held.m_41613_() : 1);
						else if (held.m_41613_() <= slot.m_5866_(held)) {
							carried = inSlot;
							slot.m_269060_(held);
						}
					} else if (ItemStack.m_150942_(inSlot, held)) {
						Optional<ItemStack> taken = slot.m_150641_(inSlot.m_41613_(), held.m_41741_() - held.m_41613_(), player);
						taken.ifPresent(stack -> {
							held.m_41769_(stack.m_41613_());
							slot.m_142406_(player, stack);
						});
					}
				}
				slot.m_6654_();
			}
		} else if (type == ClickType.SWAP && slotId >= 0) {
			Slot slot = f_38839_.get(slotId);
			ItemStack other = inventory.m_8020_(button);
			ItemStack inSlot = slot.m_7993_();
			if (other.m_41619_() && inSlot.m_41619_())
				return;
			if (other.m_41619_()) {
				if (slot.m_8010_(player)) {
					inventory.m_6836_(button, inSlot);
					// Minecraft also calls the slot's swap-craft hook with the count moved; this
					// stub does not.
					slot.m_5852_(ItemStack.f_41583_);
					slot.m_142406_(player, inSlot);
				}
			} else if (inSlot.m_41619_()) {
				if (slot.m_5857_(other)) {
					int max = slot.m_5866_(other);
					if (other.m_41613_() > max)
						slot.m_5852_(other.m_41620_(max));
					else {
						inventory.m_6836_(button, ItemStack.f_41583_);
						slot.m_5852_(other);
					}
				}
			} else if (slot.m_8010_(player) && slot.m_5857_(other)) {
				int max = slot.m_5866_(other);
				if (other.m_41613_() > max) {
					slot.m_5852_(other.m_41620_(max));
					slot.m_142406_(player, inSlot);
					if (!inventory.m_36054_(inSlot))
						player.m_36176_(inSlot, true);
				} else {
					inventory.m_6836_(button, inSlot);
					slot.m_5852_(other);
					slot.m_142406_(player, inSlot);
				}
			}
		} else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
			Slot slot = f_38839_.get(slotId);
			if (slot.m_6657_())
				carried = slot.m_7993_().m_255036_(slot.m_7993_().m_41741_());
		} else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
			Slot slot = f_38839_.get(slotId);
			player.m_36176_(slot.m_150647_(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player), true);
		} else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
			Slot clickedSlot = f_38839_.get(slotId);
			ItemStack held = carried;
			if (!held.m_41619_() && (!clickedSlot.m_6657_() || !clickedSlot.m_8010_(player))) {
				int start = button == 0 ? 0 : f_38839_.size() - 1;
				int step = button == 0 ? 1 : -1;
				for (int pass = 0; pass < 2; pass++)
					for (int i = start; i >= 0 && i < f_38839_.size() && held.m_41613_() < held.m_41741_(); i += step) {
						Slot slot = f_38839_.get(i);
						ItemStack stack = slot.m_7993_();
						if (slot.m_6657_() && ItemStack.m_150942_(stack, held) && slot.m_8010_(player) && m_5882_(held, slot)
								&& (pass != 0 || stack.m_41613_() != stack.m_41741_()))
							held.m_41769_(slot.m_150647_(stack.m_41613_(), held.m_41741_() - held.m_41613_(), player).m_41613_());
					}
			}
		}
	}

	/** moveItemStackTo: merges into matching stacks first, then the first empty slot that takes it */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		if (stack.m_41753_())
			for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
				Slot slot = f_38839_.get(i);
				ItemStack inSlot = slot.m_7993_();
				if (!inSlot.m_41619_() && ItemStack.m_150942_(stack, inSlot)) {
					int total = inSlot.m_41613_() + stack.m_41613_();
					int max = Math.min(slot.m_6641_(), stack.m_41741_());
					if (total <= max) {
						stack.m_41764_(0);
						inSlot.m_41764_(total);
						slot.m_6654_();
						moved = true;
					} else if (inSlot.m_41613_() < max) {
						stack.m_41774_(max - inSlot.m_41613_());
						inSlot.m_41764_(max);
						slot.m_6654_();
						moved = true;
					}
				}
			}
		if (!stack.m_41619_())
			for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
				Slot slot = f_38839_.get(i);
				if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
					slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
					slot.m_6654_();
					moved = true;
					break;
				}
			}
		return moved;
	}
}
