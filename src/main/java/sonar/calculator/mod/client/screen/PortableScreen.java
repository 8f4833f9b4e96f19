package sonar.calculator.mod.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import sonar.calculator.mod.item.PortableItem;
import sonar.calculator.mod.item.PortableMenu;

/**
 * Screen of the portable calculators, drawn the way MachineScreen draws machines without artwork:
 * a grey panel with vanilla slot tiles. The menu places every slot; crafting happens by clicking an
 * output slot, so there are no buttons.
 */
public final class PortableScreen extends AbstractContainerScreen<PortableMenu> {

    private static final ResourceLocation VANILLA_INVENTORY = new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    public PortableScreen(PortableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97727_ = menu.getImageHeight();
        // The storage layout is the vanilla 6-row chest, whose inventory label sits at 128.
        this.f_97731_ = f_97727_ - 94;
    }

    /**
     * Zero when the bound item keeps no energy, as the storage module does.
     */
    private int capacity() {
        return f_97732_.getBoundStack().m_41720_() instanceof PortableItem item ? item.energyCapacity(f_97732_.getBoundStack()) : 0;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float tick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        // One tile per slot, the calculator's own slots and the player inventory alike.
        for (Slot slot : f_97732_.f_38839_) {
            g.m_280218_(VANILLA_INVENTORY, f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, 7, 17, 18, 18);
        }
        int capacity = capacity();
        if (capacity > 0) {
            // A 4 px energy strip along the bottom of the calculator area, filled left to right.
            int y = f_97736_ + f_97731_ - 6;
            int filled = (int) Math.max(0, Math.min(160, (long) f_97732_.getEnergy() * 160 / capacity));
            g.m_280509_(f_97735_ + 8, y, f_97735_ + 168, y + 4, 0xFF373737);
            g.m_280509_(f_97735_ + 8, y, f_97735_ + 8 + filled, y + 4, 0xFFB51515);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The title is centred above the slots only in storage mode, where the rows start at 18;
        // the other layouts reach the top edge, so their title sits on the inventory label line.
        String title = f_96547_.m_92834_(this.f_96539_.getString(), 80);
        g.m_280056_(f_96547_, title, f_97732_.getMode().equals("storage") ? (f_97726_ - f_96547_.m_92895_(title)) / 2 : 8,
                f_97732_.getMode().equals("storage") ? 6 : f_97731_, 0x404040, false);
        if (f_97732_.getMode().equals("storage")) {
            g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0x404040, false);
        }
        int capacity = capacity();
        if (capacity > 0) {
            String energy = f_97732_.getEnergy() + " / " + capacity + " RF";
            g.m_280056_(f_96547_, energy, f_97726_ - 8 - f_96547_.m_92895_(energy), f_97731_, 0x404040, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float tick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, tick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
