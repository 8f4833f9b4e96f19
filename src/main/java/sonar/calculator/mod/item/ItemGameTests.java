/*
 * GameTests that build real registered items through CalculatorContent and check state that must
 * survive a save and reload. The first test checks that stack energy belongs to each stack alone,
 * that a simulated receive leaves NBT untouched, and that a stack restored from saved NBT is
 * independent of the original. The other two put a stack carrying a PortableIdentity UUID in
 * hotbar slot 0 and open a PortableMenu on it. They check that storage persists, that the menu
 * stops being valid when its host moves, and that crafting uses up inputs without saving the
 * result preview or crafting again after the host is replaced.
 */
package sonar.calculator.mod.item;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;

/** GameTests assembled through real registered items and persistent stack state. */
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class ItemGameTests {
	@GameTest(m_177046_ = "test_empty")
	public static void energySurvivesSerializationAndSimulation(GameTestHelper helper) {
		ItemStack first = CalculatorContent.stack("calculator", 1);
		ItemStack second = CalculatorContent.stack("calculator", 1);
		// The test fails here if the calculator item has no energy capability at all.
		IEnergyStorage energy = first.getCapability(ForgeCapabilities.ENERGY).orElseThrow(
				() -> new IllegalStateException("Missing energy capability"));
		// A simulated receive of 100 reports the accepted amount; the assertion below requires it
		// to be positive while the stored energy stays 0.
		int possible = energy.receiveEnergy(100, true);
		helper.m_246336_(possible > 0 && StackEnergy.get(first) == 0,
				"Simulation must not change stack NBT");
		helper.m_246336_(energy.receiveEnergy(100, false) == possible,
				"Real receive differs from simulation");
		// The second stack was never charged, so a nonzero value here would mean both stacks read
		// one buffer.
		helper.m_246336_(StackEnergy.get(second) == 0,
				"Distinct item stacks share an energy buffer");

		// Round-trips the stack through a CompoundTag, as happens on save and load.
		ItemStack restored = ItemStack.m_41712_(first.m_41739_(new CompoundTag()));
		helper.m_246336_(StackEnergy.get(restored) == possible, "Energy lost during save/load");
		helper.m_246336_(StackEnergy.consume(restored, possible, false), "Saved energy cannot be consumed");
		// After draining the restored copy, the original must still hold the full amount, which
		// proves the copy has its own tag.
		helper.m_246336_(StackEnergy.get(first) == possible && StackEnergy.get(restored) == 0,
				"Restored stack aliases the original NBT");
		helper.m_177412_();
	}

	@GameTest(m_177046_ = "test_empty")
	public static void storagePersistsAndCannotSwapItsHost(GameTestHelper helper) {
		Player player = helper.m_246554_();
		ItemStack stack = CalculatorContent.stack("storagemodule", 1);
		UUID portableId = UUID.randomUUID();
		stack.m_41784_().m_128362_("PortableIdentity", portableId);
		// Selecting slot 0 and placing the stack there makes it the main-hand host that the menu
		// is built for.
		player.m_150109_().f_35977_ = 0;
		player.m_150109_().m_6836_(0, stack);

		// The menu is constructed directly with window id 1, host slot 0, the same UUID written on
		// the stack, and the "storage" mode.
		PortableMenu menu = new PortableMenu(1, player.m_150109_(), InteractionHand.MAIN_HAND, 0,
				portableId, "storage");
		menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42415_, 7));
		menu.m_150399_(0, 0, ClickType.SWAP, player);
		// After the swap click with button 0, which targets the host's own hotbar slot, the host
		// must still be in hand and the 7 items must stay in menu slot 0.
		helper.m_246336_(player.m_21205_() == stack && menu.m_38853_(0).m_7993_().m_41613_() == 7,
				"Hotbar swap moved the live inventory host");
		// The host stack itself must be refused by the next slot, so the container cannot hold
		// itself.
		helper.m_277053_(menu.m_38853_(1).m_5857_(stack), "Nested host can be inserted into itself");

		menu.m_6877_(player);
		// The menu is closed first and the stack is then round-tripped through NBT, so the
		// reopened menu reads only saved state.
		ItemStack restored = ItemStack.m_41712_(stack.m_41739_(new CompoundTag()));
		player.m_150109_().m_6836_(0, restored);
		PortableMenu reopened = new PortableMenu(2, player.m_150109_(), InteractionHand.MAIN_HAND, 0,
				portableId, "storage");
		helper.m_246336_(reopened.m_38853_(0).m_7993_().m_150930_(Items.f_42415_) &&
				reopened.m_38853_(0).m_7993_().m_41613_() == 7,
				"Storage content did not survive reopening");

		// Index 40 is the offhand; moving the host there and emptying slot 0 must make the
		// reopened main-hand menu invalid.
		player.m_150109_().m_6836_(40, restored);
		player.m_150109_().m_6836_(0, ItemStack.f_41583_);
		helper.m_277053_(reopened.m_6875_(player), "Moving the host to the other hand leaves an active menu");
		reopened.m_150399_(0, 0, ClickType.PICKUP, player);
		// A pickup on the invalid menu must leave the carried stack empty, so nothing is copied
		// out.
		helper.m_246336_(reopened.m_142621_().m_41619_(), "Invalidated menu yielded a duplicate stack");
		helper.m_177412_();
	}

	@GameTest(m_177046_ = "test_empty")
	public static void craftingConsumesInputsAndDoesNotPersistPreview(GameTestHelper helper) {
		Player player = helper.m_246554_();
		ItemStack stack = CalculatorContent.stack("craftingcalculator", 1);
		UUID portableId = UUID.randomUUID();
		stack.m_41784_().m_128362_("PortableIdentity", portableId);
		player.m_150109_().f_35977_ = 0;
		player.m_150109_().m_6836_(0, stack);

		PortableMenu menu = new PortableMenu(3, player.m_150109_(), InteractionHand.MAIN_HAND, 0,
				portableId, "crafting");
		// The first large-grid slot is 1 in the crafting menu; 0 is the result.
		menu.m_38853_(1).m_5852_(new ItemStack(Items.f_41837_, 2));
		helper.m_246336_(menu.m_38853_(0).m_7993_().m_150930_(Items.f_42647_),
				"Vanilla crafting preview not resolved");
		menu.m_150399_(0, 0, ClickType.PICKUP, player);
		// Taking the result must carry exactly the recipe's output count of 4.
		helper.m_246336_(menu.m_142621_().m_150930_(Items.f_42647_) &&
				menu.m_142621_().m_41613_() == 4, "Craft did not return exactly one recipe result");
		helper.m_246336_(menu.m_38853_(1).m_7993_().m_41613_() == 1, "Craft did not consume one ingredient");

		// 10 is the NBT compound tag type, so this lists saved slot entries; none may be Slot 0,
		// the result slot.
		ListTag items = stack.m_41783_().m_128469_("PortableInventories").m_128469_("crafting")
				.m_128437_("Items", 10);
		for (int index = 0; index < items.size(); index++) {
			helper.m_246336_(items.m_128728_(index).m_128451_("Slot") != 0,
					"Output preview was serialized as a real item");
		}

		// Replacing the host by a copy with the same UUID must not let the open menu craft again.
		ItemStack before = menu.m_142621_().m_41777_();
		// A copy carries the same PortableIdentity UUID, but the open menu must not treat it as
		// its host and must not change the carried stack.
		player.m_150109_().m_6836_(0, stack.m_41777_());
		menu.m_150399_(0, 0, ClickType.PICKUP, player);
		helper.m_246336_(ItemStack.m_41728_(before, menu.m_142621_()),
				"Replacing the host by a UUID-identical copy bypassed the lock");
		helper.m_177412_();
	}

	private ItemGameTests() {
	}
}
