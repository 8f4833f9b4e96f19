/*
 * Builds and runs the container screen for Calculator machine block entities. It lays out machine,
 * upgrade and player slots by machine id, mirrors machine numbers to the client, and handles
 * clicks, shift-moves and button presses. The constructor registers the menu with the machine and
 * picks the slot layout from machine.id(). The module workstation gets display slots backed by the
 * held flawless calculator, and the fabrication chamber gets a read-only target slot after the
 * player slots. Numbers come from value() on the server, travel as ContainerData halves into
 * synced on the client, and the getters read through value(), so the same calls work on both
 * sides.
 */
package sonar.calculator.mod.machine;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.SlotItemHandler;

import sonar.calculator.mod.CalculatorContent;
import sonar.calculator.mod.item.modules.FlawlessCalculatorItem;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.recipe.MachineRecipe;

public class MachineMenu extends AbstractContainerMenu {

    /**
     * Shared with the machine: the constructor registers this menu with it and m_6877_ unregisters
     * it, so the machine can track which menus are open on it.
     */
    public final MachineBlockEntity machine;
    private final Player owner;
    /**
     * Set once by m_6877_ and never cleared, so a closed menu stops counting as an opener even if
     * the owner still points at it.
     */
    private boolean closed;
    /**
     * Button ids from FABRICATION_BUTTON_BASE up to but not including FABRICATION_BUTTON_BASE +
     * FABRICATION_BUTTON_LIMIT select a fabrication recipe by offset. For example, id 1003 selects
     * recipe index 3.
     */
    public static final int FABRICATION_BUTTON_BASE = 1000;
    public static final int FABRICATION_BUTTON_LIMIT = 10000;
    /**
     * Snapshot of the recipe list taken when the menu opens. m_6366_ compares it with a fresh list
     * so that a button index still means the recipe the client saw.
     */
    private final List<MachineRecipe> fabricationRecipes;
    private Slot fabricationTargetSlot;
    /**
     * Counts only the machine's own slots during construction. It is then reassigned to the total
     * of machine plus upgrade slots, which is where the player inventory begins.
     */
    private int machineSlots;
    private int playerStart;
    /**
     * Machine slots without upgrades. For the module workstation it is set to 17, which covers the
     * module display slots plus the calculator slot.
     */
    private final int inventorySlots;

    boolean isChestOpener() {
        // True only while this menu is open, is the owner's current menu, the owner passes the
        // m_5833_ and m_6084_ checks, and m_6875_ accepts the owner. For a server player, its
        // f_8906_ must also be present and report m_129536_.
        return !this.closed && this.owner.f_36096_ == this && !this.owner.m_5833_() && this.owner.m_6084_() && (!(this.owner instanceof ServerPlayer player) || player.f_8906_ != null && player.f_8906_.f_9742_.m_129536_()) && this.m_6875_(this.owner);
    }

    @Override
    public void m_6877_(Player player) {
        // The flag is set before unregistering, so isChestOpener already reports false if the
        // machine rechecks its menus during removal.
        this.closed = true;
        this.machine.removeChestMenu(this);
        super.m_6877_(player);
    }

    /**
     * Client-side copy of every entry in VALUES, rebuilt from the two 16-bit halves in the
     * ContainerData. It stays all zero on the server, where value() reads the machine directly.
     */
    private final int[] synced = new int[VALUES.length];
    /**
     * Order matters: value() uses index positions, with 0 to 3 read from machine fields and 18 to
     * 22 ("paused" through "fabricating") treated as booleans. Indices 23 to 28 are the six side
     * modes. The 29 keys become 58 data slots.
     */
    private static final String[] VALUES = { "energy", "capacity", "progress", "processTime", "houseState", "carbon", "houseSize", "plantsGrown", "plantsHarvested", "burnTime", "maxBurnTime", "gasAdd", "itemLevel", "points", "size", "stability", "currentGen", "weatherType", "paused", "weatherOn", "whitelist", "exact", "fabricating", "side0", "side1", "side2", "side3", "side4", "side5" };

    public MachineMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, MachineMenu.resolve(playerInventory, extraData));
    }

    /**
     * Looks up the block entity at the position read from the buffer in the player's level.
     * Anything other than a MachineBlockEntity fails fast with IllegalStateException rather than
     * opening an empty menu.
     */
    private static MachineBlockEntity resolve(Inventory playerInventory, FriendlyByteBuf extraData) {
        BlockEntity blockEntity = playerInventory.f_35978_.m_9236_().m_7702_(extraData.m_130135_());
        if (blockEntity instanceof MachineBlockEntity machine) {
            return machine;
        }
        throw new IllegalStateException("Missing Calculator machine for menu");
    }

    public MachineMenu(int containerId, Inventory playerInventory, MachineBlockEntity machine) {
        super(MachineContent.MENU.get(), containerId);
        this.machine = machine;
        this.owner = playerInventory.f_35978_;
        machine.registerChestMenu(this);
        // Only the fabrication chamber fetches recipes; other machines get an immutable empty
        // list, so getFabricationRecipes never returns null.
        this.fabricationRecipes = machine.id().equals("fabricationchamber") ? MachineProcessing.fabricationRecipes(machine) : List.of();
        this.machineSlots = machine.inventory.getSlots();
        if (machine.id().equals("moduleworkstation")) {
            // Display slots for the calculator's modules, placed 8 per row 20 pixels apart with
            // rows 22 pixels apart. For example, module 9 sits at x 10 + 1*20 = 30 and y 40 + 1*22
            // = 62.
            for (int moduleSlot = 0; moduleSlot < FlawlessCalculatorItem.MODULE_CAPACITY; moduleSlot++) {
                final int s = moduleSlot;
                this.m_38897_(new Slot(new SimpleContainer(1), 0, 10 + moduleSlot % 8 * 20, 40 + moduleSlot / 8 * 22) {

                    @Override
                    public ItemStack m_7993_() {
                        // The shown stack is rebuilt from the calculator's module data on each
                        // read. The one-slot SimpleContainer only matters where f_46443_ is set.
                        return MachineMenu.this.workstationModule(s);
                    }

                    @Override
                    public boolean m_6657_() {
                        return !this.m_7993_().m_41619_();
                    }

                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return false;
                    }

                    @Override
                    public boolean m_8010_(Player pl) {
                        return false;
                    }

                    @Override
                    public void m_5852_(ItemStack stack) {
                        // Writes reach the backing container only when the level has f_46443_ set.
                        // Elsewhere the slot keeps reflecting the calculator, and installs and
                        // removals go through workstationAction.
                        if (machine.m_58904_().f_46443_) {
                            super.m_5852_(stack);
                        }
                    }
                });
            }
            // The calculator itself sits in handler slot 1 at the top-left and accepts only a
            // FlawlessCalculatorItem.
            this.m_38897_(new SlotItemHandler(machine.inventory, 1, 8, 8) {

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_41720_() instanceof FlawlessCalculatorItem;
                }

                @Override
                public boolean m_8010_(Player pl) {
                    return MachineMenu.this.m_6875_(pl);
                }
            });
            this.machineSlots = 17;
        } else {
            // Each machine handler slot gets its position from slotPosition. Insertion is decided
            // by machine.canInsert for that slot index, and any change is reported to the machine
            // via m_6596_.
            for (int s = 0; s < this.machineSlots; ++s) {
                final int[] p = this.slotPosition(s);
                this.m_38897_(new SlotItemHandler(machine.inventory, s, p[0], p[1]) {

                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return machine.canInsert(this.getSlotIndex(), stack);
                    }

                    @Override
                    public boolean m_8010_(Player player) {
                        return MachineMenu.this.m_6875_(player);
                    }

                    @Override
                    public void m_6654_() {
                        machine.m_6596_();
                    }
                });
            }
        }
        this.inventorySlots = this.machineSlots;
        if (machine.supportsUpgrades()) {
            // The four upgrade slots hang outside the left edge of the screen, at x -20, stacked
            // 18 pixels apart.
            for (int i = 0; i < 4; ++i) {
                this.m_38897_(new SlotItemHandler(machine.upgrades, i, -20, 20 + i * 18) {

                    @Override
                    public boolean m_8010_(Player player) {
                        return MachineMenu.this.m_6875_(player);
                    }
                });
            }
        }
        // From here on machineSlots and playerStart both equal the count of machine plus upgrade
        // slots, the first index of the player inventory.
        this.machineSlots = this.f_38839_.size();
        this.playerStart = this.f_38839_.size();
        // The main inventory rows use player inventory indices 9 to 35, and the hotbar uses 0 to
        // 8, placed 58 pixels below the top row.
        int base = this.playerInventoryY();
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, base + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, base + 58));
        }
        if (machine.id().equals("fabricationchamber")) {
            // Added after the 36 player slots, so shift-move ranges that end at playerStart + 36
            // never reach it.
            this.fabricationTargetSlot = this.m_38897_(new Slot(new SimpleContainer(1), 0, 104, 89) {

                @Override
                public ItemStack m_7993_() {
                    // Where f_46443_ is not set, the target is read live from MachineProcessing.
                    // Otherwise the slot shows whatever stack was last written into its container.
                    return machine.m_58904_().f_46443_ ? super.m_7993_() : MachineProcessing.fabricationTarget(machine);
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_8010_(Player pl) {
                    return false;
                }

                @Override
                public void m_5852_(ItemStack stack) {
                    if (machine.m_58904_().f_46443_) {
                        super.m_5852_(stack);
                    }
                }
            });
        }
        // Each synced value is sent as two 16-bit halves.
        this.m_38884_(new ContainerData() {

            public int m_6499_() {
                return VALUES.length * 2;
            }

            public int m_6413_(int i) {
                // Even i gives the low 16 bits and odd i gives the high 16. For example, 70000 is
                // sent as 4464 (i even) and 1 (i odd).
                return dataHalf(MachineMenu.this.value(i / 2), i % 2);
            }

            public void m_8050_(int i, int value) {
                int index = i / 2;
                // Only one half changes per update; the other half is taken from the current
                // synced value. For example, with synced 0 an update of 1 on the odd slot gives
                // 65536, and a later 4464 on the even slot makes 70000.
                MachineMenu.this.synced[index] = i % 2 == 0 ? joinDataHalves(value, dataHalf(MachineMenu.this.synced[index], 1)) : joinDataHalves(dataHalf(MachineMenu.this.synced[index], 0), value);
            }
        });
    }

    /**
     * Half 0 is the low 16 bits, half 1 the high 16. The unsigned shift keeps negative values
     * intact when the halves are rejoined: -1 gives 0xFFFF twice.
     */
    public static int dataHalf(int value, int half) {
        return value >>> half * 16 & 0xFFFF;
    }

    public static int joinDataHalves(int low, int high) {
        // Masks both inputs so that stray high bits in either half cannot spill into the other.
        // For example, low 4464 and high 1 give 70000.
        return low & 0xFFFF | (high & 0xFFFF) << 16;
    }

    /**
     * Where f_46443_ is set, returns the synced copy. Otherwise it reads the machine: energy,
     * capacity, progress and process time from fields, the five flags as 1 or 0, and every other
     * key as an int from the machine's state tag under its VALUES name.
     */
    private int value(int index) {
        if (this.machine.m_58904_().f_46443_) {
            return this.synced[index];
        }
        return switch(index) {
            case 0 ->
                this.machine.getEnergyStored();
            case 1 ->
                this.machine.getEnergyCapacity();
            case 2 ->
                this.machine.progress;
            case 3 ->
                this.machine.processTime;
            case 18, 19, 20, 21, 22 ->
                this.machine.state.m_128471_(MachineMenu.VALUES[index]) ? 1 : 0;
            default ->
                this.machine.state.m_128451_(MachineMenu.VALUES[index]);
        };
    }

    public List<MachineRecipe> getFabricationRecipes() {
        return this.fabricationRecipes;
    }

    public ItemStack getFabricationTarget() {
        // Machines other than the fabrication chamber have no target slot and get the empty stack.
        return this.fabricationTargetSlot == null ? ItemStack.f_41583_ : this.fabricationTargetSlot.m_7993_();
    }

    public int getEnergySideMode(int side) {
        return this.getStateValue("side" + side);
    }

    /**
     * Keys listed in VALUES go through value() and so use the synced copy on the client. Any other
     * key falls back to the machine's own getStateValue.
     */
    public int getStateValue(String key) {
        for (int i = 0; i < VALUES.length; ++i) {
            if (VALUES[i].equals(key)) {
                return this.value(i);
            }
        }
        return this.machine.getStateValue(key);
    }

    public MachineBlockEntity getMachine() {
        return this.machine;
    }

    public String getMachineId() {
        return this.machine.id();
    }

    public int getEnergy() {
        return this.value(0);
    }

    public int getEnergyStored() {
        return this.value(0);
    }

    public int getEnergyCapacity() {
        return this.value(1);
    }

    public int getProgress() {
        return this.value(2);
    }

    public int getProcessTime() {
        return this.value(3);
    }

    /**
     * Returns playerStart, the same as getPlayerSlotStart, which means machine plus upgrade slots.
     */
    public int getMachineSlots() {
        return this.playerStart;
    }

    public int getImageHeight() {
        // The 82 pixels below the inventory start cover the three rows and the hotbar. For the
        // default of 84 this gives 166.
        return this.playerInventoryY() + 82;
    }

    public int getMachineSlotCount() {
        return this.inventorySlots;
    }

    public int getPlayerSlotStart() {
        return this.playerStart;
    }

    public int getUpgradeSlotCount() {
        // Returns -1 rather than 0 when the machine has no upgrade slots.
        return this.machine.supportsUpgrades() ? this.machine.upgrades.getSlots() : -1;
    }

    public ItemStack getMountedCalculator() {
        // Only the docking station has a mounted calculator. For every other machine this returns
        // the empty stack.
        return this.machine.id().equals("dockingstation") ? this.machine.inventory.getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT) : ItemStack.f_41583_;
    }

    public int getEnergySideMode(Direction side) {
        return this.getStateValue("side" + side.m_122411_());
    }

    public boolean isPaused() {
        return this.getStateValue("paused") != 0;
    }

    public String getMachineOwner() {
        return this.machine.state.m_128461_("owner");
    }

    public boolean isMachineActive() {
        return this.machine.isActive();
    }

    public int getLocatorSize() {
        return this.getStateValue("size");
    }

    /**
     * The locator covers a square of side 2*size+1. For example, size 2 gives an area of 25, and
     * stability 20 then reads as 20*100/25 = 80 percent. Integer division rounds down.
     */
    public int getStabilityPercent() {
        int size = this.getStateValue("size");
        int area = (2 * size + 1) * (2 * size + 1);
        return area <= 0 ? 0 : this.getStateValue("stability") * 100 / area;
    }

    /**
     * Vertical offset of the player inventory per machine screen. Any id ending in "greenhouse"
     * shares the fabrication chamber's 110, and everything else not listed uses 84.
     */
    public int playerInventoryY() {
        return switch(this.machine.id()) {
            case "reinforcedchest" ->
                192;
            case "storagechamber" ->
                101;
            case "fabricationchamber" ->
                110;
            default ->
                this.machine.id().endsWith("greenhouse") ? 110 : 84;
        };
    }

    /**
     * Layout depends on which calculator is in the render slot when the menu is built. Slots keep
     * these positions for the life of the menu, even if the mounted calculator changes. Unlisted
     * slot numbers use the def table.
     */
    private int[] dockingSlot(int slot) {
        int[][] def = { { 16, 33 }, { 48, 33 }, { 80, 33 }, { 112, 33 }, { 28, 60 }, { 144, 33 }, { 8, 8 } };
        return switch(MachineBlockEntity.itemId(this.machine.inventory.getStackInSlot(MachineBlockEntity.RENDER_CALCULATOR_SLOT))) {
            case "atomiccalculator" ->
                switch(slot) {
                    case 0 ->
                        new int[] { 21, 30 };
                    case 1 ->
                        new int[] { 53, 30 };
                    case 2 ->
                        new int[] { 85, 30 };
                    case 4 ->
                        new int[] { 28, 60 };
                    case 5 ->
                        new int[] { 135, 30 };
                    case 6 ->
                        new int[] { 8, 8 };
                    default ->
                        def[slot];
                };
            case "calculator", "scientificcalculator" ->
                switch(slot) {
                    case 0 ->
                        new int[] { 26, 30 };
                    case 1 ->
                        new int[] { 80, 30 };
                    case 4 ->
                        new int[] { 28, 60 };
                    case 5 ->
                        new int[] { 135, 30 };
                    case 6 ->
                        new int[] { 8, 8 };
                    default ->
                        def[slot];
                };
            default ->
                def[slot];
        };
    }

    /**
     * Picks a slot's screen position by machine id: docking stations defer to dockingSlot,
     * greenhouses use their own rules, and other machines use a fixed table with a grid fallback.
     */
    private int[] slotPosition(int slot) {
        if (this.machine.id().equals("dockingstation")) {
            return this.dockingSlot(slot);
        }
        if (this.machine.id().endsWith("greenhouse")) {
            // Greenhouse slots after the battery slot are seeds in one row at y 88. For example,
            // with battery 7 the seed slot 9 sits at x 8 + 2*18 = 44.
            int firstSeed = this.machine.spec.battery() + 1;
            if (slot >= firstSeed) {
                return new int[] { 8 + (slot - firstSeed) * 18, 88 };
            }
            if (slot == this.machine.spec.battery()) {
                return new int[] { this.machine.id().equals("flawlessgreenhouse") ? 26 : 80, 61 };
            }
            if (this.machine.id().equals("basicgreenhouse")) {
                // Basic greenhouses lay out their first slots in two columns. For example, slot 3
                // goes to x 26 + 18 = 44 and y 22 + 18 = 40.
                return new int[] { 26 + slot % 2 * 18, 22 + slot / 2 * 18 };
            }
            return new int[][] { { 35, 11 }, { 17, 29 }, { 35, 29 }, { 53, 29 }, { 17, 47 }, { 35, 47 }, { 53, 47 } }[slot];
        }
        int[][] fixed = switch(this.machine.id()) {
            case "storagechamber" ->
                new int[][] { { 26, 23 }, { 62, 23 }, { 98, 23 }, { 134, 23 }, { 8, 49 }, { 44, 49 }, { 80, 49 }, { 116, 49 }, { 152, 49 }, { 8, 75 }, { 44, 75 }, { 80, 75 }, { 116, 75 }, { 152, 75 } };
            case "fabricationchamber" ->
                new int[][] { { 133, 89 } };
            case "atomicmultiplier" ->
                new int[][] { { 54, 16 }, { 26, 41 }, { 44, 41 }, { 62, 41 }, { 80, 41 }, { 98, 41 }, { 116, 41 }, { 134, 41 }, { 108, 16 }, { 20, 62 } };
            case "dynamiccalculator" ->
                new int[][] { { 25, 9 }, { 79, 9 }, { 134, 9 }, { 25, 35 }, { 79, 35 }, { 134, 35 }, { 20, 61 }, { 52, 61 }, { 84, 61 }, { 134, 61 } };
            case "analysingchamber" ->
                new int[][] { { 16, 6 }, { 28, 60 }, { 35, 34 }, { 53, 34 }, { 71, 34 }, { 89, 34 }, { 107, 34 }, { 125, 34 } };
            case "dockingstation" ->
                new int[][] { { 16, 33 }, { 48, 33 }, { 80, 33 }, { 112, 33 }, { 28, 60 }, { 144, 33 }, { 8, 8 } };
            case "atomiccalculator" ->
                new int[][] { { 20, 35 }, { 52, 35 }, { 84, 35 }, { 134, 35 } };
            case "starchextractor", "redstoneextractor", "glowstoneextractor" ->
                new int[][] { { 8, 38 }, { 8, 14 } };
            case "gaslanternon", "gaslanternoff", "calculatorplug", "stoneassimilator" ->
                new int[][] { { 80, 34 } };
            case "co2generator" ->
                new int[][] { { 80, 22 }, { 28, 60 } };
            case "powercube", "advancedpowercube", "creativepowercube" ->
                new int[][] { { 80, 34 }, { 28, 60 } };
            case "calculatorlocator" ->
                new int[][] { { 28, 60 }, { 132, 60 } };
            case "weathercontroller" ->
                new int[][] { { 28, 60 } };
            case "conductormast" ->
                new int[][] { { 54, 22 }, { 108, 22 } };
            case "hungerprocessor", "healthprocessor" ->
                new int[][] { { 55, 34 }, { 104, 35 } };
            // Unlisted machines choose a table from spec.outputs(). The second entry, at 28,60, is
            // the shared battery position. Any other output count yields null and drops through to
            // the grid fallback.
            default ->
                this.machine.spec.outputs() == 2 ? new int[][] { { 39, 24 }, { 28, 60 }, { 93, 24 }, { 121, 24 } } : (this.machine.spec.outputs() == 1 ? new int[][] { { 53, 24 }, { 28, 60 }, { 107, 24 } } : null);
        };
        if (fixed != null && slot < fixed.length) {
            return fixed[slot];
        }
        // Slots past a fixed table use a 9-wide grid, or a single row at y 61 for the magnetic
        // flux machine. For example, slot 10 in the grid lands at x 26, y 42.
        return this.machine.id().equals("magneticflux") ? new int[] { 26 + slot * 18, 61 } : new int[] { 8 + slot % 9 * 18, 24 + slot / 9 * 18 };
    }

    /**
     * Applies one module install or removal on the server only. It requires this to be the
     * player's open menu, a module slot id within range, passing m_36326_ and m_7966_ checks, and
     * exactly one flawless calculator in handler slot 1. A client player always gets false.
     */
    private boolean workstationAction(Player player, int slotId, boolean add) {
        if (player instanceof ServerPlayer server) {
            if (server.f_36096_ == this && this.m_6875_(player) && this.machine.id().equals("moduleworkstation") && slotId >= 0 && slotId < FlawlessCalculatorItem.MODULE_CAPACITY && player.m_36326_() && player.m_9236_().m_7966_(player, this.machine.m_58899_())) {
                ItemStack calculator = this.machine.inventory.getStackInSlot(1);
                if (calculator.m_41613_() == 1 && calculator.m_41720_() instanceof FlawlessCalculatorItem) {
                    if (add) {
                        // Installs from the carried stack. If the install used up the whole stack,
                        // the carried stack is replaced with the shared empty stack.
                        if (!ModuleItems.installModule(calculator, slotId, this.m_142621_())) {
                            return false;
                        }
                        if (this.m_142621_().m_41619_()) {
                            this.m_142503_(ItemStack.f_41583_);
                        }
                    } else {
                        // Removal needs an empty carried stack, and the removed module becomes the
                        // new carried stack. An empty removal leaves the state unchanged and
                        // returns false.
                        if (!this.m_142621_().m_41619_()) {
                            return false;
                        }
                        ItemStack removed = ModuleItems.removeModule(calculator, slotId);
                        if (removed.m_41619_()) {
                            return false;
                        }
                        this.m_142503_(removed);
                    }
                    // Marks the machine changed and calls m_38946_ after either action so the
                    // edited calculator data reaches the client.
                    this.machine.m_6596_();
                    this.m_38946_();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private ItemStack workstationModule(int slotId) {
        // Builds a display stack for one module from the calculator's module data. "Empty" yields
        // no stack, "Ender" maps to a vanilla item, and other names are looked up in MODULE_ITEMS,
        // with a copy of the module tag attached.
        ItemStack calculator = this.machine.inventory.getStackInSlot(1);
        if (calculator.m_41720_() instanceof FlawlessCalculatorItem item) {
            String type = ModuleItems.moduleName(calculator, slotId);
            if (type.equals("Empty")) {
                return ItemStack.f_41583_;
            }
            ItemStack module = type.equals("Ender") ? new ItemStack(Items.f_42584_) : CalculatorContent.stack(FlawlessCalculatorItem.MODULE_ITEMS.get(type), 1);
            module.m_41751_(item.getModuleTag(calculator, slotId, false).m_6426_());
            return module;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (!this.m_6875_(player)) {
            return;
        }
        // Clicks on the fabrication target are dropped before reaching the default handling, so it
        // cannot be picked up or swapped.
        if (this.fabricationTargetSlot != null && slotId == this.fabricationTargetSlot.f_40219_) {
            return;
        }
        if (this.machine.id().equals("moduleworkstation") && slotId >= 0 && slotId < FlawlessCalculatorItem.MODULE_CAPACITY) {
            // Only a plain pickup with button 0 or 1 acts on a module slot: with a carried stack
            // it installs, with empty hands it removes. Every other click type on these slots is
            // ignored.
            if (clickType == ClickType.PICKUP && (button == 0 || button == 1)) {
                this.workstationAction(player, slotId, !this.m_142621_().m_41619_());
            }
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    public boolean m_6875_(Player player) {
        return this.machine.usableBy(player);
    }

    public boolean m_6366_(Player player, int id) {
        if (player instanceof ServerPlayer server) {
            // Every button press is rechecked here: the player must be on the server with this
            // menu open, usable, and passing m_36326_ and m_7966_ at the machine's position.
            if (server.f_36096_ != this || !this.m_6875_(player) || !player.m_36326_() || !player.m_9236_().m_7966_(player, this.machine.m_58899_())) {
                return false;
            }
            if (id >= FABRICATION_BUTTON_BASE && id < FABRICATION_BUTTON_BASE + FABRICATION_BUTTON_LIMIT) {
                if (!this.machine.id().equals("fabricationchamber")) {
                    return false;
                }
                int index = id - FABRICATION_BUTTON_BASE;
                List<MachineRecipe> current = MachineProcessing.fabricationRecipes(this.machine);
                // Rejects the press if the recipe at that index in the snapshot no longer matches
                // the live list by m_6423_, so a stale screen cannot pick a different recipe.
                if (index >= this.fabricationRecipes.size() || index >= current.size() || !this.fabricationRecipes.get(index).m_6423_().equals(current.get(index).m_6423_())) {
                    return false;
                }
                if (!MachineProcessing.selectFabricationTarget(this.machine, index)) {
                    return false;
                }
                this.m_38946_();
                return true;
            }
            if (id >= 400 && id < 432) {
                // Ids 400 to 415 install into module slot id-400, and 416 to 431 remove from slot
                // (id-400)%16. For example, 420 removes from slot 4.
                return this.workstationAction(player, (id - 400) % 16, id < 416);
            }
            // The remaining ids map to a machine action and an argument: 0, 1, 2, 10, 11 and 12
            // pass through with 0, 100 to 102 become action 10 with 0 to 2, 200 to 203 become
            // action 20 with 0 to 3, and 300 to 305 become action 30 with 0 to 5. Anything else
            // returns false without calling m_38946_.
            if (id == 0 || id == 1 || id == 2 || id == 10 || id == 11 || id == 12) {
                this.machine.handleAction(server, id, 0);
            } else if (id >= 100 && id <= 102) {
                this.machine.handleAction(server, 10, id - 100);
            } else if (id >= 200 && id <= 203) {
                this.machine.handleAction(server, 20, id - 200);
            } else {
                if (id < 300 || id > 305) {
                    return false;
                }
                this.machine.handleAction(server, 30, id - 300);
            }
            this.m_38946_();
            return true;
        }
        return false;
    }

    public ItemStack m_7648_(Player player, int index) {
        // On the server a shift-move is honoured only while this is the player's open menu.
        // Out-of-range indices and the fabrication target return the empty stack, which means
        // nothing moved.
        if (player.m_9236_().f_46443_ || player.f_36096_ == this) {
            if (!this.m_6875_(player) || index < 0 || index >= this.f_38839_.size() || this.f_38839_.get(index) == this.fabricationTargetSlot) {
                return ItemStack.f_41583_;
            }
            if (this.machine.id().equals("moduleworkstation")) {
                if (index < FlawlessCalculatorItem.MODULE_CAPACITY) {
                    return ItemStack.f_41583_;
                }
                Slot source = this.f_38839_.get(index);
                ItemStack input = source.m_7993_();
                ItemStack before = input.m_41777_();
                // In the workstation, the calculator slot at index 16 moves into the player slots.
                // A flawless calculator from the player moves into index 16, and any other stack
                // is offered to each module slot in turn until it is used up.
                if (index == 16) {
                    if (!this.m_38903_(input, this.machineSlots, this.f_38839_.size(), true)) {
                        return ItemStack.f_41583_;
                    }
                } else if (input.m_41720_() instanceof FlawlessCalculatorItem) {
                    if (!this.m_38903_(input, 16, 17, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    if (!player.m_36326_() || !player.m_9236_().m_7966_(player, this.machine.m_58899_())) {
                        return ItemStack.f_41583_;
                    }
                    ItemStack calculator = this.machine.inventory.getStackInSlot(1);
                    // Module installs by shift-click need exactly one calculator in handler slot
                    // 1, the same rule workstationAction applies.
                    if (calculator.m_41613_() != 1) {
                        return ItemStack.f_41583_;
                    }
                    boolean installed = false;
                    for (int module = 0; module < FlawlessCalculatorItem.MODULE_CAPACITY && !input.m_41619_(); ++module) {
                        installed |= ModuleItems.installModule(calculator, module, input);
                    }
                    if (!installed) {
                        return ItemStack.f_41583_;
                    }
                }
                if (input.m_41619_()) {
                    source.m_5852_(ItemStack.f_41583_);
                } else {
                    source.m_6654_();
                }
                this.machine.m_6596_();
                this.m_38946_();
                // Returns the copy taken before the move, so a non-empty result tells the caller
                // that something changed.
                return before;
            }
            Slot slot = this.f_38839_.get(index);
            if (!slot.m_6657_() || !slot.m_8010_(player)) {
                return ItemStack.f_41583_;
            }
            ItemStack stack = slot.m_7993_();
            ItemStack before = stack.m_41777_();
            // Index below machineSlots means a machine or upgrade slot, so the stack goes to the
            // 36 player slots (not the fabrication target after them).
            if (index < this.machineSlots) {
                if (!this.m_38903_(stack, this.machineSlots, this.playerStart + 36, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // Player stacks try the upgrade slots first and then the machine inventory. If
                // neither takes anything, the result is the empty stack and the slot is left
                // alone. Otherwise the stack shrinks to what was not inserted.
                ItemStack remaining = stack;
                if (this.machine.supportsUpgrades()) {
                    remaining = ItemHandlerHelper.insertItemStacked(this.machine.upgrades, stack, false);
                }
                remaining = ItemHandlerHelper.insertItemStacked(this.machine.inventory, remaining, false);
                if (remaining.m_41613_() == stack.m_41613_()) {
                    return ItemStack.f_41583_;
                }
                stack.m_41764_(remaining.m_41613_());
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // Called with the stack left in the slot, which may now be empty, and followed by
            // marking the machine changed, because either side of the move may hold machine
            // contents.
            slot.m_142406_(player, stack);
            this.machine.m_6596_();
            return before;
        }
        return ItemStack.f_41583_;
    }
}
