/*
 * Item class for the portable calculators: each instance has a fixed mode string and an energy
 * capacity read from a supplier on every call. Right-click refuses to open when the capacity is
 * positive, the stack holds no energy and the player's f_35937_ ability flag is unset. Otherwise
 * the server opens PortableMenu in this item's mode. Each stack gets a StackEnergy capability
 * whose capacity and transfer rate come from this class, and module inventories live under
 * PortableInventories and then the mode name in the stack tag.
 */
package sonar.calculator.mod.item;

import java.util.List;
import java.util.function.IntSupplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

/** Portable calculator host; module inventories are stored in the stack's CompoundTag. */
public class PortableItem extends Item {
	private final String mode;
	protected final IntSupplier energyCapacity;

	public PortableItem(String mode, IntSupplier energyCapacity) {
		super(new Item.Properties().m_41487_(1));
		this.mode = mode;
		this.energyCapacity = energyCapacity;
	}

	public String mode(ItemStack stack) {
		return mode;
	}

	public int energyCapacity(ItemStack stack) {
		// Negative config values are clamped to 0, and a capacity of 0 disables the energy gate
		// and the tooltip.
		return Math.max(0, energyCapacity.getAsInt());
	}

	public int energyTransfer(ItemStack stack) {
		// One tenth of the capacity in integer division: 50000 gives 5000, and a capacity below 10
		// gives 0.
		return energyCapacity(stack) / 10;
	}

	@Nullable
	public CompoundTag energyTag(ItemStack stack, boolean create) {
		// With create false the result may be null when the stack has no tag.
		return create ? stack.m_41784_() : stack.m_41783_();
	}

	public CompoundTag inventoryTag(ItemStack stack, String mode, boolean create) {
		CompoundTag root = create ? stack.m_41784_() : stack.m_41783_();
		if (root == null) {
			// With no root tag the caller gets a detached empty tag, so writes to it are not
			// saved.
			return new CompoundTag();
		}
		CompoundTag inventories = root.m_128469_("PortableInventories");
		CompoundTag tag = inventories.m_128469_(mode);
		if (create) {
			// getCompound-style reads return a fresh empty tag when the key is absent, so both
			// levels are put back to attach them to the stack.
			inventories.m_128365_(mode, tag);
			root.m_128365_("PortableInventories", inventories);
		}
		return tag;
	}

	public String inventorySessionKey(ItemStack stack, String mode) {
		// The stack is ignored, so every stack of the same mode gets the same key.
		return mode;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (energyCapacity(stack) > 0 && StackEnergy.get(stack) == 0 && !player.m_150110_().f_35937_) {
			// The message is sent from the server side only.
			if (!level.f_46443_) {
				player.m_5661_(Component.m_237115_("energy.required"), true);
			}
			return InteractionResultHolder.m_19100_(stack);
		}
		// Only the server opens the menu.
		if (player instanceof ServerPlayer serverPlayer) {
			PortableMenu.open(serverPlayer, hand, mode(stack));
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
		// Suppliers defer the lookups, so each query reads the current capacity and transfer rate.
		return new StackEnergy(stack, () -> energyCapacity(stack), () -> energyTransfer(stack));
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		if (energyCapacity(stack) > 0) {
			tooltip.add(Component.m_237115_("energy.stored").m_130946_(": " +
					StackEnergy.get(stack) + " / " + energyCapacity(stack) + " FE"));
		}
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Energy or inventory NBT changes on the same item in the same slot do not replay the
		// equip animation.
		return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
	}
}
