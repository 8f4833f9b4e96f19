/*
 * Stores energy for an item stack and exposes it through the Forge energy capability. The static
 * get, consume and receive helpers do the work. Each first hands off to the stack's item when that
 * item is a Delegate. Otherwise it reads or writes a long under the key Energy, in the tag chosen
 * by tag. The instance methods wrap those helpers and clamp each request to the transfer rate and
 * the capacity, both read from their suppliers on every call, so either may change while the stack
 * lives.
 */
package sonar.calculator.mod.item;

import java.util.function.IntSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

public final class StackEnergy implements IEnergyStorage, ICapabilityProvider {
	/**
	 * Items implementing Delegate take over storage entirely; every static helper and capability
	 * method checks for it before touching any tag.
	 */
	public interface Delegate {
		int storedEnergy(ItemStack stack);

		int receiveEnergy(ItemStack stack, int request, boolean simulate);

		int extractEnergy(ItemStack stack, int request, boolean simulate);

		boolean consumeEnergy(ItemStack stack, int request, boolean simulate);
	}

	private final ItemStack stack;
	private final IntSupplier capacity;
	private final IntSupplier transfer;
	/**
	 * Built once per instance, so every energy lookup through getCapability returns the same
	 * holder backed by this object.
	 */
	private final LazyOptional<IEnergyStorage> capability = LazyOptional.of(() -> this);

	public StackEnergy(ItemStack stack, IntSupplier capacity) {
		// The default transfer rate is a tenth of capacity, recomputed on each call: capacity
		// 50000 gives 5000 per operation, while a capacity below 10 or a negative one gives 0,
		// which turns off canExtract and canReceive.
		this(stack, capacity, () -> Math.max(0, capacity.getAsInt() / 10));
	}

	public StackEnergy(ItemStack stack, IntSupplier capacity, IntSupplier transfer) {
		this.stack = stack;
		this.capacity = capacity;
		this.transfer = transfer;
	}

	// Portable items keep their energy in a tag of their own choosing.
	private static CompoundTag tag(ItemStack stack, boolean create) {
		// With create false the result may be null, which callers treat as zero energy or as a
		// failed write.
		return stack.m_41720_() instanceof PortableItem portable ? portable.energyTag(stack, create) : create ? stack.m_41784_() : stack.m_41783_();
	}

	public static int get(ItemStack stack) {
		if (stack.m_41720_() instanceof Delegate delegate)
			return Math.max(0, delegate.storedEnergy(stack));
		CompoundTag tag = tag(stack, false);
		// The stored long is clamped into 0..Integer.MAX_VALUE, so an oversized or negative entry
		// still reads as a valid int.
		return tag == null ? 0 : (int) Math.max(0, Math.min(Integer.MAX_VALUE, tag.m_128454_("Energy")));
	}

	public static boolean consume(ItemStack stack, int amount, boolean simulate) {
		if (amount < 0)
			return false;
		if (stack.m_41720_() instanceof Delegate delegate)
			return delegate.consumeEnergy(stack, amount, simulate);
		// The balance is checked before the simulate shortcut, so a simulated consume reports the
		// same outcome as a real one; an amount of zero succeeds without creating a tag.
		if (get(stack) < amount)
			return false;
		if (simulate || amount == 0)
			return true;
		CompoundTag tag = tag(stack, true);
		if (tag == null)
			return false;
		tag.m_128356_("Energy", get(stack) - (long) amount);
		return true;
	}

	public static int receive(ItemStack stack, int request, int capacity, boolean simulate) {
		if (stack.m_41720_() instanceof Delegate delegate)
			return delegate.receiveEnergy(stack, Math.max(0, request), simulate);
		// The accepted amount is limited by free space: capacity 1000, stored 900 and request 250
		// give 100, and a full or overfull stack gives 0, never a negative value.
		int accepted = Math.max(0, Math.min(request, capacity - get(stack)));
		if (simulate || accepted == 0)
			return accepted;
		CompoundTag tag = tag(stack, true);
		if (tag == null)
			return 0;
		tag.m_128356_("Energy", get(stack) + (long) accepted);
		return accepted;
	}

	@Override
	public int receiveEnergy(int maxReceive, boolean simulate) {
		if (stack.m_41720_() instanceof Delegate delegate)
			return delegate.receiveEnergy(stack, Math.max(0, maxReceive), simulate);
		return receive(stack, Math.min(Math.max(0, maxReceive), Math.max(0, transfer.getAsInt())), getMaxEnergyStored(), simulate);
	}

	@Override
	public int extractEnergy(int maxExtract, boolean simulate) {
		if (stack.m_41720_() instanceof Delegate delegate)
			return delegate.extractEnergy(stack, Math.max(0, maxExtract), simulate);
		// Extraction is bounded by stored energy, the request and the transfer rate: stored 300,
		// request 1000 and rate 500 give 300; that same figure is then consumed, so it never
		// exceeds the balance.
		int extracted = Math.min(getEnergyStored(), Math.min(Math.max(0, maxExtract), Math.max(0, transfer.getAsInt())));
		consume(stack, extracted, simulate);
		return extracted;
	}

	@Override
	public int getEnergyStored() {
		// Capped at capacity, so a stack holding more than a lowered capacity reports only the
		// maximum.
		return Math.min(get(stack), getMaxEnergyStored());
	}

	@Override
	public int getMaxEnergyStored() {
		return Math.max(0, capacity.getAsInt());
	}

	@Override
	public boolean canExtract() {
		return transfer.getAsInt() > 0;
	}

	@Override
	public boolean canReceive() {
		return transfer.getAsInt() > 0;
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		return cap == ForgeCapabilities.ENERGY ? capability.cast() : LazyOptional.empty();
	}
}
