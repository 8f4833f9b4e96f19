/*
 * Game tests for the conductor mast's status display and its client sync. The first test checks
 * the pure helpers in ConductorStatus, covering both sides of each threshold. The second places a
 * mast, fills in its status state, and checks that the values survive three paths: splitting into
 * menu data halves, the block-entity update tag, and a MachineMenu opened by a player built just
 * for the test. The third runs the server tick directly to check that a new lightning delay and
 * wait-message index are rolled and that the timer advances.
 */
package sonar.calculator.mod.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.machine.ConductorStatus;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineContent;
import sonar.calculator.mod.machine.MachineMenu;

/**
 * Tests register under the calculator namespace, and template names are used without a class-name
 * prefix.
 */
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class TeslaStatusGameTests {
    /**
     * Each test here runs on the empty template, because it builds its own machine or needs no
     * world at all.
     */
    @GameTest(m_177046_ = "test_empty")
    public static void conductorStatusMatchesOriginalBranchesAndBoundaries(GameTestHelper helper) {
        // 599 is below the 600-tick minimum delay, so messageKey returns null and the screen shows
        // seconds instead of a message.
        helper.m_246336_(ConductorStatus.messageKey(599, 0, 8) == null, "delay 599 must use the seconds branch");
        helper.m_246336_("conductor.msg8".equals(ConductorStatus.messageKey(600, 0, 8)), "delay 600/timer 0 must show the rolled message");
        helper.m_246336_("conductor.msg8".equals(ConductorStatus.messageKey(600, 499, 8)), "timer 499 is still inside the message window");
        // The timer window is half-open: 499 still shows a message, but 500 reaches the 500-tick
        // limit and returns null.
        helper.m_246336_(ConductorStatus.messageKey(600, 500, 8) == null, "timer 500 must switch to seconds");
        // Index 0 takes the plain key, while any other valid index gets its number appended, as 5
        // giving conductor.msg5.
        helper.m_246336_("conductor.msg".equals(ConductorStatus.messageKey(1800, 0, 0)), "message index 0 uses the legacy conductor.msg key");
        helper.m_246336_("conductor.msg5".equals(ConductorStatus.messageKey(1800, 100, 5)), "message index must select its matching key");
        // MESSAGE_COUNT is the first index past the valid range 0..8.
        helper.m_246336_(ConductorStatus.messageKey(1800, 0, ConductorStatus.MESSAGE_COUNT) == null, "out-of-range message index must not display an unrelated message");
        // Negative indexes are rejected by the same range check as MESSAGE_COUNT.
        helper.m_246336_(ConductorStatus.messageKey(1800, 0, -1) == null, "negative message index must not display an unrelated message");
        // Delay and timer are each truncated to whole seconds before subtracting, so 1800/20 −
        // 0/20 = 90.
        helper.m_246336_(ConductorStatus.remainingSeconds(1800, 0) == 90, "1800 ticks are 90 seconds");
        helper.m_246336_(ConductorStatus.remainingSeconds(1800, 19) == 90, "19 ticks still round down");
        // 20/20 = 1, giving 90 − 1 = 89.
        helper.m_246336_(ConductorStatus.remainingSeconds(1800, 20) == 89, "20 ticks subtract one second");
        helper.m_246336_(ConductorStatus.remainingSeconds(0, 0) == 0, "no delay shows zero seconds");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty")
    public static void conductorStateAndThirtyTwoBitMenuSyncSurviveRoundTrip(GameTestHelper helper) {
        MachineBlockEntity mast = MachineGameTests.place(helper, new BlockPos(1, 1, 1), "conductormast");
        // Seeds a delay of 1800, timer 0 and message index 8 so later checks can compare exact
        // values.
        mast.state.m_128405_("lightningDelay", 1800);
        mast.state.m_128405_("lightningTimer", 0);
        mast.state.m_128405_("lightningRandom", 8);

        // The check expects the low half to hold 1800 whole and the high half to be 0.
        helper.m_246336_(MachineMenu.dataHalf(1800, 0) == 1800 && MachineMenu.dataHalf(1800, 1) == 0,
                "32-bit value split into wrong halves");
        helper.m_246336_(MachineMenu.joinDataHalves(
                MachineMenu.dataHalf(1800, 0), MachineMenu.dataHalf(1800, 1)) == 1800,
                "32-bit value did not recombine");
        // For −1, both halves must be 0xffff and must rejoin to −1, which proves the sign bit is
        // carried through.
        helper.m_246336_(MachineMenu.dataHalf(-1, 0) == 0xffff && MachineMenu.dataHalf(-1, 1) == 0xffff
                && MachineMenu.joinDataHalves(0xffff, 0xffff) == -1,
                "signed int halves are not preserved");

        // Builds a fresh entity from the registered type at the same position and state, then
        // feeds it the server's update tag, as a client would receive it.
        CompoundTag update = mast.m_5995_();
        MachineBlockEntity client = MachineContent.MACHINE.get().m_155264_(mast.m_58899_(), mast.m_58900_());
        helper.m_246336_(client != null, "registered client block entity factory failed");
        client.handleUpdateTag(update);
        helper.m_246336_(client.getStateValue("lightningDelay") == 1800
                && client.getStateValue("lightningTimer") == 0
                && client.getStateValue("lightningRandom") == 8,
                "client did not receive the complete conductor status state");

        // The player gets a connection backed by an embedded netty channel and a play-protocol
        // packet listener, so no real network is used.
        ServerPlayer player = new ServerPlayer(helper.m_177100_().m_7654_(), helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "tesla-test"));
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        EmbeddedChannel channel = new EmbeddedChannel(connection);
        connection.m_129498_(ConnectionProtocol.PLAY);
        new ServerGamePacketListenerImpl(helper.m_177100_().m_7654_(), connection, player);
        player.m_143403_(GameType.SURVIVAL);
        BlockPos pos = mast.m_58899_();
        player.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        // The player's current menu is saved so the finally block can restore it and release the
        // channel even when a check throws.
        AbstractContainerMenu previousMenu = player.f_36096_;
        player.f_36096_ = new MachineMenu(1, player.m_150109_(), mast);
        try {
            MachineMenu menu = (MachineMenu) player.f_36096_;
            helper.m_246336_(menu.getStateValue("lightningDelay") == 1800
                    && menu.getStateValue("lightningTimer") == 0
                    && menu.getStateValue("lightningRandom") == 8,
                    "menu getters lost the conductor status values");
        } finally {
            player.f_36096_ = previousMenu;
            player.m_8967_().m_7670_();
            channel.finishAndReleaseAll();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty")
    public static void conductorRollsWaitMessageAndCountsTimer(GameTestHelper helper) {
        MachineBlockEntity mast = MachineGameTests.place(helper, new BlockPos(1, 1, 1), "conductormast");
        // A delay of 0 makes the first tick roll a new delay; index 99 is out of range, so a valid
        // index afterwards proves it was re-rolled.
        mast.state.m_128405_("lightningDelay", 0);
        mast.state.m_128405_("lightningTimer", 0);
        mast.state.m_128405_("lightningRandom", 99);

        MachineBlockEntity.serverTick(helper.m_177100_(), mast.m_58899_(), mast.m_58900_(), mast);
        int delay = mast.getStateValue("lightningDelay");
        int random = mast.getStateValue("lightningRandom");
        // The rolled delay must fall within 1500..1799 ticks.
        helper.m_246336_(delay >= 1500 && delay <= 1799, "solo mast delay must stay in the original 1500..1799 range");
        helper.m_246336_(random >= 0 && random < ConductorStatus.MESSAGE_COUNT, "new delay must roll a valid wait-message index");
        // The timer starts at 0 and must read 1 after the tick that picked the delay, then 2 after
        // the next tick.
        helper.m_246336_(mast.getStateValue("lightningTimer") == 1, "timer must start counting after a delay is chosen");

        MachineBlockEntity.serverTick(helper.m_177100_(), mast.m_58899_(), mast.m_58900_(), mast);
        helper.m_246336_(mast.getStateValue("lightningTimer") == 2, "timer must advance once per server tick");
        helper.m_177412_();
    }

    /**
     * The class holds only static tests, so it cannot be instantiated.
     */
    private TeslaStatusGameTests() { }
}
