/*
 * Runs five back-to-back scenarios of real stone separator machines and times each server tick
 * from its START event to its END event. The test method only creates a shared Session, and every
 * later tick event drives that session: the START phase stamps a time, the END phase hands the
 * elapsed nanoseconds to the session, which checks the machines, records samples and moves to the
 * next phase. After the last phase the session builds one JSON report, removes its blocks and
 * clears the static field so later ticks are ignored.
 */
package sonar.calculator.mod.gametest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.machine.MachineBlockEntity;

/**
 * Measures the server tick while real {@link sonar.calculator.mod.machine.MachineBlockEntity}
 * instances run an idle or working workload. Fixture placement and output verification occur
 * outside the measured interval. This is server-side event wall time, not isolated per-machine
 * CPU time or FPS.
 */
@Mod.EventBusSubscriber(modid = "calculator", bus = Mod.EventBusSubscriber.Bus.FORGE)
@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class MachinePerformanceGameTests {
    /**
     * Each scenario lasts WARMUP + SAMPLES = 400 END ticks, and only the last 300 are timed, so
     * the five scenarios need 2000 ticks in all.
     */
    private static final int WARMUP = 100, SAMPLES = 300;
    /**
     * This is the only link between the test method and the tick handler; null means no sampling
     * is in progress.
     */
    private static Session session;

    @GameTest(m_177046_ = "test_perf", m_177043_ = "calculator_performance", m_177042_ = 2300)
    public static void realWorld64And256MachineSampling(GameTestHelper helper) {
        // The session is static and a second one would overwrite the first one's counters, so the
        // method requires that none exists yet.
        helper.m_246336_(session == null, "Performance sampler already running; run this test alone");
        session = new Session(helper);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        Session current = session;
        // Ticks from a server other than the one reached through the helper are ignored, as are
        // all ticks while no session exists.
        if (current == null || event.getServer() != current.helper.m_177100_().m_7654_())
            return;
        if (event.phase == TickEvent.Phase.START) {
            current.started = System.nanoTime();
            return;
        }
        // An END with no START stamped since the last sample is skipped instead of being timed
        // from a stale or zero start.
        if (current.started == 0)
            return;
        long elapsed = System.nanoTime() - current.started;
        // Resetting the stamp to 0 before endTick runs means a throwing endTick cannot leave a
        // start value behind for the next END.
        current.started = 0;
        try {
            current.endTick(elapsed);
        } catch (Throwable failure) {
            // The field is cleared before cleanup so that no further tick reaches this
            // half-finished session. The failure is then reported through the helper together with
            // the thrown value.
            session = null;
            current.cleanup();
            current.helper.m_177306_(1L, () -> current.helper.m_177284_("Performance sampling failed: " + failure));
        }
    }

    private static final class Session {
        final GameTestHelper helper;
        final List<MachineBlockEntity> machines = new ArrayList<>();
        final List<BlockPos> positions = new ArrayList<>();
        final JsonArray scenarios = new JsonArray();
        /**
         * The array is reused for every scenario. Indexes 0 to 299 are each written once per
         * scenario, so stale values are never reported.
         */
        final long[] timings = new long[SAMPLES];
        /**
         * phase runs from 0 to 4: an empty control, then idle 64, active 64, idle 256 and active
         * 256 machines. ticks counts END ticks within the current phase.
         */
        int phase, ticks, operations, activeObservations;
        /**
         * This holds the nanoTime taken at the START phase, and 0 means no sample is open.
         */
        long started;

        Session(GameTestHelper helper) {
            this.helper = helper;
        }

        int count() {
            // For example, phase 2 gives 64 machines and phase 4 gives 256. Phase 0 places
            // nothing, which is why the constructor can skip prepare.
            return phase == 0 ? 0 : phase < 3 ? 64 : 256;
        }

        boolean active() {
            return phase == 2 || phase == 4;
        }

        void prepare() {
            for (int i = 0; i < count(); i++) {
                // Machines fill rows of 16 along x, so i = 17 lands at (2, 1, 2). 64 machines use
                // z from 1 to 4, and 256 use z from 1 to 16.
                BlockPos pos = new BlockPos(1 + i % 16, 1, 1 + i / 16);
                positions.add(pos);
                MachineBlockEntity machine = MachineGameTests.place(helper, pos, "stoneseparator");
                machine.energy.setEnergy(40_000);
                if (active())
                    machine.inventory.setStackInSlot(0, new ItemStack(Items.f_41837_, 64));
                machines.add(machine);
            }
        }

        /**
         * This runs after the elapsed time has been taken, so the checks, output draining and the
         * next phase's placement all fall outside the timed interval.
         */
        void endTick(long elapsed) {
            ticks++;
            // Tick 101 writes index 0 and tick 400 writes index 299.
            if (ticks > WARMUP)
                timings[ticks - WARMUP - 1] = elapsed;
            for (MachineBlockEntity machine : machines) {
                helper.m_246336_(!machine.m_58901_() && machine.tickCount() > 0,
                        "Placed machine did not receive world ticks");
                if (!active()) {
                    // An idle machine must keep exactly the 40 000 energy it was given, with no
                    // progress and no active state, for the whole phase.
                    helper.m_246336_(machine.energy.getEnergyStored() == 40_000 && machine.progress == 0 && !machine.isActive(),
                            "Idle machine state changed");
                    continue;
                }
                if (ticks > WARMUP && machine.isActive())
                    activeObservations++;
                // A non-empty slot 2 marks a finished operation. Slots 2 and 3 are checked for the
                // expected items and counts and then emptied, so the machine has room to produce
                // again.
                if (!machine.inventory.getStackInSlot(2).m_41619_()) {
                    helper.m_246336_(machine.inventory.getStackInSlot(2).m_150930_(Items.f_42647_)
                            && machine.inventory.getStackInSlot(2).m_41613_() == 4
                            && machine.inventory.getStackInSlot(3).m_150930_(Items.f_42398_)
                            && machine.inventory.getStackInSlot(3).m_41613_() == 2,
                            "Sampled active machine produced incorrect output");
                    if (ticks > WARMUP)
                        operations++;
                    machine.inventory.setStackInSlot(2, ItemStack.f_41583_);
                    machine.inventory.setStackInSlot(3, ItemStack.f_41583_);
                }
            }
            if (ticks != WARMUP + SAMPLES)
                return;
            if (active())
                helper.m_246336_(operations >= count() && activeObservations >= count() * (SAMPLES - 10),
                        "Active workload did not remain active or complete work");
            JsonObject scenario = new JsonObject();
            scenario.addProperty("machine_count", count());
            scenario.addProperty("workload", phase == 0 ? "empty_test_structure" : (active() ? "active_stone_separator" : "idle_stone_separator"));
            scenario.addProperty("warmup_ticks", WARMUP);
            scenario.addProperty("sample_ticks", SAMPLES);
            scenario.addProperty("completed_operations_in_sample", operations);
            scenario.addProperty("active_machine_tick_observations", activeObservations);
            JsonArray raw = new JsonArray();
            for (long value : timings)
                raw.add(value);
            scenario.add("server_tick_ns", raw);
            long[] sorted = timings.clone();
            Arrays.sort(sorted);
            // The mean is taken over the samples in tick order. The percentiles below use the
            // sorted copy, so the raw per-tick series stays in its original order.
            scenario.addProperty("mean_ms", Arrays.stream(timings).average().orElseThrow() / 1_000_000D);
            // With 300 samples these are nearest-rank indexes: p50 uses index 149, p95 uses
            // ceil(285) − 1 = 284, p99 uses ceil(297) − 1 = 296, and the max uses index 299.
            scenario.addProperty("p50_ms", sorted[SAMPLES / 2 - 1] / 1_000_000D);
            scenario.addProperty("p95_ms", sorted[(int) Math.ceil(SAMPLES * 0.95D) - 1] / 1_000_000D);
            scenario.addProperty("p99_ms", sorted[(int) Math.ceil(SAMPLES * 0.99D) - 1] / 1_000_000D);
            scenario.addProperty("max_ms", sorted[SAMPLES - 1] / 1_000_000D);
            scenarios.add(scenario);
            cleanup();
            phase++;
            // Phases 0 to 4 each add one scenario, so the report is written only after all five
            // entries exist.
            if (phase == 5) {
                JsonObject report = TestReports.report("Forge server START->END event wall time; actual world-scheduled machines; not isolated per-machine CPU time or FPS");
                report.addProperty("measurement_note",
                        "100 warmup ticks + 300 samples each. Empty control then idle/active 64 and 256. Run alone: other server work/GC contributes. Fixture placement and output draining occur outside timed interval. No universal performance pass threshold.");
                report.addProperty("processors", Runtime.getRuntime().availableProcessors());
                report.addProperty("max_heap_bytes", Runtime.getRuntime().maxMemory());
                report.addProperty("os", System.getProperty("os.name") + " " + System.getProperty("os.arch"));
                report.add("scenarios", scenarios);
                TestReports.write("machine-performance", report);
                session = null;
                helper.m_177306_(1L, helper::m_177412_);
            } else {
                // The counters are reset before placing the next scenario, because the operation
                // and observation totals belong to a single scenario.
                ticks = operations = activeObservations = 0;
                prepare();
            }
        }

        void cleanup() {
            // Each machine is prepared for removal first, and then every recorded position is
            // reset to Blocks.f_50016_. Both lists are emptied so the next prepare starts with
            // none.
            for (MachineBlockEntity machine : machines)
                machine.clearForRemoval();
            for (BlockPos pos : positions)
                helper.m_177245_(pos, Blocks.f_50016_);
            machines.clear();
            positions.clear();
        }
    }

    private MachinePerformanceGameTests() {
    }
}
