/*
 * Game tests that place calculator machines in an empty template and check their block shapes,
 * light behaviour, survival rules, drops, menu buttons, synced state and tick-driven block swaps.
 * Most tests place a machine through MachineGameTests.place, read back the block state or
 * MachineBlockEntity, assert on it and then mark the test as passed. Tests that need a menu build
 * a fake survival player with mockPlayer, save the player's open-menu field, put a MachineMenu in
 * it and restore it through release in a finally block. Drop counts come from countItems, which
 * sums item entities near a block after it has been removed.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;

/**
 * Machine and block behaviour checks.  Each test drives
 * the block, menu and entity paths of the running game.
 */
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class MachineBlockGameTests {
	/**
	 * Shape bounds in block units: 0.1875 is 3/16 of a block and is the crank's minimum X; 0.625
	 * is 10/16 and is its maximum Y. Comparisons use a 1e-4 tolerance because the bounds are
	 * doubles.
	 */
	private static final double CRANK_MIN = 0.1875D;
	private static final double CRANK_MAX_Y = 0.625D;
	/**
	 * 0.0625 is 1/16, the chest's inset from the block edge, and 0.875 is 14/16, so the chest box
	 * stops two sixteenths below the top of the block.
	 */
	private static final double CHEST_MIN = 0.0625D;
	private static final double CHEST_MAX_Y = 0.875D;

	/** Creates a survival server player with a live packet listener on an
	 * embedded channel, standing at the given test-relative position. */
	private static ServerPlayer mockPlayer(GameTestHelper helper, BlockPos relative, EmbeddedChannel[] channelOut) {
		// Converts the test-relative position to world coordinates before the player is placed
		// there.
		BlockPos pos = helper.m_177449_(relative);
		// A random UUID keeps each fake player's profile distinct when one test creates two
		// players.
		ServerPlayer player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(),
				new GameProfile(UUID.randomUUID(), "machine-test"));
		Connection connection = new Connection(PacketFlow.SERVERBOUND);
		// The embedded channel hosts the connection in memory, so no socket is opened.
		EmbeddedChannel channel = new EmbeddedChannel(connection);
		connection.m_129498_(ConnectionProtocol.PLAY);
		// The listener is not stored here: its constructor links itself to the connection and the
		// player.
		new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(), connection, player);
		player.m_143403_(GameType.SURVIVAL);
		// Adding 0.5 on each axis stands the player in the centre of the block rather than on its
		// corner.
		player.m_6027_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
		channelOut[0] = channel;
		return player;
	}

	/**
	 * Undoes what mockPlayer and the test set up. Callers run it in a finally block so that a
	 * failed assertion still restores the player's menu and frees the channel.
	 */
	private static void release(
			GameTestHelper helper,
			ServerPlayer player,
			Object previousMenu,
			EmbeddedChannel channel
	) {
		// Puts back the menu that was open before the test replaced it with a MachineMenu.
		player.f_36096_ = (AbstractContainerMenu) previousMenu;
		player.m_8967_().m_7670_();
		// Releases every message still buffered on the embedded channel.
		channel.finishAndReleaseAll();
	}

	/**
	 * Sums stack sizes, not entities. For example, one entity holding 3 speed upgrades counts as
	 * 3. Returns 0 when nothing matches.
	 */
	private static int countItems(GameTestHelper helper, BlockPos absoluteCentre, double radius, Item item) {
		int total = 0;
		// The box is the unit cube at absoluteCentre grown by radius on every side, so a radius of
		// 3 searches a cube 7 blocks wide.
		for (ItemEntity entity : helper.m_177100_()
				.m_45976_(ItemEntity.class, new AABB(absoluteCentre).m_82400_(radius))) {
			// Entities holding other items are skipped, so unrelated drops nearby do not change
			// the total.
			if (entity.m_32055_().m_150930_(item)) {
				total += entity.m_32055_().m_41613_();
			}
		}
		return total;
	}

	/** The crank handle needs a generator below, uses a half-height
	 * shape, and drops exactly once when the generator is removed. */
	@GameTest(m_177046_ = "test_empty")
	public static void crankHandleRequiresGeneratorAndDropsWhenGeneratorRemoved(GameTestHelper helper) {
		BlockPos ground = new BlockPos(2, 1, 2);
		BlockState crankState = CalculatorContent.block("crankhandle").m_49966_();
		// The first check runs before the generator exists, while the cell below the crank
		// position is bare ground.
		helper.m_277053_(
				CalculatorContent.block("crankhandle").m_7898_(crankState, helper.m_177100_(), helper.m_177449_(ground)),
			"crank handle reported it could survive on bare ground");
		MachineGameTests.place(helper, ground, "handcrankedgenerator");
		// The crank goes directly above the generator, which is the support position tested by the
		// survival check.
		BlockPos crank = ground.m_7494_();
		helper.m_246336_(
				CalculatorContent.block("crankhandle").m_7898_(crankState, helper.m_177100_(), helper.m_177449_(crank)),
			"crank handle refused a hand cranked generator");
		helper.m_177245_(crank, CalculatorContent.block("crankhandle"));
		VoxelShape shape = helper.m_177232_(crank).m_60808_(helper.m_177100_(), helper.m_177449_(crank));
		// Besides the two shared constants, the maximum Z of 0.8125 (13/16) pins the depth of the
		// box.
		helper.m_246336_(Math.abs(shape.m_83288_(Direction.Axis.X) - CRANK_MIN) < 1e-4
				&& Math.abs(shape.m_83297_(Direction.Axis.Y) - CRANK_MAX_Y) < 1e-4
				&& Math.abs(shape.m_83297_(Direction.Axis.Z) - 0.8125D) < 1e-4,
			"crank handle shape is not the upstream half-height box: " + shape);
		// Removes only the generator. The crank must then disappear and drop by itself, because
		// nothing else touches it.
		helper.m_177100_().m_7471_(helper.m_177449_(ground), false);
		helper.m_246336_(helper.m_177232_(crank).m_60795_(),
			"crank handle stayed after the generator was removed");
		// Expecting exactly one catches both a missing drop and a duplicated one.
		helper.m_246336_(countItems(helper, helper.m_177449_(crank), 3.0D,
					CalculatorContent.block("crankhandle").m_5456_()) == 1,
			"removing the generator did not drop exactly one crank handle");
		helper.m_177412_();
	}

	/** The reinforced chest uses the legacy chest box and exposes
	 * lidAngle through its synced machine state for the animated lid. */
	@GameTest(m_177046_ = "test_empty")
	public static void reinforcedChestUsesLegacyChestShapes(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineGameTests.place(helper, pos, "reinforcedchest");
		BlockState state = helper.m_177232_(pos);
		VoxelShape shape = state.m_60808_(helper.m_177100_(), helper.m_177449_(pos));
		VoxelShape collision = state.m_60812_(helper.m_177100_(), helper.m_177449_(pos));
		// The maximum Z of 0.9375 (15/16) mirrors the 1/16 minimum X inset on the far side.
		helper.m_246336_(Math.abs(shape.m_83288_(Direction.Axis.X) - CHEST_MIN) < 1e-4
				&& Math.abs(shape.m_83297_(Direction.Axis.Y) - CHEST_MAX_Y) < 1e-4
				&& Math.abs(shape.m_83297_(Direction.Axis.Z) - 0.9375D) < 1e-4,
			"reinforced chest selection shape is not the legacy chest box: " + shape);
		// The collision box must have the same 14/16 top as the selection box, so entities stand
		// on the lid height.
		helper.m_246336_(Math.abs(collision.m_83297_(Direction.Axis.Y) - CHEST_MAX_Y) < 1e-4,
			"reinforced chest collision shape is not chest shaped: " + collision);
		MachineBlockEntity chest = helper.m_177347_(pos);
		// Reads the update tag, which is what clients receive, so lidAngle has to sit inside the
		// MachineState compound of that tag.
		helper.m_246336_(chest.m_5995_().m_128469_("MachineState").m_128441_("lidAngle"),
			"synced machine state does not expose lidAngle for the lid animation");
		helper.m_177412_();
	}

	/** Cycling one face of the cube publishes the new mode in the synced
	 * MachineState, and machines without face configuration reject it. */
	@GameTest(m_177046_ = "test_empty")
	public static void advancedCubeFaceGesturePublishesSyncedSideField(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineBlockEntity cube = MachineGameTests.place(helper, pos, "advancedpowercube");
		EmbeddedChannel[] channel = new EmbeddedChannel[1];
		ServerPlayer player = mockPlayer(helper, pos, channel);
		// The previous menu is saved before it is replaced so that release can restore it.
		Object previous = player.f_36096_;
		player.f_36096_ = new MachineMenu(1, player.m_150109_(), cube);
		try {
			// The face modes are numbered so that 0 is INPUT and 1 is OUTPUT. One cycle moves UP
			// from 0 to 1.
			helper.m_246336_(cube.energySideMode(Direction.UP) == 0,
				"cube did not start on INPUT");
			helper.m_246336_(cube.cycleEnergySide(Direction.UP),
				"cube rejected the world face-cycle gesture");
			helper.m_246336_(cube.energySideMode(Direction.UP) == 1,
				"gesture did not advance to OUTPUT");
			// The synced key joins "side" with the direction's numeric index, which gives one
			// integer entry per face.
			helper.m_246336_(cube.m_5995_().m_128469_("MachineState")
						.m_128451_("side" + Direction.UP.m_122411_()) == 1,
				"cycle did not publish the per-face mode into the synced MachineState");
			MachineMenu menu = (MachineMenu) player.f_36096_;
			helper.m_246336_(menu.getEnergySideMode(Direction.UP) == 1,
				"menu getter disagrees with the cube's synced face mode");
			// DOWN must still read 0, which shows that cycling affects only the face that was
			// named.
			helper.m_246336_(menu.getEnergySideMode(Direction.DOWN) == 0,
				"cycling one face changed another");
		} finally {
			release(helper, player, previous, channel[0]);
		}
		// This runs after release because a stone separator has no face configuration, so
		// cycleEnergySide must return false without any player or menu.
		MachineBlockEntity other = MachineGameTests.place(helper, new BlockPos(3, 1, 2), "stoneseparator");
		helper.m_277053_(other.cycleEnergySide(Direction.UP),
			"a machine without per-face configuration accepted the face gesture");
		helper.m_177412_();
	}

	/** The Pause button toggles processing, and Remove Circuits takes the
	 * installed upgrades out and drops them. */
	@GameTest(m_177046_ = "test_empty")
	public static void pauseAndRemoveCircuitsButtonsMatchUpstream(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineBlockEntity furnace = MachineGameTests.place(helper, pos, "reinforcedfurnace");
		helper.m_246336_(furnace.supportsUpgrades(),
			"reinforced furnace exposes no upgrade grid");
		EmbeddedChannel[] channel = new EmbeddedChannel[1];
		ServerPlayer player = mockPlayer(helper, pos, channel);
		Object previous = player.f_36096_;
		player.f_36096_ = new MachineMenu(1, player.m_150109_(), furnace);
		try {
			MachineMenu menu = (MachineMenu) player.f_36096_;
			helper.m_246336_(menu.m_6366_(player, 0),
				"pause button was rejected");
			helper.m_246336_(furnace.state.m_128471_("paused"),
				"pause button did not pause processing");
			helper.m_246336_(menu.isPaused(),
				"menu pause getter disagrees with the machine");
			helper.m_246336_(menu.m_6366_(player, 0),
				"resume button was rejected");
			helper.m_277053_(furnace.state.m_128471_("paused"),
				"pause button did not resume processing");
			// Three speed upgrades go into the first upgrade slot, so the slot must be empty after
			// button id 12 and exactly 3 upgrades must lie nearby.
			furnace.upgrades.setStackInSlot(0, CalculatorContent.stack("speedupgrade", 3));
			helper.m_246336_(menu.m_6366_(player, 12),
				"Remove Circuits button was rejected");
			helper.m_246336_(furnace.upgrades.getStackInSlot(0).m_41619_(),
				"Remove Circuits left the upgrade installed");
			helper.m_246336_(countItems(helper, helper.m_177449_(pos), 3.0D,
						CalculatorContent.item("speedupgrade")) == 3,
				"Remove Circuits did not drop the installed upgrade circuit");
		} finally {
			release(helper, player, previous, channel[0]);
		}
		helper.m_177412_();
	}

	/** Breaking any part of the tower removes the whole structure,
	 * leaves neighbouring blocks alone, returns the machine item once and
	 * drops its storage once. */
	@GameTest(m_177046_ = "test_empty")
	public static void breakingAnyTowerPartCleansUpWithoutDuplicationOrForeignRemoval(GameTestHelper helper) {
		BlockPos base = new BlockPos(1, 1, 1);
		MachineBlockEntity mast = MachineGameTests.place(helper, base, "conductormast");
		// placeAuxiliary fills the three cells above the mast, +1 to +3, with conductormastblock
		// placeholders, which the loop then checks.
		mast.placeAuxiliary();
		for (int y = 1; y <= 3; y++) {
			helper.m_246336_(helper.m_177232_(base.m_6630_(y)).m_60734_() == CalculatorContent.block("conductormastblock"),
				"conductormast placeholder missing at +" + y);
		}
		// The stone two blocks east of the base is a neighbour that the cleanup must leave in
		// place.
		BlockPos foreign = new BlockPos(3, 1, 1);
		helper.m_177245_(foreign, Blocks.f_50069_);
		mast.inventory.setStackInSlot(0, new ItemStack(Items.f_42415_, 5));
		// Removes the middle placeholder at +2, so the cleanup has to reach both down to the owner
		// and up to +3.
		helper.m_177100_().m_7471_(helper.m_177449_(base.m_6630_(2)), false);
		helper.m_246336_(helper.m_177232_(base).m_60795_(),
			"breaking a placeholder left the owner machine standing (orphan)");
		for (int y = 1; y <= 3; y++) {
			helper.m_246336_(helper.m_177232_(base.m_6630_(y)).m_60795_(),
				"placeholder survived at +" + y);
		}
		helper.m_246336_(helper.m_177232_(foreign).m_60734_() == Blocks.f_50069_,
			"cleanup destroyed a neighbouring player build");
		BlockPos centre = helper.m_177449_(base);
		// The radius of 4 covers the whole four-block tower, since the drops may spawn from any of
		// its cells.
		helper.m_246336_(countItems(helper, centre, 4.0D, CalculatorContent.block("conductormast").m_5456_()) == 1,
			"the machine item must be returned exactly once");
		// Five items were stored in slot 0, so a count of 5 means the storage was dropped once and
		// not once for each part.
		helper.m_246336_(countItems(helper, centre, 4.0D, Items.f_42415_) == 5,
			"stored inventory must be dropped exactly once");
		helper.m_177412_();
	}

	/** A machine without a structure drops its stored contents exactly
	 * once and spawns no extra machine item when removed. */
	@GameTest(m_177046_ = "test_empty")
	public static void standaloneMachineWithoutStructureDropsItsOwnContentsOnce(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineBlockEntity furnace = MachineGameTests.place(helper, pos, "reinforcedfurnace");
		// Seven items go into the inventory so that the expected drop count of 7 cannot be
		// confused with a single machine item.
		furnace.inventory.setStackInSlot(0, new ItemStack(Items.f_42415_, 7));
		helper.m_177100_().m_7471_(helper.m_177449_(pos), false);
		helper.m_246336_(countItems(helper, helper.m_177449_(pos), 3.0D, Items.f_42415_) == 7,
			"standalone machine dropped the wrong number of items");
		// Unlike the tower, removing this machine returns only its contents and no machine item.
		helper.m_246336_(countItems(helper, helper.m_177449_(pos), 3.0D,
					CalculatorContent.block("reinforcedfurnace").m_5456_()) == 0,
			"removeBlock must not additionally spawn a machine item");
		helper.m_177412_();
	}

	/** The docking station refuses its menu until a calculator is
	 * mounted, and the menu reports the mounted calculator. */
	@GameTest(m_177046_ = "test_empty")
	public static void dockingStationWithholdsItsMenuUntilACalculatorIsMounted(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineBlockEntity dock = MachineGameTests.place(helper, pos, "dockingstation");
		EmbeddedChannel[] channel = new EmbeddedChannel[1];
		ServerPlayer player = mockPlayer(helper, pos, channel);
		Object previous = player.f_36096_;
		player.f_36096_ = new MachineMenu(1, player.m_150109_(), dock);
		try {
			MachineMenu menu = (MachineMenu) player.f_36096_;
			// The menu is created before anything is mounted. The getters are then read again
			// after mounting, so they must report live inventory and not a copy taken at
			// construction.
			helper.m_246336_(dock.refusesMenu(),
				"docking station opened its menu with no calculator mounted");
			helper.m_246336_(menu.getMountedCalculator().m_41619_(),
				"mounted-calculator getter reported a stack when none is mounted");
			// Mounting means placing a calculator in RENDER_CALCULATOR_SLOT. After that
			// refusesMenu must return false and the getter must return a matching stack.
			dock.inventory.setStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT, CalculatorContent.stack("calculator", 1));
			helper.m_277053_(dock.refusesMenu(),
				"docking station kept refusing the menu after a calculator was mounted");
			helper.m_246336_(ItemStack.m_41728_(menu.getMountedCalculator(), CalculatorContent.stack("calculator", 1)),
				"mounted-calculator getter did not report the installed calculator");
			helper.m_246336_(menu.getMachineSlotCount() == dock.inventory.getSlots(),
				"machine slot count getter disagrees with the docking station inventory");
		} finally {
			release(helper, player, previous, channel[0]);
		}
		// A machine other than the docking station reports no mounted calculator.
		BlockPos otherPos = new BlockPos(3, 1, 2);
		MachineBlockEntity other = MachineGameTests.place(helper, otherPos, "stoneseparator");
		EmbeddedChannel[] channel2 = new EmbeddedChannel[1];
		// The second test uses its own player, channel and saved menu, so the first release has no
		// effect on it.
		ServerPlayer player2 = mockPlayer(helper, otherPos, channel2);
		Object previous2 = player2.f_36096_;
		player2.f_36096_ = new MachineMenu(2, player2.m_150109_(), other);
		try {
			helper.m_246336_(((MachineMenu) player2.f_36096_).getMountedCalculator().m_41619_(),
				"non-docking machine reported a mounted calculator");
		} finally {
			release(helper, player2, previous2, channel2[0]);
		}
		helper.m_177412_();
	}

	/** Ticking swaps the gas lantern between its off and on blocks while
	 * keeping the same entity, its fuel NBT and its machine NBT. */
	@GameTest(m_177046_ = "test_empty", m_177042_ = 120)
	public static void gasLanternRealTickPreservesFuelNbtAcrossRegistryStates(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		MachineBlockEntity lantern = MachineGameTests.place(helper, pos, "gaslanternoff");
		// Checked while the lantern is in its off block, so the fuel slot exists before any swap
		// to the on block.
		helper.m_246336_(lantern.inventory.getSlots() == 1,
			"Off lantern must have one fuel slot");
		ItemStack fuel = new ItemStack(Items.f_42413_, 3);
		// The marker tag and the custom state entry are what the later checks use to prove that
		// nothing was rebuilt from defaults.
		fuel.m_41784_().m_128359_("FuelMarker", "fuel-nbt");
		lantern.inventory.setStackInSlot(0, fuel);
		lantern.state.m_128359_("custom", "preserve");
		// Three ticks give the lantern time to burn one fuel item and change to its on block.
		helper.m_177306_(3L, () -> {
			MachineBlockEntity live = helper.m_177347_(pos);
			helper.m_246336_(helper.m_177232_(pos).m_60713_(CalculatorContent.block("gaslanternon")),
				"Real tick did not swap off to on registry state");
			// Comparing references with == proves that the same block entity survived the block
			// swap, and the removed flag must stay false.
			helper.m_246336_(live == lantern && !live.m_58901_(),
				"Registry transition replaced or removed the persistent entity");
			// Three items minus one burned gives 2 left.
			helper.m_246336_(live.inventory.getSlots() == 1
						&& live.inventory.getStackInSlot(0).m_41613_() == 2,
				"Fuel was not consumed exactly once");
			helper.m_246336_("fuel-nbt".equals(live.inventory.getStackInSlot(0).m_41783_().m_128461_("FuelMarker")),
				"Fuel NBT lost");
			helper.m_246336_("preserve".equals(live.state.m_128461_("custom")),
				"Machine NBT lost");
			helper.m_246336_(countItems(helper, helper.m_177449_(pos), 2.0D, Items.f_42413_) == 0,
				"Transition duplicated fuel drops");
			// Bring the burn to its last tick and take out the remaining fuel
			// so the following ticks let the lantern go out.
			live.state.m_128405_("burnTime", live.state.m_128451_("maxBurnTime") - 1);
			ItemStack remainingFuel = live.inventory.extractItem(0, 64, false);
			helper.m_177306_(2L, () -> {
				helper.m_246336_(helper.m_177232_(pos).m_60713_(CalculatorContent.block("gaslanternoff")),
					"Real fuel expiration did not swap on to off");
				// The fuel goes back in after the lantern has gone out, and the setActive pair
				// then forces an on and off swap, which must leave the block off.
				live.inventory.setStackInSlot(0, remainingFuel);
				live.setActive(true);
				live.setActive(false);
				helper.m_246336_(helper.m_177232_(pos).m_60713_(CalculatorContent.block("gaslanternoff")),
					"On-to-off registry swap failed");
				helper.m_246336_(helper.m_177347_(pos) == live
							&& live.inventory.getSlots() == 1,
					"Off transition lost entity/slot");
				// Saves the lantern and loads the result into a new entity. Both the fuel stack
				// and the state compound must match the live lantern.
				CompoundTag saved = live.m_187482_();
				MachineBlockEntity restored = new MachineBlockEntity(helper.m_177449_(pos), helper.m_177232_(pos));
				restored.m_142466_(saved);
				helper.m_246336_(ItemStack.m_41728_(restored.inventory.getStackInSlot(0), live.inventory.getStackInSlot(0))
							&& restored.state.equals(live.state),
					"Save/load did not preserve fuel and machine NBT");
				// The count is taken before removal so the drop check compares against the fuel
				// that was actually left.
				int remaining = live.inventory.getStackInSlot(0).m_41613_();
				helper.m_177100_().m_7471_(helper.m_177449_(pos), false);
				helper.m_246336_(countItems(helper, helper.m_177449_(pos), 2.0D, Items.f_42413_) == remaining,
					"Break must drop remaining fuel once");
				helper.m_177412_();
			});
		});
	}

	/** Machine menus place the player inventory at the original GUI
	 * coordinates and keep the upgrade slots off the visible artwork. */
	@GameTest(m_177046_ = "test_empty")
	public static void menuUsesOriginalPlayerCoordinatesAndSeparateUpgradeSlots(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		EmbeddedChannel[] channel = new EmbeddedChannel[1];
		ServerPlayer player = mockPlayer(helper, pos, channel);
		Object previous = player.f_36096_;
		try {
			for (String id : new String[]{"reinforcedfurnace", "stoneseparator", "algorithmseparator",
					"extractionchamber", "precisionchamber", "restorationchamber", "reassemblychamber",
					"processingchamber"}) {
				// Each machine is placed at the same position as the one before, so every pass of
				// the loop replaces the previous machine.
				MachineMenu menu = new MachineMenu(1, player.m_150109_(), MachineGameTests.place(helper, pos, id));
				helper.m_246336_(menu.playerInventoryY() == 84 && menu.getImageHeight() == 166,
					id + " wrong upstream GUI height");
				int start = menu.getPlayerSlotStart();
				// The four slots between the machine slots and the player slots are the upgrade
				// slots. For example, a machine with 3 slots has player slots starting at index 7.
				helper.m_246336_(start == menu.getMachineSlotCount() + 4
							&& menu.f_38839_.get(start).f_40221_ == 84,
					id + " wrong slot index boundary");
				// Every upgrade slot must have a negative X, which places it left of the GUI
				// image.
				for (int i = menu.getMachineSlotCount(); i < start; i++) {
					helper.m_246336_(menu.f_38839_.get(i).f_40220_ < 0,
						id + " upgrade overlaps machine/player artwork");
				}
				// The hotbar follows the 27 main inventory slots, and 142 is 58 below the
				// inventory row at 84.
				helper.m_246336_(menu.f_38839_.get(start + 27).f_40221_ == 142,
					id + " wrong hotbar Y");
			}
			for (String id : new String[]{"basicgreenhouse", "advancedgreenhouse", "flawlessgreenhouse", "reinforcedchest"}) {
				MachineMenu menu = new MachineMenu(1, player.m_150109_(), MachineGameTests.place(helper, pos, id));
				// The reinforced chest places the player inventory at 192, and the greenhouses
				// place it at 110 instead of 84.
				helper.m_246336_(menu.playerInventoryY() == (id.equals("reinforcedchest") ? 192 : 110),
					id + " special height lost");
			}
		} finally {
			release(helper, player, previous, channel[0]);
		}
		helper.m_177412_();
	}

	/** Open models do not block light, and both extractors match the
	 * upstream shape bounds. */
	@GameTest(m_177046_ = "test_empty")
	public static void openModelsDoNotBlockLightAndExtractorsMatchShape(GameTestHelper helper) {
		BlockPos pos = new BlockPos(2, 1, 2);
		// Each id replaces the block placed before it at the same position.
		for (String id : new String[]{"conductormast", "conductormastblock", "scarecrow", "scarecrowblock",
					"transmitter", "weatherstation", "extractionchamber", "restorationchamber",
					"lantern", "gaslanternoff"}) {
			MachineGameTests.place(helper, pos, id);
			BlockState state = helper.m_177232_(pos);
			// All three conditions must hold: the state is not a solid render, it blocks no light
			// (0), and its occlusion shape is empty.
			helper.m_246336_(!state.m_60815_()
							&& state.m_60739_(helper.m_177100_(), helper.m_177449_(pos)) == 0
							&& state.m_60768_(helper.m_177100_(), helper.m_177449_(pos))
								.m_83281_(),
						id + " blocks open model lighting");
		}
		for (String id : new String[]{"redstoneextractor", "glowstoneextractor"}) {
			MachineGameTests.place(helper, pos, id);
			VoxelShape shape = helper.m_177232_(pos).m_60808_(helper.m_177100_(), helper.m_177449_(pos));
			// Both extractors must have a 1/16 X inset and a top at 15/16, checked with a tighter
			// 1e-6 tolerance.
			helper.m_246336_(Math.abs(shape.m_83288_(Direction.Axis.X) - 0.0625D) < 1e-6
							&& Math.abs(shape.m_83297_(Direction.Axis.Y) - 0.9375D) < 1e-6,
						id + " shape differs from upstream bounds");
		}
		helper.m_177412_();
	}

	private MachineBlockGameTests() { }
}
