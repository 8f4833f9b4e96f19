/*
 * Runs the per-tick work of the calculator machines. tick picks a routine from the machine's id,
 * and each routine reads inventory slots, stored energy and the machine's state tag, then moves
 * progress, spends or generates energy and moves items. Generic recipe machines go through
 * process, which finds a recipe, spreads its energy cost over processTime ticks and, once
 * finished, writes edited copies of the inputs back and merges the outputs into the output slots.
 * Fabrication takes two calls: selectFabricationTarget and startFabrication set the "selected" and
 * "fabricating" state keys, and later fabricate ticks take circuits from connected storage
 * chambers. progress and processTime are machine fields shared by all routines, and reset zeroes
 * progress.
 */
package sonar.calculator.mod.machine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.recipe.CalculatorRecipes;
import sonar.calculator.mod.recipe.MachineRecipe;
import sonar.calculator.mod.recipe.RecipeContent;

/**
 * Holds static helpers only; the private constructor stops it from being instantiated.
 */
final class MachineProcessing {
    private MachineProcessing() {}

    /**
     * A paused machine is deactivated but keeps its progress, because only reset zeroes it. Ids
     * ending in "extractor" are checked before the switch, so every such id goes to extractor.
     * Other ids without their own routine run process only when their spec names a recipe type.
     */
    static void tick(MachineBlockEntity machine) {
        if (machine.state.m_128471_("paused")) {
            machine.setActive(false);
            return;
        }
        if (machine.id().endsWith("extractor")) {
            extractor(machine);
            return;
        }
        switch (machine.id()) {
            case "analysingchamber" -> analyse(machine);
            case "atomicmultiplier" -> multiply(machine);
            case "fabricationchamber" -> fabricate(machine);
            case "dynamiccalculator" -> dynamic(machine);
            default -> {
                if (!machine.spec.recipe().isEmpty()) process(machine);
            }
        }
    }

    /**
     * Returns the value of the single-stack recipe of the given type. A missing level, an empty
     * stack or no match gives 0, which extractor treats as "consume nothing".
     */
    static int value(MachineBlockEntity machine, String type, ItemStack stack) {
        if (machine.m_58904_() == null||stack.m_41619_()) return 0;
        MachineRecipe recipe = CalculatorRecipes.find(machine.m_58904_(), type, List.of(stack));
        return recipe == null ? 0 : recipe.getValue();
    }

    /**
     * Sets how many input slots the docking station reads, from the item in the render slot; an
     * atomic calculator, for example, makes process read slots 0 to 2. Any other item gives 0, but
     * recipeType then returns an empty type and process resets before reading any inputs.
     */
    static int dockingInputs(MachineBlockEntity machine) {
        return switch (MachineBlockEntity.itemId(machine.inventory.getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT))) {
            case "calculator", "scientificcalculator" -> 2;
            case "atomiccalculator" -> 3;
            case "flawlesscalculator" -> 4;
            default -> 0;
        };
    }

    /**
     * Docking stations take their recipe type from the docked calculator rather than the spec. The
     * empty string for an unknown item makes process reset.
     */
    private static String recipeType(MachineBlockEntity machine) {
        if (!machine.id().equals("dockingstation")) return machine.spec.recipe();
        return switch (MachineBlockEntity.itemId(machine.inventory.getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT))) {
            case "calculator" -> "calculator";
            case "scientificcalculator" -> "scientific";
            case "atomiccalculator" -> "atomic";
            case "flawlesscalculator" -> "flawless";
            default -> "";
        };
    }

    /**
     * Builds copies of slots 0 to count-1, so recipe matching and consumption can edit them
     * without touching the inventory until process writes them back.
     */
    private static List<ItemStack> inputs(MachineBlockEntity machine, int count) {
        List<ItemStack> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(machine.inventory.getStackInSlot(i).m_41777_());
        return list;
    }

    private static void process(MachineBlockEntity machine) {
        String type = recipeType(machine);
        if (type.isEmpty()) {
            reset(machine);
            return;
        }
        int count = machine.id().equals("dockingstation") ? dockingInputs(machine) : machine.spec.inputs();
        List<ItemStack> inputs = inputs(machine, count);
        MachineRecipe recipe = null;
        List<ItemStack> outputs;
        // Smelting matches only the copy of slot 0 and produces one fixed output, with no
        // MachineRecipe, so recipe stays null on this path.
        if (type.equals("smelting")) {
            Optional<SmeltingRecipe> smelting = machine.m_58904_().m_7465_().m_44015_(RecipeType.f_44108_, new SimpleContainer(inputs.get(0)), machine.m_58904_());
            if (smelting.isEmpty()) {
                reset(machine);
                return;
            }
            outputs = List.of(smelting.get().m_8043_(machine.m_58904_().m_9598_()).m_41777_());
        } else {
            recipe = CalculatorRecipes.find(machine.m_58904_(), type, inputs);
            if (recipe == null) {
                reset(machine);
                return;
            }
            outputs = recipe.getOutputs();
        }
        int baseTime = machine.spec.configured("SPEED", machine.spec.duration()), speed = machine.upgradeCount(0), efficiency = machine.upgradeCount(1);
        // Speed upgrades shorten the run, with a floor of 4 ticks, and exactly 16 upgrades give 8
        // ticks. Example: base 200 and speed 8 give 200 - (8/17)*200 = 105.88, truncated to 105.
        machine.processTime = speed == 16 ? 8 : Math.max(4, (int) (baseTime - (speed / 17.0D) * baseTime));
        if (machine.id().equals("dockingstation")) machine.processTime = Math.max(1, machine.processTime / 8);
        if (machine.id().equals("atomiccalculator")) machine.processTime = 1;
        int baseCost = machine.spec.configured("USAGE", machine.spec.cost());
        // Efficiency above speed lowers the cost. Example: base 100, speed 4 and efficiency 8 give
        // 100 + (-4/16)*100 = 75.
        int cost = (int) (baseCost + ((speed - efficiency) / 16.0F) * baseCost);
        if (machine.id().equals("dockingstation")) cost = 10;
        // The conductor mast's cost is the matched recipe's value, so a smelting match keeps the
        // computed cost.
        if (machine.id().equals("conductormast") && recipe != null) cost = recipe.getValue();
        // The full cost must be on hand only before the first tick; once a run has started, only
        // each tick's slice is checked. Outputs that don't fit abort the run and lose its
        // progress.
        if (!fits(machine, outputs) || machine.progress == 0 && machine.energy.getEnergyStored() < cost) {
            reset(machine);
            return;
        }
        if (machine.progress < machine.processTime) {
            // Spread the cost over the ticks, paying only the difference accrued this tick
            int oldPaid = (int) ((long) cost * machine.progress / machine.processTime), newPaid = (int) ((long) cost * (machine.progress + 1) / machine.processTime);
            int debit = newPaid - oldPaid;
            // Running short in the middle of a run only pauses it: progress is kept and the same
            // slice is tried again next tick.
            if (machine.energy.getEnergyStored() < debit) {
                machine.setActive(false);
                return;
            }
            machine.energy.consume(debit);
            machine.progress++;
            machine.setActive(true);
            return;
        }
        // Completion comes on the tick after progress reaches processTime, so a run lasts
        // processTime + 1 ticks. Recipe outputs are rolled, so fit is checked again on the rolled
        // stacks.
        List<ItemStack> results = recipe == null ? outputs : recipe.rollOutputs(machine.m_58904_().f_46441_);
        if (!fits(machine, results)) {
            machine.setActive(false);
            return;
        }
        // Smelting takes one item from the copy of slot 0. Otherwise the recipe consumes the
        // copies, and if it fails the machine resets with the inventory unchanged.
        if (recipe == null) inputs.get(0).m_41774_(1);
        else if (!recipe.consumeInputs(inputs)) {
            reset(machine);
            return;
        }
        // Writes every slot that was read back to the inventory, including copies that did not
        // change.
        for (int i = 0; i < count; i++) machine.inventory.setStackInSlot(i, inputs.get(i));
        commit(machine, results);
        reset(machine);
    }

    /**
     * Runs only while the structure check passes. Each of the three crafting rows is handled on
     * its own every tick, with no energy or progress, and a matching recipe is crafted at once.
     */
    private static void dynamic(MachineBlockEntity machine) {
        if (!MachineEnvironment.dynamicStructure(machine)) return;
        craftSlots(machine, "calculator", new int[]{0, 1}, 2);
        craftSlots(machine, "scientific", new int[]{3, 4}, 5);
        craftSlots(machine, "atomic", new int[]{6, 7, 8}, 9);
    }

    /**
     * Matches copies of the given slots and uses only the first recipe output. That output must
     * fit the output slot before the inputs are consumed, so a full output slot leaves the inputs
     * untouched.
     */
    private static void craftSlots(MachineBlockEntity machine, String type, int[] slots, int output) {
        List<ItemStack> input = new ArrayList<>();
        for (int slot : slots) input.add(machine.inventory.getStackInSlot(slot).m_41777_());
        MachineRecipe recipe = CalculatorRecipes.find(machine.m_58904_(), type, input);
        if (recipe == null) return;
        List<ItemStack> outputs = recipe.getOutputs();
        if (outputs.isEmpty() || !fitsSlot(machine, output, outputs.get(0)) || !recipe.consumeInputs(input)) return;
        for (int i = 0; i < slots.length; i++) machine.inventory.setStackInSlot(slots[i], input.get(i));
        merge(machine, output, outputs.get(0));
    }

    /**
     * Output i goes to slot outputStart + i, and more outputs than the spec's output slots never
     * fit.
     */
    private static boolean fits(MachineBlockEntity machine, List<ItemStack> outputs) {
        if (outputs.size() > machine.spec.outputs()) return false;
        for (int i = 0; i < outputs.size(); i++) if (!fitsSlot(machine, machine.spec.outputStart() + i, outputs.get(i))) return false;
        return true;
    }

    private static boolean fitsSlot(MachineBlockEntity machine, int slot, ItemStack result) {
        if (result.m_41619_()) return true;
        ItemStack present = machine.inventory.getStackInSlot(slot);
        // A result fits when the slot is empty, or holds a stack that ItemStack.m_150942_ accepts,
        // and the combined count stays within the result's maximum. For a 64-stack item, 60 + 4
        // fits and 61 + 4 does not.
        return (present.m_41619_() || ItemStack.m_150942_(present, result)) && present.m_41613_() + result.m_41613_() <= result.m_41741_();
    }

    private static void commit(MachineBlockEntity machine, List<ItemStack> outputs) {
        for (int i = 0; i < outputs.size(); i++) {
            // With at least one upgrade at index 3, extraction and precision chambers drop their
            // first output, while the later outputs keep their slot offsets. fits has still
            // checked the dropped output.
            if (i == 0 && machine.upgradeCount(3) > 0 && (machine.id().equals("extractionchamber") || machine.id().equals("precisionchamber"))) continue;
            ItemStack result = outputs.get(i).m_41777_();
            initializeCircuit(result, machine);
            merge(machine, machine.spec.outputStart() + i, result);
        }
    }

    /**
     * Gives a circuit random values: Energy 1..200, Item1..Item6 each from 1 up to its range
     * (Item3 is in 1..1000, for example), and Stable 1..6. Stacks for which m_41782_ is already
     * true are skipped, so the values are rolled only once.
     */
    static void initializeCircuit(ItemStack stack, MachineBlockEntity machine) {
        if (!MachineBlockEntity.circuit(stack) || stack.m_41782_()) return;
        CompoundTag tag = stack.m_41784_();
        int[] ranges = {50, 100, 1000, 2000, 10000, 20000};
        tag.m_128405_("Energy", 1 + machine.m_58904_().f_46441_.m_188503_(200));
        for (int i = 0; i < ranges.length; i++) tag.m_128405_("Item" + (i + 1), 1 + machine.m_58904_().f_46441_.m_188503_(ranges[i]));
        tag.m_128405_("Stable", 1 + machine.m_58904_().f_46441_.m_188503_(6));
    }

    /**
     * Adds the result to a copy of the slot and stores that copy back. merge itself checks neither
     * item match nor stack limit, so callers test fit first.
     */
    private static void merge(MachineBlockEntity machine, int slot, ItemStack result) {
        if (result.m_41619_()) return;
        ItemStack current = machine.inventory.getStackInSlot(slot).m_41777_();
        if (current.m_41619_()) current = result.m_41777_();
        else current.m_41769_(result.m_41613_());
        machine.inventory.setStackInSlot(slot, current);
    }

    private static void reset(MachineBlockEntity machine) {
        machine.progress = 0;
        machine.setActive(false);
    }

    /**
     * Stacks with a maximum size below 4 are refused because one cycle yields 4 items. Items whose
     * registry name is on the configured blacklist are refused as well.
     */
    static boolean canMultiply(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41741_() < 4) return false;
        String key = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return !CalculatorConfig.ATOMIC_BLACKLIST.get().contains(key);
    }

    private static void multiply(MachineBlockEntity machine) {
        ItemStack input = machine.inventory.getStackInSlot(0);
        if (!canMultiply(input)) {
            reset(machine);
            return;
        }
        // Slots 1 to 7 must all hold circuits, or the run resets.
        for (int i = 1; i < 8; i++) if (!MachineBlockEntity.circuit(machine.inventory.getStackInSlot(i))) {
            reset(machine);
            return;
        }
        ItemStack result = new ItemStack(input.m_41720_(), 4);
        // A damageable input passes its damage value on to the four results.
        if (input.m_41763_()) result.m_41721_(input.m_41773_());
        machine.processTime = CalculatorConfig.ATOMIC_MULTIPLIER_SPEED;
        if (!fitsSlot(machine, 8, result) || machine.progress == 0 && machine.energy.getEnergyStored() < CalculatorConfig.ATOMIC_MULTIPLIER_USAGE) {
            reset(machine);
            return;
        }
        // Integer division sets the per-tick charge. Example: usage 1000 over 300 ticks charges 3
        // per tick, 900 in total.
        int cost = CalculatorConfig.ATOMIC_MULTIPLIER_USAGE / Math.max(1, machine.processTime);
        if (machine.energy.getEnergyStored()<cost){
            reset(machine);
            return;
        }
        machine.energy.consume(cost);
        machine.progress++;
        machine.setActive(true);
        // Unlike process, the multiplier finishes on the same tick that progress reaches
        // processTime. It takes one item from each of slots 0 to 7 (the input and seven circuits)
        // and adds four to slot 8.
        if (machine.progress >= machine.processTime) {
            for (int i = 0; i < 8; i++) machine.inventory.extractItem(i, 1, false);
            merge(machine, 8, result);
            reset(machine);
        }
    }

    private static void analyse(MachineBlockEntity machine) {
        ItemStack circuit = machine.inventory.getStackInSlot(0);
        // Charges the item in slot 1 on every tick, whether or not a circuit is present.
        machine.chargeItem(1, machine.spec.configuredTransfer());
        if (!MachineBlockEntity.circuit(circuit)) return;
        initializeCircuit(circuit, machine);
        CompoundTag tag = circuit.m_41784_();
        // Each circuit is analysed once, and only while slots 2 to 7 are all empty.
        if (tag.m_128471_("Analysed")) return;
        for (int i = 2; i < 8; i++) if (!machine.inventory.getStackInSlot(i).m_41619_()) return;
        int[] energy = {0, 1000, 500, 250, 10000, 5000, 100000, 100, 175, 400, 750, 800};
        int index = tag.m_128451_("Energy");
        // An Energy value from 0 to 11 selects an entry from the table; Energy 4, for example,
        // generates 10000. Larger values generate nothing.
        if (index >= 0 && index < energy.length) machine.energy.generate(energy[index]);
        for (int i = 1; i <= 6; i++) {
            MachineRecipe recipe = CalculatorRecipes.findValues(machine.m_58904_(), "analysing", i, tag.m_128451_("Item" + i));
            // Item1 and Item2 give no item when an index-3 upgrade is fitted. Item i lands in slot
            // i+1 with a count of 1. Every Item key is removed whether or not it matched.
            if (recipe != null && (i > 2 || machine.upgradeCount(3) == 0) && !recipe.getOutputs().isEmpty()) {
                ItemStack output = recipe.getOutputs().get(0).m_41777_();
                if (!output.m_41619_()) output.m_41764_(1);
                machine.inventory.setStackInSlot(i + 1, output);
            }
            tag.m_128473_("Item" + i);
        }
        tag.m_128473_("Energy");
        tag.m_128379_("Analysed", true);
        // Stable is kept only when it equals 1; any other value becomes 0.
        if (tag.m_128451_("Stable") != 1) tag.m_128405_("Stable", 0);
        // Writes a copy of the edited circuit back so the inventory records the change.
        machine.inventory.setStackInSlot(0, circuit.m_41777_());
    }

    private static void extractor(MachineBlockEntity machine) {
        int level = machine.state.m_128451_("itemLevel"), capacity = machine.spec.configured("GENERATOR_CAPACITY", 5000), add = value(machine, machine.spec.recipe(), machine.inventory.getStackInSlot(1));
        // Fills itemLevel from slot 1, one item per tick, and only when the item's whole value
        // fits under capacity.
        if (add > 0 && (long) level + add <= capacity) {
            machine.inventory.extractItem(1, 1, false);
            level += add;
        }
        int required = machine.spec.configured("GENERATOR_REQUIRED", 400), burn = machine.state.m_128451_("burnTime"), max = machine.state.m_128451_("maxBurnTime");
        // A burn starts only when none is running, the level is at least the required amount and
        // the energy store is not full. The fuel in slot 0 sets the duration and one fuel item is
        // consumed.
        if (burn == 0 && level >= required && machine.energy.getEnergyStored() < machine.energy.getMaxEnergyStored()) {
            int duration = ForgeHooks.getBurnTime(machine.inventory.getStackInSlot(0), RecipeType.f_44108_);
            if (duration > 0) {
                max = duration;
                burn = 1;
                machine.consumeOne(0);
            }
        }
        if (burn > 0) {
            int rate = machine.spec.configured("PER_TICK", machine.id().equals("starchextractor") ? 40 : machine.id().equals("redstoneextractor") ? 80 : 160);
            // Generation happens max times over max-1 ticks, because the final tick generates
            // twice. With max 200, that is 200 generations over 199 ticks; with max 1, one
            // generation ends the burn at once. Each burn that ends lowers the level by the
            // required amount.
            if (burn < max) {
                machine.energy.generate(rate);
                burn++;
            }
            if (burn >= max) {
                machine.energy.generate(rate);
                burn = 0;
                level = Math.max(0, level - required);
            }
        }
        machine.state.m_128405_("itemLevel", level);
        machine.state.m_128405_("burnTime", burn);
        machine.state.m_128405_("maxBurnTime", max);
        // progress and processTime mirror the burn state so they can be shown like a run.
        machine.progress = burn;
        machine.processTime = Math.max(1, max);
        machine.setActive(burn > 0);
    }

    /**
     * Sorts recipes by order and then by id, and caps the list at the menu's button count. A
     * button index therefore maps to the same recipe as long as the recipe set does not change.
     */
    static List<MachineRecipe> fabricationRecipes(MachineBlockEntity machine) {
        return machine.m_58904_().m_7465_().m_44013_(RecipeContent.type("fabrication")).stream()
                .sorted(Comparator.comparingInt(MachineRecipe::getOrder).thenComparing(recipe -> recipe.m_6423_().toString()))
                .limit(MachineMenu.FABRICATION_BUTTON_LIMIT).toList();
    }

    static ItemStack fabricationTarget(MachineBlockEntity machine) {
        return ItemStack.m_41712_(machine.state.m_128469_("selected"));
    }

    /**
     * Matches the stored target against each recipe's first output by item and count. Returns null
     * when nothing is selected or no listed recipe matches.
     */
    static MachineRecipe selectedFabricationRecipe(MachineBlockEntity machine) {
        ItemStack selected = fabricationTarget(machine);
        if (selected.m_41619_()) return null;
        return fabricationRecipes(machine).stream()
                .filter(recipe -> !recipe.getOutputs().isEmpty() && ItemStack.m_150942_(selected, recipe.getOutputs().get(0)) && selected.m_41613_() == recipe.getOutputs().get(0).m_41613_())
                .findFirst().orElse(null);
    }

    /**
     * Stores the first output of the chosen recipe as "selected", marks the entity changed and
     * syncs it.
     */
    static boolean selectFabricationTarget(MachineBlockEntity machine, int index) {
        List<MachineRecipe> recipes = fabricationRecipes(machine);
        if (index < 0 || index >= recipes.size()) return false;
        ItemStack output = recipes.get(index).getOutputs().stream().findFirst().orElse(ItemStack.f_41583_);
        if (output.m_41619_()) return false;
        machine.state.m_128365_("selected", output.m_41739_(new CompoundTag()));
        machine.m_6596_();
        machine.sync();
        return true;
    }

    /**
     * Works on copies of every slot in every chamber. Each input takes from circuit stacks that
     * pass its ingredient test (and have an equal tag when exactNbt is set), in chamber order and
     * then slot order. Amounts taken by one input are no longer available to later inputs, and a
     * shortfall on any input returns null.
     */
    private static List<List<ItemStack>> fabricationPlan(List<MachineBlockEntity> chambers, MachineRecipe recipe) {
        List<List<ItemStack>> plan = new ArrayList<>();
        for (MachineBlockEntity chamber : chambers) {
            List<ItemStack> stacks = new ArrayList<>();
            for (int slot = 0; slot < chamber.inventory.getSlots(); slot++)
                stacks.add(chamber.inventory.getStackInSlot(slot).m_41777_());
            plan.add(stacks);
        }
        for (MachineRecipe.Input input : recipe.getInputs()) {
            int needed = input.count();
            for (List<ItemStack> stacks : plan) for (ItemStack stack : stacks) {
                if (needed == 0) break;
                if (MachineBlockEntity.circuit(stack) && input.ingredient().test(stack)
                        && (input.exactNbt() == null || Objects.equals(input.exactNbt(), stack.m_41783_()))) {
                    int taken = Math.min(needed, stack.m_41613_());
                    stack.m_41774_(taken);
                    needed -= taken;
                }
            }
            if (needed != 0) return null;
        }
        return plan;
    }

    /**
     * Refuses when a run is already going or planning fails. It takes nothing yet, because items
     * are removed only at tick 250.
     */
    static boolean startFabrication(MachineBlockEntity machine) {
        if (machine.state.m_128471_("fabricating")) return false;
        MachineRecipe recipe = selectedFabricationRecipe(machine);
        if (recipe == null || fabricationPlan(MachineEnvironment.connectedStorage(machine), recipe) == null) return false;
        machine.state.m_128379_("fabricating", true);
        machine.progress = 0;
        return true;
    }

    private static void fabricate(MachineBlockEntity machine) {
        if (!machine.state.m_128471_("fabricating")) return;
        machine.processTime = 300;
        machine.progress++;
        // currentMoveTime rises from 1 to 50 over the first 50 ticks, holds at 50 until tick 250,
        // then falls to 0 by tick 300; progress 280, for example, gives 20.
        machine.state.m_128405_("currentMoveTime", machine.progress <= 50 ? machine.progress : machine.progress <= 250 ? 50 : Math.max(0, 300 - machine.progress));
        machine.setActive(true);
        if (machine.progress < 250) return;
        // Both the plan and the recipe are recomputed at tick 250, since storage may have changed.
        // If either fails, or the output doesn't fit, the run still ends at 300 with nothing made.
        if (machine.progress == 250) {
            List<MachineBlockEntity> chambers = MachineEnvironment.connectedStorage(machine);
            MachineRecipe recipe = selectedFabricationRecipe(machine);
            if (recipe != null && !recipe.getOutputs().isEmpty() && fitsSlot(machine, 0, recipe.getOutputs().get(0))) {
                List<List<ItemStack>> plan = fabricationPlan(chambers, recipe);
                if (plan != null) {
                    for (int chamber = 0; chamber < chambers.size(); chamber++)
                        for (int slot = 0; slot < plan.get(chamber).size(); slot++)
                            chambers.get(chamber).inventory.setStackInSlot(slot, plan.get(chamber).get(slot));
                    merge(machine, 0, recipe.getOutputs().get(0));
                }
            }
        }
        // Clears the flag and resets progress so startFabrication can begin a new run.
        if (machine.progress >= 300) {
            machine.state.m_128379_("fabricating", false);
            reset(machine);
        }
    }
}
