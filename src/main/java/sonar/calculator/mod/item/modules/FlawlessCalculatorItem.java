/*
 * Stores up to sixteen modules in one calculator stack's tag: each slot's module name goes under
 * "slotN" and that module's own data goes under the bare slot number as a key. The root tag is
 * filled with five default modules the first time it is written, and moduleName reports the same
 * defaults for an untouched stack, so reads before and after that first write agree. The selected
 * slot decides what a right-click does: open a portable menu, throw a projectile, travel, or
 * report energy. Energy is held in each Energy Module's own tag, and the totals, capacity,
 * transfers and Forge energy capability all walk the slots in order to sum or draw from them.
 * Installing or removing a module raises a revision counter that is part of the inventory session
 * key.
 */
package sonar.calculator.mod.item.modules;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.item.PortableItem;
import sonar.calculator.mod.item.PortableMenu;
import sonar.calculator.mod.item.StackEnergy;
import sonar.calculator.mod.item.entity.CalculatorProjectile;

/**
 * Acts as its own energy delegate, so the StackEnergy.Delegate methods below read and write the
 * per-slot module tags rather than one stored value.
 */
public final class FlawlessCalculatorItem extends PortableItem implements StackEnergy.Delegate {
    /**
     * Number of module slots. Every slot loop and bounds check uses it, and currentSlot wraps the
     * stored index into 0..15 with it.
     */
    public static final int MODULE_CAPACITY = 16;
    /**
     * Maps a module's display name to the id of the item it is installed from and handed back as.
     * Ids without a colon are resolved through CalculatorContent. "Ender" is the only namespaced
     * id, so moduleFor and remove both handle it separately. Calculator and Scientific are not in
     * the default layout and can only arrive by installing.
     */
    public static final Map<String, String> MODULE_ITEMS = Map.ofEntries(
            Map.entry("Flawless", "flawlessassembly"),
            Map.entry("Dynamic", "atomicassembly"),
            Map.entry("Crafting", "craftingcalculator"),
            Map.entry("Storage", "storagemodule"),
            Map.entry("Calculator", "calculator"),
            Map.entry("Scientific", "scientificcalculator"),
            Map.entry("Energy Module", "energymodule"),
            Map.entry("Grenade", "grenade"),
            Map.entry("Ender", "minecraft:ender_pearl"),
            Map.entry("Teleport", "warpmodule"),
            Map.entry("Jump", "jumpmodule")
    );

    public FlawlessCalculatorItem() {
        super("flawless", () -> CalculatorConfig.ENERGY_MODULE_STORAGE);
    }

    /**
     * Reverse lookup from an item to its module name, returning "Empty" for items that are not
     * modules. The ender pearl is checked before the loop because the loop skips ids that contain
     * a colon.
     */
    public static String moduleFor(ItemStack stack) {
        if (stack.m_150930_(Items.f_42584_)) return "Ender";
        for (var entry : MODULE_ITEMS.entrySet()) {
            if (entry.getValue().indexOf(':') < 0 && stack.m_150930_(CalculatorContent.item(entry.getValue())))
                return entry.getKey();
        }
        return "Empty";
    }

    /**
     * With create false nothing is written, and a missing tag gives a detached empty tag, so reads
     * on a bare stack see no slots and fall back to defaults. With create true the first call
     * marks the tag initialized and also writes the five default modules into slots 0-4, unless a
     * slotN key is already there.
     */
    private CompoundTag root(ItemStack stack, boolean create) {
        var tag = create ? stack.m_41784_() : stack.m_41783_();
        if (tag == null) return new CompoundTag();
        if (!tag.m_128471_("ModulesInitialized") && create) {
            // Stacks that already carry slot entries keep them; only fresh stacks get the default modules.
            boolean legacy = false;
            // Any one of the sixteen slotN keys is enough to skip the defaults, even one holding
            // the empty name left by remove.
            for (int i = 0; i < MODULE_CAPACITY; i++) legacy |= tag.m_128441_("slot" + i);
            if (!legacy) {
                var defaults = new String[]{"Flawless", "Dynamic", "Crafting", "Storage", "Energy Module"};
                for (int i = 0; i < defaults.length; i++) tag.m_128359_("slot" + i, defaults[i]);
            }
            // Set even when the defaults were skipped, so later calls never re-fill a stack whose
            // modules have all been removed.
            tag.m_128379_("ModulesInitialized", true);
        }
        return tag;
    }

    /**
     * Out-of-range slots read as "Empty". This lets remove and the energy loops pass any index
     * without their own bounds checks.
     */
    public String moduleName(ItemStack stack, int slot) {
        if (slot < 0 || slot >= MODULE_CAPACITY) return "Empty";
        var tag = root(stack, false);
        // An untouched stack, with no flag and no slot keys, reports the same five defaults that
        // root would write.
        if (!tag.m_128471_("ModulesInitialized") && IntStream.range(0, MODULE_CAPACITY).noneMatch(i -> tag.m_128441_("slot" + i)))
            return switch (slot) {
                case 0 -> "Flawless";
                case 1 -> "Dynamic";
                case 2 -> "Crafting";
                case 3 -> "Storage";
                case 4 -> "Energy Module";
                default -> "Empty";
            };
        var value = tag.m_128461_("slot" + slot);
        // Unknown or blank names, including the "" that remove writes, read as "Empty".
        return MODULE_ITEMS.containsKey(value) ? value : "Empty";
    }

    public int currentSlot(ItemStack stack) {
        // floorMod keeps the index within 0..15 for any stored value: -1 becomes 15 and 17 becomes
        // 1.
        return Math.floorMod(root(stack, false).m_128451_("slot"), MODULE_CAPACITY);
    }

    /**
     * Slot 3's data is under key "3", apart from its name under "slot3". Without create the
     * returned tag is not attached to the root, so writes to it are lost; energy writes pass
     * !simulate for this reason.
     */
    public CompoundTag getModuleTag(ItemStack stack, int slot, boolean create) {
        var root = root(stack, create);
        var tag = root.m_128469_(Integer.toString(slot));
        if (create) root.m_128365_(Integer.toString(slot), tag);
        return tag;
    }

    /**
     * Succeeds only if the stack is this item, the slot holds a module, and the player's open menu
     * is a non-info ModuleMenu bound to this same stack instance and still valid. The menu is
     * closed before the new index is stored.
     */
    public boolean select(ServerPlayer player, ItemStack stack, int slot) {
        if (stack.m_41720_() != this || slot < 0 || slot >= MODULE_CAPACITY || moduleName(stack, slot).equals("Empty")
                || !(player.f_36096_ instanceof ModuleMenu menu) || menu.isInfo() || menu.getBoundStack() != stack
                || !menu.m_6875_(player)) return false;
        player.m_6915_();
        root(stack, true).m_128405_("slot", slot);
        return true;
    }

    @Override
    public String mode(ItemStack stack) {
        // Only the six inventory-style modules map to a portable menu mode. Every other module
        // gives "" and is handled directly in the use method.
        return switch (moduleName(stack, currentSlot(stack))) {
            case "Flawless" -> "flawless";
            case "Dynamic" -> "dynamic";
            case "Crafting" -> "crafting";
            case "Storage" -> "storage";
            case "Calculator" -> "calculator";
            case "Scientific" -> "scientific";
            default -> "";
        };
    }

    @Override
    public CompoundTag inventoryTag(ItemStack stack, String mode, boolean create) {
        // Inventories sit inside the current slot's module tag under PortableInventories, keyed by
        // mode, so each installed module keeps its own contents. The new tags are linked into
        // their parents only when create is true.
        var module = getModuleTag(stack, currentSlot(stack), create);
        var inventories = module.m_128469_("PortableInventories");
        var tag = inventories.m_128469_(mode);
        if (create) {
            inventories.m_128365_(mode, tag);
            module.m_128365_("PortableInventories", inventories);
        }
        return tag;
    }

    @Override
    public String inventorySessionKey(ItemStack stack, String mode) {
        getModuleTag(stack, currentSlot(stack), false);
        // The key joins slot, module name, revision and mode, e.g. "2:Crafting:5:crafting". Any
        // install or remove raises the revision and so changes the key for every slot.
        return currentSlot(stack) + ":" + moduleName(stack, currentSlot(stack)) + ":"
                + root(stack, false).m_128454_("ModuleRevision") + ":" + mode;
    }

    @Override
    public @Nullable CompoundTag energyTag(ItemStack stack, boolean create) {
        // Only the first Energy Module slot's tag is returned here, and the result is null when
        // none is installed.
        for (int i = 0; i < MODULE_CAPACITY; i++)
            if (moduleName(stack, i).equals("Energy Module")) return getModuleTag(stack, i, create);
        return null;
    }

    @Override
    public int energyCapacity(ItemStack stack) {
        // Each installed Energy Module adds ENERGY_MODULE_STORAGE. The sum is kept in a long and
        // capped at Integer.MAX_VALUE so that many modules cannot overflow.
        long capacity = 0;
        for (int i = 0; i < MODULE_CAPACITY; i++)
            if (moduleName(stack, i).equals("Energy Module")) capacity += CalculatorConfig.ENERGY_MODULE_STORAGE;
        return (int) Math.min(Integer.MAX_VALUE, capacity);
    }

    public int totalEnergy(ItemStack stack) {
        long total = 0;
        for (int i = 0; i < MODULE_CAPACITY; i++)
            if (moduleName(stack, i).equals("Energy Module"))
                total += Math.max(0, getModuleTag(stack, i, false).m_128454_("Energy"));
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /**
     * Moves up to the requested amount through the Energy Module slots in slot order, filling or
     * draining each one before the next, and returns the amount moved. A capability call caps each
     * module at a tenth of ENERGY_MODULE_STORAGE. Example with storage 1000, modules at 950 and 0,
     * capability receive of 200: the first takes min(200, min(50, 100)) = 50, the second takes
     * min(150, min(1000, 100)) = 100, and the result is 150.
     */
    public int transferEnergy(ItemStack stack, int requested, boolean receive, boolean simulate, boolean capability) {
        // A negative request moves nothing and returns 0.
        int remaining = Math.max(0, requested);
        for (int i = 0; i < MODULE_CAPACITY && remaining > 0; i++) {
            if (!moduleName(stack, i).equals("Energy Module")) continue;
            var tag = getModuleTag(stack, i, !simulate);
            int stored = (int) Math.min(Integer.MAX_VALUE, Math.max(0, tag.m_128454_("Energy")));
            int limit = receive ? Math.max(0, CalculatorConfig.ENERGY_MODULE_STORAGE - stored) : stored;
            int moved = Math.min(remaining, capability ? Math.min(limit, CalculatorConfig.ENERGY_MODULE_STORAGE / 10) : limit);
            // The new value is computed from the clamped reading, so a module stays between zero
            // and its capacity.
            if (!simulate && moved > 0) tag.m_128356_("Energy", (long) stored + (receive ? moved : -moved));
            remaining -= moved;
        }
        return Math.max(0, requested) - remaining;
    }

    @Override
    public int storedEnergy(ItemStack stack) {
        return totalEnergy(stack);
    }

    @Override
    public int receiveEnergy(ItemStack stack, int amount, boolean simulate) {
        return transferEnergy(stack, amount, true, simulate, false);
    }

    @Override
    public int extractEnergy(ItemStack stack, int amount, boolean simulate) {
        return transferEnergy(stack, amount, false, simulate, false);
    }

    @Override
    public boolean consumeEnergy(ItemStack stack, int cost, boolean simulate) {
        // The total is checked first. Because this path has no per-module cap, the drain is
        // all-or-nothing: either the full cost is taken or nothing is written.
        if (cost < 0 || totalEnergy(stack) < cost) return false;
        return transferEnergy(stack, cost, false, simulate, false) == cost;
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        return new ICapabilityProvider() {
            // Every call reads the stack's tags afresh, so the capability reflects installs and
            // removals without being rebuilt. Transfers through it use the per-module cap.
            private final LazyOptional<IEnergyStorage> energy = LazyOptional.of(() -> new IEnergyStorage() {
                @Override
                public int receiveEnergy(int amount, boolean simulate) {
                    return transferEnergy(stack, amount, true, simulate, true);
                }

                @Override
                public int extractEnergy(int amount, boolean simulate) {
                    return transferEnergy(stack, amount, false, simulate, true);
                }

                @Override
                public int getEnergyStored() {
                    return totalEnergy(stack);
                }

                @Override
                public int getMaxEnergyStored() {
                    return energyCapacity(stack);
                }

                @Override
                public boolean canExtract() {
                    // Both directions are allowed exactly when at least one Energy Module is
                    // installed.
                    return getMaxEnergyStored() > 0;
                }

                @Override
                public boolean canReceive() {
                    return getMaxEnergyStored() > 0;
                }
            });

            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
                return cap == ForgeCapabilities.ENERGY ? energy.cast() : LazyOptional.empty();
            }
        };
    }

    /**
     * Moves one item from input into an empty slot, storing the input's tag without
     * PortableIdentity as the module's data. It fails with no changes if the slot is occupied or
     * out of range, the input is empty, or the item is not a known module.
     */
    public boolean install(ItemStack calculator, int slot, ItemStack input) {
        if (calculator.m_41720_() != this || slot < 0 || slot >= MODULE_CAPACITY
                || !moduleName(calculator, slot).equals("Empty") || input.m_41619_()) return false;
        var name = moduleFor(input);
        if (name.equals("Empty")) return false;
        var root = root(calculator, true);
        var data = input.m_41782_() ? input.m_41783_().m_6426_() : new CompoundTag();
        data.m_128473_("PortableIdentity");
        root.m_128359_("slot" + slot, name);
        root.m_128365_(Integer.toString(slot), data);
        // Raising the revision changes inventorySessionKey for every slot, not just this one.
        root.m_128356_("ModuleRevision", root.m_128454_("ModuleRevision") + 1);
        input.m_41774_(1);
        return true;
    }

    /**
     * Returns the slot's item, carrying the module's data as its tag, and clears the slot. It
     * returns the empty stack if the slot holds nothing. The name is set to "", which moduleName
     * reads as "Empty".
     */
    public ItemStack remove(ItemStack calculator, int slot) {
        if (calculator.m_41720_() != this) return ItemStack.f_41583_;
        var name = moduleName(calculator, slot);
        if (name.equals("Empty")) return ItemStack.f_41583_;
        var extracted = name.equals("Ender") ? new ItemStack(Items.f_42584_)
                : CalculatorContent.stack(MODULE_ITEMS.get(name), 1);
        // The data is copied out before the slot's entry is dropped from the root.
        extracted.m_41751_(getModuleTag(calculator, slot, false).m_6426_());
        var root = root(calculator, true);
        root.m_128473_(Integer.toString(slot));
        root.m_128359_("slot" + slot, "");
        root.m_128356_("ModuleRevision", root.m_128454_("ModuleRevision") + 1);
        return extracted;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        var used = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.m_19090_(used);
        // Forces initialization so the default modules exist before any menu or module tag is
        // used.
        root(used, true);
        if (player.m_6144_()) {
            ModuleMenu.open(serverPlayer, hand, false);
            return InteractionResultHolder.m_19090_(used);
        }
        var module = moduleName(used, currentSlot(used));
        var mode = mode(used);
        if (!mode.isEmpty()) {
            // Only the calculator-type modes need energy to open.
            if (!(mode.equals("calculator") || mode.equals("scientific") || mode.equals("crafting"))
                    || ModuleItems.hasEnergy(used, player, 1)) {
                PortableMenu.open(serverPlayer, hand, mode);
            }
        } else if (module.equals("Jump") || module.equals("Teleport")) {
            // The slot's module tag is created here so that activation has an attached tag to
            // write travel data into.
            TravelItem.activate(used, getModuleTag(used, currentSlot(used), true), serverPlayer, module.equals("Jump"));
        } else if (module.equals("Energy Module")) {
            player.m_5661_(Component.m_237110_("calc.energyModule", getModuleTag(used, currentSlot(used), false).m_128454_("Energy")), true);
        } else if (module.equals("Grenade") || module.equals("Ender")) {
            // Energy is checked before spawning and consumed afterwards. A failed check throws
            // nothing and hasEnergy sends the not-enough message.
            int cost = module.equals("Grenade") ? CalculatorConfig.GRENADE_MODULE_USAGE : CalculatorConfig.ENDER_PEARL_MODULE_USAGE;
            // With grenades disabled in config, only the ban message is shown and no energy is
            // spent.
            if (module.equals("Grenade") && !CalculatorConfig.enableGrenades) {
                player.m_5661_(Component.m_237115_("calc.ban"), true);
            } else if (ModuleItems.hasEnergy(used, player, cost)) {
                if (module.equals("Grenade")) {
                    var grenade = new CalculatorProjectile(ItemFactory.GRENADE.get(), player, level);
                    grenade.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                    level.m_7967_(grenade);
                } else {
                    var pearl = new ThrownEnderpearl(level, player);
                    pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                    level.m_7967_(pearl);
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12512_, SoundSource.NEUTRAL, 0.5F, 0.8F);
                ModuleItems.consumeEnergy(used, player, cost);
            }
        }
        return InteractionResultHolder.m_19090_(used);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        var stack = context.m_43722_();
        return moduleName(stack, currentSlot(stack)).equals("Teleport")
                && TravelItem.bind(context, getModuleTag(stack, currentSlot(stack), !context.m_43725_().f_46443_))
                ? InteractionResult.m_19078_(context.m_43725_().f_46443_) : InteractionResult.PASS;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
        components.add(Component.m_237110_("calc.currentModule", moduleName(stack, currentSlot(stack))));
        // Shows the summed energy of all Energy Module slots, not the capacity.
        components.add(Component.m_237115_("energy.stored").m_130946_(": " + totalEnergy(stack) + " RF"));
    }
}
