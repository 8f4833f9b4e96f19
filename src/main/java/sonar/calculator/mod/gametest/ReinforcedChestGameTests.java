/*
 * Game tests that drive a placed reinforced chest block entity through real viewer menus, server
 * and client ticks, update packets and shape queries. Viewer builds a server player on an embedded
 * PLAY connection and binds a MachineMenu to it. The tests check opener counts, the lidAngle state
 * on a 0 to 1000 scale, how many syncs are sent, and whether inventory contents survive. They also
 * check that the client's interpolated lid angle opens and closes at the expected speed and
 * settles at zero. Several tests call tick or clientTick directly instead of waiting for live
 * ticks.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineMenu;

@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class ReinforcedChestGameTests {
    /**
     * Test fixture that pairs one server player, its Connection wrapped in an EmbeddedChannel, and
     * a MachineMenu already set as that player's f_36096_. The constructor fails the test unless
     * the connection check and the menu's m_6875_ check both pass. close undoes the binding and
     * releases the channel, so it must run once per viewer or the player's menu and channel are
     * left behind.
     */
    private static final class Viewer implements AutoCloseable {
        final ServerPlayer player;
        final Connection connection = new Connection(PacketFlow.SERVERBOUND);
        final EmbeddedChannel channel = new EmbeddedChannel(connection);
        final MachineMenu menu;
        Viewer(GameTestHelper helper, MachineBlockEntity chest, int id) {
            player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(), new GameProfile(UUID.randomUUID(), "chest-viewer"));
            connection.m_129498_(ConnectionProtocol.PLAY);
            new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(), connection, player);
            BlockPos p = chest.m_58899_();
            // The player is placed half a block in on x and z and one block above the chest, which
            // keeps it close enough for the chest to keep counting it as an opener.
            player.m_6034_(p.m_123341_() + .5, p.m_123342_() + 1, p.m_123343_() + .5);
            menu = new MachineMenu(id, player.m_150109_(), chest);
            player.f_36096_ = menu;
            helper.m_246336_(connection.m_129536_() && menu.m_6875_(player), "Real PLAY connection/menu fixture invalid");
        }
        @Override public void close() {
            // m_6915_ is called only while some menu other than f_36095_ is still bound, and
            // f_36096_ is then reset to f_36095_.
            if (player.f_36096_ != player.f_36095_) player.m_6915_();
            player.f_36096_ = player.f_36095_;
            player.m_8967_().m_7670_();
            channel.finishAndReleaseAll();
        }
    }

    /**
     * Each test places its chest at relative position (1,1,1) through MachineGameTests.place.
     */
    private static MachineBlockEntity chest(GameTestHelper helper) { return MachineGameTests.place(helper, new BlockPos(1,1,1), "reinforcedchest"); }
    /**
     * Runs one server tick on the block entity directly, so tests can step it synchronously.
     */
    private static void tick(MachineBlockEntity machine) { MachineBlockEntity.serverTick(machine.m_58904_(), machine.m_58899_(), machine.m_58900_(), machine); }

    @GameTest(m_177046_ = "test_empty", m_177042_ = 300)
    public static void actualTicksOpenCloseThenIdle200WithoutUpdates(GameTestHelper helper) {
        MachineBlockEntity machine = chest(helper);
        // A stack of 17 is stored in slot 0 so that later checks can see whether opening and
        // closing the menu lost or duplicated items.
        machine.inventory.setStackInSlot(0, new ItemStack(Items.f_42415_, 17));
        Viewer viewer = new Viewer(helper, machine, 1);
        helper.m_177127_(15, () -> {
            // By 15 the lid must have reached the full value 1000 with exactly one opener.
            helper.m_246336_(machine.getStateValue("lidAngle") == 1000 && machine.chestOpenerCount() == 1, "Live ticks did not fully open");
            viewer.player.m_6915_();
            helper.m_246336_(machine.chestOpenerCount() == 0, "Menu removed left opener");
        });
        // A one-element array, so the lambda at 30 can record the sync count and later lambdas can
        // read it.
        final long[] updates = new long[1];
        helper.m_177127_(30, () -> { helper.m_246336_(machine.getStateValue("lidAngle") == 0, "Closing must reach exact zero"); updates[0] = machine.syncCount(); });
        // Across each step from 31 to 231 the lid must stay exactly 0 in both state and update
        // packet, and no further syncs may be sent beyond the count recorded at 30.
        for (int t = 31; t <= 231; t++) {
            helper.m_177127_(t, () -> {
                helper.m_246336_(machine.getStateValue("lidAngle") == 0 && machine.getUpdatePacket().m_131708_().m_128469_("MachineState").m_128451_("lidAngle") == 0, "Idle state/packet reopened lid");
                helper.m_246336_(machine.syncCount() == updates[0], "Idle chest repeatedly sent block updates");
                helper.m_246336_(machine.inventory.getStackInSlot(0).m_41613_() == 17, "Menu lifetime duplicated/lost inventory");
            });
        }
        // The viewer is closed last, at 232, after the idle window has ended.
        helper.m_177127_(232, () -> { viewer.close(); helper.m_177412_(); });
    }

    @GameTest(m_177046_ = "test_empty", m_177042_ = 100)
    public static void twoViewersCloseOnlyAfterLastRealMenu(GameTestHelper helper) {
        MachineBlockEntity machine = chest(helper);
        // Menu ids 1 and 2 keep the two viewers' menus distinct on the same chest.
        Viewer a = new Viewer(helper, machine, 1), b = new Viewer(helper, machine, 2);
        helper.m_177127_(15, () -> { helper.m_246336_(machine.chestOpenerCount() == 2 && machine.getStateValue("lidAngle") == 1000, "Two viewers not counted"); a.player.m_6915_(); });
        // With one of two viewers gone, the count drops to 1 while the lid stays at 1000.
        helper.m_177127_(30, () -> { helper.m_246336_(machine.chestOpenerCount() == 1 && machine.getStateValue("lidAngle") == 1000, "Closing one viewer closed shared chest"); b.player.m_6915_(); });
        helper.m_177127_(45, () -> { helper.m_246336_(machine.chestOpenerCount() == 0 && machine.getStateValue("lidAngle") == 0, "Last viewer did not close"); a.close(); b.close(); helper.m_177412_(); });
    }

    @GameTest(m_177046_ = "test_empty")
    public static void distanceDisconnectAndRemovalPruneOpeners(GameTestHelper helper) {
        MachineBlockEntity machine = chest(helper);
        try (Viewer a = new Viewer(helper, machine, 1)) {
            // Moving the player 20 blocks along x takes it out of reach, and the next ten ticks
            // must drop it from the openers and bring the lid back to 0.
            for (int i = 0; i < 10; i++) tick(machine); a.player.m_6034_(a.player.m_20185_() + 20, a.player.m_20186_(), a.player.m_20189_());
            for (int i = 0; i < 10; i++) tick(machine); helper.m_246336_(machine.chestOpenerCount() == 0 && machine.getStateValue("lidAngle") == 0, "Distance left permanent opener");
        }
        // Closing only the embedded channel simulates a disconnect, and the next tick must prune
        // that opener.
        try (Viewer b = new Viewer(helper, machine, 2)) { tick(machine); b.channel.close(); tick(machine); helper.m_246336_(machine.chestOpenerCount() == 0 && machine.getStateValue("lidAngle") == 0, "Disconnected connection left opener"); }
        // After clearForRemoval and the block's removal, the menu's own validity check must fail
        // and no openers may remain.
        try (Viewer d = new Viewer(helper, machine, 3)) { machine.clearForRemoval(); helper.m_177100_().m_7471_(machine.m_58899_(), false); helper.m_246336_(!d.menu.m_6875_(d.player) && machine.chestOpenerCount() == 0, "Removed block kept valid menu"); }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty")
    public static void constructedUnboundAndRemovedMenusNeverReopen(GameTestHelper helper) {
        MachineBlockEntity machine = chest(helper);
        try (Viewer viewer = new Viewer(helper, machine, 1)) {
            // Rebinding the player to f_36095_ leaves the constructed menu unbound, so the tick
            // must count no opener.
            viewer.player.f_36096_ = viewer.player.f_36095_;
            tick(machine); helper.m_246336_(machine.chestOpenerCount() == 0, "Unbound menu counted as opener");
            // Constructing a menu without binding it to the player must not open the chest either.
            MachineMenu unbound = new MachineMenu(2, viewer.player.m_150109_(), machine);
            tick(machine); helper.m_246336_(machine.chestOpenerCount() == 0 && machine.getStateValue("lidAngle") == 0, "Constructor alone opened chest");
            // The menu is bound and then has m_6877_ called on it, and it must still not count as
            // an opener.
            viewer.player.f_36096_ = unbound; unbound.m_6877_(viewer.player);
            tick(machine); helper.m_246336_(machine.chestOpenerCount() == 0, "Removed menu still bound reopened lid");
            viewer.player.f_36096_ = viewer.player.f_36095_;
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty")
    public static void closedShapeAllFacingsIsFixedDuringAnimation(GameTestHelper helper) {
        MachineBlockEntity machine = chest(helper);
        // Expected box: a 1/16 inset on each horizontal side (0.0625 to 0.9375) and a height of
        // 14/16 (0.875).
        AABB expected = new AABB(.0625, 0, .0625, .9375, .875, .9375);
        // Each horizontal facing is combined with lid angles 0, 100, 500 and 1000, and the
        // selection and collision boxes must stay the same closed box.
        for (Direction facing : Direction.Plane.HORIZONTAL) for (int angle : new int[]{0,100,500,1000}) {
            BlockState state = machine.m_58900_().m_61124_(MachineBlock.FACING, facing); machine.state.m_128405_("lidAngle", angle);
            helper.m_246336_(state.m_60808_(helper.m_177100_(), machine.m_58899_()).m_83215_().equals(expected), "Selection bounds mismatch");
            helper.m_246336_(state.m_60742_(helper.m_177100_(), machine.m_58899_(), CollisionContext.m_82749_()).m_83215_().equals(expected), "Collision bounds mismatch/animated");
            helper.m_246336_(state.m_60768_(helper.m_177100_(), machine.m_58899_()).m_83281_(), "Chest occludes open geometry");
        }
        helper.m_177412_();
    }

    /**
     * Runs a client tick with a null level, so clientTick is exercised without a real client
     * world.
     */
    private static void clientTick(MachineBlockEntity machine) { MachineBlockEntity.clientTick(null, machine.m_58899_(), machine.m_58900_(), machine); }
    @GameTest(m_177046_ = "test_empty")
    public static void interpolationClosesAndDuplicatePacketsStayZero200Ticks(GameTestHelper helper) {
        MachineBlockEntity server = chest(helper), client = new MachineBlockEntity(server.m_58899_(), server.m_58900_());
        // The client copy is seeded from the server's update tag and ticked once, so the previous
        // and current angles both start from the closed value.
        client.handleUpdateTag(server.m_5995_()); clientTick(client);
        // Each packet raises the angle by 100, so at partial 0.5 the client shows the midpoint.
        // For example, with previous 0 and current 100 that is 50, and 50 / 1000 gives 0.05.
        for (int value = 100; value <= 1000; value += 100) { server.state.m_128405_("lidAngle", value); client.onDataPacket(null, server.getUpdatePacket()); clientTick(client); helper.m_246336_(Math.abs(client.getLidAngle(.5f) - (value - 50) / 1000f) < 1e-5f, "Opening midpoint/speed incorrect"); }
        // While closing, the midpoint sits 50 above the new value: going from 1000 to 900 gives
        // 950, and 950 / 1000 gives 0.95.
        for (int value = 900; value >= 0; value -= 100) { server.state.m_128405_("lidAngle", value); client.onDataPacket(null, server.getUpdatePacket()); clientTick(client); helper.m_246336_(Math.abs(client.getLidAngle(.5f) - (value + 50) / 1000f) < 1e-5f, "Closing midpoint/speed incorrect"); }
        // Once closed, repeated tags and packets with value 0 must keep every partial sample at
        // exactly 0, with no leftover previous angle.
        for (int t = 0; t < 200; t++) { client.handleUpdateTag(server.m_5995_()); client.onDataPacket(null, server.getUpdatePacket()); clientTick(client); for (float partial : new float[]{0, .1f, .5f, .99f, 1}) helper.m_246336_(client.getLidAngle(partial) == 0, "Final previous angle caused repeating sawtooth"); }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty")
    public static void independentEntitiesSamePositionDoNotShareInterpolation(GameTestHelper helper) {
        MachineBlockEntity a = chest(helper), b = new MachineBlockEntity(a.m_58899_(), a.m_58900_());
        // Only a gets its lidAngle set to 1000 and is ticked, while b is a separate entity at the
        // same position.
        clientTick(a); clientTick(b); a.state.m_128405_("lidAngle", 1000); clientTick(a);
        // Sampling a 100 times must not change its interpolation: a stays at 0.5 and b stays at 0.
        for (int i = 0; i < 100; i++) helper.m_246336_(a.getLidAngle(.5f) == 0.5f && b.getLidAngle(.5f) == 0f, "Rendering sample mutated/shared interpolation");
        // A second tick moves a's previous angle up to its current one, so partial 0 now reads 1,
        // while b is unaffected.
        clientTick(a); helper.m_246336_(a.getLidAngle(0) == 1 && b.getLidAngle(1) == 0, "Tick did not settle independent entity");
        helper.m_177412_();
    }
}
