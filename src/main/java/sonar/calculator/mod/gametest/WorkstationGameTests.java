/*
 * Game tests that drive a real module workstation menu with a server player and check that module
 * items move between the cursor, the player inventory and the calculator stack exactly once. Each
 * test runs inside withSession, which places the machine, connects a player through an embedded
 * channel, opens a MachineMenu on a flawless calculator in machine slot 1, and hands the shared
 * Session record to the test body before tearing everything down. Tests read the calculator's
 * ModuleRevision counter through revision to prove that each install or removal commits once. They
 * compare tag copies built by payload and installedPayload to detect lost or aliased NBT.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.item.PortableMenu;
import sonar.calculator.mod.item.StackEnergy;
import sonar.calculator.mod.item.modules.FlawlessCalculatorItem;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;

/** Proves the complete server-authoritative workstation transaction surface. */
@PrefixGameTestTemplate(false)
@GameTestHolder("calculator")
public final class WorkstationGameTests {

	/**
	 * Installs a module by a PICKUP click with three items on the cursor. Exactly one item is
	 * taken, the slot reports Ender, and the revision rises from before to before + 1. A second
	 * click and button 400 on the now occupied slot must leave the cursor at 2 and the revision
	 * unchanged.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void pickupInstallsTaggedModuleConsumesExactlyOneAndCannotRepeat(GameTestHelper helper) {
		withSession(helper, session -> {
			ItemStack cursor = new ItemStack(Items.f_42584_, 3);
			CompoundTag expectedPayload = payload("storage");
			// The cursor receives a copy, so expectedPayload stays untouched for the later
			// comparisons with the installed tag and the remainder.
			cursor.m_41751_(expectedPayload.m_6426_());
			session.menu.m_142503_(cursor);
			long before = revision(session.calculator);
			session.menu.m_150399_(0, 0, ClickType.PICKUP, session.player);
			// Three minus the one installed item leaves exactly 2 on the cursor.
			helper.m_246336_(session.menu.m_142621_().m_41613_() == 2, "PICKUP installation must itself consume exactly one");
			helper.m_246336_(ModuleItems.moduleName(session.calculator, 0).equals("Ender") && revision(session.calculator) == before + 1, "Installation must write module name and increment revision once");
			FlawlessCalculatorItem item = (FlawlessCalculatorItem) session.calculator.m_41720_();
			// Installation keeps every key of the input except PortableIdentity, so the expected
			// slot tag is the payload minus that key.
			CompoundTag expected = installedPayload(expectedPayload);
			helper.m_246336_(item.getModuleTag(session.calculator, 0, false).equals(expected), "Installation lost module NBT or retained portable identity");
			helper.m_246336_(session.menu.m_142621_().m_41783_().equals(expectedPayload), "Installation mutated remainder NBT");
			// Clicking slot 0 again with button 1 must not install a second module, and the button
			// press that follows is checked the same way.
			session.menu.m_150399_(0, 1, ClickType.PICKUP, session.player);
			helper.m_277053_(session.menu.m_6366_(session.player, 400), "Occupied module button must reject repeat installation");
			helper.m_246336_(session.menu.m_142621_().m_41613_() == 2
					&& revision(session.calculator) == before + 1
					&& item.getModuleTag(session.calculator, 0, false).equals(expected),
					"Repeated installation consumed input or changed calculator");
			// Writing Energy 99 into the cursor's remaining tag must not show up in the installed
			// tag, which shows the calculator holds its own copy.
			session.menu.m_142621_().m_41783_().m_128356_("Energy", 99L);
			helper.m_246336_(item.getModuleTag(session.calculator, 0, false).equals(expected), "Installed NBT aliases cursor remainder");
		});
	}

	/**
	 * Installs an energy module in slot 0 and a storage module in slot 1, each through button 400
	 * + slot, and removes each through button 416 + slot. For each slot the revision goes from
	 * before to before + 1 after install and before + 2 after removal. A second removal with an
	 * empty cursor must then fail without changing it.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void removalPreservesEnergyContentsAndAdvancesRevision(GameTestHelper helper) {
		withSession(helper, session -> {
			FlawlessCalculatorItem item = (FlawlessCalculatorItem) session.calculator.m_41720_();
			String[] modules = {"energymodule", "storagemodule"};
			for (int slot = 0; slot < modules.length; slot++) {
				ItemStack input = CalculatorContent.stack(modules[slot], 1);
				CompoundTag expectedPayload = payload("storage");
				input.m_41751_(expectedPayload);
				session.menu.m_142503_(input);
				long before = revision(session.calculator);
				helper.m_246336_(session.menu.m_6366_(session.player, 400 + slot), "Valid module install button rejected");
				helper.m_246336_(session.menu.m_142621_().m_41619_() && revision(session.calculator) == before + 1,
						"Single module input was not consumed exactly once");
				// For the energy module in slot 0, the calculator's energy must equal the
				// payload's 1234 after install and 0 after removal.
				if (slot == 0)
					helper.m_246336_(ModuleItems.getEnergy(session.calculator) == 1234, "Installed energy was lost");
				// Taken before removal, so the later write of Energy 55 can show that the removed
				// stack does not share this tag.
				CompoundTag installed = item.getModuleTag(session.calculator, slot, false);
				helper.m_246336_(session.menu.m_6366_(session.player, 416 + slot), "Empty cursor must accept removal");
				ItemStack removed = session.menu.m_142621_();
				helper.m_246336_(removed.m_150930_(CalculatorContent.item(modules[slot])) && removed.m_41613_() == 1
						&& installedPayload(expectedPayload).equals(removed.m_41783_()), "Removal must retain complete energy/contents NBT");
				// Removal must also drop the calculator's per-slot key named by the slot number,
				// such as "0" for slot 0.
				helper.m_246336_(revision(session.calculator) == before + 2
						&& ModuleItems.moduleName(session.calculator, slot).equals("Empty")
						&& !session.calculator.m_41783_().m_128441_(Integer.toString(slot)), "Removal must delete nested contents and increment revision once");
				if (slot == 0)
					helper.m_246336_(ModuleItems.getEnergy(session.calculator) == 0, "Removed energy remains owned by calculator");
				// Clears the cursor so the repeated removal runs under the same empty-cursor
				// condition as the first.
				session.menu.m_142503_(ItemStack.f_41583_);
				helper.m_277053_(session.menu.m_6366_(session.player, 416 + slot),
						"Repeated removal must not produce a duplicate");
				helper.m_246336_(session.menu.m_142621_().m_41619_() && revision(session.calculator) == before + 2,
						"Repeated removal changed state");
				installed.m_128356_("Energy", 55L);
				helper.m_246336_(removed.m_41783_().m_128454_("Energy") == 1234, "Removed item aliases detached module tag");
			}
		});
	}

	/**
	 * A storage module installed in slot 0 appears as a single-item view in menu slot 0. Tag
	 * edits, a set, a shift, QUICK_MOVE and CLONE made through that view must not reach the
	 * cursor, the player inventory or the saved machine tag.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void virtualSlotsNeverPersistOrShiftOutDuplicateModules(GameTestHelper helper) {
		withSession(helper, session -> {
			ItemStack cursor = CalculatorContent.stack("storagemodule", 1);
			cursor.m_41751_(payload("storage"));
			session.menu.m_142503_(cursor);
			helper.m_246336_(session.menu.m_6366_(session.player, 400), "Setup installation failed");
			// Snapshot of the machine's saved tag right after installation, against which every
			// later virtual-slot action is compared.
			CompoundTag beforeSave = session.machine.m_187480_();
			ItemStack virtual = session.menu.m_38853_(0).m_7993_();
			helper.m_246336_(virtual.m_150930_(CalculatorContent.item("storagemodule")) && virtual.m_41613_() == 1, "Module view missing");
			virtual.m_41784_().m_128356_("Energy", 99L);
			session.menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42415_));
			// Shift from the virtual slot must return an empty stack, because the module is not
			// held there as a real item.
			helper.m_246336_(session.menu.m_7648_(session.player, 0).m_41619_(), "Virtual module shift must reject extraction");
			session.menu.m_150399_(0, 0, ClickType.QUICK_MOVE, session.player);
			session.menu.m_150399_(0, 0, ClickType.CLONE, session.player);
			helper.m_246336_(session.menu.m_142621_().m_41619_() && session.player.m_150109_().m_7983_()
					&& session.machine.m_187480_().equals(beforeSave), "Virtual slot operation duplicated or mutated stored module");

			// 10 is the NBT compound tag id, so this reads the saved item entries. Only one entry
			// may exist, at Slot 1, the calculator.
			ListTag items = beforeSave.m_128469_("Inventory").m_128437_("Items", 10);
			helper.m_246336_(items.size() == 1 && items.m_128728_(0).m_128451_("Slot") == 1,
					"Machine must persist only physical calculator, never virtual module stacks");
			// Builds a fresh block entity from the saved tag through the registered factory, as a
			// reload would, to check that the virtual view never comes back as a physical item.
			BlockEntity loadedEntity = BlockEntity.m_155241_(session.machine.m_58899_(), session.machine.m_58900_(), beforeSave);
			helper.m_246336_(loadedEntity instanceof MachineBlockEntity, "Real registered workstation NBT factory failed");
			MachineBlockEntity restored = (MachineBlockEntity) loadedEntity;
			helper.m_246336_(restored.inventory.getSlots() == session.machine.inventory.getSlots(), "NBT changed physical inventory size");
			// Every restored slot except 1 must be empty, and slot 1 must match the calculator
			// stack in item and tag.
			for (int slot = 0; slot < restored.inventory.getSlots(); slot++)
				helper.m_246336_(slot == 1 ? ItemStack.m_41728_(restored.inventory.getStackInSlot(slot), session.calculator)
						: restored.inventory.getStackInSlot(slot).m_41619_(), "Restored machine contains duplicate virtual item at " + slot);
			// Setting the restored calculator's revision to 99 must leave the live calculator at
			// 1, the value set by the single installation.
			restored.inventory.getStackInSlot(1).m_41784_().m_128356_("ModuleRevision", 99L);
			helper.m_246336_(revision(session.calculator) == 1, "Restored calculator aliases original NBT");
		});
	}

	/**
	 * Places three of the Ender input in player inventory slot 13 and shift-clicks menu slot
	 * machine slots + 4, which the test pairs with that inventory slot. One shift fills module
	 * slots 0 to 2, leaves the rest Empty and brings the revision to 3. A repeated shift with
	 * nothing left returns empty and keeps the revision at 3.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void shiftInstallsOnlyAvailableModulesAndDoesNotConsumeTwice(GameTestHelper helper) {
		withSession(helper, session -> {
			session.player.m_150109_().m_6836_(13, new ItemStack(Items.f_42584_, 3));
			int playerSlot = session.menu.getMachineSlots() + 4;
			helper.m_246336_(!session.menu.m_7648_(session.player, playerSlot).m_41619_(), "Valid shift installation rejected");
			helper.m_246336_(session.player.m_150109_().m_8020_(13).m_41619_() && revision(session.calculator) == 3,
					"Shift must consume three inputs and commit three revisions");
			for (int slot = 0; slot < FlawlessCalculatorItem.MODULE_CAPACITY; slot++)
				helper.m_246336_(ModuleItems.moduleName(session.calculator, slot).equals(slot < 3 ? "Ender" : "Empty"),
						"Shift installed unexpected module at " + slot);
			helper.m_246336_(session.menu.m_7648_(session.player, playerSlot).m_41619_() && revision(session.calculator) == 3,
					"Repeated shift duplicated modules");

			// An unsupported item in the same slot must stay at count 4 and leave the calculator
			// tag equal to this copy.
			session.player.m_150109_().m_6836_(13, new ItemStack(Items.f_42329_, 4));
			CompoundTag before = session.calculator.m_41783_().m_6426_();
			helper.m_246336_(session.menu.m_7648_(session.player, playerSlot).m_41619_()
					&& session.player.m_150109_().m_8020_(13).m_41613_() == 4 && before.equals(session.calculator.m_41783_()),
					"Unsupported shift input changed ownership");
		});
	}

	/**
	 * Puts 2 inputs on the cursor and 3 in slot 13, then moves the player away so the menu reports
	 * itself invalid. A pickup, button 400, and shifts from the player slot and from menu slot 16
	 * must all leave the counts and the saved machine tag as they were.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void distantSessionRejectsPickupButtonsAndShift(GameTestHelper helper) {
		withSession(helper, session -> {
			session.menu.m_142503_(new ItemStack(Items.f_42584_, 2));
			session.player.m_150109_().m_6836_(13, new ItemStack(Items.f_42584_, 3));
			CompoundTag before = session.machine.m_187480_();
			// Twenty blocks along x puts the player outside the range the menu accepts, as the
			// next check requires.
			session.player.m_6034_(session.player.m_20185_() + 20.0, session.player.m_20186_(), session.player.m_20189_());
			helper.m_277053_(session.menu.m_6875_(session.player), "Distance must invalidate menu");
			session.menu.m_150399_(0, 0, ClickType.PICKUP, session.player);
			helper.m_277053_(session.menu.m_6366_(session.player, 400), "Distant button accepted");
			helper.m_246336_(session.menu.m_7648_(session.player, session.menu.getMachineSlots() + 4).m_41619_()
					&& session.menu.m_7648_(session.player, 16).m_41619_(), "Distant shift accepted");
			helper.m_246336_(session.menu.m_142621_().m_41613_() == 2 && session.player.m_150109_().m_8020_(13).m_41613_() == 3
					&& before.equals(session.machine.m_187480_()), "Invalid distance transaction changed item ownership");
		});
	}

	/**
	 * Swaps the player's active menu away from the workstation menu while the player stays in
	 * range, so the workstation menu still reports valid but is no longer the open one. Button 400
	 * and shift installation must both be refused, with the input count still 3 and the machine
	 * tag unchanged.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void inactiveSessionRejectsShiftInstallation(GameTestHelper helper) {
		withSession(helper, session -> {
			session.player.m_150109_().m_6836_(13, new ItemStack(Items.f_42584_, 3));
			CompoundTag before = session.machine.m_187480_();
			session.player.f_36096_ = session.player.f_36095_;
			// Confirms that the refusals below come from the menu no longer being active, not from
			// distance.
			helper.m_246336_(session.menu.m_6875_(session.player), "Fixture must isolate menu identity from distance validity");
			helper.m_277053_(session.menu.m_6366_(session.player, 400), "Inactive button accepted");
			helper.m_246336_(session.menu.m_7648_(session.player, session.menu.getMachineSlots() + 4).m_41619_(),
					"Inactive workstation session accepted shift installation");
			helper.m_246336_(session.player.m_150109_().m_8020_(13).m_41613_() == 3 && before.equals(session.machine.m_187480_()),
					"Inactive session consumed input or created modules");
		});
	}

	/**
	 * Installs a storage module, extracts the calculator into hotbar slot 0 and opens a
	 * PortableMenu on it for the storage inventory. Removing the module directly through
	 * ModuleItems raises the revision by one. After that the portable menu must be invalid, and
	 * its shift, quick move and close must not copy the seven stored items or rewrite either tag.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void removedStorageRevisionRejectsStalePortableShiftWithoutCopyingContents(GameTestHelper helper) {
		withSession(helper, session -> {
			ItemStack storage = CalculatorContent.stack("storagemodule", 1);
			storage.m_41751_(payload("storage"));
			session.menu.m_142503_(storage);
			helper.m_246336_(session.menu.m_6366_(session.player, 400), "Storage setup failed");
			ItemStack removedFromMachine = session.machine.inventory.extractItem(1, 1, false);
			// Extraction may return the same instance or an equal copy, and either way it must
			// carry the installed contents.
			helper.m_246336_(removedFromMachine == session.calculator || ItemStack.m_41728_(removedFromMachine, session.calculator),
					"Calculator extraction lost contents");
			// Selecting hotbar slot 0 and storing the calculator there lets the main-hand portable
			// menu built with slot index 0 find it.
			session.player.m_150109_().f_35977_ = 0;
			session.player.m_150109_().m_6836_(0, removedFromMachine);
			UUID identity = UUID.randomUUID();
			// The identity is stamped on the calculator and handed to the portable menu, so both
			// refer to the same stack.
			removedFromMachine.m_41784_().m_128362_("PortableIdentity", identity);
			PortableMenu portable = new PortableMenu(2, session.player.m_150109_(), InteractionHand.MAIN_HAND, 0, identity, "storage");
			session.player.f_36096_ = portable;
			helper.m_246336_(portable.m_6875_(session.player) && portable.m_38853_(0).m_7993_().m_150930_(Items.f_42415_)
					&& portable.m_38853_(0).m_7993_().m_41613_() == 7, "Real portable menu did not load installed contents");

			long revision = revision(removedFromMachine);
			ItemStack removed = ModuleItems.removeModule(removedFromMachine, 0);
			helper.m_246336_(removed.m_150930_(CalculatorContent.item("storagemodule")) && revision(removedFromMachine) == revision + 1,
					"Storage removal did not invalidate revision");
			// Copies taken after removal, which the stale operations below must leave both tags
			// equal to.
			CompoundTag removedPayload = removed.m_41783_().m_6426_();
			CompoundTag calculatorPayload = removedFromMachine.m_41783_().m_6426_();
			helper.m_277053_(portable.m_6875_(session.player), "Removed module must invalidate portable session");
			helper.m_246336_(portable.m_7648_(session.player, 0).m_41619_(), "Stale portable shift copied removed contents");
			portable.m_150399_(0, 0, ClickType.QUICK_MOVE, session.player);
			portable.m_6877_(session.player);
			helper.m_246336_(portable.m_142621_().m_41619_() && calculatorPayload.equals(removedFromMachine.m_41783_())
					&& removedPayload.equals(removed.m_41783_()), "Stale shift/close rewrote removed or held module NBT");
			// Slot 0 holds the calculator, so the scan starts at 1 and covers the remaining 35
			// slots.
			for (int slot = 1; slot < 36; slot++)
				helper.m_246336_(session.player.m_150109_().m_8020_(slot).m_41619_(), "Stale session duplicated storage contents into player slot " + slot);
		});
	}

	/**
	 * Installs energy modules holding 30 and 70 in slots 0 and 1, for a total of 100. Consuming 80
	 * must drain slot 0 to 0 and take 50 from slot 1, leaving 20. A request of 101 must fail
	 * whether simulated or real, and must leave the tag untouched.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void multipleEnergyModulesAggregateAndConsumeAtomicallyAcrossSlots(GameTestHelper helper) {
		withSession(helper, session -> {
			FlawlessCalculatorItem item = (FlawlessCalculatorItem) session.calculator.m_41720_();
			int[] capacities = {30, 70};
			for (int slot = 0; slot < capacities.length; slot++) {
				ItemStack module = CalculatorContent.stack("energymodule", 1);
				module.m_41784_().m_128356_("Energy", capacities[slot]);
				session.menu.m_142503_(module);
				helper.m_246336_(session.menu.m_6366_(session.player, 400 + slot), "Energy module installation failed");
			}

			helper.m_246336_(StackEnergy.get(session.calculator) == 100 && ModuleItems.getEnergy(session.calculator) == 100,
					"StackEnergy must aggregate both installed energy modules");
			CompoundTag beforeSuccessfulSimulation = session.calculator.m_41783_().m_6426_();
			// 80 exceeds the 30 held in slot 0, so success shows that the simulation counts both
			// modules.
			helper.m_246336_(StackEnergy.consume(session.calculator, 80, true), "Simulation must see energy beyond first module");
			helper.m_246336_(beforeSuccessfulSimulation.equals(session.calculator.m_41783_()), "Successful consumption simulation mutated NBT");
			helper.m_277053_(StackEnergy.consume(session.calculator, 101, true), "Insufficient simulated aggregate consumption accepted");
			helper.m_277053_(StackEnergy.consume(session.calculator, 101, false), "Insufficient real aggregate consumption accepted");
			helper.m_246336_(beforeSuccessfulSimulation.equals(session.calculator.m_41783_()), "Insufficient consumption partially drained a module");

			helper.m_246336_(StackEnergy.consume(session.calculator, 80, false), "Cross-module consumption failed");
			helper.m_246336_(item.getModuleTag(session.calculator, 0, false).m_128454_("Energy") == 0
					&& item.getModuleTag(session.calculator, 1, false).m_128454_("Energy") == 20
					&& StackEnergy.get(session.calculator) == 20, "Cross-module deduction must drain 30 then 50 exactly once");
			// Energy changes do not touch ModuleRevision, which stays at 2 from the two
			// installations.
			helper.m_246336_(revision(session.calculator) == 2, "Energy deduction changed module installation revision");

			beforeSuccessfulSimulation = session.calculator.m_41783_().m_6426_();
			// A negative amount fails, while zero succeeds in both modes and changes nothing.
			helper.m_277053_(StackEnergy.consume(session.calculator, -1, false), "Negative consumption accepted");
			helper.m_246336_(StackEnergy.consume(session.calculator, 0, true) && StackEnergy.consume(session.calculator, 0, false)
					&& beforeSuccessfulSimulation.equals(session.calculator.m_41783_()), "Zero/negative consumption mutated NBT");
			helper.m_246336_(StackEnergy.consume(session.calculator, 20, false) && StackEnergy.get(session.calculator) == 0,
					"Final consumption did not drain remaining aggregate energy");
			// With both modules at 0, even a request of 1 must fail.
			helper.m_277053_(StackEnergy.consume(session.calculator, 1, false), "Empty modules allowed further consumption");
		});
	}

	/**
	 * Shared state handed to each test body: the placed workstation, the connected player, the
	 * opened menu and the calculator stack put into machine slot 1.
	 */
	private record Session(MachineBlockEntity machine, ServerPlayer player, MachineMenu menu, ItemStack calculator) {}

	/**
	 * Builds a live session, runs the test body, then tears everything down. The helper's success
	 * call at the end is reached only if the body and every cleanup step finish without throwing.
	 */
	private static void withSession(GameTestHelper helper, Consumer<Session> test) {
		MachineBlockEntity machine = MachineGameTests.place(helper, new BlockPos(1, 1, 1), "moduleworkstation");
		ServerPlayer player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(), new GameProfile(UUID.randomUUID(), "workstation-test"));
		// Embedded live connection backing the server packet listener of the test player.
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		EmbeddedChannel channel = new EmbeddedChannel(connection);
		try {
			helper.m_246336_(connection.channel() == channel && connection.m_129536_(), "Fixture must activate its real server connection");
			// The connection is switched to the PLAY protocol before a game packet listener is
			// attached to it.
			connection.m_129498_(ConnectionProtocol.PLAY);
			// The listener is built only to bind this connection to the player, and its reference
			// is not kept.
			new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(), connection, player);
			player.m_143403_(GameType.SURVIVAL);
			player.m_150109_().m_6211_();
			BlockPos pos = machine.m_58899_();
			// Stands the player on top of the machine's block centre, so the menu's distance check
			// passes until a test moves the player.
			player.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
			ItemStack calculator = CalculatorContent.stack("flawlesscalculator", 1);
			// Marks the calculator's modules as initialised before it goes into machine slot 1,
			// the slot the tests expect it in.
			calculator.m_41784_().m_128379_("ModulesInitialized", true);
			machine.inventory.setStackInSlot(1, calculator);
			MachineMenu menu = new MachineMenu(1, player.m_150109_(), machine);
			player.f_36096_ = menu;
			// Fails before the body runs if the menu, the connection, the player state or build
			// permission would reject a transaction on its own.
			helper.m_246336_(menu.m_6875_(player) && player.f_8941_.m_9294_()
					&& player.m_36326_() && player.m_9236_().m_7966_(player, pos),
					"Fixture must permit a real server transaction");
			test.accept(new Session(machine, player, menu, calculator));
			// Runs the tasks queued on the embedded channel and rethrows any exception it
			// recorded, so packet errors raised during the body fail the test.
			channel.runPendingTasks();
			channel.checkException();
		} finally {
			// Cleanup resets the player's active menu and empties the inventory. The nested try
			// blocks make the disconnect, the channel release and the machine removal each run
			// even if an earlier step throws.
			player.f_36096_ = player.f_36095_;
			player.m_150109_().m_6211_();
			try { player.m_8967_().m_7670_(); } finally {
				try { channel.finishAndReleaseAll(); } finally { machine.clearForRemoval(); }
			}
		}
		helper.m_177412_();
	}

	/**
	 * Reads the calculator's ModuleRevision counter, which the tests compare with expected counts
	 * to prove each install or removal commits once and that nothing else changes it.
	 */
	private static long revision(ItemStack calculator) {
		return calculator.m_41784_().m_128454_("ModuleRevision");
	}

	/**
	 * Builds a module tag with Energy 1234, a marker string, a random PortableIdentity, and, under
	 * PortableInventories and the given mode, an Items list holding seven of one item at Slot 0.
	 * These distinct values let the tests spot lost or aliased NBT.
	 */
	private static CompoundTag payload(String mode) {
		CompoundTag payload = new CompoundTag();
		payload.m_128356_("Energy", 1234L);
		payload.m_128359_("WorkstationMarker", "preserve-this-tag");
		payload.m_128362_("PortableIdentity", UUID.randomUUID());
		CompoundTag item = new ItemStack(Items.f_42415_, 7).m_41739_(new CompoundTag());
		item.m_128405_("Slot", 0);
		ListTag list = new ListTag();
		list.add(item);
		CompoundTag contents = new CompoundTag();
		contents.m_128365_("Items", list);
		CompoundTag inventories = new CompoundTag();
		inventories.m_128365_(mode, contents);
		payload.m_128365_("PortableInventories", inventories);
		return payload;
	}

	/**
	 * Returns a copy of the input without PortableIdentity, the shape a module tag takes once
	 * installed, and leaves the input itself intact.
	 */
	private static CompoundTag installedPayload(CompoundTag input) {
		CompoundTag expected = input.m_6426_();
		expected.m_128473_("PortableIdentity");
		return expected;
	}

	private WorkstationGameTests() {}
}
