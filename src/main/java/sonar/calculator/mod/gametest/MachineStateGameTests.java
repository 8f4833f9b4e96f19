/*
 * Game tests for machine block-entity state: the advanced power cube's per-side energy modes and
 * whether they survive a save and reload, the stable-block marker on connected world blocks, and a
 * render-sync update tag that should carry only visible slots as independent copies. The cube test
 * builds a server player on an in-memory channel so that handleAction accepts it. It puts back the
 * player's menu and closes the channel in a finally block. The render-sync test walks every
 * registered MachineBlock and hands each placed entity to verifyRenderSync, which compares the
 * server entity with a fresh client entity built from its update tag.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineContent;
import sonar.calculator.mod.machine.MachineMenu;
import sonar.calculator.mod.world.CalculatorConnectedBlock;
import sonar.calculator.mod.world.WorldContent;
import sonar.core.api.blocks.IStableBlock;

@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class MachineStateGameTests {
	/**
	 * Checks that every side starts in mode 0 and that action 30 steps one side through 0, 1, 2
	 * and back to 0 while the other sides stay at 0. It then sets a mixed pattern and 4321 energy,
	 * and checks that an entity rebuilt from the saved NBT restores both and shares no state tag
	 * with the original.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void advancedCubeSidesCycleAndPersist(GameTestHelper helper) {
		MachineBlockEntity cube = MachineGameTests.place(helper, new BlockPos(1, 1, 1), "advancedpowercube");
		Map<Direction, IEnergyStorage> views = new EnumMap<>(Direction.class);
		for (Direction side : Direction.values()) {
			IEnergyStorage view = cube.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
			helper.m_246336_(view != null, "Missing advanced cube energy capability on " + side);
			views.put(side, view);
			assertEnergyMode(helper, cube, view, side, 0);
		}
		// Constructing ServerGamePacketListenerImpl attaches a listener to the player over an
		// in-memory EmbeddedChannel, so no socket is opened; the protocol is set to PLAY before
		// that listener is built.
		ServerPlayer player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(), new GameProfile(UUID.randomUUID(), "cube-test"));
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		EmbeddedChannel channel = new EmbeddedChannel(connection);
		connection.m_129498_(ConnectionProtocol.PLAY);
		new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(), connection, player);
		player.m_143403_(GameType.SURVIVAL);
		BlockPos pos = cube.m_58899_();
		player.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
		// The player's current menu is saved so the finally block can put it back. While actions
		// run, the player holds a MachineMenu bound to this cube.
		AbstractContainerMenu previousMenu = player.f_36096_;
		player.f_36096_ = new MachineMenu(1, player.m_150109_(), cube);
		try {
			helper.m_246336_(cube.usableBy(player) && player.m_36326_() && helper.m_177100_().m_7966_(player, pos), "GameTest player cannot operate cube");
			// Action 30 cycles one side through receive (0), extract (1) and disabled (2) without touching the others
			for (Direction side : Direction.values()) {
				cube.handleAction(player, 30, side.m_122411_());
				assertEnergyMode(helper, cube, views.get(side), side, 1);
				cube.handleAction(player, 30, side.m_122411_());
				assertEnergyMode(helper, cube, views.get(side), side, 2);
				cube.handleAction(player, 30, side.m_122411_());
				assertEnergyMode(helper, cube, views.get(side), side, 0);
				for (Direction other : Direction.values()) {
					assertEnergyMode(helper, cube, views.get(other), other, 0);
				}
			}
			// The final pattern: UP pressed once gives 1, NORTH twice gives 2, EAST once gives 1,
			// and all other sides stay 0, which is exactly what the expected value in the restore
			// loop encodes.
			cube.handleAction(player, 30, Direction.UP.m_122411_());
			cube.handleAction(player, 30, Direction.NORTH.m_122411_());
			cube.handleAction(player, 30, Direction.NORTH.m_122411_());
			cube.handleAction(player, 30, Direction.EAST.m_122411_());
			// The energy is set only after the mode loop, because every assertEnergyMode call
			// resets the stored energy to 1000 and then moves some of it.
			cube.energy.setEnergy(4321);
			CompoundTag saved = cube.m_187480_();
			BlockEntity loaded = BlockEntity.m_155241_(pos, cube.m_58900_(), saved);
			helper.m_246336_(loaded instanceof MachineBlockEntity, "Registered cube NBT factory failed");
			MachineBlockEntity restored = (MachineBlockEntity) loaded;
			helper.m_246336_(restored.energy.getEnergyStored() == 4321, "Cube energy lost on NBT restore");
			for (Direction side : Direction.values()) {
				int expected = side == Direction.UP || side == Direction.EAST ? 1 : side == Direction.NORTH ? 2 : 0;
				IEnergyStorage view = restored.getCapability(ForgeCapabilities.ENERGY, side).orElse(null);
				helper.m_246336_(view != null, "Restored cube capability missing on " + side);
				assertEnergyMode(helper, restored, view, side, expected);
			}
			// This resets the restored cube's NORTH entry in its state tag. The original must
			// still report 2, so the saved tag and the restored state must not be one shared
			// CompoundTag.
			restored.state.m_128405_("side" + Direction.NORTH.m_122411_(), 0);
			helper.m_246336_(cube.energySideMode(Direction.NORTH) == 2, "Restored cube aliases original side NBT");
		} finally {
			// This runs even when a check throws, so the player gets its menu back and the
			// channel's buffered messages are released.
			player.f_36096_ = previousMenu;
			player.m_8967_().m_7670_();
			channel.finishAndReleaseAll();
		}
		helper.m_177412_();
	}

	/**
	 * Checks the reported mode and also the capability's real behaviour. With 1000 stored, it
	 * offers 7 in and asks 3 out: mode 0 ends at 1007, mode 1 at 997, and mode 2 stays at 1000. It
	 * overwrites any energy the caller had set.
	 */
	private static void assertEnergyMode(GameTestHelper helper, MachineBlockEntity cube, IEnergyStorage view, Direction side, int expected) {
		String context = "advancedpowercube " + side + " mode " + expected;
		helper.m_246336_(cube.energySideMode(side) == expected, context + ": wrong side mode");
		helper.m_246336_(view.canReceive() == (expected == 0), context + ": receive flag");
		helper.m_246336_(view.canExtract() == (expected == 1), context + ": extract flag");
		cube.energy.setEnergy(1000);
		int received = view.receiveEnergy(7, false);
		int extracted = view.extractEnergy(3, false);
		helper.m_246336_(received == (expected == 0 ? 7 : 0), context + ": actual receive");
		helper.m_246336_(extracted == (expected == 1 ? 3 : 0), context + ": actual extract");
		helper.m_246336_(cube.energy.getEnergyStored() == 1000 + received - extracted, context + ": stored energy");
	}

	/**
	 * Requires the connected-block class to carry IStableBlock. Each listed id must then place as
	 * a CalculatorConnectedBlock with the marker, and WorldContent.isStableBlock must agree. The
	 * two vanilla blocks are checked to lack the marker.
	 */
	@GameTest(m_177046_ = "test_empty")
	public static void connectedBlocksExposeStableMarker(GameTestHelper helper) {
		helper.m_246336_(IStableBlock.class.isAssignableFrom(CalculatorConnectedBlock.class), "CalculatorConnectedBlock must expose the stable multiblock marker");
		BlockPos pos = new BlockPos(1, 1, 1);
		for (String id : new String[] {
				"purifiedobsidian",
				"flawlessglass"
		}) {
			helper.m_177245_(pos, CalculatorContent.block(id));
			BlockState state = helper.m_177232_(pos);
			helper.m_246336_(state.m_60734_() instanceof CalculatorConnectedBlock, id + ": wrong registered block family");
			helper.m_246336_(state.m_60734_() instanceof IStableBlock, id + ": stable marker missing");
			helper.m_246336_(WorldContent.isStableBlock(state), id + ": world stability detection disagrees with marker");
		}
		helper.m_277053_(Blocks.f_50080_ instanceof IStableBlock, "Vanilla obsidian incorrectly has Calculator stable marker");
		helper.m_277053_(Blocks.f_50058_ instanceof IStableBlock, "Vanilla glass incorrectly has Calculator stable marker");
		helper.m_177412_();
	}

	@GameTest(m_177046_ = "test_empty")
	public static void renderSyncRestoresOnlyVisibleSlotsWithoutAliasing(GameTestHelper helper) {
		// Visible inventory slots per machine id. Ids missing from this map, such as
		// reinforcedchest, default to an empty set, so their update tag must carry no render items
		// at all.
		Map<String, Set<Integer>> visible = Map.of(
				"dockingstation", Set.of(MachineBlockEntity.RENDER_CALCULATOR_SLOT),
				"analysingchamber", Set.of(0),
				"extractionchamber", Set.of(0, 2),
				"precisionchamber", Set.of(0, 2),
				"reassemblychamber", Set.of(0, 2),
				"restorationchamber", Set.of(0, 2),
				"processingchamber", Set.of(0, 2));
		Set<String> tested = new HashSet<>();
		// Iterates every registered block, so machines outside the map are covered too.
		// clearForRemoval runs before the next machine is placed at the same position.
		for (Block block : ForgeRegistries.BLOCKS.getValues()) {
			if (block instanceof MachineBlock machineBlock) {
				String id = machineBlock.id();
				MachineBlockEntity server = MachineGameTests.place(helper, new BlockPos(1, 1, 1), id);
				Set<Integer> expectedSlots = visible.getOrDefault(id, Set.of());
				verifyRenderSync(helper, server, expectedSlots);
				server.clearForRemoval();
				tested.add(id);
			}
		}
		// Passes only if every mapped id and reinforcedchest were actually met during the registry
		// walk.
		helper.m_246336_(tested.containsAll(visible.keySet()) && tested.contains("reinforcedchest"), "Render sync did not exercise all visible machine families and private chest inventory");
		helper.m_177412_();
	}

	/**
	 * Fills every slot with a stack tagged with the id and slot number, then sets upgrades,
	 * progress, pause and energy. It checks that the update tag has the discriminator, no
	 * Inventory or Upgrades keys, and exactly the expected render slots with equal stacks. It then
	 * applies the tag to a client entity and mutates the client, the server and the packet in turn
	 * to prove that none of them share stacks or NBT.
	 */
	private static void verifyRenderSync(GameTestHelper helper, MachineBlockEntity server, Set<Integer> expectedSlots) {
		String id = server.id();
		ItemStack[] originals = new ItemStack[server.inventory.getSlots()];
		for (int slot = 0; slot < originals.length; slot++) {
			ItemStack stack = new ItemStack(Items.f_42415_, 4);
			stack.m_41784_().m_128359_("PrivateSlot", id + "/" + slot + "/private");
			server.inventory.setStackInSlot(slot, stack);
			// Copies are kept because later steps shrink and retag the live stacks.
			originals[slot] = stack.m_41777_();
		}
		server.upgrades.setStackInSlot(0, CalculatorContent.stack("speedupgrade", 3));
		server.progress = 17;
		server.processTime = 91;
		server.state.m_128379_("paused", true);
		// Energy is set only when there is capacity. The client comparison uses whatever the
		// server reports, so machines without a buffer still compare.
		if (server.energy.getMaxEnergyStored() > 0) {
			server.energy.setEnergy(1234);
		}
		CompoundTag update = server.m_5995_();
		helper.m_246336_(update.m_128471_("RenderSync"), id + ": missing render sync discriminator");
		helper.m_277053_(update.m_128441_("Inventory") || update.m_128441_("Upgrades"), id + ": private inventories leaked");
		// Type 10 is the NBT compound id, so only compound entries are read.
		ListTag entries = update.m_128437_("RenderItems", 10);
		Set<Integer> actualSlots = new HashSet<>();
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.m_128728_(i);
			int slot = entry.m_128451_("Slot");
			// Set.add returns false for a repeated slot, so this one condition rejects duplicates
			// as well as slots outside the expected set.
			helper.m_246336_(expectedSlots.contains(slot) && actualSlots.add(slot), id + ": unexpected or duplicate render slot " + slot);
			helper.m_246336_(ItemStack.m_41728_(ItemStack.m_41712_(entry), originals[slot]), id + ": render stack NBT lost for " + slot);
		}
		helper.m_246336_(actualSlots.equals(expectedSlots), id + ": missing visible render slots");
		// Searching the serialized text for each hidden slot's marker catches private data
		// wherever it lands in the tag, not only under RenderItems.
		String serialized = update.toString();
		for (int slot = 0; slot < originals.length; slot++) {
			if (!expectedSlots.contains(slot)) {
				helper.m_277053_(serialized.contains(id + "/" + slot + "/private"), id + ": private slot payload leaked " + slot);
			}
		}
		// A second entity, built from the registered type at the same position and state, plays
		// the client; it is never placed in the level.
		MachineBlockEntity client = MachineContent.MACHINE.get().m_155264_(server.m_58899_(), server.m_58900_());
		helper.m_246336_(client != null, id + ": registered render receiver factory failed");
		client.handleUpdateTag(update);
		helper.m_246336_(client.progress == 17 && client.processTime == 91 && client.state.m_128471_("paused") && client.energy.getEnergyStored() == server.energy.getEnergyStored(), id + ": render scalar state not restored");
		for (int slot = 0; slot < originals.length; slot++) {
			ItemStack received = client.inventory.getStackInSlot(slot);
			if (expectedSlots.contains(slot)) {
				helper.m_246336_(ItemStack.m_41728_(received, originals[slot]), id + ": client visible stack not restored " + slot);
				// After the client's stack is shrunk and retagged, the server stack must still
				// equal its copy, which fails if handleUpdateTag reuses the server's stack.
				received.m_41774_(1);
				received.m_41784_().m_128359_("PrivateSlot", "client-mutated");
				helper.m_246336_(ItemStack.m_41728_(server.inventory.getStackInSlot(slot), originals[slot]), id + ": client aliases server stack " + slot);
			} else {
				helper.m_246336_(received.m_41619_(), id + ": client received hidden inventory slot " + slot);
			}
		}
		for (int slot = 0; slot < client.upgrades.getSlots(); slot++) {
			helper.m_246336_(client.upgrades.getStackInSlot(slot).m_41619_(), id + ": client received upgrades");
		}
		// Clearing pause on the client must leave both the server state and the packet's
		// MachineState paused.
		client.state.m_128379_("paused", false);
		helper.m_246336_(server.state.m_128471_("paused") && update.m_128469_("MachineState").m_128471_("paused"), id + ": client state aliases server or packet NBT");
		// For each packet entry, the stack must still match after the client's edits. Editing the
		// server stack must then leave the packet unchanged, and editing the entry's tag must
		// leave the client's and the server's markers alone.
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.m_128728_(i);
			int slot = entry.m_128451_("Slot");
			helper.m_246336_(ItemStack.m_41728_(ItemStack.m_41712_(entry), originals[slot]), id + ": client changed packet stack");
			server.inventory.getStackInSlot(slot).m_41774_(1);
			server.inventory.getStackInSlot(slot).m_41784_().m_128359_("PrivateSlot", "server-mutated");
			helper.m_246336_(ItemStack.m_41728_(ItemStack.m_41712_(entry), originals[slot]), id + ": packet aliases server stack");
			entry.m_128469_("tag").m_128359_("PrivateSlot", "packet-mutated");
			helper.m_246336_(client.inventory.getStackInSlot(slot).m_41783_().m_128461_("PrivateSlot").equals("client-mutated") && server.inventory.getStackInSlot(slot).m_41783_().m_128461_("PrivateSlot").equals("server-mutated"), id + ": packet aliases reconstructed stack NBT");
		}
		// After the visible slots are emptied, a fresh update must clear the client's copies, so a
		// slot missing from RenderItems empties the client slot rather than keeping the old stack.
		for (int slot : expectedSlots) {
			server.inventory.setStackInSlot(slot, ItemStack.f_41583_);
		}
		client.handleUpdateTag(server.m_5995_());
		for (int slot : expectedSlots) {
			helper.m_246336_(client.inventory.getStackInSlot(slot).m_41619_(), id + ": stale client render stack " + slot);
		}
	}

	private MachineStateGameTests() {}
}
