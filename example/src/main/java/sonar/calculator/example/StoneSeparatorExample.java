package sonar.calculator.example;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlockEntity;
import standin.Host;

/**
 * Starts the mod through the stand-in host, places a stone separator, gives it one oak log and
 * 10000 energy, ticks the level until the run is done and prints the separator's slots and energy.
 */
public final class StoneSeparatorExample {
	public static void main(String[] args) {
		Host host = Host.start();
		ServerLevel level = host.level();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.m_46597_(pos, CalculatorContent.block("stoneseparator").m_49966_());
		MachineBlockEntity separator = (MachineBlockEntity) level.m_7702_(pos);
		separator.inventory.setStackInSlot(0, new ItemStack(Items.f_41837_));
		separator.energy.setEnergy(10000);
		// One run takes the separator's process time; a few ticks more let it settle.
		host.tick(separator.getProcessTime() + 5);
		for (int slot = 0; slot < separator.inventory.getSlots(); slot++)
			System.out.println("slot " + slot + ": " + separator.inventory.getStackInSlot(slot));
		System.out.println("energy: " + separator.getEnergyStored());
	}

	private StoneSeparatorExample() {
	}
}
