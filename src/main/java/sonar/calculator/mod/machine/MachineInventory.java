/*
 * Item slots of a MachineBlockEntity, which decides what each slot accepts and receives m_6596_ as
 * the change callback. "calculatorplug", "magneticflux" and "moduleworkstation" hold one item per
 * slot, and other ids hold 64. "storagechamber" replaces insertion, extraction and saving so a
 * slot can hold up to 1024 of one item regardless of its normal stack size. That bulk count is
 * saved as StoredCount beside a one-item sample and read back clamped to 0 through 1024.
 */
package sonar.calculator.mod.machine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

import sonar.core.inventory.PersistentInventory;

final class MachineInventory extends PersistentInventory {
    private final MachineBlockEntity machine;

    MachineInventory(MachineBlockEntity machine, int slots) {
        super(slots, machine::m_6596_);
        this.machine = machine;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return machine.canInsert(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // While machine has not yet been assigned, the limit falls back to 64.
        if (machine == null) return 64;
        return machine.id().equals("storagechamber") ? 1024 : machine.id().equals("calculatorplug") || machine.id().equals("magneticflux") || machine.id().equals("moduleworkstation") ? 1 : 64;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!machine.id().equals("storagechamber")) return super.insertItem(slot, stack, simulate);
        validateSlotIndex(slot);
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack present = stacks.get(slot);
        // An occupied slot accepts only stacks that m_150942_ finds equal to the present one.
        if (!present.m_41619_() && !ItemStack.m_150942_(present, stack)) return stack;
        // With 1000 present, inserting 64 adds 24 and returns a remainder of 40. A full slot gives
        // added 0 and returns the input unchanged.
        int added = Math.min(stack.m_41613_(), 1024 - present.m_41613_());
        if (added <= 0) return stack;
        if (!simulate) {
            ItemStack result = stack.m_41777_();
            result.m_41764_(present.m_41613_() + added);
            stacks.set(slot, result);
            onContentsChanged(slot);
        }
        // The remainder is computed the same way whether or not simulate is set, so a simulated
        // call predicts the real one.
        ItemStack remainder = stack.m_41777_();
        remainder.m_41774_(added);
        return remainder;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (!machine.id().equals("storagechamber")) return super.extractItem(slot, amount, simulate);
        validateSlotIndex(slot);
        ItemStack present = stacks.get(slot);
        if (present.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        // Output is capped by the request, the stored count and the item's m_41741_. Asking 100
        // from 1024 of a 64-limit item yields 64.
        int removed = Math.min(Math.min(amount, present.m_41613_()), present.m_41741_());
        ItemStack result = present.m_41777_();
        result.m_41764_(removed);
        if (!simulate) {
            ItemStack rest = present.m_41777_();
            rest.m_41774_(removed);
            stacks.set(slot, rest);
            onContentsChanged(slot);
        }
        return result;
    }

    @Override
    public CompoundTag serializeNBT() {
        if (!machine.id().equals("storagechamber")) return super.serializeNBT();
        CompoundTag tag = new CompoundTag();
        ListTag items = new ListTag();
        for (int i = 0; i < getSlots(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            ItemStack sample = stacks.get(i).m_41777_();
            // The sample is cut to one so m_41739_ writes an ordinary item entry. The real count
            // travels in StoredCount.
            sample.m_41764_(1);
            CompoundTag entry = sample.m_41739_(new CompoundTag());
            entry.m_128405_("Slot", i);
            entry.m_128405_("StoredCount", stacks.get(i).m_41613_());
            items.add(entry);
        }
        tag.m_128365_("Items", items);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        if (!machine.id().equals("storagechamber")) { super.deserializeNBT(tag); return; }
        // Every slot is emptied first, so slots absent from the saved list end up empty.
        for (int i = 0; i < getSlots(); i++) stacks.set(i, ItemStack.f_41583_);
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            // Entries naming a slot outside the current size are skipped.
            if (slot < 0 || slot >= getSlots()) continue;
            ItemStack stack = ItemStack.m_41712_(entry);
            // The count is clamped, so 5000 becomes 1024 and a negative value becomes 0.
            stack.m_41764_(Math.max(0, Math.min(1024, entry.m_128451_("StoredCount"))));
            stacks.set(slot, stack);
        }
    }
}
