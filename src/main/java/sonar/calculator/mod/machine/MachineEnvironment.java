/*
 * Runs the per-tick behaviour of many machine kinds, chosen by the machine's id string, and also
 * handles player clicks, GUI actions, structure checks and stacked "tower" blocks. Each machine
 * keeps its counters and flags in its state tag, which these methods read and rewrite on every
 * call. Tower parts store their base's packed position under "Controller", and controller,
 * towerParts and dismantle follow that link back to the base. Two thread-local values carry
 * context through a removal: playerRemoval records the removing player, and dismantle marks the
 * positions being torn down so that cleaning can report them.
 */
package sonar.calculator.mod.machine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.world.WorldContent;
import sonar.core.api.blocks.IStableBlock;
import sonar.core.api.blocks.IStableGlass;

final class MachineEnvironment {

    /**
     * Player on whose behalf a removal is running on this thread. playerRemoval sets it around the
     * removal, and dismantle reads it to decide whether the tower base drops as an item.
     */
    private static final ThreadLocal<Player> REMOVING_PLAYER = new ThreadLocal<>();
    /**
     * Packed positions of tower parts that dismantle is removing on this thread. A per-thread set
     * keeps one thread's marks hidden from other threads, and cleaning answers membership queries
     * against it.
     */
    private static final ThreadLocal<Set<Long>> DISMANTLING = ThreadLocal.withInitial(HashSet::new);

    private MachineEnvironment() {
    }

    /**
     * Ids that have no case here do nothing. Each case either updates counters in state or
     * delegates to a private helper that does the same.
     */
    static void tick(MachineBlockEntity machine) {
        switch (machine.id()) {
            case "powercube", "advancedpowercube", "creativepowercube" -> {
                // The creative cube refills to full on every tick before charging, so it never
                // runs out.
                if (machine.id().equals("creativepowercube")) {
                    machine.energy.setEnergy(machine.energy.getMaxEnergyStored());
                }
                // The plain cube falls back to 4 and both other cubes fall back to 100000 when no
                // CHARGING_RATE is configured.
                int rate = machine.id().equals("powercube") ? machine.spec.configured("CHARGING_RATE", 4) : machine.spec.configured("CHARGING_RATE", 100000);
                machine.chargeItem(0, rate);
            }
            // The plug is active only while slot 0 holds an item that passes stable.
            case "calculatorplug" -> machine.setActive(stable(machine.inventory.getStackInSlot(0)));
            case "calculatorlocator" -> locator(machine);
            case "conductormast" -> conductor(machine);
            case "calculatorscreenblock" -> calculatorScreen(machine);
            // The lid angle stays in 0..1000 and moves 100 per tick, so a full swing takes 10
            // ticks.
            case "reinforcedchest" -> {
                boolean occupied = machine.chestOpenerCount() > 0;
                int old = machine.state.m_128451_("lidAngle");
                int delta = occupied ? 100 : -100;
                int updated = Math.max(0, Math.min(1000, old + delta));
                machine.state.m_128405_("lidAngle", updated);
                // Sounds play once per swing. The opening sound plays when opening starts from
                // fully shut (old 0, updated 100). The closing sound plays when closing crosses
                // the midpoint (old 500, updated 400).
                if (occupied && old == 0 || !occupied && old >= 500 && updated < 500) {
                    // Pitch is randomised between 0.9 and 1.0.
                    machine.m_58904_().m_5594_(null, machine.m_58899_(), occupied ? SoundEvents.f_11749_ : SoundEvents.f_11747_, SoundSource.BLOCKS, 0.5F, 0.9F + machine.m_58904_().f_46441_.m_188501_() * 0.1F);
                }
            }
            case "weatherstation" -> weatherStation(machine);
            // Rotation goes up one degree per tick and wraps at 360.
            case "transmitter" -> machine.state.m_128405_("rotation", (machine.state.m_128451_("rotation") + 1) % 360);
            // An angle of 0 means the crank is idle. After interact sets it to 1, it counts up to
            // 36 and then drops back to 0, so it stays non-zero for 36 ticks.
            case "crankhandle" -> {
                int angle = machine.state.m_128451_("angle");
                if (angle > 0) {
                    machine.state.m_128405_("angle", angle >= 36 ? 0 : angle + 1);
                }
            }
            // The generator only runs while the crank directly above is turning. powerTicks
            // alternates between 0 and 1, so HAND_CRANK_PER_TICK is added on every second tick.
            case "handcrankedgenerator" -> {
                MachineBlockEntity crank = machine(machine.m_58904_(), machine.m_58899_().m_7494_(), "crankhandle");
                if (crank != null && crank.state.m_128451_("angle") > 0) {
                    int phase = machine.state.m_128451_("powerTicks");
                    if (phase == 0) {
                        machine.energy.generate(CalculatorConfig.HAND_CRANK_PER_TICK);
                    }
                    machine.state.m_128405_("powerTicks", (phase + 1) % 2);
                }
            }
            case "rainsensor" -> machine.setActive(machine.m_58904_().m_46471_() && machine.m_58904_().m_45527_(machine.m_58899_().m_7494_()));
            case "weathercontroller" -> weather(machine);
            case "magneticflux" -> magnet(machine);
            case "hungerprocessor", "healthprocessor" -> nutrition(machine);
            case "stoneassimilator", "algorithmassimilator" -> assimilator(machine);
            case "co2generator" -> carbon(machine);
            case "gaslanternon", "gaslanternoff" -> lantern(machine);
            // The Grow counter cycles through 0..rate-1. Math.max keeps the modulus at least 1
            // when the rate is configured as 0 or negative.
            case "scarecrow" -> machine.state.m_128405_("Grow", (machine.state.m_128451_("Grow") + 1) % Math.max(1, CalculatorConfig.SCARECROW_TICK_RATE));
            default -> {
            }
        }
    }

    /**
     * Returns null if the position check fails, if the block entity there is not a
     * MachineBlockEntity, or if it is a machine of a different id.
     */
    static MachineBlockEntity machine(Level level, BlockPos pos, String expected) {
        if (!level.m_46805_(pos)) {
            return null;
        }
        return level.m_7702_(pos) instanceof MachineBlockEntity found && found.id().equals(expected) ? found : null;
    }

    /**
     * A flawless diamond always counts. A circuit counts only when its tag says Stable is 1, and
     * the tag presence check comes first so the tag is only read when it exists.
     */
    static boolean stable(ItemStack stack) {
        return MachineBlockEntity.itemId(stack).equals("flawlessdiamond") || MachineBlockEntity.circuit(stack) && stack.m_41782_() && stack.m_41783_().m_128451_("Stable") == 1;
    }

    /**
     * Returns true when the click is consumed. The crank, the upgrade slots and the docking
     * station are tried in that order.
     */
    static boolean interact(MachineBlockEntity machine, Player player, InteractionHand hand) {
        if (machine.id().equals("crankhandle")) {
            // Clicking an idle crank starts it. There is a 1 in 100 chance that it instead drops
            // two items and removes its own block, returning before sync because the block is
            // gone.
            if (machine.state.m_128451_("angle") == 0) {
                machine.state.m_128405_("angle", 1);
                if (machine.m_58904_().f_46441_.m_188503_(100) < 1) {
                    Block.m_49840_(machine.m_58904_(), machine.m_58899_(), new ItemStack(Items.f_42398_, 2));
                    machine.m_58904_().m_7471_(machine.m_58899_(), false);
                    return true;
                }
            }
            machine.sync();
            return true;
        }
        ItemStack held = player.m_21120_(hand);
        if (machine.supportsUpgrades()) {
            // The first slot that accepts the held stack and takes at least one item wins. The
            // hand is set to whatever that slot did not take.
            for (int slot = 0; slot < machine.upgrades.getSlots(); slot++) {
                if (machine.upgrades.isItemValid(slot, held)) {
                    ItemStack remain = machine.upgrades.insertItem(slot, held, false);
                    // The insertItem call is not simulated, so a change in count means items
                    // really moved.
                    if (remain.m_41613_() != held.m_41613_()) {
                        player.m_21008_(hand, remain);
                        return true;
                    }
                }
            }
        }
        // The docking station only accepts a calculator when its render slot is empty and
        // canInsert approves the held item.
        if (machine.id().equals("dockingstation") && machine.inventory.getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT).m_41619_() && machine.canInsert(MachineBlockEntity.RENDER_CALCULATOR_SLOT, held)) {
            // One copy with count 1 is installed and the held stack shrinks by one, so the rest
            // stays in the hand.
            ItemStack installed = held.m_41777_();
            installed.m_41764_(1);
            machine.inventory.setStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT, installed);
            held.m_41774_(1);
            machine.sync();
            return true;
        }
        return false;
    }

    /**
     * Actions 10 and 11 act per machine (weather, magnet filters, fabrication), 12 drops all
     * upgrades and 20 takes upgrade slot data. Action 30 cycles the side mode for direction index
     * data. data is range-checked before use as a slot or direction index.
     */
    static void handleAction(MachineBlockEntity machine, ServerPlayer player, int action, int data) {
        if (machine.id().equals("weathercontroller")) {
            // Only weather types 0, 1 and 2 are stored. Any other data value is ignored.
            if (action == 10 && data >= 0 && data <= 2) machine.state.m_128405_("weatherType", data);
            if (action == 11) machine.state.m_128379_("weatherOn", !machine.state.m_128471_("weatherOn"));
        }
        if (machine.id().equals("magneticflux")) {
            if (action == 10) machine.state.m_128379_("whitelist", !machine.state.m_128471_("whitelist"));
            if (action == 11) machine.state.m_128379_("exact", !machine.state.m_128471_("exact"));
        }
        if (machine.id().equals("fabricationchamber") && action == 10) MachineProcessing.startFabrication(machine);
        // Upgrade slot indices are limited to 0..3. Up to 64 items are taken out, and if the
        // player's inventory refuses them they are dropped through the player instead.
        if (action == 20 && machine.supportsUpgrades() && data >= 0 && data < 4) {
            ItemStack upgrade = machine.upgrades.extractItem(data, 64, false);
            if (!player.m_150109_().m_36054_(upgrade)) player.m_36176_(upgrade, false);
        }
        if (action == 12 && machine.supportsUpgrades()) {
            for (int slot = 0; slot < machine.upgrades.getSlots(); slot++) {
                ItemStack upgrade = machine.upgrades.getStackInSlot(slot);
                if (!upgrade.m_41619_()) {
                    // The slot is cleared before the stack is spawned in the world, so the same
                    // stack is not left in the slot as well.
                    machine.upgrades.setStackInSlot(slot, ItemStack.f_41583_);
                    Block.m_49840_(machine.m_58904_(), machine.m_58899_(), upgrade);
                }
            }
        }
        if (machine.id().equals("advancedpowercube") && action == 30 && data >= 0 && data < 6) {
            // Each face's mode cycles 0, 1, 2, 0 and is stored under "side" plus the face index.
            machine.state.m_128405_("side" + data, (machine.energySideMode(Direction.m_122376_(data)) + 1) % 3);
        }
    }

    /**
     * A run lasts 100 steps. After each completed change a 30-tick cooldown follows.
     */
    private static void weather(MachineBlockEntity machine) {
        ServerLevel level = (ServerLevel) machine.m_58904_();
        int type = machine.state.m_128451_("weatherType"), cooldown = machine.state.m_128451_("cooldown");
        boolean target = machine.state.m_128471_("weatherOn");
        if (cooldown > 0) {
            machine.state.m_128405_("cooldown", cooldown - 1);
            return;
        }
        // invalid means the condition picked by type (0, 1 or 2) does not match weatherOn yet.
        // Type 0 compares for equality and types 1 and 2 compare for inequality.
        boolean invalid = type == 0 ? level.m_46461_() == target : type == 1 ? level.m_46471_() != target : level.m_46470_() != target;
        // A new run starts only when progress is 0, invalid holds, the level's check at the
        // machine's position passes, and energy covers the full WEATHER_CONTROLLER_USAGE. Once
        // progress is above 0, these start conditions are skipped.
        if (machine.progress == 0 && (!invalid || !level.m_276867_(machine.m_58899_()) || machine.energy.getEnergyStored() < CalculatorConfig.WEATHER_CONTROLLER_USAGE)) return;
        // Each step costs one hundredth of the usage, so 100 steps cost about the whole usage. For
        // example, a usage of 10000 costs 100 per tick. If energy runs short partway through, the
        // run pauses and keeps its progress.
        int amount = CalculatorConfig.WEATHER_CONTROLLER_USAGE / 100;
        if (machine.energy.getEnergyStored() < amount) return;
        machine.energy.consume(amount);
        machine.progress++;
        machine.processTime = 100;
        machine.setActive(true);
        if (machine.progress >= 100) {
            if (type == 0) {
                // next is the smallest multiple of 24000 above old. Example: old 30000 gives next
                // 48000, and turning on picks 36000. With old 40000, 36000 is not later than old,
                // so the time becomes 52000. Turning off sets 48000.
                long old = level.m_46468_(), next = old + 24_000 - ((old + 24_000) % 24_000);
                level.m_8615_(target ? (next - 12_000 > old ? next - 12_000 : old + 12_000) : next);
            } else level.m_8606_(target ? 0 : 6000, 6000, target, type == 2 && target || type == 1 && level.m_46470_());
            machine.progress = 0;
            machine.state.m_128405_("cooldown", 30);
            machine.setActive(false);
        }
    }

    private static void magnet(MachineBlockEntity machine) {
        // The magnet switches off and pulls nothing while the level's check at its position
        // passes.
        if (machine.m_58904_().m_276867_(machine.m_58899_())) {
            machine.setActive(false);
            return;
        }
        machine.setActive(true);
        // Item entities are searched within the machine's block box grown by 10 in every
        // direction.
        for (ItemEntity entity : machine.m_58904_().m_45976_(ItemEntity.class, new AABB(machine.m_58899_()).m_82400_(10))) {
            ItemStack itemStack = entity.m_32055_();
            boolean filtered = false;
            for (int slot = 0; slot < machine.inventory.getSlots(); slot++) {
                ItemStack filter = machine.inventory.getStackInSlot(slot);
                if (filter.m_41619_()) continue;
                // With exact set, a filter matches the same item or any item sharing one of its
                // tags. Without it, the ItemStack.m_150942_ comparison is used.
                boolean strict = machine.state.m_128471_("exact");
                if (strict ? (filter.m_150930_(itemStack.m_41720_()) || filter.m_204131_().anyMatch(itemStack::m_204117_)) : ItemStack.m_150942_(filter, itemStack)) {
                    filtered = true;
                    break;
                }
            }
            // With whitelist on, only filtered items are pulled. With it off, only unfiltered
            // items are pulled. With whitelist on and all filter slots empty, nothing is pulled.
            if (filtered != machine.state.m_128471_("whitelist")) continue;
            // The target point is the block's centre in x and z, 0.2 above its base.
            Vec3 delta = new Vec3(machine.m_58899_().m_123341_() + 0.5, machine.m_58899_().m_123342_() + 0.2, machine.m_58899_().m_123343_() + 0.5).m_82546_(entity.m_20182_());
            double distance = delta.m_82553_();
            // Within 1.5 blocks, the item is pushed into the handler below. The entity is removed
            // if everything fit, or shrunk to the remainder otherwise. With no handler below, the
            // item just stays where it is.
            if (distance < 1.5) {
                IItemHandler handler = machine.adjacent(Direction.DOWN);
                if (handler != null) {
                    ItemStack remaining = ItemHandlerHelper.insertItemStacked(handler, itemStack, false);
                    if (remaining.m_41619_()) entity.m_146870_();
                    else entity.m_32045_(remaining);
                }
                continue;
            }
            // Entities passing m_6060_ are pulled at 5.2 instead of 0.1.
            double speed = entity.m_6060_() ? 5.2 : 0.1;
            // Only the horizontal pull is divided by distance. The vertical pull is not, and when
            // the target is above the item the vertical speed is fixed at 0.1.
            Vec3 motion = entity.m_20184_().m_82520_(delta.f_82479_ / distance * speed, delta.f_82480_ * speed, delta.f_82481_ / distance * speed);
            if (delta.f_82480_ > 0) motion = new Vec3(motion.f_82479_, 0.1, motion.f_82481_);
            entity.m_20256_(motion);
        }
    }

    /**
     * Modules that fit this processor are accepted in any slot. Slot 0 also accepts food on the
     * hunger processor, or items with a positive "health" value on the health processor.
     */
    static boolean nutritionValid(MachineBlockEntity machine, int slot, ItemStack stack) {
        boolean hunger = machine.id().equals("hungerprocessor");
        if (nutritionCapacity(stack, hunger) != 0) {
            return true;
        }
        return slot == 0 && (hunger ? stack.m_41614_() : MachineProcessing.value(machine, "health", stack) > 0);
    }

    /**
     * A capacity of 0 means the stack is not a module for this processor. The nutrition module
     * counts for both processors, with a separate configured capacity for each.
     */
    private static int nutritionCapacity(ItemStack stack, boolean hunger) {
        String id = MachineBlockEntity.itemId(stack);
        if (id.equals("nutritionmodule")) {
            return hunger ? CalculatorConfig.NUTRITION_MODULE_HUNGER_CAPACITY : CalculatorConfig.NUTRITION_MODULE_HEALTH_CAPACITY;
        }
        if (id.equals(hunger ? "hungermodule" : "healthmodule")) {
            return hunger ? CalculatorConfig.HUNGER_MODULE_CAPACITY : CalculatorConfig.HEALTH_MODULE_CAPACITY;
        }
        return 0;
    }

    /**
     * Returns how many points were moved, and callers subtract that from their pool.
     */
    private static int chargeNutrition(ItemStack module, boolean hunger, int available) {
        int capacity = nutritionCapacity(module, hunger);
        if (capacity == 0 || available <= 0) return 0;
        String key = hunger ? "hunger" : "health";
        CompoundTag tag = module.m_41784_();
        // Moves at most 4 per call, capped by the room left below capacity and by the points
        // available. A negative capacity counts as unbounded. The sum is done in long and
        // saturates at Integer.MAX_VALUE.
        int old = Math.max(0, tag.m_128451_(key)), add = capacity < 0 ? 4 : Math.min(4, Math.max(0, capacity - old));
        // Example: capacity 10, old 8 and 3 points available give add 2, so the tag becomes 10 and
        // the method returns 2.
        if (add > 0) tag.m_128405_(key, (int) Math.min(Integer.MAX_VALUE, (long) old + Math.min(available, add)));
        return Math.min(available, add);
    }

    /**
     * The input in slot 0 adds points to the pool, and the module in slot 1 is then charged from
     * the pool, at most 4 per tick.
     */
    private static void nutrition(MachineBlockEntity machine) {
        boolean hunger = machine.id().equals("hungerprocessor");
        String key = hunger ? "hunger" : "health";
        ItemStack input = machine.inventory.getStackInSlot(0);
        int points = machine.state.m_128451_("points");
        if (!input.m_41619_()) {
            // On the hunger processor, food gives the nutrition from its food properties. On the
            // health processor, the value comes from MachineProcessing.value under "health". Only
            // one item is used per tick.
            int value = hunger && input.m_41614_() ? input.getFoodProperties(null).m_38744_() : hunger ? 0 : MachineProcessing.value(machine, "health", input);
            if (value > 0) {
                points = (int) Math.min(Integer.MAX_VALUE, (long) points + value);
                machine.inventory.extractItem(0, 1, false);
            } else if (nutritionCapacity(input, hunger) != 0) {
                CompoundTag tag = input.m_41784_();
                int old = Math.max(0, tag.m_128451_(key)), removed = Math.min(4, old);
                tag.m_128405_(key, old - removed);
                points = (int) Math.min(Integer.MAX_VALUE, (long) points + removed);
            }
        }
        points -= chargeNutrition(machine.inventory.getStackInSlot(1), hunger, points);
        // Math.max keeps the saved pool at 0 or above.
        machine.state.m_128405_("points", Math.max(0, points));
    }

    /**
     * Every tick, the stone assimilator charges its slot 0 module from the stored hunger pool and
     * then the stored health pool. Every 31st tick, both assimilator kinds look for a harvest.
     */
    private static void assimilator(MachineBlockEntity machine) {
        if (machine.id().equals("stoneassimilator")) {
            for (boolean hunger : new boolean[]{true, false}) {
                String key = hunger ? "hunger" : "health";
                int points = machine.state.m_128451_(key);
                points -= chargeNutrition(machine.inventory.getStackInSlot(0), hunger, points);
                machine.state.m_128405_(key, Math.max(0, points));
            }
        }
        if (machine.tickCount() % 31 != 0) return;
        // The centre is the block behind the machine, opposite its facing. It and the two blocks
        // above it must all carry the BlockTags.f_13106_ tag, or no harvest is tried.
        BlockPos centre = machine.m_58899_().m_121945_(machine.facing().m_122424_());
        for (int height = 0; height < 3; height++) {
            if (!machine.m_58904_().m_8055_(centre.m_6630_(height)).m_204336_(BlockTags.f_13106_)) return;
        }
        // The scan covers a 5 by 5 area, from 1 to 7 blocks above the centre. It stops at the
        // first ready leaf that yields anything, so each scan harvests at most once.
        for (int lateral = -2; lateral < 3; lateral++) {
            for (int forward = -2; forward < 3; forward++) {
                for (int height = 1; height < 8; height++) {
                    BlockPos pos = centre.m_7918_(lateral, height, forward);
                    if (!machine.m_58904_().m_46805_(pos) || !WorldContent.isLeafReady(machine.m_58904_().m_8055_(pos))) continue;
                    if (machine.id().equals("stoneassimilator")) {
                        for (boolean hunger : new boolean[]{true, false}) {
                            // Hunger is tried before health, and a successful harvest adds exactly
                            // one point to the matching pool.
                            if (WorldContent.harvestNutrition(machine.m_58904_(), pos, hunger) > 0) {
                                String key = hunger ? "hunger" : "health";
                                machine.state.m_128405_(key, machine.state.m_128451_(key) + 1);
                                return;
                            }
                        }
                    } else {
                        List<ItemStack> leaves = WorldContent.harvestLeaves(machine.m_58904_(), pos, machine.m_58904_().f_46441_.m_188499_());
                        if (!leaves.isEmpty()) {
                            leaves.forEach(machine::addHarvest);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The greenhouse is looked up three blocks away, along a direction derived from facing, and
     * must be a "flawlessgreenhouse".
     */
    private static void carbon(MachineBlockEntity machine) {
        MachineBlockEntity greenhouse = machine(machine.m_58904_(), machine.m_58899_().m_5484_(machine.facing().m_122424_().m_122427_().m_122424_(), 3), "flawlessgreenhouse");
        int total = machine.state.m_128451_("maxBurnTime"), burn = machine.state.m_128451_("burnTime");
        ItemStack fuel = machine.inventory.getStackInSlot(0);
        // A burn starts only when idle, with a greenhouse present and 100000 energy stored. Any
        // fuel lasts 10000 ticks, with gasAdd set to its burn value divided by 100. Example: a
        // burn value of 1600 gives 16.
        if (total == 0 && greenhouse != null && machine.energy.getEnergyStored() >= 100000) {
            int value = ForgeHooks.getBurnTime(fuel, RecipeType.f_44108_);
            if (value > 0) {
                total = 10000;
                machine.state.m_128405_("gasAdd", value / 100);
                machine.state.m_128379_("controlled", MachineBlockEntity.itemId(fuel).equals("controlledfuel"));
                machine.consumeOne(0);
                machine.energy.consume(100000);
            }
        }
        // Uncontrolled fuel burns every tick. Controlled fuel only advances when a greenhouse is
        // present and control is on.
        if (total > 0) {
            if (!machine.state.m_128471_("controlled")) burn++;
            else if (greenhouse != null) {
                boolean on = machine.state.m_128471_("control");
                int carbon = greenhouse.state.m_128451_("carbon");
                // Control works with a gap between thresholds. It burns with gasAdd 800 while the
                // greenhouse carbon is below 100000, stops at 100000, and restarts only when
                // carbon falls to 92000 or lower. Between those values it stays off with gasAdd 0.
                if (on && carbon < 100000) {
                    burn++;
                    machine.state.m_128405_("gasAdd", 800);
                } else if (carbon >= 100000) on = false;
                if (!on && carbon <= 92000) on = true;
                else if (!on) machine.state.m_128405_("gasAdd", 0);
                machine.state.m_128379_("control", on);
            }
            // When the burn reaches its total, both counters and gasAdd reset, so the next tick
            // can start on new fuel.
            if (burn >= total) {
                burn = 0;
                total = 0;
                machine.state.m_128405_("gasAdd", 0);
            }
        }
        machine.state.m_128405_("burnTime", burn);
        machine.state.m_128405_("maxBurnTime", total);
        // Progress mirrors burnTime against a fixed processTime of 10000.
        machine.progress = burn;
        machine.processTime = 10000;
        machine.setActive(total > 0);
    }

    private static void lantern(MachineBlockEntity machine) {
        int burn = machine.state.m_128451_("burnTime"), total = machine.state.m_128451_("maxBurnTime");
        if (total == 0) {
            int value = ForgeHooks.getBurnTime(machine.inventory.getStackInSlot(0), RecipeType.f_44108_);
            if (value > 0) {
                // A lantern burns for ten times the fuel's burn value. Example: 1600 gives 16000
                // ticks. One item is taken per burn.
                total = value * 10;
                machine.inventory.extractItem(0, 1, false);
            }
        }
        if (total > 0) burn++;
        // With no fuel, both values are 0 and this simply keeps them at 0.
        if (burn >= total) {
            burn = 0;
            total = 0;
        }
        machine.state.m_128405_("burnTime", burn);
        machine.state.m_128405_("maxBurnTime", total);
        machine.setActive(total > 0);
    }

    private static void conductor(MachineBlockEntity machine) {
        int counter = machine.state.m_128451_("lightningTimer"), delay = machine.state.m_128451_("lightningDelay"), active = machine.state.m_128451_("lightTicks");
        // A strike is only scheduled while the energy buffer is not full. Once scheduled, it still
        // happens even if the buffer fills up.
        if (delay == 0 && machine.energy.getEnergyStored() < machine.energy.getMaxEnergyStored()) {
            int count = nearby(machine, "transmitter", 20).size();
            // The delay is a random 0..299 plus a base that shrinks by 135 per transmitter within
            // 20 blocks on the same level. From 10 transmitters the base is 250. Example: 4
            // transmitters give 960 plus the random part.
            delay = machine.m_58904_().f_46441_.m_188503_(300) + (count > 9 ? 250 : 1500 - 135 * count);
            // More than 9 transmitters give count divided by 4 strikes (12 gives 3). Otherwise
            // there is 1 strike.
            machine.state.m_128405_("strikes", count > 9 ? count / 4 : 1);
            machine.state.m_128405_("lightningRandom", machine.m_58904_().f_46441_.m_188503_(ConductorStatus.MESSAGE_COUNT));
        }
        // The timer only counts while a delay is set. At a strike it resets and starts 200 ticks
        // of generation.
        if (delay > 0 && ++counter >= delay) {
            counter = 0;
            delay = 0;
            active = 200;
            int powered = 0;
            for (MachineBlockEntity station : nearby(machine, "weatherstation", 10)) {
                // A station counts only if it stored this mast's packed position as its nearest
                // mast.
                if (station.state.m_128454_("mast") == machine.m_58899_().m_121878_()) powered++;
            }
            // The mast rate is divided by 200 first, so a mast rate below 200 contributes 0; the
            // stations' term divides powered * rate by 200. The rate is paid every tick for the 200
            // ticks after a strike, hence rfPerStrike = rate * 200.
            int rf = (CalculatorConfig.CONDUCTOR_MAST_PER_TICK / 200 + powered * CalculatorConfig.WEATHER_STATION_PER_TICK / 200) * machine.state.m_128451_("strikes") * 4;
            // Example: a mast rate of 1000, a station rate of 400, 2 linked stations and 1 strike
            // give (5 + 4) * 1 * 4 = 36 per tick, and rfPerStrike becomes 7200.
            machine.state.m_128405_("strikeRate", rf);
            machine.state.m_128405_("rfPerStrike", rf * 200);
            LightningBolt bolt = EntityType.f_20465_.m_20615_(machine.m_58904_());
            if (bolt != null) {
                // The bolt is placed 4 blocks above the mast. If the entity type creates nothing,
                // no bolt is spawned but generation still runs.
                bolt.m_6034_(machine.m_58899_().m_123341_(), machine.m_58899_().m_123342_() + 4, machine.m_58899_().m_123343_());
                bolt.m_20874_(true);
                machine.m_58904_().m_7967_(bolt);
            }
        }
        // The strike tick itself also generates, so each strike pays for exactly 200 ticks.
        if (active > 0) {
            machine.energy.generate(machine.state.m_128451_("strikeRate"));
            active--;
        }
        machine.state.m_128405_("lightningTimer", counter);
        machine.state.m_128405_("lightningDelay", delay);
        machine.state.m_128405_("lightTicks", active);
    }

    /**
     * Reads the stored and maximum energy of the block entity behind the screen, asking on the
     * screen's facing side. If there is no block entity or no capability, the previous values
     * stay.
     */
    private static void calculatorScreen(MachineBlockEntity machine) {
        BlockPos targetPos = machine.m_58899_().m_121945_(machine.facing().m_122424_());
        if (!machine.m_58904_().m_46805_(targetPos)) return;
        BlockEntity target = machine.m_58904_().m_7702_(targetPos);
        if (target == null) return;
        target.getCapability(ForgeCapabilities.ENERGY, machine.facing()).ifPresent(handler -> {
            machine.state.m_128405_("latestEnergy", handler.getEnergyStored());
            machine.state.m_128405_("latestMax", handler.getMaxEnergyStored());
        });
    }

    private static void weatherStation(MachineBlockEntity machine) {
        // This runs on the first tick of every 26-tick cycle.
        if (machine.tickCount() % 26 != 1) {
            return;
        }
        List<MachineBlockEntity> masts = nearby(machine, "conductormast", 10);
        if (masts.isEmpty()) {
            // An angle of 1000 together with a missing "mast" key marks that no mast was found.
            machine.state.m_128405_("angle", 1000);
            machine.state.m_128473_("mast");
            return;
        }
        // The nearest mast is chosen by squared distance. orElseThrow cannot fire because the list
        // was checked as non-empty.
        MachineBlockEntity nearest = masts.stream().min(Comparator.comparingDouble(mast -> mast.m_58899_().m_123331_(machine.m_58899_()))).orElseThrow();
        machine.state.m_128356_("mast", nearest.m_58899_().m_121878_());
        // The angle in degrees is atan2 of the z and x offsets minus 90. Example: a mast straight
        // along +x gives -90, and one along +z gives 0.
        machine.state.m_128405_("angle", (int) (Math.toDegrees(Math.atan2(nearest.m_58899_().m_123343_() - machine.m_58899_().m_123343_(), nearest.m_58899_().m_123341_() - machine.m_58899_().m_123341_())) - 90));
    }

    /**
     * Checks the (2r+1) squared positions on the machine's own level, x then z. A radius of 0
     * checks only the machine's own position.
     */
    private static List<MachineBlockEntity> nearby(MachineBlockEntity machine, String id, int radius) {
        List<MachineBlockEntity> result = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                MachineBlockEntity found = machine(machine.m_58904_(), machine.m_58899_().m_7918_(x, 0, z), id);
                if (found != null) {
                    result.add(found);
                }
            }
        }
        return result;
    }

    private static void locator(MachineBlockEntity machine) {
        // Every 26 ticks, the size becomes the smallest structure size from 1 to 11 that checks
        // out, or 0 if none does. Stability is the number of plugs in that square holding a stable
        // item.
        if (machine.tickCount() % 26 == 1) {
            int size = 0;
            for (int candidate = 1; candidate < 12; candidate++) {
                if (locatorStructure(machine, candidate)) {
                    size = candidate;
                    break;
                }
            }
            int count = 0;
            for (MachineBlockEntity plug : nearby(machine, "calculatorplug", size)) {
                if (stable(plug.inventory.getStackInSlot(0))) count++;
            }
            machine.state.m_128405_("size", size);
            machine.state.m_128405_("stability", count);
        }
        ItemStack key = machine.inventory.getStackInSlot(1);
        // The owner name comes from the "player" key of the slot 1 item, falling back to "Player".
        // The owner is the first player in the level whose profile name matches.
        String name = key.m_41782_() ? key.m_41783_().m_128461_("player") : "";
        if (name.isEmpty() && key.m_41782_()) name = key.m_41783_().m_128461_("Player");
        machine.state.m_128359_("owner", name);
        Player owner = null;
        for (Player player : machine.m_58904_().m_6907_()) {
            if (player.m_36316_().getName().equals(name)) {
                owner = player;
                break;
            }
        }
        int size = machine.state.m_128451_("size"), stability = machine.state.m_128451_("stability");
        // Generation needs a structure, a name, and either at least 7 stable plugs or the owner in
        // this level, plus room in the energy buffer.
        boolean active = size > 0 && !name.isEmpty() && (stability >= 7 || owner != null) && machine.energy.getEnergyStored() < machine.energy.getMaxEnergyStored();
        machine.setActive(active);
        if (active) {
            // flawless is the percentage of stable plugs over the whole square. Example: size 1
            // with 8 stable plugs gives 800 / 9 = 88.
            int flawless = stability * 100 / ((2 * size + 1) * (2 * size + 1));
            // Continuing the example, (int)(1341.6 - 346.4) = 995, divided by (int)(11 - 9.38) =
            // 1, times size 1, plus 5 gives 1000 before the multiplier. Negative results are
            // stored but generate nothing.
            int base = (int) ((5 + (int) (1_000 * Math.sqrt(size * 1.8) - 100 * Math.sqrt(100 - flawless)) / (int) (11 - Math.sqrt(flawless)) * size) * CalculatorConfig.CALCULATOR_LOCATOR_MULTIPLIER);
            machine.energy.generate(Math.max(0, base));
            machine.state.m_128405_("currentGen", base);
            // With fewer than 5 stable plugs, and the config allowing it, every active tick pushes
            // the day time forward by 100.
            if (CalculatorConfig.CALCULATOR_LOCATOR_CAN_CHANGE_TIME && stability < 5) {
                ((ServerLevel) machine.m_58904_()).m_8615_(machine.m_58904_().m_46468_() + 100);
            }
            // Every 51 active ticks, a luck roll is made on the owner if they are in this level.
            int ticks = machine.state.m_128451_("luckTicks") + 1;
            if (ticks >= 51) {
                ticks = 0;
                if (owner != null) {
                    locatorEffect(machine, owner, stability);
                }
            }
            machine.state.m_128405_("luckTicks", ticks);
        }
        // Item charging in slot 0 happens every tick, whether the locator is active or not.
        machine.chargeItem(0, CalculatorConfig.CALCULATOR_LOCATOR_CHARGING_RATE);
    }

    /**
     * A structure of size s needs a calculator plug at every position of the (2s+1) square except
     * the centre, with an IStableBlock under each plug. Around that it needs a ring of
     * IStableBlock one step further out, on both the lower and the plug level.
     */
    private static boolean locatorStructure(MachineBlockEntity machine, int size) {
        Level level = machine.m_58904_();
        BlockPos origin = machine.m_58899_();
        // The whole area, ring included, must pass the level's area check before any block is
        // read.
        if (!level.m_46832_(origin.m_7918_(-size - 1, -1, -size - 1), origin.m_7918_(size + 1, 0, size + 1))) {
            return false;
        }
        for (int x = -size; x <= size; x++) {
            for (int z = -size; z <= size; z++) {
                if (x == 0 && z == 0) continue;
                if (!(level.m_8055_(origin.m_7918_(x, -1, z)).m_60734_() instanceof IStableBlock) || machine(level, origin.m_7918_(x, 0, z), "calculatorplug") == null) {
                    return false;
                }
            }
        }
        for (int offset = -size; offset <= size; offset++) {
            for (int height = -1; height <= 0; height++) {
                // The four sides of the ring run from -s to s, so the ring's corners are not
                // checked. Example: size 1 checks 3 positions per side on 2 levels, 24 blocks in
                // all.
                for (BlockPos pos : List.of(origin.m_7918_(offset, height, size + 1), origin.m_7918_(offset, height, -size - 1), origin.m_7918_(size + 1, height, offset), origin.m_7918_(-size - 1, height, offset))) {
                    if (!(level.m_8055_(pos).m_60734_() instanceof IStableBlock)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The roll is drawn from 1 to 40*(stability+1)-1, so higher stability spreads it wider and
     * makes each listed roll rarer. Example: stability 0 rolls 1..39.
     */
    private static void locatorEffect(MachineBlockEntity machine, Player player, int stability) {
        int roll = 1 + machine.m_58904_().f_46441_.m_188503_(40 * (stability + 1) - 1);
        // Stability 0 always causes an explosion of strength 4 and costs 4 health. Stability 1
        // does the same only on roll 1.
        if (stability == 0 || (stability < 2 && roll == 1)) {
            machine.m_58904_().m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), 4.0F, Level.ExplosionInteraction.BLOCK);
            player.m_21153_(player.m_21223_() - 4.0F);
        }
        // Below stability 4, roll 2 applies m_20254_(400), and rolls 3 and 4 cause explosions of
        // strength 8 and 6.
        if (stability < 4) {
            if (roll == 2) player.m_20254_(400);
            if (roll == 3 || roll == 4) {
                machine.m_58904_().m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), roll == 3 ? 8.0F : 6.0F, Level.ExplosionInteraction.BLOCK);
            }
        }
        // Each effect has a stability limit and, when it applies, lasts 1000 ticks at amplifier 1.
        // From stability 7 upward, no effect or reward in this method can apply.
        MobEffect effect = switch (roll) {
            case 5 -> stability < 4 ? MobEffects.f_19604_ : null;
            case 6 -> stability < 4 ? MobEffects.f_19610_ : null;
            case 10 -> stability < 6 ? MobEffects.f_19603_ : null;
            case 11 -> stability < 6 ? MobEffects.f_19608_ : null;
            case 12 -> stability < 6 ? MobEffects.f_19597_ : null;
            case 13 -> stability < 6 ? MobEffects.f_19600_ : null;
            case 14 -> stability < 7 ? MobEffects.f_19615_ : null;
            default -> null;
        };
        if (effect != null) {
            player.m_7292_(new MobEffectInstance(effect, 1000, 1));
        }
        // Rolls 7 to 9 give a grenade, a scientific calculator or a calculator below stability 6.
        // Roll 15 gives a vanilla item below stability 7. Items that do not fit the inventory are
        // dropped through the player.
        ItemStack reward = stability < 6 && roll >= 7 && roll <= 9 ? CalculatorContent.stack(roll == 7 ? "grenade" : roll == 8 ? "scientificcalculator" : "calculator", 1) : stability < 7 && roll == 15 ? new ItemStack(Items.f_42455_) : ItemStack.f_41583_;
        if (!reward.m_41619_() && !player.m_150109_().m_36054_(reward)) {
            player.m_36176_(reward, false);
        }
    }

    /**
     * Checks a 7 by 7 by 7 cube centred 3 blocks behind the machine, so the machine sits on one
     * face and its own position is skipped. Edges and corners need IStableBlock, other face blocks
     * need IStableGlass, and the inside must pass the state's m_60795_ check.
     */
    static boolean dynamicStructure(MachineBlockEntity machine) {
        BlockPos center = machine.m_58899_().m_5484_(machine.facing().m_122424_(), 3);
        Level level = machine.m_58904_();
        if (!level.m_46832_(center.m_7918_(-3, -3, -3), center.m_7918_(3, 3, 3))) return false;
        for (int x = -3; x <= 3; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -3; z <= 3; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (pos.equals(machine.m_58899_())) continue;
                    BlockState state = level.m_8055_(pos);
                    boolean edgeX = Math.abs(x) == 3, edgeY = Math.abs(y) == 3, edgeZ = Math.abs(z) == 3;
                    // A position counts as an edge when at least two of its coordinates are at
                    // plus or minus 3. That gives 68 edge and corner positions, 150 face positions
                    // and 125 inside positions.
                    if (edgeY && (edgeX || edgeZ) || edgeX && edgeZ) {
                        if (!(state.m_60734_() instanceof IStableBlock)) {
                            return false;
                        }
                    } else if (edgeX || edgeY || edgeZ) {
                        if (!(state.m_60734_() instanceof IStableGlass)) {
                            return false;
                        }
                    } else if (!state.m_60795_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does a breadth-first walk over face-adjacent storage chambers, starting next to origin and
     * collecting at most 256. Origin starts in the seen set and is never added itself. Non-chamber
     * neighbours are marked seen but not followed.
     */
    static List<MachineBlockEntity> connectedStorage(MachineBlockEntity origin) {
        List<MachineBlockEntity> result = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin.m_58899_());
        seen.add(origin.m_58899_());
        while (!queue.isEmpty() && result.size() < 256) {
            BlockPos current = queue.remove();
            for (Direction side : Direction.values()) {
                BlockPos next = current.m_121945_(side);
                // Set.add returns false for a position already visited, so no position is checked
                // twice.
                if (!seen.add(next)) continue;
                MachineBlockEntity storage = machine(origin.m_58904_(), next, "storagechamber");
                if (storage != null) {
                    result.add(storage);
                    queue.add(next);
                }
                if (result.size() == 256) break;
            }
        }
        return result;
    }

    /**
     * The number of extra blocks stacked above a base machine. 0 means the id forms no tower.
     */
    static int auxiliaryHeight(String id) {
        return switch (id) {
            case "weatherstation", "transmitter" -> 1;
            case "scarecrow" -> 2;
            case "conductormast" -> 3;
            default -> 0;
        };
    }

    /**
     * Builds the whole tower or none of it: every position above must pass both level checks
     * before any part is placed. Each part takes the base's facing and stores the base's packed
     * position as its Controller.
     */
    static void placeAuxiliary(MachineBlockEntity machine) {
        int height = auxiliaryHeight(machine.id());
        if (height == 0) return;
        for (int y = 1; y <= height; y++) {
            if (!machine.m_58904_().m_46805_(machine.m_58899_().m_6630_(y)) || !machine.m_58904_().m_8055_(machine.m_58899_().m_6630_(y)).m_247087_()) return;
        }
        for (int y = 1; y <= height; y++) {
            BlockPos pos = machine.m_58899_().m_6630_(y);
            machine.m_58904_().m_7731_(pos, CalculatorContent.block(machine.id() + "block").m_49966_().m_61124_(MachineBlock.FACING, machine.facing()), 3);
            if (machine.m_58904_().m_7702_(pos) instanceof MachineBlockEntity part) {
                part.state.m_128356_("Controller", machine.m_58899_().m_121878_());
                part.m_6596_();
                part.sync();
            }
        }
    }

    /**
     * A non-auxiliary machine is its own controller. A part searches downward for a base of its id
     * that is joined to it by an unbroken column of part blocks, none of them linked to another
     * base. Returns null if the part is removed, has no level, reaches an unloaded position, or
     * finds no base.
     */
    static MachineBlockEntity controller(MachineBlockEntity machine) {
        if (!isAuxiliary(machine.id())) return machine;
        Level level = machine.m_58904_();
        if (level == null || machine.m_58901_()) return null;
        String id = baseOf(machine.id());
        BlockPos pos = machine.m_58899_();
        for (int y = 1; y <= auxiliaryHeight(id); y++) {
            BlockPos base = pos.m_6625_(y);
            if (!level.m_46805_(base)) return null;
            // When the part has its own Controller tag, only the base at that stored position is
            // considered.
            if (machine.state.m_128441_("Controller") && machine.state.m_128454_("Controller") != base.m_121878_()) continue;
            MachineBlockEntity main = machine(level, base, id);
            if (main == null || main.m_58901_()) continue;
            boolean linked = true;
            for (int i = 1; i <= y; i++) {
                if (!(level.m_7702_(base.m_6630_(i)) instanceof MachineBlockEntity part) || !part.id().equals(id + "block") || part.state.m_128441_("Controller") && part.state.m_128454_("Controller") != base.m_121878_()) {
                    linked = false;
                    break;
                }
            }
            if (linked) return main;
        }
        return null;
    }

    /**
     * Removes every tower position except the machine's own, using the same search as towerParts.
     */
    static void removeAuxiliary(MachineBlockEntity machine) {
        for (BlockPos pos : towerParts(machine.m_58904_(), machine.m_58899_(), machine.id())) {
            if (!pos.equals(machine.m_58899_()) && machine.m_58904_().m_46805_(pos)) {
                machine.m_58904_().m_7471_(pos, false);
            }
        }
    }

    /**
     * Nested calls restore the outer player afterwards. The finally block restores it even when
     * the supplier throws, and clears the slot when there was no outer player.
     */
    static boolean playerRemoval(Player player, BooleanSupplier remove) {
        Player previous = REMOVING_PLAYER.get();
        REMOVING_PLAYER.set(player);
        try {
            return remove.getAsBoolean();
        } finally {
            if (previous == null) REMOVING_PLAYER.remove();
            else REMOVING_PLAYER.set(previous);
        }
    }

    /**
     * True only while a dismantle on this thread has this position marked.
     */
    static boolean cleaning(BlockPos pos) {
        return DISMANTLING.get().contains(pos.m_121878_());
    }

    private static String baseOf(String id) {
        return id.endsWith("block") ? id.substring(0, id.length() - "block".length()) : id;
    }

    /**
     * Example: "weatherstationblock" has base "weatherstation" with height 1, so it is auxiliary.
     * The base id itself is not, because it lacks the suffix.
     */
    static boolean isAuxiliary(String id) {
        return id.endsWith("block") && auxiliaryHeight(baseOf(id)) > 0;
    }

    /**
     * Returns the base first, then the part positions above it up to the first break. A
     * single-element list holding changed means no tower was found.
     */
    static List<BlockPos> towerParts(Level level, BlockPos changed, String id) {
        String base = baseOf(id);
        int height = auxiliaryHeight(base);
        if (height == 0) return List.of(changed);
        BlockPos main = changed;
        if (!id.equals(base)) {
            boolean found = false;
            for (int y = 1; y <= height && !found; y++) {
                BlockPos possible = changed.m_6625_(y);
                if (!level.m_46805_(possible)) return List.of(changed);
                // The changed part's own Controller tag narrows the downward search to its
                // recorded base.
                if (level.m_7702_(changed) instanceof MachineBlockEntity removed && removed.state.m_128441_("Controller") && removed.state.m_128454_("Controller") != possible.m_121878_()) continue;
                if (!(level.m_7702_(possible) instanceof MachineBlockEntity owner) || !owner.id().equals(base)) continue;
                boolean connected = true;
                for (int part = 1; part < y; part++) {
                    if (!(level.m_7702_(possible.m_6630_(part)) instanceof MachineBlockEntity linked) || !linked.id().equals(base + "block") || linked.state.m_128441_("Controller") && linked.state.m_128454_("Controller") != possible.m_121878_()) {
                        connected = false;
                        break;
                    }
                }
                if (connected) {
                    main = possible;
                    found = true;
                }
            }
            if (!found) return List.of(changed);
        }
        List<BlockPos> result = new ArrayList<>(height + 1);
        result.add(main);
        String block = base + "block";
        for (int y = 1; y <= height; y++) {
            BlockPos pos = main.m_6630_(y);
            if (!level.m_46805_(pos)) break;
            if (pos.equals(changed)) continue;
            // Parts are matched by block state rather than block entity, and the upward scan stops
            // at the first foreign block or a part linked to a different base. The changed
            // position is left out unless it is the base.
            if (!MachineBlockEntity.blockId(level.m_8055_(pos)).equals(block) || level.m_7702_(pos) instanceof MachineBlockEntity existing && existing.state.m_128441_("Controller") && existing.state.m_128454_("Controller") != main.m_121878_()) break;
            result.add(pos);
        }
        return result;
    }

    /**
     * A lone machine just drops its contents. In a tower, the base drops its contents, and when
     * the break began at a part, the base also drops as an item and is removed. The remaining part
     * blocks are then cleared and removed.
     */
    static void dismantle(Level level, BlockPos changed, MachineBlockEntity machine) {
        List<BlockPos> parts = towerParts(level, changed, machine.id());
        // A base with no matching parts above it also comes back as the single list holding
        // changed, and is treated as a lone machine.
        if (parts.size() == 1 && parts.get(0).equals(changed)) {
            machine.dropContents();
            return;
        }
        BlockPos mainPos = parts.get(0);
        MachineBlockEntity main = level.m_7702_(mainPos) instanceof MachineBlockEntity found ? found : null;
        boolean directMain = mainPos.equals(changed);
        Set<Long> marked = DISMANTLING.get();
        List<Long> inserted = new ArrayList<>(parts.size());
        try {
            // Every part is marked before anything is removed, so cleaning reports true for all of
            // them during the removals that follow.
            for (BlockPos part : parts) {
                inserted.add(part.m_121878_());
                marked.add(part.m_121878_());
            }
            if (main != null) {
                main.dropContents();
                if (!directMain) {
                    Player player = REMOVING_PLAYER.get();
                    // The base's item drop is skipped only when a removing player is known and
                    // passes m_7500_.
                    if (player == null || !player.m_7500_()) {
                        Block.m_49840_(level, mainPos, new ItemStack(main.m_58900_().m_60734_()));
                    }
                    if (level.m_46805_(mainPos)) level.m_7471_(mainPos, false);
                }
            }
            String block = baseOf(machine.id()) + "block";
            for (BlockPos part : parts) {
                // Skips the changed position, positions that fail the level check, and positions
                // that no longer hold this tower's part block.
                if (part.equals(changed) || !level.m_46805_(part) || !MachineBlockEntity.blockId(level.m_8055_(part)).equals(block)) continue;
                if (level.m_7702_(part) instanceof MachineBlockEntity entity) entity.clearForRemoval();
                level.m_7471_(part, false);
            }
        } finally {
            // Clears the marks for every listed part, even when a removal above throws.
            for (long key : inserted) marked.remove(key);
        }
    }
}
