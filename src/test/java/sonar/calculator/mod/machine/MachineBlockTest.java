/*
 * Drives machine blocks through a TestWorld the way a server player would: each test places, uses
 * or breaks blocks with world.use or the player's game mode, then checks the block entity's
 * facing, inventory, upgrades, energy and state tag. The helpers set the held stack and yaw, lay a
 * stone floor, sum the item entities dropped near a spot, and open a MachineMenu by using a block.
 * JUnit builds a new instance for each test, so each test gets its own TestWorld and player. The
 * client-sync test adds a second level, player and menu, and links them with a synchronizer that
 * narrows every data value to a short.
 */
package sonar.calculator.mod.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.TestWorld;

/** Machine blocks placed, broken and wrenched by players, their menus, and automation. */
class MachineBlockTest {
	/**
	 * Every helper reads this world's level and player, so no state carries over between tests.
	 */
	private final TestWorld world = new TestWorld();
	private final ServerPlayer player = world.player();

	private static ItemStack stack(String id, int count) {
		return CalculatorContent.stack(id, count);
	}

	/** The player holds the stack, looking east. */
	private ServerPlayer holding(ItemStack held) {
		// This replaces the main-hand stack. The yaw of -90 is what the placement test relies on
		// to get a machine facing WEST, back toward the player.
		player.m_21008_(InteractionHand.MAIN_HAND, held);
		player.m_146922_(-90.0F);
		return player;
	}

	/** A stone block to place machines on. */
	private BlockPos floor(int x, int z) {
		// The stone sits at height 0, so using its UP face places a machine one block higher.
		BlockPos pos = world.at(x, 0, z);
		world.level.m_46597_(pos, Blocks.f_50069_.m_49966_());
		return pos;
	}

	private int dropped(BlockPos pos, Item item) {
		// Sums the stack sizes of the given item over all item entities in a box grown by 3 around
		// pos. The breaking test keeps its two machines 6 apart so that these boxes never catch
		// each other's drops.
		return world.level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(3.0D)).stream().filter(entity -> entity.m_32055_().m_150930_(item)).mapToInt(entity -> entity.m_32055_().m_41613_()).sum();
	}

	private MachineMenu open(BlockPos pos) {
		// Fails the test unless the use succeeds and leaves a MachineMenu as the player's open
		// container. The result is that same menu, so clicks on it reach the machine.
		assertTrue(world.use(player, pos, Direction.NORTH).m_19077_());
		return assertInstanceOf(MachineMenu.class, player.f_36096_);
	}

	@Test
	void placingFacesThePlayerAndTheSneakingWrenchPacksWhatPlacingRestores() {
		// The furnace goes on the block above the floor, which is also where the wrench is used
		// and where the packed item is placed back.
		BlockPos floor = floor(2, 0), pos = floor.m_7494_();
		holding(stack("reinforcedfurnace", 2));
		assertTrue(world.use(player, floor, Direction.UP).m_19077_());
		MachineBlockEntity machine = world.machine(pos);
		assertEquals(Direction.WEST, machine.facing());
		// Two furnaces were held and the placement consumed one of them.
		assertEquals(1, player.m_21205_().m_41613_());
		machine.inventory.setStackInSlot(0, new ItemStack(Items.f_41837_, 5));
		machine.upgrades.setStackInSlot(0, stack("speedupgrade", 3));
		machine.energy.setEnergy(1234);

		// A sneaking use with the wrench picks the machine up rather than opening its menu or
		// turning it.
		holding(stack("wrench", 1)).m_20260_(true);
		assertEquals(InteractionResult.CONSUME, world.use(player, pos, Direction.NORTH));
		assertTrue(world.level.m_8055_(pos).m_60795_());
		// Nothing is scattered: neither the slot contents nor the machine item show up as
		// entities.
		assertEquals(0, dropped(pos, Items.f_41837_) + dropped(pos, CalculatorContent.item("reinforcedfurnace")));
		// The packed furnace is taken from inventory slot 1. It must carry a CalculatorMachine
		// entry of NBT type 10, which is a compound.
		ItemStack packed = player.m_150109_().m_8016_(1);
		assertTrue(packed.m_150930_(CalculatorContent.item("reinforcedfurnace")) && packed.m_41783_().m_128425_("CalculatorMachine", 10), packed.toString());

		player.m_20260_(false);
		// A yaw of 0 this time gives NORTH instead of WEST, which shows that facing comes from the
		// new placement and not from the packed data.
		holding(packed).m_146922_(0.0F);
		world.use(player, floor, Direction.UP);
		MachineBlockEntity restored = world.machine(pos);
		assertEquals(Direction.NORTH, restored.facing());
		// Slot count, speed upgrade count and stored energy all survive the pack-and-place round
		// trip.
		assertEquals(5, restored.inventory.getStackInSlot(0).m_41613_());
		assertEquals(3, restored.upgradeCount(0));
		assertEquals(1234, restored.getEnergyStored());
	}

	@Test
	void aPlacedTowerBuildsItsPartsAndTheWrenchTurnsThemAll() {
		// The stone put three above blocked lies at height 3. A mast placed on blocked would need
		// that space for its top part, so the first use must fail and keep both masts in hand.
		BlockPos floor = floor(2, 0), pos = floor.m_7494_(), blocked = floor(4, 0);
		world.level.m_46597_(blocked.m_6630_(3), Blocks.f_50069_.m_49966_());
		holding(stack("conductormast", 2));
		assertFalse(world.use(player, blocked, Direction.UP).m_19077_());
		assertEquals(2, player.m_21205_().m_41613_());
		assertTrue(world.use(player, floor, Direction.UP).m_19077_());
		// Heights 1 to 3 above the base are part blocks, and each one reports the base block
		// entity as its controller.
		for (int y = 1; y <= 3; y++) {
			assertEquals("conductormastblock", world.machine(pos.m_6630_(y)).id());
			assertSame(world.machine(pos), world.machine(pos.m_6630_(y)).controller());
		}
		// A standing right-click with the wrench passes the block's menu by and turns the tower, west to east.
		holding(stack("wrench", 1));
		// The wrench is used on the middle part, yet the base and all three parts turn together.
		assertEquals(InteractionResult.CONSUME, world.use(player, pos.m_6630_(2), Direction.NORTH));
		assertFalse(player.f_36096_ instanceof MachineMenu);
		for (int y = 0; y <= 3; y++)
			assertEquals(Direction.EAST, world.machine(pos.m_6630_(y)).facing());
	}

	@Test
	void breakingDropsTheContentsOnceAndTheMachineOnlyForASurvivalPlayer() {
		// Survival and creative machines stand 6 apart on x, so each mode's drops stay outside the
		// other's 3-block counting box.
		for (GameType mode : new GameType[] { GameType.SURVIVAL, GameType.CREATIVE }) {
			BlockPos pos = world.place("reinforcedfurnace", world.at(mode == GameType.SURVIVAL ? 4 : 10, 1, 4));
			world.machine(pos).inventory.setStackInSlot(0, new ItemStack(Items.f_41837_, 5));
			world.machine(pos).upgrades.setStackInSlot(0, stack("speedupgrade", 2));
			// world.player(mode) supplies a player in that game mode, and breaking the block
			// through that player's game mode must succeed.
			assertTrue(world.player(mode).f_8941_.m_9280_(pos));
			assertTrue(world.level.m_8055_(pos).m_60795_());
			assertEquals(5, dropped(pos, Items.f_41837_));
			assertEquals(2, dropped(pos, CalculatorContent.item("speedupgrade")));
			// The contents drop in both modes. The machine item drops only for the survival
			// player.
			assertEquals(mode == GameType.SURVIVAL ? 1 : 0, dropped(pos, CalculatorContent.item("reinforcedfurnace")), mode.toString());
		}
	}

	@Test
	void theOpenMenuShiftClicksAndPressesButtons() {
		BlockPos pos = world.place("reinforcedfurnace", world.at(2, 1, 0));
		MachineMenu menu = open(pos);
		assertSame(world.machine(pos), menu.machine);
		// Menu slots below start belong to the machine. Start itself maps to player inventory
		// index 9, as the emptied slot 9 shows afterwards.
		int start = menu.getPlayerSlotStart();
		player.m_150109_().m_6836_(9, new ItemStack(Items.f_41837_, 10));
		player.m_150109_().m_6836_(10, CalculatorContent.stack("speedupgrade", 2));
		// Shift-clicking sends the plain stack to machine slot 0 and the speed upgrade to the
		// upgrade handler, each in full.
		menu.m_150399_(start, 0, ClickType.QUICK_MOVE, player);
		menu.m_150399_(start + 1, 0, ClickType.QUICK_MOVE, player);
		assertEquals(10, menu.machine.inventory.getStackInSlot(0).m_41613_());
		assertEquals(2, menu.machine.upgrades.getStackInSlot(0).m_41613_());
		assertTrue(player.m_150109_().m_8020_(9).m_41619_());
		// Shift-clicking machine slot 0 sends all 10 items back to player inventory index 8.
		menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
		assertTrue(menu.machine.inventory.getStackInSlot(0).m_41619_());
		assertEquals(10, player.m_150109_().m_8020_(8).m_41613_());
		// Button 0 flips the paused flag in the machine's state tag. The second press goes through
		// the player's open container, which is the same menu, and flips it back.
		assertTrue(menu.m_6366_(player, 0));
		assertTrue(menu.machine.state.m_128471_("paused"));
		assertTrue(player.f_36096_.m_6366_(player, 0));
		assertFalse(menu.machine.state.m_128471_("paused"));
	}

	@Test
	void menuValuesReachTheClientMenuInSixteenBitHalves() {
		// 99999 stored energy and a capacity of 100000 are both too large for a short. The client
		// can only read them if the menu sends each value as 16-bit halves and rejoins them.
		BlockPos pos = world.place("advancedpowercube", world.at(2, 1, 0));
		holding(new ItemStack(Items.f_42398_));
		MachineMenu server = open(pos);
		server.machine.energy.setEnergy(99999);
		// side3 set to 2 reads back as the SOUTH side mode, matching index 3 in Direction's order
		// DOWN, UP, NORTH, SOUTH.
		server.machine.state.m_128405_("side3", 2);
		// A bare client-side level that holds the same block state at pos, so the client menu
		// finds a block there.
		Level clientLevel = new Level(true, 0L, world.level.m_7465_()) {
		};
		clientLevel.m_46597_(pos, world.level.m_8055_(pos));
		Player clientPlayer = new Player(clientLevel, world.origin, 0.0F, new GameProfile(UUID.randomUUID(), "client")) {
			public boolean m_5833_() {
				return false;
			}

			public boolean m_7500_() {
				return false;
			}
		};
		// Built from the server menu's id and a buffer that holds only pos. The client menu
		// resolves its own block entity, which is distinct from the server one.
		MachineMenu client = new MachineMenu(server.f_38840_, clientPlayer.m_150109_(), new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos));
		assertNotSame(server.machine, client.machine);
		// Over the network a data value travels as a short.
		server.m_150416_(new ContainerSynchronizer() {
			public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
			}

			public void m_142529_(AbstractContainerMenu menu, ItemStack stack) {
			}

			// Forwards each data id unchanged, with the value cut to its low 16 bits. Slot and
			// carried-stack updates are ignored.
			public void m_142145_(AbstractContainerMenu menu, int id, int value) {
				client.m_7511_(id, (short) value);
			}
		});
		// The client menu rebuilds 99999 and 100000 from the halves it received.
		assertEquals(99999, client.getEnergyStored());
		assertEquals(100000, client.getEnergyCapacity());
		assertEquals(2, client.getEnergySideMode(Direction.SOUTH));
		// The client's block entity stays at 0; the synced numbers live only in the menu's data.
		assertEquals(0, client.machine.getEnergyStored());
	}

	@Test
	void refusedOutOfReachOnAnotherMenuAndForAnItemTheSlotDoesNotTake() {
		BlockPos pos = world.place("reinforcedfurnace", world.at(2, 1, 0));
		MachineMenu menu = open(pos);
		player.m_150109_().m_6836_(9, new ItemStack(Items.f_42415_, 3));
		// A second menu with id 50 over the same machine is not the player's open container. Its
		// button and shift-click must both do nothing.
		MachineMenu other = new MachineMenu(50, player.m_150109_(), menu.machine);
		assertFalse(other.m_6366_(player, 0));
		assertTrue(other.m_7648_(player, other.getPlayerSlotStart()).m_41619_());
		assertFalse(menu.machine.state.m_128471_("paused"));
		// Slot 2 does not take this item, so the click leaves both items on the cursor and the
		// slot empty.
		menu.m_142503_(new ItemStack(Items.f_42415_, 2));
		menu.m_150399_(2, 0, ClickType.PICKUP, player);
		assertTrue(menu.machine.inventory.getStackInSlot(2).m_41619_());
		assertEquals(2, menu.m_142621_().m_41613_());

		// Standing 9 blocks off on x puts the player out of reach. The menu's validity check then
		// fails, and button presses are refused.
		player.m_6027_(pos.m_123341_() + 9.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		assertFalse(menu.m_6875_(player));
		assertFalse(menu.m_6366_(player, 0));
		assertFalse(menu.machine.state.m_128471_("paused"));
		player.m_6915_();
		// Out of reach, neither a bare use nor a sneaking wrench use succeeds: no menu opens and
		// the machine stays in place.
		assertFalse(world.use(player, pos, Direction.NORTH).m_19077_());
		assertSame(player.f_36095_, player.f_36096_);
		holding(stack("wrench", 1)).m_20260_(true);
		assertFalse(world.use(player, pos, Direction.NORTH).m_19077_());
		assertSame(menu.machine, world.machine(pos));
	}

	@Test
	void sidesInsertAndExtractLikeAHopperAndTheComparatorReadsTheFill() {
		BlockPos pos = world.place("reinforcedfurnace", world.at(2, 1, 0));
		MachineBlockEntity machine = world.machine(pos);
		// The handler for the top face: slot 0 accepts all 5 items, slot 2 hands an inserted stack
		// back as the same object, and extraction yields slot 2's 3 items but nothing from slot 0.
		IItemHandler top = machine.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
		assertTrue(top.insertItem(0, new ItemStack(Items.f_41837_, 5), false).m_41619_());
		ItemStack diamond = new ItemStack(Items.f_42415_);
		assertSame(diamond, top.insertItem(2, diamond, false));
		machine.inventory.setStackInSlot(2, new ItemStack(Items.f_42415_, 3));
		assertEquals(3, top.extractItem(2, 64, false).m_41613_());
		assertTrue(top.extractItem(0, 64, false).m_41619_());
		machine.energy.setEnergy(25000);
		// With 5 inputs and 25000 energy, the comparator reading must be 7.
		assertEquals(7, world.level.m_8055_(pos).m_60674_(world.level, pos));
	}

	@Test
	void theBatterySlotChargesAndAGeneratorPushesEnergyToItsNeighbour() {
		BlockPos pos = world.place("reinforcedfurnace", world.at(2, 1, 0));
		MachineBlockEntity furnace = world.machine(pos);
		// Slot 1 is the battery slot. One of its two items is consumed in the single tick.
		furnace.inventory.setStackInSlot(1, new ItemStack(Items.f_42451_, 2));
		// The extractor is placed directly above the furnace, so it pushes energy downward into
		// it.
		MachineBlockEntity extractor = world.machine(world.place("starchextractor", pos.m_7494_()));
		extractor.energy.setEnergy(5000);
		world.tick(1);
		// 1000 from one redstone, 3200 (the furnace's rate) from the extractor above it.
		assertEquals(1, furnace.inventory.getStackInSlot(1).m_41613_());
		assertEquals(4200, furnace.getEnergyStored());
		// 5000 less the 3200 pushed into the furnace leaves 1800.
		assertEquals(1800, extractor.getEnergyStored());
		// The extractor's bottom face receives nothing, even though the furnace sits below that
		// face.
		assertEquals(0, extractor.getCapability(ForgeCapabilities.ENERGY, Direction.DOWN).orElse(null).receiveEnergy(100, false));
	}
}
