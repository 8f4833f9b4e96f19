/*
 * Backs the menu that a held portable item opens in one of six modes, and keeps that mode's slot
 * contents inside the item's own tag. open checks the mode and stamps the stack with a random
 * identity if it has none. It then sends the hand, held slot, identity and mode to the client,
 * whose buffer constructor reads them back in the same order. The constructor builds the mode's
 * recipe rows, its slots and a two-part energy sync. Every server-side change to the contents
 * saves them to the item and recomputes the output previews, while clicks on an output slot run a
 * craft that spends inputs, may charge energy and hands out results and remainders.
 */
package sonar.calculator.mod.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.network.NetworkHooks;

import sonar.calculator.mod.recipe.CalculatorRecipes;
import sonar.calculator.mod.recipe.MachineRecipe;

public class PortableMenu extends AbstractContainerMenu {

    /**
     * The accepted mode names. Both open and the constructor throw IllegalArgumentException for
     * any other string, so the constructor's switches only ever see one of these.
     */
    private static final Set<String> MODES = Set.of("calculator", "scientific", "flawless", "dynamic", "crafting", "storage");
    private final Player owner;
    private final InteractionHand hand;
    /**
     * Player inventory index of the portable item: the selected hotbar index for the main hand, or
     * 40 for the off hand. Player slots with this index refuse both taking and placing.
     */
    private final int heldSlot;
    /**
     * The stack read from heldSlot at construction. The validity check compares against it with
     * ==, so the menu stops being valid as soon as the slot holds a different stack object.
     */
    private final ItemStack boundStack;
    private final UUID identity;
    private final String mode;
    /**
     * Taken from PortableItem at construction. The server-side validity check requires the held
     * item to still report this same key for the mode.
     */
    private final String sessionKey;
    /**
     * Read once to fill the contents. persist writes through a fresh inventoryTag call rather than
     * through this tag.
     */
    private final CompoundTag persistentInventory;
    private final SimpleContainer contents;
    private final List<CraftRow> rows = new ArrayList<>();
    private final int inventorySize;
    /**
     * Set while code fills the container (load, refreshResults, craft), so the change hook does
     * not save and recompute halfway through. refreshResults also returns at once while it is set.
     */
    private boolean updating;
    /**
     * Client copy of the energy, rebuilt from the two 16-bit halves that the server sends.
     */
    private int syncedEnergy;

    /** One recipe area: the recipe type, the input slot indices and the output slot index. */
    private record CraftRow(String recipeType, int[] inputs, int output) {}

    /**
     * Server entry point. An unknown mode throws, and an empty hand opens nothing. The buffer
     * receives hand, held slot, identity and mode (at most 32 characters), and the buffer
     * constructor must read them in exactly that order.
     */
    public static void open(ServerPlayer player, InteractionHand hand, String mode) {
        if (!MODES.contains(mode)) {
            throw new IllegalArgumentException("Unknown portable mode " + mode);
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return;
        }
        // The identity is added only once, so reopening keeps the same UUID. canStore and the
        // validity check both compare against it.
        if (!stack.m_41784_().m_128403_("PortableIdentity")) {
            stack.m_41784_().m_128362_("PortableIdentity", UUID.randomUUID());
        }
        UUID identity = stack.m_41783_().m_128342_("PortableIdentity");
        // 40 stands for the off hand here, and the swap guard in the click handler tests the same
        // number.
        int heldSlot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inventory, menuPlayer) ->
            new PortableMenu(id, inventory, hand, heldSlot, identity, mode), stack.m_41786_()), buffer -> {
            buffer.m_130068_(hand);
            buffer.m_130130_(heldSlot);
            buffer.m_130077_(identity);
            buffer.m_130072_(mode, 32);
        });
    }

    /**
     * Client constructor. It reads the values in the order open wrote them.
     */
    public PortableMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, buffer.m_130066_(InteractionHand.class), buffer.m_130242_(), buffer.m_130259_(), buffer.m_130136_(32));
    }

    public PortableMenu(int id, Inventory inventory, InteractionHand hand, int heldSlot, UUID identity, String mode) {
        super(ItemFactory.PORTABLE_MENU.get(), id);
        if (!MODES.contains(mode)) {
            throw new IllegalArgumentException("Unknown portable mode " + mode);
        }
        owner = inventory.f_35978_;
        this.hand = hand;
        this.heldSlot = heldSlot;
        // The stack comes from heldSlot, not from the hand. The server-side validity check later
        // requires both to be the same object.
        boundStack = inventory.m_8020_(heldSlot);
        this.identity = identity;
        this.mode = mode;
        // Throws when heldSlot does not hold a PortableItem, so every later cast to PortableItem
        // in persist holds.
        if (!(boundStack.m_41720_() instanceof PortableItem portable)) {
            throw new IllegalArgumentException("PortableMenu requires PortableItem");
        }
        sessionKey = portable.inventorySessionKey(boundStack, mode);
        persistentInventory = portable.inventoryTag(boundStack, mode, !owner.m_9236_().f_46443_);

        // Slot count per mode. The default of 3 for calculator and scientific is two inputs plus
        // one output.
        inventorySize = switch (mode) {
            case "storage" -> 54;
            case "crafting" -> 10;
            case "dynamic" -> 10;
            case "flawless" -> 5;
            default -> 3;
        };
        // Each row lists its input slots and one output slot. Dynamic packs three rows into ten
        // slots (0-2, 3-5, 6-9), crafting puts the output at 0 and the 3x3 grid at 1-9, and
        // storage has no rows.
        switch (mode) {
            case "calculator", "scientific" -> rows.add(new CraftRow(mode, new int[] { 0, 1 }, 2));
            case "flawless" -> rows.add(new CraftRow(mode, new int[] { 0, 1, 2, 3 }, 4));
            case "dynamic" -> {
                rows.add(new CraftRow("calculator", new int[] { 0, 1 }, 2));
                rows.add(new CraftRow("scientific", new int[] { 3, 4 }, 5));
                rows.add(new CraftRow("atomic", new int[] { 6, 7, 8 }, 9));
            }
            case "crafting" -> rows.add(new CraftRow("crafting", new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, 0));
            default -> {
            }
        }

        // Any change not made under the updating flag saves the contents and refreshes the
        // previews.
        contents = new SimpleContainer(inventorySize) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                if (!updating) {
                    contentsChanged();
                }
            }
        };
        // Runs before any slot exists and under updating, so restoring items triggers no save.
        load();

        // Screen positions per mode. For example, storage slot 10 lands at x = 8 + 1*18 = 26 and y
        // = 18 + 1*18 = 36. Crafting slot 5 lands at x = 30 + (4%3)*18 = 48 and y = 17 + (4/3)*18
        // = 35.
        for (int slot = 0; slot < inventorySize; slot++) {
            int x, y;
            if (mode.equals("storage")) {
                x = 8 + slot % 9 * 18;
                y = 18 + slot / 9 * 18;
            } else if (mode.equals("crafting")) {
                x = slot == 0 ? 124 : 30 + (slot - 1) % 3 * 18;
                y = slot == 0 ? 35 : 17 + (slot - 1) / 3 * 18;
            } else if (mode.equals("dynamic")) {
                if (slot < 6) {
                    x = slot % 3 == 2 ? 134 : 25 + slot % 3 * 54;
                    y = 9 + slot / 3 * 26;
                } else {
                    x = slot == 9 ? 134 : 20 + (slot - 6) * 32;
                    y = 61;
                }
            } else if (mode.equals("flawless")) {
                x = 17 + slot * 32;
                y = 35;
            } else {
                x = slot == 2 ? 134 : 25 + slot * 54;
                y = 35;
            }
            // Output slots refuse both placing and taking. Items leave them only through the craft
            // path in the click and quick-move handlers.
            boolean result = isOutput(slot);
            m_38897_(new Slot(contents, slot, x, y) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return !result && canStore(stack);
                }

                @Override
                public boolean m_8010_(Player player) {
                    return !result && PortableMenu.this.m_6875_(player);
                }
            });
        }

        // Storage's six rows push the player inventory down to 140. The hotbar sits 58 below the
        // first inventory row.
        int playerY = mode.equals("storage") ? 140 : 84;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addPlayerSlot(inventory, 9 + col + row * 9, 8 + col * 18, playerY + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            addPlayerSlot(inventory, col, 8 + col * 18, playerY + 58);
        }

        // Energy is synced as two 16-bit halves
        m_38884_(new ContainerData() {
            @Override
            public int m_6413_(int index) {
                // The server reads the live energy from the stack, and the client returns its
                // assembled copy. Index 0 yields the low 16 bits and index 1 the high 16 bits, so
                // 70000 gives 4464 and 1.
                int value = owner.m_9236_().f_46443_ ? syncedEnergy : StackEnergy.get(boundStack);
                return value >>> index * 16 & 0xFFFF;
            }

            @Override
            public void m_8050_(int index, int value) {
                int shift = index * 16;
                // Clears only the targeted half before ORing in the new 16 bits, so the two halves
                // can arrive in either order.
                syncedEnergy = syncedEnergy & ~(0xFFFF << shift) | (value & 0xFFFF) << shift;
            }

            @Override
            public int m_6499_() {
                return 2;
            }
        });
        // Fills the output previews on the server once all slots exist.
        refreshResults();
    }

    /**
     * Adds a player slot that cannot give up or take in the portable item's own index, so the open
     * item cannot be moved.
     */
    private void addPlayerSlot(Inventory inventory, int index, int x, int y) {
        m_38897_(new Slot(inventory, index, x, y) {
            @Override
            public boolean m_8010_(Player player) {
                return index != heldSlot && super.m_8010_(player);
            }

            @Override
            public boolean m_5857_(ItemStack stack) {
                return index != heldSlot && super.m_5857_(stack);
            }
        });
    }

    public String getMode() {
        return mode;
    }

    public int getInventorySize() {
        return inventorySize;
    }

    public int getEnergy() {
        return owner.m_9236_().f_46443_ ? syncedEnergy : StackEnergy.get(boundStack);
    }

    public ItemStack getBoundStack() {
        return boundStack;
    }

    /**
     * The extra height makes room for the storage layout's six rows.
     */
    public int getImageHeight() {
        return mode.equals("storage") ? 222 : 166;
    }

    private boolean isOutput(int slot) {
        // A slot is an output when any row names it. Storage has no rows, so none of its slots are
        // outputs.
        return rows.stream().anyMatch(row -> row.output == slot);
    }

    /**
     * Rejects the bound stack itself, any stack of the same item, and any stack carrying the same
     * identity. The portable therefore cannot be put into its own contents.
     */
    private boolean canStore(ItemStack stack) {
        return stack != boundStack && stack.m_41720_() != boundStack.m_41720_()
            && (!stack.m_41782_() || !stack.m_41783_().m_128403_("PortableIdentity") || !identity.equals(stack.m_41783_().m_128342_("PortableIdentity")));
    }

    @Override
    public boolean m_6875_(Player player) {
        // Only the opening player, while alive, keeps the menu. The client stops checking there.
        // The server also requires the same stack object in both heldSlot and the hand, a count of
        // 1, a matching identity and an unchanged session key.
        if (player != owner || !player.m_6084_()) {
            return false;
        }
        if (owner.m_9236_().f_46443_) {
            return true;
        }
        ItemStack held = player.m_150109_().m_8020_(heldSlot);
        return held == boundStack && player.m_21120_(hand) == boundStack && held.m_41613_() == 1 && held.m_41782_()
            && held.m_41783_().m_128403_("PortableIdentity") && identity.equals(held.m_41783_().m_128342_("PortableIdentity"))
            && held.m_41720_() instanceof PortableItem portable && sessionKey.equals(portable.inventorySessionKey(held, mode));
    }

    @Override
    public void m_6877_(Player player) {
        // Saves before closing. persist skips the write if the menu is no longer valid.
        persist();
        super.m_6877_(player);
    }

    private void load() {
        updating = true;
        // Reads the compound (type 10) entries of Items. Slots out of range or on an output are
        // skipped, so previews are never restored from saved data.
        ListTag list = persistentInventory.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < inventorySize && !isOutput(slot)) {
                contents.m_6836_(slot, ItemStack.m_41712_(entry));
            }
        }
        updating = false;
    }

    private void persist() {
        // Writes only on the server and only while the menu is valid, so contents never land on a
        // stack that has been swapped out. Empty slots and outputs are left out, and the player
        // inventory is then marked changed.
        if (owner.m_9236_().f_46443_ || !m_6875_(owner)) {
            return;
        }
        ListTag list = new ListTag();
        for (int slot = 0; slot < inventorySize; slot++) {
            if (!isOutput(slot) && !contents.m_8020_(slot).m_41619_()) {
                CompoundTag entry = contents.m_8020_(slot).m_41739_(new CompoundTag());
                entry.m_128405_("Slot", slot);
                list.add(entry);
            }
        }
        ((PortableItem) boundStack.m_41720_()).inventoryTag(boundStack, mode, true).m_128365_("Items", list);
        owner.m_150109_().m_6596_();
    }

    /**
     * Saves first, then recomputes the previews from the inputs just saved.
     */
    private void contentsChanged() {
        persist();
        refreshResults();
    }

    /**
     * Returns the container's live stacks, so consumeInputs in craft can shrink them in place.
     */
    private List<ItemStack> inputs(CraftRow row) {
        List<ItemStack> input = new ArrayList<>();
        for (int slot : row.inputs) {
            input.add(contents.m_8020_(slot));
        }
        return input;
    }

    /**
     * Copies the row's inputs into a 3x3 grid in order, so crafting slot 1 maps to grid index 0
     * and slot 9 to index 8. Because they are copies, matching never alters the real stacks.
     */
    private CraftingContainer crafting(CraftRow row) {
        TransientCraftingContainer container = new TransientCraftingContainer(this, 3, 3);
        for (int i = 0; i < row.inputs.length; i++) {
            container.m_6836_(i, contents.m_8020_(row.inputs[i]).m_41777_());
        }
        return container;
    }

    /**
     * Server only. For each row it puts the crafting result, the first output of the machine
     * recipe that was found, or an empty stack into the output slot. Holding updating stops these
     * writes from starting another save.
     */
    private void refreshResults() {
        if (owner.m_9236_().f_46443_ || updating) {
            return;
        }
        updating = true;
        for (CraftRow row : rows) {
            ItemStack preview = ItemStack.f_41583_;
            if (row.recipeType.equals("crafting")) {
                CraftingContainer matrix = crafting(row);
                Optional<CraftingRecipe> recipe = owner.m_9236_().m_7465_().m_44015_(RecipeType.f_44107_, matrix, owner.m_9236_());
                if (recipe.isPresent()) {
                    preview = recipe.get().m_5874_(matrix, owner.m_9236_().m_9598_());
                }
            } else {
                MachineRecipe recipe = CalculatorRecipes.find(owner.m_9236_(), row.recipeType, inputs(row));
                if (recipe != null && !recipe.getOutputs().isEmpty()) {
                    preview = recipe.getOutputs().get(0).m_41777_();
                }
            }
            contents.m_6836_(row.output, preview);
        }
        updating = false;
    }

    /**
     * Runs the same guards on client and server, but only the server crafts, saves and broadcasts.
     */
    @Override
    public void m_150399_(int slot, int button, ClickType type, Player player) {
        if (!m_6875_(player)) {
            return;
        }
        // Ignores number-key swaps onto the held item's hotbar index, and swaps onto 40 when the
        // item is in the off hand.
        if (type == ClickType.SWAP && (button == heldSlot || button == 40 && hand == InteractionHand.OFF_HAND)) {
            return;
        }
        // Ignores any click on the player slot that holds the item.
        if (slot >= 0 && slot < f_38839_.size() && f_38839_.get(slot).f_40218_ == player.m_150109_() && f_38839_.get(slot).m_150661_() == heldSlot) {
            return;
        }
        // Output slots never reach the normal handling. On the server a pickup or shift-click
        // crafts from the row that owns this output, and other click types do nothing.
        if (slot >= 0 && slot < inventorySize && isOutput(slot)) {
            if (!owner.m_9236_().f_46443_ && (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE)) {
                craft(rows.stream().filter(row -> row.output == slot).findFirst().orElseThrow(), type == ClickType.QUICK_MOVE);
            }
            return;
        }
        super.m_150399_(slot, button, type, player);
        if (!owner.m_9236_().f_46443_) {
            contentsChanged();
            m_38946_();
        }
    }

    /**
     * Without shift, the result must fit on the cursor: the cursor is empty, or it stacks with the
     * result within the max stack size. With shift, free room is summed over inventory slots 0-35,
     * skipping heldSlot. For example, 20 results of max 64 pass once a matching stack of 50 (14
     * free) and an empty slot (64) add up to 78.
     */
    private boolean canAccept(ItemStack output, boolean shift) {
        if (output.m_41619_()) {
            return false;
        }
        if (!shift) {
            ItemStack carried = m_142621_();
            return carried.m_41619_() || ItemStack.m_150942_(carried, output) && carried.m_41613_() + output.m_41613_() <= carried.m_41741_();
        }
        int room = 0;
        for (int i = 0; i < 36; i++) {
            if (i == heldSlot) {
                continue;
            }
            ItemStack target = owner.m_150109_().m_8020_(i);
            if (target.m_41619_()) {
                room += output.m_41741_();
            } else if (ItemStack.m_150942_(target, output)) {
                room += Math.max(0, target.m_41741_() - target.m_41613_());
            }
            if (room >= output.m_41613_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the preview first so the checks use the current inputs. Energy is tested before
     * anything changes and charged only after the inputs are spent. Players with the ability flag
     * tested here skip both the test and the charge.
     */
    private boolean craft(CraftRow row, boolean shift) {
        if (!m_6875_(owner) || owner.m_9236_().f_46443_) {
            return false;
        }
        refreshResults();
        ItemStack preview = contents.m_8020_(row.output);
        if (!canAccept(preview, shift)) {
            return false;
        }
        // Only calculator and scientific modes cost energy, one unit per previewed item, so a
        // preview of 4 costs 4. Dynamic mode is free even for its calculator and scientific rows.
        int cost = (mode.equals("calculator") || mode.equals("scientific")) ? preview.m_41613_() : 0;
        if (!owner.m_150110_().f_35937_ && !StackEnergy.consume(boundStack, cost, true)) {
            return false;
        }

        List<ItemStack> output;
        List<ItemStack> remainders = new ArrayList<>();
        updating = true;
        // Crafting rows take one item from each non-empty grid slot. The recipe's remaining items
        // come back in grid order, which lines up with row.inputs.
        if (row.recipeType.equals("crafting")) {
            CraftingContainer matrix = crafting(row);
            CraftingRecipe recipe = owner.m_9236_().m_7465_().m_44015_(RecipeType.f_44107_, matrix, owner.m_9236_()).orElse(null);
            if (recipe == null) {
                updating = false;
                return false;
            }
            output = List.of(recipe.m_5874_(matrix, owner.m_9236_().m_9598_()));
            remainders.addAll(recipe.m_7457_(matrix));
            for (int slot : row.inputs) {
                if (!contents.m_8020_(slot).m_41619_()) {
                    contents.m_8020_(slot).m_41774_(1);
                }
            }
            owner.m_7281_(List.of(recipe));
        } else {
            MachineRecipe recipe = CalculatorRecipes.find(owner.m_9236_(), row.recipeType, inputs(row));
            if (recipe == null || !recipe.matches(inputs(row))) {
                updating = false;
                return false;
            }
            // Copies taken before consumption let the loop below count how many of each input were
            // used. Remainders are scaled by that count, so 3 consumed items with a one-item
            // remainder give a stack of 3.
            List<ItemStack> before = inputs(row).stream().map(ItemStack::m_41777_).toList();
            if (!recipe.consumeInputs(inputs(row))) {
                updating = false;
                return false;
            }
            for (int i = 0; i < row.inputs.length; i++) {
                ItemStack ingredient = before.get(i);
                int consumed = ingredient.m_41613_() - contents.m_8020_(row.inputs[i]).m_41613_();
                ItemStack remainder = consumed > 0 && ingredient.hasCraftingRemainingItem() ? ingredient.getCraftingRemainingItem() : ItemStack.f_41583_;
                if (!remainder.m_41619_()) {
                    remainder.m_41764_(remainder.m_41613_() * consumed);
                }
                remainders.add(remainder);
            }
            output = recipe.rollOutputs(owner.m_217043_());
        }
        if (!owner.m_150110_().f_35937_) {
            StackEnergy.consume(boundStack, cost, false);
        }
        // Each remainder returns to its input slot when that slot is empty, or when it stacks
        // there within the max size. Otherwise it goes to the player.
        for (int i = 0; i < row.inputs.length && i < remainders.size(); i++) {
            ItemStack remainder = remainders.get(i);
            if (!remainder.m_41619_()) {
                ItemStack ingredient = contents.m_8020_(row.inputs[i]);
                if (ingredient.m_41619_()) {
                    contents.m_6836_(row.inputs[i], remainder);
                } else if (ItemStack.m_150942_(ingredient, remainder) && ingredient.m_41613_() + remainder.m_41613_() <= ingredient.m_41741_()) {
                    ingredient.m_41769_(remainder.m_41613_());
                } else {
                    give(remainder);
                }
            }
        }
        // Only the first output can go to the cursor, and only on a plain click that still fits.
        // Other outputs, and all outputs of a shift-craft, go to the inventory.
        for (int i = 0; i < output.size(); i++) {
            ItemStack result = output.get(i).m_41777_();
            if (result.m_41619_()) {
                continue;
            }
            result.m_41678_(owner.m_9236_(), owner, result.m_41613_());
            if (i == 0 && !shift && canAccept(result, false)) {
                if (m_142621_().m_41619_()) {
                    m_142503_(result);
                } else {
                    m_142621_().m_41769_(result.m_41613_());
                }
            } else {
                give(result);
            }
        }
        // updating is cleared before contentsChanged, so the final save and preview refresh
        // actually run.
        updating = false;
        contentsChanged();
        m_38946_();
        return true;
    }

    /**
     * Tries the inventory first and drops the stack in the world when the add reports failure.
     */
    private void give(ItemStack stack) {
        if (!owner.m_150109_().m_36054_(stack)) {
            owner.m_36176_(stack, false);
        }
    }

    /**
     * An output index crafts with shift and returns a copy of the previewed stack on success, or
     * an empty stack otherwise.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        if (index < inventorySize && isOutput(index)) {
            ItemStack copy = f_38839_.get(index).m_7993_().m_41777_();
            return craft(rows.stream().filter(row -> row.output == index).findFirst().orElseThrow(), true) ? copy : ItemStack.f_41583_;
        }

        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_() || !slot.m_8010_(player)) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        // Menu slots move into the player slots, searched from the end. Player slots move into
        // menu slots only when canStore allows the stack.
        if (index < inventorySize) {
            if (!m_38903_(stack, inventorySize, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!canStore(stack)) {
                return ItemStack.f_41583_;
            }
            int start = 0;
            int end = inventorySize;
            if (!rows.isEmpty()) {
                // A mode with recipe rows fills the first row that already holds an input, or the
                // first row if none does. The range covers that row's inputs only, so nothing
                // merges into an output slot: a scientific row moves into slots 3 and 4.
                CraftRow active = rows.stream().filter(row -> inputs(row).stream().anyMatch(s -> !s.m_41619_())).findFirst().orElse(rows.get(0));
                start = active.inputs[0];
                end = active.inputs[active.inputs.length - 1] + 1;
            }
            if (!m_38903_(stack, start, end, false)) {
                return ItemStack.f_41583_;
            }
        }
        // A source slot left empty is cleared, and otherwise it is marked changed. contentsChanged
        // then saves and refreshes the previews for either direction of the move.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        contentsChanged();
        return before;
    }

    /**
     * Double-click collection may draw from any slot except this menu's output slots.
     */
    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        return slot.f_40218_ != contents || !isOutput(slot.m_150661_());
    }
}
