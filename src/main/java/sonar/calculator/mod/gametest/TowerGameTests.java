/*
 * Game tests for machines built as a controller block with part blocks stacked above it. The tests
 * check that clicking, breaking or wrenching any part acts on the one controller and keeps its
 * items and state. The scenarios loop places a fresh machine for each horizontal facing and each
 * height, then drives a throwaway player through one of three branches. The loop removes the
 * machine and every item entity it left before the next pass, so drop counts never mix between
 * passes.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;

/**
 * Template prefixing is off, so every test names the shared "test_empty" template directly.
 */
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class TowerGameTests {

	/**
	 * Gives the offset of the topmost part above the controller; callers loop with "<=", so the
	 * mast covers offsets 0 to 3 and the default case covers 0 and 1.
	 */
	private static int height(String id) {
		return switch (id) {
			case "conductormast" -> 3;
			case "scarecrow" -> 2;
			default -> 1;
		};
	}

	/**
	 * Runs the non-wrench scenarios; use picks right-click over destroy.
	 */
	private static void scenarios(GameTestHelper h, String id, GameType mode, boolean use) {
		scenarios(h, id, mode, use, false);
	}

	/**
	 * Runs one pass per facing and per offset from 0 to height(id); for the mast that is 4 × 4 =
	 * 16 passes. wrench is checked before use, and the destroy branch runs only when both are
	 * false.
	 */
	private static void scenarios(GameTestHelper h, String id, GameType mode, boolean use, boolean wrench) {
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			for (int y = 0; y <= height(id); y++) {
				// Every pass reuses the same local position, which each branch empties at its end.
				BlockPos local = new BlockPos(2, 1, 2);
				MachineBlockEntity main = MachineGameTests.place(h, local, id);
				BlockPos base = main.m_58899_();
				// Facing is set before placeAuxiliary runs, so the parts are built for the rotated
				// controller.
				h.m_177100_().m_7731_(base, main.m_58900_().m_61124_(MachineBlock.FACING, facing), 3);
				main.placeAuxiliary();
				BlockPos clicked = base.m_6630_(y);
				// Offset 0 must hold the controller block; every higher offset must hold the id +
				// "block" part.
				h.m_246336_(h.m_177100_().m_8055_(clicked).m_60734_() == CalculatorContent.block(y == 0 ? id
						: id + "block"), id + " missing part " + y);
				// Machines without slots skip the five-item stack, and the destroy branch then
				// expects zero of it back.
				boolean inventory = main.inventory.getSlots() > 0;
				if (inventory)
					main.inventory.setStackInSlot(0, new ItemStack(Items.f_42415_, 5));
				main.upgrades.setStackInSlot(0, CalculatorContent.stack("speedupgrade", 3));
				// Bounds must hold the centre of the top part, e.g. base + 3 for the mast.
				h.m_246336_(main.getRenderBoundingBox().m_82390_(Vec3.m_82512_(base.m_6630_(height(id)))),
						"render bounds omit top visible part");
				// Marker 731 is read back later through the restored item and the opened menu,
				// which proves the same controller state was reached.
				main.state.m_128405_("ControllerMarker", 731);
				// A new player with a random UUID per pass; the embedded channel gives the
				// connection a live pipeline, and building the listener wires it to player and
				// connection without keeping the instance.
				ServerPlayer player = new ServerPlayer(h.m_177100_().m_7654_(), h.m_177100_(), new GameProfile(
						UUID.randomUUID(), "tower-test"));
				Connection connection = new Connection(PacketFlow.SERVERBOUND);
				EmbeddedChannel channel = new EmbeddedChannel(connection);
				try {
					connection.m_129498_(ConnectionProtocol.PLAY);
					new ServerGamePacketListenerImpl(h.m_177100_().m_7654_(), connection, player);
					player.m_143403_(mode);
					// Two blocks east of the clicked part puts the player within reach of the east
					// face used by every hit below.
					player.m_6034_(clicked.m_123341_() + 2, clicked.m_123342_() + .5, clicked.m_123343_() + .5);
					player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42390_));
					// The fixture has to allow interaction first, or a failure in any branch would
					// say nothing about the machine.
					h.m_246336_(connection.m_129536_() && player.m_36326_()
							&& h.m_177100_().m_7966_(player, clicked), "fixture must permit interaction");
					// A wrench on any part must remove the whole tower and hand back a single item
					// that carries its state.
					if (wrench) {
						h.m_246336_(((MachineBlock) h.m_177100_().m_8055_(clicked).m_60734_()).onWrenched(
								h.m_177100_(), clicked, player, Direction.EAST, true), "part wrench rejected");
						for (int part = 0; part <= height(id); part++)
							h.m_246336_(h.m_177100_().m_8055_(base.m_6630_(part)).m_60795_(), "wrench left a part");
						// Sums matching stacks across all slots and keeps the last one, which must
						// be a single item that passes m_41782_.
						ItemStack packed = ItemStack.f_41583_;
						int returned = 0;
						for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
							ItemStack item = player.m_150109_().m_8020_(slot);
							if (item.m_150930_(CalculatorContent.item(id)))
							{
								returned += item.m_41613_();
								packed = item;
							}
						}
						h.m_246336_(returned == 1 && packed.m_41782_(), "wrench must return one packed controller");
						// The restore target is detached from the world; it only reads the packed
						// stack back for the marker, upgrade and inventory checks.
						MachineBlockEntity restored = new MachineBlockEntity(base, CalculatorContent.block(id)
								.m_49966_());
						restored.restoreFromItem(packed);
						h.m_246336_(restored.getStateValue("ControllerMarker") == 731 && restored.upgrades.getStackInSlot(0)
								.m_41613_() == 3, "wrench lost state/upgrades");
						if (inventory)
							h.m_246336_(restored.inventory.getStackInSlot(0).m_41613_() == 5, "wrench lost inventory");
						// Anything dropped within five blocks would mean items were duplicated
						// outside the packed item.
						h.m_246336_(h.m_177100_().m_45976_(ItemEntity.class, new AABB(base).m_82400_(5)).isEmpty(),
								"wrench also emitted loose drops");
					}
					else if (use) {
						// Right-clicks the part's centre with an empty stack through the player's
						// game mode handler, as a client click would.
						InteractionResult result = player.f_8941_.m_7179_(player, h.m_177100_(), ItemStack.f_41583_,
								InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(clicked), Direction.EAST,
										clicked, false));
						h.m_246336_(result.m_19077_(), "part right click rejected " + id + "/" + y);
						// The menu must hold the controller itself, not the part entity, and must
						// still be valid for this player.
						h.m_246336_(player.f_36096_ instanceof MachineMenu menu && menu.machine == main &&
								menu.m_6875_(player), "part opened wrong controller " + id + "/" + y);
						MachineBlockEntity queried = ((MachineBlockEntity) h.m_177100_().m_7702_(clicked)).controller();
						h.m_246336_(queried == main, "part controller query differs");
						// The energy check runs only for machines with capacity; parts must expose
						// the controller's capability object.
						if (main.getEnergyCapacity() > 0)
							h.m_246336_(((MachineBlockEntity) h.m_177100_().m_7702_(clicked))
									.getCapability(ForgeCapabilities.ENERGY).orElse(null) == main
									.getCapability(ForgeCapabilities.ENERGY).orElse(null),
									"part energy capability differs");
						h.m_246336_(((MachineMenu) player.f_36096_).machine.getStateValue("ControllerMarker") == 731,
								"controller state differs");
						// After closing, the player moves 40 blocks away and clicks again; a menu
						// must not open at that distance.
						player.m_6915_();
						player.f_36096_ = player.f_36095_;
						player.m_6034_(base.m_123341_() + 40, base.m_123342_(), base.m_123343_());
						player.f_8941_.m_7179_(player, h.m_177100_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
								new BlockHitResult(Vec3.m_82512_(clicked), Direction.EAST, clicked, false));
						h.m_246336_(!(player.f_36096_ instanceof MachineMenu), "remote part opened menu");
						// The use branch leaves the tower standing, so the controller is cleared
						// and removed here for the next pass.
						main.clearForRemoval();
						h.m_177100_().m_7471_(base, false);
					}
					else {
						// One destroy on any part must empty every offset from base to top.
						h.m_246336_(player.f_8941_.m_9280_(clicked), "effective destroy rejected " + id + "/" + y);
						for (int part = 0; part <= height(id); part++)
							h.m_246336_(h.m_177100_().m_8055_(base.m_6630_(part)).m_60795_(), "one destroy left " + id
									+ "/" + part + " when clicking " + y);
						// Drops are counted inside the base box grown by five blocks, which covers
						// the full tower.
						List<ItemEntity> drops = h.m_177100_().m_45976_(ItemEntity.class, new AABB(base).m_82400_(5));
						int machines = drops.stream().filter(e -> e.m_32055_().m_150930_(CalculatorContent.item(id)))
								.mapToInt(e -> e.m_32055_().m_41613_()).sum();
						int diamonds = drops.stream().filter(e -> e.m_32055_().m_150930_(Items.f_42415_))
								.mapToInt(e -> e.m_32055_().m_41613_()).sum();
						// Creative breaking yields no machine item and survival yields exactly
						// one; upgrades come back as 3 in both modes.
						h.m_246336_(machines == (mode == GameType.CREATIVE ? 0 : 1), "machine conservation " + id + "/" + y
								+ " got " + machines);
						h.m_246336_(diamonds == (inventory ? 5 : 0), "inventory conservation got " + diamonds);
						h.m_246336_(drops.stream().filter(e -> e.m_32055_().m_150930_(CalculatorContent.item(
								"speedupgrade"))).mapToInt(e -> e.m_32055_().m_41613_()).sum() == 3, "upgrade conservation");
					}
					// Runs tasks queued on the channel and rethrows anything it caught, so network
					// errors fail the pass.
					channel.runPendingTasks();
					channel.checkException();
				}
				finally {
					// Cleanup runs even after a failed check: the menu, inventory and channel are
					// reset and leftover item entities are discarded.
					player.f_36096_ = player.f_36095_;
					player.m_150109_().m_6211_();
					player.m_8967_().m_7670_();
					channel.finishAndReleaseAll();
					h.m_177100_().m_45976_(ItemEntity.class, new AABB(base).m_82400_(5)).forEach(Entity::m_146870_);
				}
			}
		}
		// Reached only after every facing and height has passed.
		h.m_177412_();
	}

	@GameTest(m_177046_ = "test_empty")
	public static void environmentRemovalAndForeignOwnership(GameTestHelper h) {
		// Breaking a part by environment rather than by player must drop the machine once, with
		// its upgrades; a foreign block placed over a part must stay.
		for (String id : new String[] { "conductormast", "weatherstation", "transmitter", "scarecrow" }) {
			MachineBlockEntity main = MachineGameTests.place(h, new BlockPos(2, 1, 2), id);
			main.placeAuxiliary();
			BlockPos base = main.m_58899_();
			main.upgrades.setStackInSlot(0, CalculatorContent.stack("speedupgrade", 3));
			// Offset 1 is a part for every id listed, since each height is at least 1.
			h.m_177100_().m_46961_(base.m_6630_(1), true);
			for (int y = 0; y <= height(id); y++)
				h.m_246336_(h.m_177100_().m_8055_(base.m_6630_(y)).m_60795_(), "environment removal left part");
			List<ItemEntity> drops = h.m_177100_().m_45976_(ItemEntity.class, new AABB(base).m_82400_(5));
			h.m_246336_(drops.stream().filter(e -> e.m_32055_().m_150930_(CalculatorContent.item(id)))
					.mapToInt(e -> e.m_32055_().m_41613_()).sum() == 1, "environment machine conservation");
			h.m_246336_(drops.stream().filter(e -> e.m_32055_().m_150930_(CalculatorContent.item("speedupgrade")))
					.mapToInt(e -> e.m_32055_().m_41613_()).sum() == 3, "environment upgrades conservation");
			drops.forEach(Entity::m_146870_);
			// Placed again at the emptied position for the foreign-block check.
			main = MachineGameTests.place(h, new BlockPos(2, 1, 2), id);
			main.placeAuxiliary();
			// Replacing the offset-1 part with a foreign block must take the controller down with
			// it while the foreign block stays.
			h.m_177100_().m_7731_(base.m_6630_(1), Blocks.f_50069_.m_49966_(), 3);
			h.m_246336_(h.m_177100_().m_8055_(base).m_60795_() && h.m_177100_().m_8055_(base.m_6630_(1))
					.m_60713_(Blocks.f_50069_), "replacement must preserve foreign block");
			h.m_177100_().m_45976_(ItemEntity.class, new AABB(base).m_82400_(5)).forEach(Entity::m_146870_);
			// Clears the foreign block so the next id starts from an empty column.
			h.m_177100_().m_7471_(base.m_6630_(1), false);
		}
		h.m_177412_();
	}

	@GameTest(m_177046_ = "test_empty")
	public static void orphanPartCannotBindThroughForeignGap(GameTestHelper h) {
		// No placeAuxiliary call here: a foreign block at offset 1 separates the controller from a
		// lone part at offset 2.
		MachineBlockEntity main = MachineGameTests.place(h, new BlockPos(2, 1, 2), "conductormast");
		BlockPos base = main.m_58899_();
		h.m_177100_().m_7731_(base.m_6630_(1), Blocks.f_50069_.m_49966_(), 3);
		h.m_177100_().m_7731_(base.m_6630_(2), CalculatorContent.block("conductormastblock").m_49966_(), 3);
		MachineBlockEntity orphan = (MachineBlockEntity) h.m_177100_().m_7702_(base.m_6630_(2));
		// The part must not find a controller across the foreign block.
		h.m_246336_(orphan.controller() == null, "orphan resolved controller through foreign gap");
		// Removing the orphan must leave both the controller and the foreign block in place.
		h.m_177100_().m_7471_(base.m_6630_(2), false);
		h.m_246336_(h.m_177100_().m_7702_(base) == main && h.m_177100_().m_8055_(base.m_6630_(1))
				.m_60713_(Blocks.f_50069_), "orphan removal touched unrelated controller");
		h.m_177412_();
	}

	/**
	 * Wrench passes use survival mode only.
	 */
	@GameTest(m_177046_ = "test_empty") public static void mastWrench(GameTestHelper h) { scenarios(h, "conductormast", GameType.SURVIVAL, false, true); }
	@GameTest(m_177046_ = "test_empty") public static void weatherWrench(GameTestHelper h) { scenarios(h, "weatherstation", GameType.SURVIVAL, false, true); }
	@GameTest(m_177046_ = "test_empty") public static void transmitterWrench(GameTestHelper h) { scenarios(h, "transmitter", GameType.SURVIVAL, false, true); }
	@GameTest(m_177046_ = "test_empty") public static void scarecrowWrench(GameTestHelper h) { scenarios(h, "scarecrow", GameType.SURVIVAL, false, true); }

	/**
	 * Each machine runs survival and creative destroy plus a survival use pass.
	 */
	@GameTest(m_177046_ = "test_empty") public static void mastSurvival(GameTestHelper h) { scenarios(h, "conductormast", GameType.SURVIVAL, false); }
	@GameTest(m_177046_ = "test_empty") public static void mastCreative(GameTestHelper h) { scenarios(h, "conductormast", GameType.CREATIVE, false); }
	@GameTest(m_177046_ = "test_empty") public static void mastUse(GameTestHelper h) { scenarios(h, "conductormast", GameType.SURVIVAL, true); }

	@GameTest(m_177046_ = "test_empty") public static void weatherSurvival(GameTestHelper h) { scenarios(h, "weatherstation", GameType.SURVIVAL, false); }
	@GameTest(m_177046_ = "test_empty") public static void weatherCreative(GameTestHelper h) { scenarios(h, "weatherstation", GameType.CREATIVE, false); }
	@GameTest(m_177046_ = "test_empty") public static void weatherUse(GameTestHelper h) { scenarios(h, "weatherstation", GameType.SURVIVAL, true); }

	@GameTest(m_177046_ = "test_empty") public static void transmitterSurvival(GameTestHelper h) { scenarios(h, "transmitter", GameType.SURVIVAL, false); }
	@GameTest(m_177046_ = "test_empty") public static void transmitterCreative(GameTestHelper h) { scenarios(h, "transmitter", GameType.CREATIVE, false); }
	@GameTest(m_177046_ = "test_empty") public static void transmitterUse(GameTestHelper h) { scenarios(h, "transmitter", GameType.SURVIVAL, true); }

	@GameTest(m_177046_ = "test_empty") public static void scarecrowSurvival(GameTestHelper h) { scenarios(h, "scarecrow", GameType.SURVIVAL, false); }
	@GameTest(m_177046_ = "test_empty") public static void scarecrowCreative(GameTestHelper h) { scenarios(h, "scarecrow", GameType.CREATIVE, false); }
	@GameTest(m_177046_ = "test_empty") public static void scarecrowUse(GameTestHelper h) { scenarios(h, "scarecrow", GameType.SURVIVAL, true); }
}
