// Replacement for sonar.core's StoredEnergy, written from the mod's calls: an energy buffer with a transfer limit and a change callback.
package sonar.core.energy;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.energy.IEnergyStorage;

public class StoredEnergy implements IEnergyStorage {
	private final int capacity;
	private final int transfer;
	private final Runnable onChanged;
	private int energy;

	public StoredEnergy(int capacity, int transfer, Runnable onChanged) {
		this.capacity = Math.max(0, capacity);
		this.transfer = Math.max(0, transfer);
		this.onChanged = onChanged;
	}

	@Override
	public int receiveEnergy(int maxReceive, boolean simulate) {
		int received = Math.max(0, Math.min(capacity - energy, Math.min(transfer, maxReceive)));
		if (!simulate && received > 0)
			setEnergy(energy + received);
		return received;
	}

	@Override
	public int extractEnergy(int maxExtract, boolean simulate) {
		int extracted = Math.max(0, Math.min(energy, Math.min(transfer, maxExtract)));
		if (!simulate && extracted > 0)
			setEnergy(energy - extracted);
		return extracted;
	}

	/** Adds energy regardless of the transfer limit, up to the capacity; returns what was added. */
	public int generate(int amount) {
		int added = Math.max(0, Math.min(capacity - energy, amount));
		if (added > 0)
			setEnergy(energy + added);
		return added;
	}

	/** Removes energy regardless of the transfer limit, down to zero; returns what was removed. */
	public int consume(int amount) {
		int removed = Math.max(0, Math.min(energy, amount));
		if (removed > 0)
			setEnergy(energy - removed);
		return removed;
	}

	public void setEnergy(int amount) {
		int next = Math.max(0, Math.min(capacity, amount));
		if (next != energy) {
			energy = next;
			onChanged.run();
		}
	}

	@Override
	public int getEnergyStored() {
		return energy;
	}

	@Override
	public int getMaxEnergyStored() {
		return capacity;
	}

	@Override
	public boolean canExtract() {
		return transfer > 0;
	}

	@Override
	public boolean canReceive() {
		return transfer > 0;
	}

	public Tag serializeNBT() {
		return IntTag.m_128679_(energy);
	}

	/** Reads what serializeNBT wrote; an absent tag (an old save) leaves the buffer empty. */
	public void deserializeNBT(Tag tag) {
		energy = tag instanceof IntTag stored ? Math.max(0, Math.min(capacity, stored.m_7047_())) : 0;
	}
}
