/*
 * Opens and backs a button-only menu bound to one module stack held by a player: an InfoItem when
 * info is true, otherwise a FlawlessCalculatorItem. open checks the stack, stamps it with a
 * PortableIdentity UUID and sends hand, slot, identity and info to the client, whose buffer
 * constructor reads them back in the same order. Both constructors keep the stack found in the
 * held slot and its ModuleRevision, and m_6875_ compares later state against that snapshot. Button
 * ids select a module on the flawless calculator through m_6366_, while slot clicks and quick
 * moves do nothing.
 */
package sonar.calculator.mod.item.modules;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

public final class ModuleMenu extends AbstractContainerMenu {

    private final Player owner;
    private final InteractionHand hand;
    private final int heldSlot;
    private final UUID identity;
    /**
     * The exact ItemStack instance in the held slot at construction; m_6875_ compares by
     * reference, so a replaced stack ends the menu.
     */
    private final ItemStack boundStack;
    private final boolean info;
    /**
     * ModuleRevision read at construction, 0 when the stack has no tag; any later change to that
     * value makes m_6875_ fail.
     */
    private final long revision;

    public static void open(ServerPlayer player, InteractionHand hand, boolean info) {
        ItemStack stack = player.m_21120_(hand);
        // Only a single-item stack of the kind matching info can open the menu; a stack of two or
        // a wrong item returns without a message.
        if (stack.m_41613_() != 1 || !(info ? stack.m_41720_() instanceof ModuleItems.InfoItem : stack.m_41720_() instanceof FlawlessCalculatorItem))
            return;
        // The identity is created once and then kept, so reopening the same stack reuses its UUID.
        if (!stack.m_41784_().m_128403_("PortableIdentity"))
            stack.m_41784_().m_128362_("PortableIdentity", UUID.randomUUID());
        UUID identity = stack.m_41783_().m_128342_("PortableIdentity");
        // Slot 40 is the offhand slot of the player inventory.
        int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inv, p) -> new ModuleMenu(id, inv, hand, slot, identity, info),
                stack.m_41786_()), buf -> {
            // Write order must match the read order in the FriendlyByteBuf constructor: hand,
            // slot, identity, info.
            buf.m_130068_(hand);
            buf.m_130130_(slot);
            buf.m_130077_(identity);
            buf.writeBoolean(info);
        });
    }

    public ModuleMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, buf.m_130066_(InteractionHand.class), buf.m_130242_(), buf.m_130259_(), buf.readBoolean());
    }

    public ModuleMenu(int id, Inventory inventory, InteractionHand hand, int slot, UUID identity, boolean info) {
        super(ModuleItems.MODULE_MENU.get(), id);
        this.owner = inventory.f_35978_;
        this.hand = hand;
        this.heldSlot = slot;
        this.identity = identity;
        this.info = info;
        // Checked before reading the slot because slot comes from the network buffer; an
        // out-of-range value throws instead of binding.
        if (slot < 0 || slot >= inventory.m_6643_())
            throw new IllegalArgumentException("Invalid held slot");
        this.boundStack = inventory.m_8020_(slot);
        if (info ? !(boundStack.m_41720_() instanceof ModuleItems.InfoItem) : !(boundStack.m_41720_() instanceof FlawlessCalculatorItem))
            throw new IllegalArgumentException("Invalid module menu item");
        this.revision = boundStack.m_41782_() ? boundStack.m_41783_().m_128454_("ModuleRevision") : 0L;
    }

    public boolean isInfo() {
        return info;
    }

    public ItemStack getBoundStack() {
        return boundStack;
    }

    public String moduleName(int slot) {
        return ModuleItems.moduleName(boundStack, slot);
    }

    public int currentSlot() {
        return boundStack.m_41720_() instanceof FlawlessCalculatorItem item ? item.currentSlot(boundStack) : -1;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (player != owner || !player.m_6084_())
            return false;
        if (owner.m_9236_().f_46443_)
            return true;
        // When the level flag f_46443_ is not set, the held slot and the hand must still hold the
        // exact boundStack object, with one item, the same PortableIdentity and ModuleRevision,
        // and an item kind that still matches info.
        ItemStack held = player.m_150109_().m_8020_(heldSlot);
        return held == boundStack
                && player.m_21120_(hand) == boundStack
                && held.m_41613_() == 1
                && held.m_41782_()
                && held.m_41783_().m_128403_("PortableIdentity")
                && identity.equals(held.m_41783_().m_128342_("PortableIdentity"))
                && held.m_41783_().m_128454_("ModuleRevision") == revision
                && (info ? held.m_41720_() instanceof ModuleItems.InfoItem : held.m_41720_() instanceof FlawlessCalculatorItem);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Refused for info menus, for players that are not a ServerPlayer, when f_36096_ is not
        // this menu, when m_6875_ fails, for ids outside 0 to MODULE_CAPACITY - 1, and for module
        // slots named Empty.
        if (info || !(player instanceof ServerPlayer server) || server.f_36096_ != this || !this.m_6875_(player) || id < 0 || id >= FlawlessCalculatorItem.MODULE_CAPACITY
                || moduleName(id).equals("Empty"))
            return false;
        boolean selected = ((FlawlessCalculatorItem) boundStack.m_41720_()).select(server, boundStack, id);
        // m_6596_ is called on the inventory only when select succeeds.
        if (selected)
            player.m_150109_().m_6596_();
        return selected;
    }

    /**
     * Empty body, so calls with any slot, drag type or ClickType change nothing.
     */
    @Override
    public void m_150399_(int slot, int dragType, ClickType clickType, Player player) {
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
