/*
 * Runs the greenhouse machines. Tier comes from the machine id, and tick() drives a state machine
 * kept in the state tag under houseState. Tiers 1 and 2 build or demolish a fixed layout one step
 * per tick, using block items kept in the low inventory slots. Tier 3 is only recognised when a
 * variable-length structure of end and middle sections is already standing. Once complete, the
 * structure is re-checked every 50 ticks, and the machine imports seeds, tracks carbon, and
 * plants, grows and harvests inside plantArea(). Energy is checked before each world change and
 * consumed only after the change succeeds.
 */
package sonar.calculator.mod.machine.environment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.misc.CalculatorSeed;
import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.machine.MachineBlockEntity;
import sonar.core.api.blocks.IStableBlock;

public final class GreenhouseLogic {

    private GreenhouseLogic() {}

    /**
     * Any id other than the two listed gives tier 3, so the tier 3 paths below also cover unknown
     * ids.
     */
    public static int tier(MachineBlockEntity m) {
        return m.id().equals("basicgreenhouse") ? 1 : m.id().equals("advancedgreenhouse") ? 2 : 3;
    }

    private static Direction forward(MachineBlockEntity m) {
        return m.facing().m_122424_();
    }

    /**
     * Every slot below this one is a material slot from slots(); tier 3 never builds, so only its
     * slot 0 lies below the seed range.
     */
    private static int seedStart(MachineBlockEntity m) {
        return tier(m) == 1 ? 5 : tier(m) == 2 ? 8 : 1;
    }

    private static boolean seed(ItemStack s) {
        return !s.m_41619_() && s.m_41720_() instanceof IPlantable;
    }

    private static boolean tagged(BlockState s, String tag) {
        return s.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", tag)));
    }

    private static boolean matches(GreenhouseLayouts.Kind k, BlockState s) {
        return switch (k) {
            case LOG -> s.m_204336_(BlockTags.f_13106_);
            case PLANKS -> s.m_204336_(BlockTags.f_13090_);
            case STAIRS -> s.m_60734_() instanceof StairBlock;
            case GLASS -> tagged(s, "glass") || tagged(s, "glass_panes");
        };
    }

    /**
     * Tier 1 maps slots 0 to 3 and leaves slot 4 unmapped, so canInsert rejects anything put
     * there; tier 2 maps slots 0 to 6 and leaves slot 7 unmapped.
     */
    private static int[] slots(MachineBlockEntity m, GreenhouseLayouts.Kind k) {
        if (tier(m) == 1) return switch (k) {
            case LOG -> new int[] {0};
            case STAIRS -> new int[] {1};
            case GLASS -> new int[] {2};
            case PLANKS -> new int[] {3};
        };
        return switch (k) {
            case LOG -> new int[] {0};
            case STAIRS -> new int[] {1, 2, 3};
            case GLASS -> new int[] {4, 5};
            case PLANKS -> new int[] {6};
        };
    }

    /**
     * A material slot accepts a block item only when that block's default state matches the kind
     * mapped to the slot; tier 3 accepts nothing below its seed start.
     */
    public static boolean canInsert(MachineBlockEntity m, int slot, ItemStack s) {
        if (slot >= seedStart(m)) return seed(s);
        if (tier(m) == 3 || !(s.m_41720_() instanceof BlockItem item)) return false;
        for (var k : GreenhouseLayouts.Kind.values())
            for (int i : slots(m, k)) if (slot == i) return matches(k, item.m_40614_().m_49966_());
        return false;
    }

    private static List<GreenhouseLayouts.Place> structure(MachineBlockEntity m) {
        return tier(m) == 1
            ? GreenhouseLayouts.basic(m.m_58899_(), forward(m), m.facing())
            : GreenhouseLayouts.advanced(m.m_58899_(), forward(m), m.facing());
    }

    /**
     * requestBuild and build() share this test, so a site that passes validation only blocks the
     * build if the world changes in between.
     */
    private static boolean replaceable(BlockState s) {
        return s.m_247087_() || s.m_60795_() || s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50440_)
            || s.m_60713_(Blocks.f_50652_) || s.m_60713_(Blocks.f_50069_) || s.m_60713_(Blocks.f_50134_);
    }

    /**
     * Returns false so that callers can return its result directly.
     */
    private static boolean fail(MachineBlockEntity m, BlockPos p, String reason) {
        m.state.m_128356_("failedPos", p.m_121878_());
        m.state.m_128359_("failedReason", reason);
        return false;
    }

    private static boolean loaded(MachineBlockEntity m, BlockPos p) {
        return m.m_58904_().m_46805_(p) && !m.m_58904_().m_151570_(p);
    }

    // houseState: 0 idle, 1 building, 2 complete, 3 demolishing
    public static void requestBuild(MachineBlockEntity m) {
        // Tier 3 never builds, and a build already in progress is not restarted.
        if (tier(m) == 3 || m.state.m_128451_("houseState") == 1) return;
        // Counts are indexed by Kind ordinal and cover the whole structure, even parts already
        // standing; tier 1 needs 18+14+30+56 = 118 blocks.
        int[] required = tier(m) == 1 ? new int[] {18, 14, 30, 56} : new int[] {30, 94, 42, 183};
        for (var p : structure(m)) {
            if (!loaded(m, p.pos())) { fail(m, p.pos(), "unloaded"); return; }
            BlockState s = m.m_58904_().m_8055_(p.pos());
            if (!matches(p.type(), s) && !replaceable(s)) { fail(m, p.pos(), "cannot_replace"); return; }
        }
        long energy = 0L;
        for (var k : GreenhouseLayouts.Kind.values()) {
            int count = 0;
            for (int slot : slots(m, k)) {
                ItemStack s = m.inventory.getStackInSlot(slot);
                if (s.m_41720_() instanceof BlockItem b && matches(k, b.m_40614_().m_49966_()))
                    count += s.m_41613_();
            }
            // A material shortage records only the reason and leaves any earlier failedPos in
            // place.
            if (count < required[k.ordinal()]) {
                m.state.m_128359_("failedReason", "requires_" + k.name().toLowerCase());
                return;
            }
            // The sum is kept as a long so that large counts times the configured cost cannot
            // overflow an int; tier 1 needs 118 × BUILD_ENERGY_USAGE.
            energy += (long) required[k.ordinal()] * CalculatorConfig.BUILD_ENERGY_USAGE;
        }
        if (m.energy.getEnergyStored() < energy) {
            m.state.m_128359_("failedReason", "requires_energy");
            return;
        }
        // Only after all three checks pass does tick() start calling build() on each tick.
        m.state.m_128405_("houseState", 1);
        m.state.m_128473_("failedReason");
        m.m_6596_();
    }

    public static void requestDemolish(MachineBlockEntity m) {
        if (tier(m) == 3) return;
        m.state.m_128405_("houseState", 3);
        m.m_6596_();
    }

    /**
     * The failure reason is the name of the kind expected at the first mismatching position.
     */
    private static boolean fixedCheck(MachineBlockEntity m) {
        for (var p : structure(m)) {
            if (!loaded(m, p.pos()) || !matches(p.type(), m.m_58904_().m_8055_(p.pos())))
                return fail(m, p.pos(), p.type().name());
        }
        return true;
    }

    // Places at most one block per call.
    private static void build(MachineBlockEntity m) {
        // Acts on the first position in layout order that does not yet hold its kind, so repeated
        // calls fill the structure one block per tick.
        for (var p : structure(m)) {
            if (!loaded(m, p.pos())) { fail(m, p.pos(), "unloaded"); return; }
            BlockState existing = m.m_58904_().m_8055_(p.pos());
            if (matches(p.type(), existing)) continue;
            // A blocked position or low energy leaves houseState at 1, so the build retries on the
            // next tick.
            if (!replaceable(existing) || m.energy.getEnergyStored() < CalculatorConfig.BUILD_ENERGY_USAGE) {
                fail(m, p.pos(), "blocked_or_no_energy");
                return;
            }
            for (int slot : slots(m, p.type())) {
                ItemStack s = m.inventory.getStackInSlot(slot);
                if (!(s.m_41720_() instanceof BlockItem b) || !matches(p.type(), b.m_40614_().m_49966_())) continue;
                BlockState placed = b.m_40614_().m_49966_();
                if (p.type() == GreenhouseLayouts.Kind.STAIRS) {
                    // The low two bits of meta choose the stair facing, and a meta of 4 or more
                    // puts the stair in the top half; meta 5 gives 5 & 3 = 1, so WEST and TOP.
                    Direction d = switch (p.meta() & 3) { case 0 -> Direction.EAST; case 1 -> Direction.WEST; case 2 -> Direction.SOUTH; default -> Direction.NORTH; };
                    placed = placed.m_61124_(StairBlock.f_56841_, d).m_61124_(StairBlock.f_56842_, p.meta() >= 4 ? Half.TOP : Half.BOTTOM);
                }
                // Material and energy are taken only if the world accepted the block.
                if (m.m_58904_().m_7731_(p.pos(), placed, 3)) {
                    m.inventory.extractItem(slot, 1, false);
                    m.energy.consume(CalculatorConfig.BUILD_ENERGY_USAGE);
                }
                return;
            }
            // When no slot holds a usable block of this kind, building stops and the machine goes
            // back to idle.
            m.state.m_128405_("houseState", 0);
            return;
        }
        complete(m);
        farmland(m);
    }

    private static void demolish(MachineBlockEntity m) {
        for (var p : structure(m)) {
            if (!loaded(m, p.pos())) return;
            BlockState s = m.m_58904_().m_8055_(p.pos());
            if (!matches(p.type(), s)) continue;
            // Drops are computed before the block is removed, then pushed into the machine
            // inventory; any remainder is dropped.
            List<ItemStack> drops = Block.m_49869_(s, (ServerLevel) m.m_58904_(), p.pos(), m.m_58904_().m_7702_(p.pos()));
            // Glass that yields no drops still comes back as one item of its own block.
            if (drops.isEmpty() && p.type() == GreenhouseLayouts.Kind.GLASS) drops = List.of(new ItemStack(s.m_60734_()));
            if (m.m_58904_().m_7471_(p.pos(), false))
                for (ItemStack drop : drops) m.drop(ItemHandlerHelper.insertItemStacked(m.inventory, drop, false));
        }
        // Resets the ground in an 11 by 11 square one layer down, centred four blocks forward,
        // which covers the ground of both fixed layouts. Blocks that farmland() places, plus
        // f_50493_ and replaceable blocks, become f_50440_.
        BlockPos centre = m.m_58899_().m_5484_(forward(m), 4);
        for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) {
            BlockPos p = centre.m_7918_(x, -1, z);
            // Returning here skips the houseState reset, so demolition reruns on a later tick;
            // blocks already removed no longer match and are skipped.
            if (!loaded(m, p)) return;
            BlockState s = m.m_58904_().m_8055_(p);
            if (s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50093_) || s.m_60713_(Blocks.f_49990_) || s.m_247087_())
                m.m_58904_().m_7731_(p, Blocks.f_50440_.m_49966_(), 3);
        }
        m.state.m_128405_("houseState", 0);
        // Clearing wasBuilt makes the next completion reset carbon.
        m.state.m_128379_("wasBuilt", false);
    }

    private static boolean stable(BlockState s) {
        return s.m_60734_() instanceof IStableBlock
            || MachineBlockEntity.blockId(s).equals("flawlessgreenhouse")
            || MachineBlockEntity.blockId(s).equals("co2generator");
    }

    // h: sideways offset, y: height, f: distance forward from the machine
    private static BlockPos local(MachineBlockEntity m, int h, int y, int f) {
        // Moves f blocks forward, then h blocks along forward's m_122427_ rotation, then y blocks
        // up; sections span h 0 to 3, with the walls at 0 and 3.
        return m.m_58899_().m_5484_(forward(m), f).m_5484_(forward(m).m_122427_(), h).m_6630_(y);
    }

    /**
     * The roof row at height 2 must be bottom slabs of f_50413_. End sections also need stable
     * blocks beneath, at height -1, and stable wall columns. Middle sections need flawlessglass
     * walls. An unloaded position returns false without recording a reason.
     */
    private static boolean section(MachineBlockEntity m, int f, boolean end) {
        for (int h = 0; h <= 3; h++) {
            BlockPos roof = local(m, h, 2, f);
            if (!loaded(m, roof)) return false;
            BlockState s = m.m_58904_().m_8055_(roof);
            if (!s.m_60713_(Blocks.f_50413_) || s.m_61143_(BlockStateProperties.f_61397_) != SlabType.BOTTOM)
                return fail(m, roof, "quartz_slab");
            if (end) {
                BlockPos floor = local(m, h, -1, f);
                if (!loaded(m, floor) || !stable(m.m_58904_().m_8055_(floor))) return fail(m, floor, "stable_stone");
            }
        }
        for (int h : new int[] {0, 3}) for (int y = 0; y <= 1; y++) {
            BlockPos p = local(m, h, y, f);
            if (!loaded(m, p)) return false;
            BlockState s = m.m_58904_().m_8055_(p);
            if (end ? !stable(s) : !MachineBlockEntity.blockId(s).equals("flawlessglass"))
                return fail(m, p, end ? "stable_stone" : "flawless_glass");
        }
        return true;
    }

    /**
     * An end section must sit at distance 0. The loop then counts middle sections until the next
     * end: with ends at 0 and 4, i=4 fails as a middle, passes as an end, and houseSize becomes 3.
     * An end at distance 1 fails, and at most 64 middles are allowed.
     */
    private static boolean flawlessCheck(MachineBlockEntity m) {
        m.state.m_128405_("houseSize", 0);
        if (!section(m, 0, true)) return false;
        for (int i = 1; i <= 65; i++) {
            if (i != 65 && section(m, i, false)) continue;
            if (i == 1 || !section(m, i, true)) return false;
            m.state.m_128405_("houseSize", i - 1);
            return true;
        }
        return false;
    }

    /**
     * Tier 3 yields the inner columns h 1 and 2 for each f from 1 to houseSize+1, so houseSize 3
     * gives 8 positions. Tier 1 yields a 3 by 3 square two blocks forward, and tier 2 a 7 by 7
     * square four blocks forward.
     */
    public static List<BlockPos> plantArea(MachineBlockEntity m) {
        List<BlockPos> area = new ArrayList<>();
        int t = tier(m);
        if (t == 3) {
            for (int f = 1; f <= m.state.m_128451_("houseSize") + 1; f++)
                for (int h = 1; h <= 2; h++) area.add(local(m, h, 0, f));
        } else {
            int r = t == 1 ? 1 : 3;
            BlockPos c = m.m_58899_().m_5484_(forward(m), t == 1 ? 2 : 4);
            for (int z = -r; z <= r; z++) for (int x = -r; x <= r; x++) area.add(c.m_7918_(x, 0, z));
        }
        return area;
    }

    private static void farmland(MachineBlockEntity m) {
        List<BlockPos> ground = new ArrayList<>(plantArea(m));
        if (tier(m) == 3) for (int f = 1; f <= m.state.m_128451_("houseSize") + 1; f++) {
            ground.add(local(m, 0, 0, f));
            ground.add(local(m, 3, 0, f));
        }
        BlockPos centre = m.m_58899_().m_5484_(forward(m), tier(m) == 1 ? 2 : 4);
        for (BlockPos plant : ground) {
            BlockPos p = plant.m_7495_();
            if (!loaded(m, p) || !loaded(m, plant)) continue;
            // Dot product of the offset from the machine with the unit sideways vector, which
            // equals h in local().
            int lateral = (plant.m_123341_() - m.m_58899_().m_123341_()) * forward(m).m_122427_().m_122429_()
                + (plant.m_123343_() - m.m_58899_().m_123343_()) * forward(m).m_122427_().m_122431_();
            // Water goes under the centre for tier 1, under the four corners of the 7 by 7 square
            // for tier 2 (offset exactly 3 on both axes), and under the wall columns for tier 3.
            boolean water = tier(m) == 1
                ? plant.equals(centre)
                : tier(m) == 2
                    ? Math.abs(plant.m_123341_() - centre.m_123341_()) == 3 && Math.abs(plant.m_123343_() - centre.m_123343_()) == 3
                    : lateral == 0 || lateral == 3;
            int cost = water ? CalculatorConfig.WATER_GENERATION_USAGE : CalculatorConfig.FARMLAND_GENERATION_USAGE;
            BlockState old = m.m_58904_().m_8055_(p);
            // Only the two listed ground blocks are converted, so existing farmland or water costs
            // nothing on re-runs.
            if ((old.m_60713_(Blocks.f_50493_) || old.m_60713_(Blocks.f_50440_))
                && m.energy.getEnergyStored() >= cost
                && m.m_58904_().m_7731_(p, (water ? Blocks.f_49990_ : Blocks.f_50093_).m_49966_(), 3))
                m.energy.consume(cost);
            // For tiers 1 and 2, clears replaceable non-air blocks above the soil so that plant()
            // finds empty space.
            if (tier(m) != 3 && !water) {
                BlockState s = m.m_58904_().m_8055_(plant);
                if (!s.m_60795_() && replaceable(s)) m.m_58904_().m_7471_(plant, false);
            }
        }
    }

    private static void complete(MachineBlockEntity m) {
        // Carbon is reset only on the first completion after a demolish, not on each periodic
        // re-check.
        if (!m.state.m_128471_("wasBuilt")) {
            m.state.m_128405_("carbon", 0);
            m.state.m_128379_("wasBuilt", true);
        }
        m.state.m_128405_("houseState", 2);
        m.state.m_128473_("failedReason");
    }

    /**
     * More oxygen means a longer wait, and tier 3 waits less. Carbon 60000 gives oxygen 40000, so
     * the wait is 200 ticks for tiers 1 and 2 and 50 for tier 3.
     */
    public static int growInterval(int oxygen, int tier) {
        if (tier == 3) return oxygen >= 90000 ? 200 : oxygen >= 50000 ? 100 : oxygen >= 30000 ? 50 : oxygen >= 10000 ? 25 : 15;
        return oxygen >= 90000 ? 400 : oxygen >= 50000 ? 300 : oxygen >= 30000 ? 200 : oxygen >= 10000 ? 150 : 80;
    }

    private static void importSeeds(MachineBlockEntity m) {
        IItemHandler chest = m.adjacent(m.facing());
        if (chest == null) return;
        int budget = 32;
        for (int i = 0; i < chest.getSlots() && budget > 0; i++) {
            // A simulated extract and insert find how many seeds fit, and only that many are
            // really removed. Offering 20 where 12 fit removes 12 and leaves a budget of 20.
            ItemStack offered = chest.extractItem(i, budget, true);
            if (!seed(offered)) continue;
            int accepted = offered.m_41613_() - ItemHandlerHelper.insertItemStacked(m.inventory, offered, true).m_41613_();
            if (accepted <= 0) continue;
            ItemStack removed = chest.extractItem(i, accepted, false);
            ItemStack rest = ItemHandlerHelper.insertItemStacked(m.inventory, removed, false);
            if (!rest.m_41619_()) m.drop(ItemHandlerHelper.insertItemStacked(chest, rest, false));
            budget -= removed.m_41613_();
        }
    }

    private static void gas(MachineBlockEntity m, List<BlockPos> area) {
        int plants = 0;
        int lanterns = 0;
        int t = tier(m);
        // Tier 1 counts plants in the 3 by 3 around the machine itself, not in its plant area.
        List<BlockPos> count = t == 1 ? new ArrayList<>() : area;
        if (t == 1) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) count.add(m.m_58899_().m_7918_(x, 0, z));
        for (BlockPos p : count) if (loaded(m, p) && m.m_58904_().m_8055_(p).m_60734_() instanceof BonemealableBlock) plants++;
        // Scans up to 3 or 5 blocks above each plant position; a lantern counts only if its state
        // has ACTIVE set to true.
        if (t != 3) for (BlockPos p : area) for (int y = 0; y <= (t == 1 ? 3 : 5); y++) {
            if (!loaded(m, p.m_6630_(y))) continue;
            BlockState s = m.m_58904_().m_8055_(p.m_6630_(y));
            String id = MachineBlockEntity.blockId(s);
            if ((id.equals("gaslanternon") || id.equals("gaslanternoff")) && s.m_61138_(MachineBlock.ACTIVE) && s.m_61143_(MachineBlock.ACTIVE))
                lanterns++;
        }
        int add;
        if (t == 3) {
            BlockPos p = local(m, 3, 0, 0);
            int generator = 0;
            // Tier 3 gets extra gas from a co2generator at h 3 of the machine's own section,
            // reading its gasAdd.
            if (loaded(m, p) && m.m_58904_().m_7702_(p) instanceof MachineBlockEntity g && g.id().equals("co2generator"))
                generator = g.state.m_128451_("gasAdd");
            add = m.m_58904_().m_46461_() ? -plants * 8 + generator * 2 : plants * 2 + generator * 2;
        } else {
            // Tier 2 counts every fifth plant. With 25 plants and 1 lantern, m_46461_ true gives 5
            // × -8 + 50 = 10; false gives 5 × 2 + 50 = 60.
            int effective = t == 2 ? plants / 5 : plants;
            add = m.m_58904_().m_46461_()
                ? -effective * 8 + lanterns * 50
                : effective * 2 + lanterns * 50;
        }
        m.state.m_128405_("plants", plants);
        m.state.m_128405_("lanterns", lanterns);
        // The clamp keeps the oxygen given to growInterval within 0 to 100000.
        m.state.m_128405_("carbon", Math.max(0, Math.min(100000, m.state.m_128451_("carbon") + add)));
    }

    private static void plant(MachineBlockEntity m, List<BlockPos> area) {
        for (BlockPos p : area) {
            // Once energy runs short, the rest of the area is left for a later tick.
            if (m.energy.getEnergyStored() < CalculatorConfig.PLANTING_ENERGY_USAGE) return;
            if (!loaded(m, p) || !m.m_58904_().m_8055_(p).m_60795_()) continue;
            // Only the first seed found is tried for each position.
            for (int slot = seedStart(m); slot < m.inventory.getSlots(); slot++) {
                ItemStack s = m.inventory.getStackInSlot(slot);
                if (!seed(s)) continue;
                // A seed of this mod that the tier cannot use leaves the position empty instead of
                // trying later slots.
                if (s.m_41720_() instanceof CalculatorSeed custom && !custom.canTierUse(tier(m))) break;
                IPlantable plant = (IPlantable) s.m_41720_();
                BlockState soil = m.m_58904_().m_8055_(p.m_7495_());
                BlockState crop = plant.getPlant(m.m_58904_(), p);
                // The soil below must accept the plant and the crop state must survive at the
                // position before anything is consumed.
                if (soil.canSustainPlant(m.m_58904_(), p.m_7495_(), Direction.UP, plant)
                    && crop.m_60710_(m.m_58904_(), p)
                    && m.m_58904_().m_7731_(p, crop, 3)) {
                    m.inventory.extractItem(slot, 1, false);
                    m.energy.consume(CalculatorConfig.PLANTING_ENERGY_USAGE);
                }
                break;
            }
        }
    }

    private static void grow(MachineBlockEntity m, List<BlockPos> area) {
        // Without more than one growth cost of energy, the timer is neither advanced nor saved.
        if (m.energy.getEnergyStored() <= CalculatorConfig.GROWTH_ENERGY_USAGE) return;
        int timer = m.state.m_128451_("growTicks");
        // The interval is fixed from carbon at the start of each cycle, so gas changes take effect
        // on the next cycle.
        if (timer == 0) m.state.m_128405_("growTick", growInterval(100_000 - m.state.m_128451_("carbon"), tier(m)));
        if (++timer >= m.state.m_128451_("growTick") && m.energy.getEnergyStored() >= CalculatorConfig.GROWTH_ENERGY_USAGE) {
            timer = 0;
            // Each attempt picks a random position, which may repeat; a position that cannot take
            // bonemeal uses up the attempt at no energy cost.
            for (int i = 0; i < (tier(m) == 3 ? m.state.m_128451_("houseSize") : 1) && !area.isEmpty()
                 && m.energy.getEnergyStored() > CalculatorConfig.GROWTH_ENERGY_USAGE; i++) {
                BlockPos p = area.get(m.m_58904_().f_46441_.m_188503_(area.size()));
                if (!loaded(m, p)) continue;
                BlockState s = m.m_58904_().m_8055_(p);
                if (!(s.m_60734_() instanceof BonemealableBlock b) || !b.m_7370_(m.m_58904_(), p, s, false)) continue;
                b.m_214148_((ServerLevel) m.m_58904_(), m.m_58904_().f_46441_, p, s);
                m.energy.consume(CalculatorConfig.GROWTH_ENERGY_USAGE);
                if (tier(m) == 3) m.state.m_128405_("plantsGrown", m.state.m_128451_("plantsGrown") + 1);
            }
        }
        m.state.m_128405_("growTicks", timer);
    }

    // A bonemealable block that can no longer grow is considered ripe.
    private static void harvest(MachineBlockEntity m, List<BlockPos> area) {
        for (BlockPos p : area) {
            // Requires the larger of the two costs, but consumes only the growth cost per block.
            if (m.energy.getEnergyStored() < Math.max(CalculatorConfig.PLANTING_ENERGY_USAGE, CalculatorConfig.GROWTH_ENERGY_USAGE)) return;
            if (!loaded(m, p)) continue;
            BlockState s = m.m_58904_().m_8055_(p);
            if (s.m_60734_() instanceof BonemealableBlock b && !b.m_7370_(m.m_58904_(), p, s, false)) {
                // Drops are computed as if mined with this tool, enchanted at the tier level, and
                // are kept only if the block was really removed.
                ItemStack tool = new ItemStack(Items.f_42392_);
                tool.m_41663_(Enchantments.f_44987_, tier(m));
                List<ItemStack> drops = Block.m_49874_(s, (ServerLevel) m.m_58904_(), p, m.m_58904_().m_7702_(p), null, tool);
                if (m.m_58904_().m_7471_(p, false)) {
                    for (ItemStack drop : drops) m.addHarvest(drop);
                    m.energy.consume(CalculatorConfig.GROWTH_ENERGY_USAGE);
                }
            }
        }
    }

    public static void tick(MachineBlockEntity m) {
        int t = tier(m);
        // Tiers 1 and 2 go inactive whenever m_276867_ is true at the machine's position.
        if (t != 3 && m.m_58904_().m_276867_(m.m_58899_())) { m.setActive(false); return; }
        int mode = m.state.m_128451_("houseState");
        // Building and demolishing take the whole tick.
        if (mode == 1) { build(m); return; }
        if (mode == 3) { demolish(m); return; }
        // The periodic check is the only way a tier 3 greenhouse becomes complete, and a failed
        // check sends any tier back to idle.
        if (m.tickCount() % 50 == 0) {
            if (t == 3 ? flawlessCheck(m) : fixedCheck(m)) { complete(m); farmland(m); }
            else m.state.m_128405_("houseState", 0);
        }
        if (m.state.m_128451_("houseState") != 2) { m.setActive(false); return; }
        List<BlockPos> area = plantArea(m);
        // Seed import and the carbon update run every 20 ticks, while planting, growth and harvest
        // run on every unpaused tick.
        if (m.tickCount() % 20 == 0) { importSeeds(m); gas(m, area); }
        boolean active = !m.state.m_128471_("paused");
        m.setActive(active);
        if (active) { plant(m, area); grow(m, area); harvest(m, area); }
    }
}
