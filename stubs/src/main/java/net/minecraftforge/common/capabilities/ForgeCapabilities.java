// Stand-in for Forge 47's ForgeCapabilities: only the capabilities the mod uses.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
	public static final Capability<IEnergyStorage> ENERGY = new Capability<>("energy");
	public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler");

	private ForgeCapabilities() {}
}
