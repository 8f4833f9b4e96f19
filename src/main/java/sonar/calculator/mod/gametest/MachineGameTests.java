/*
 * Checks the registered machine block entity through two GameTests in the empty template. The
 * first does an NBT save and load, checks that the copies do not alias, and invalidates then
 * revives capabilities. The second lets real world ticks drive one loaded stone separator and one
 * idle stone separator. Both tests get their machines from place, which puts down the registered
 * block and checks that the position holds a MachineBlockEntity of the MACHINE type with the
 * requested id. Each test writes a JSON report through TestReports just before its final
 * helper.m_177412_ call.
 */
package sonar.calculator.mod.gametest;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.calculator.mod.machine.MachineContent;

@GameTestHolder("calculator")
@PrefixGameTestTemplate(false)
public final class MachineGameTests {
    /**
     * The relative position is converted with m_177449_ before the level lookup because the level
     * is read in absolute world coordinates, while m_177245_ takes the test-relative position.
     */
    static MachineBlockEntity place(GameTestHelper helper, BlockPos relative, String id) {
        helper.m_177245_(relative, CalculatorContent.block(id));
        BlockEntity entity = helper.m_177100_().m_7702_(helper.m_177449_(relative));
        helper.m_246336_(entity instanceof MachineBlockEntity, "No real machine BlockEntity for " + id);
        MachineBlockEntity machine = (MachineBlockEntity) entity;
        helper.m_246336_(machine.m_58903_() == MachineContent.MACHINE.get() && machine.id().equals(id),
                "Wrong registered machine type or id");
        return machine;
    }

    @GameTest(m_177046_ = "test_empty")
    public static void machineNbtRoundTripAndCapabilities(GameTestHelper helper) {
        MachineBlockEntity original = place(helper, new BlockPos(1, 1, 1), "stoneseparator");
        original.inventory.setStackInSlot(0, new ItemStack(Items.f_41837_, 7));
        original.energy.setEnergy(12345);
        original.progress = 37;
        original.state.m_128379_("paused", true);
        original.upgrades.setStackInSlot(0, CalculatorContent.stack("speedupgrade", 3));
        // The machine is filled first (7 items in slot 0, 12345 energy, progress 37, paused true,
        // 3 speed upgrades). It is then saved, and a separate entity is built from the same
        // position, state and tag. Every field checked below therefore had to pass through the tag
        // to survive.
        CompoundTag saved = original.m_187480_();
        BlockEntity loaded = BlockEntity.m_155241_(original.m_58899_(), original.m_58900_(), saved);
        helper.m_246336_(loaded instanceof MachineBlockEntity, "Registered BE factory failed NBT load");
        MachineBlockEntity restored = (MachineBlockEntity) loaded;
        helper.m_246336_(restored.id().equals("stoneseparator") && restored.progress == 37
                && restored.energy.getEnergyStored() == 12345, "Machine id/progress/energy lost during NBT round trip");
        helper.m_246336_(ItemStack.m_41728_(restored.inventory.getStackInSlot(0), new ItemStack(Items.f_41837_, 7)),
                "Machine inventory did not round trip");
        helper.m_246336_(restored.upgrades.getStackInSlot(0).m_41613_() == 3 && restored.state.m_128471_("paused"),
                "Upgrade/pause state did not round trip");
        // Shrinking the restored stack from 7 to 6 and clearing its paused flag, then reading the
        // original, shows the two entities share no ItemStack or CompoundTag. A shared object
        // would make the original report 6 or false.
        restored.inventory.getStackInSlot(0).m_41774_(1);
        restored.state.m_128379_("paused", false);
        helper.m_246336_(original.inventory.getStackInSlot(0).m_41613_() == 7 && original.state.m_128471_("paused"),
                "Loaded machine aliases original state");
        LazyOptional<IEnergyStorage> cap = original.getCapability(ForgeCapabilities.ENERGY);
        helper.m_246336_(cap.isPresent(), "Machine energy capability missing");
        // The LazyOptional obtained before invalidateCaps must turn absent afterwards. After
        // reviveCaps, only a fresh getCapability call is checked, because the held optional is the
        // invalidated one.
        original.invalidateCaps();
        helper.m_277053_(cap.isPresent(), "Removed capability remains live");
        original.reviveCaps();
        helper.m_246336_(original.getCapability(ForgeCapabilities.ENERGY).isPresent(), "Revived machine lacks energy capability");
        TestReports.write("machine-nbt", TestReports.report("Real registered machine NBT serialization, alias isolation, capability invalidation; not disk/chunk restart"));
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "test_empty", m_177042_ = 280)
    public static void worldTickerProcessesOneLogAndIdlePreservesEnergy(GameTestHelper helper) {
        MachineBlockEntity active = place(helper, new BlockPos(1, 1, 1), "stoneseparator");
        MachineBlockEntity idle = place(helper, new BlockPos(3, 1, 1), "stoneseparator");
        active.inventory.setStackInSlot(0, new ItemStack(Items.f_41837_));
        active.energy.setEnergy(10000);
        idle.energy.setEnergy(10000);
        // Both machines start with 10000 energy, but only the active one gets a log. When the
        // delayed check runs, the active machine must hold exactly 9500 (10000 minus 500 for one
        // operation). With only one log supplied, a second operation, which would leave 9000,
        // cannot happen. The idle machine must still hold 10000 with progress 0. The report
        // records 10000 minus the stored energy, which is 500 in the passing case.
        helper.m_177306_(230L, () -> {
            helper.m_246336_(active.tickCount() >= 200 && idle.tickCount() >= 200, "World did not tick placed machines");
            helper.m_246336_(active.inventory.getStackInSlot(0).m_41619_(), "World ticker did not consume log");
            helper.m_246336_(ItemStack.m_41728_(active.inventory.getStackInSlot(2), new ItemStack(Items.f_42647_, 4))
                    && ItemStack.m_41728_(active.inventory.getStackInSlot(3), new ItemStack(Items.f_42398_, 2)),
                    "Stone separator outputs differ from upstream");
            helper.m_246336_(active.energy.getEnergyStored() == 9500,
                    "One unupgraded upstream operation must consume 500 RF at default config");
            helper.m_246336_(idle.energy.getEnergyStored() == 10000 && idle.progress == 0 && !idle.isActive(),
                    "Idle machine consumed energy or advanced progress");
            JsonObject report = TestReports.report("Actual server world ticks: one oak log -> 4 oak planks + 2 sticks, 500 energy; default configuration required");
            report.addProperty("observed_machine_ticks", active.tickCount());
            report.addProperty("energy_consumed", 10000 - active.energy.getEnergyStored());
            TestReports.write("machine-world-tick", report);
            helper.m_177412_();
        });
    }

    private MachineGameTests() {}
}
