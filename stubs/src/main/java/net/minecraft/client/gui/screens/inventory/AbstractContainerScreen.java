// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: a screen over a menu that draws its slots and sends slot clicks through the game mode.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	/** imageWidth */
	protected int f_97726_ = 176;
	/** imageHeight */
	protected int f_97727_ = 166;
	/** inventoryLabelY */
	protected int f_97731_;
	/** leftPos */
	protected int f_97735_;
	/** topPos */
	protected int f_97736_;
	/** menu */
	protected final T f_97732_;
	/** playerInventoryTitle */
	protected final Component f_169604_;
	@Nullable
	private Slot hoveredSlot;

	public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.f_97732_ = menu;
		this.f_169604_ = Component.m_237115_("container.inventory");
		this.f_97731_ = f_97727_ - 94;
	}

	@Override
	protected void m_7856_() {
		f_97735_ = (f_96543_ - f_97726_) / 2;
		f_97736_ = (f_96544_ - f_97727_) / 2;
	}

	/** renderBg */
	protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

	/** renderLabels: the title and the player inventory title */
	protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
		g.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
		g.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0x404040, false);
	}

	/** render: background, widgets, then the slots' items and the labels relative to the panel */
	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		m_7286_(g, partialTick, mouseX, mouseY);
		super.m_88315_(g, mouseX, mouseY, partialTick);
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
		hoveredSlot = null;
		for (Slot slot : f_97732_.f_38839_) {
			ItemStack stack = slot.m_7993_();
			g.m_280480_(stack, slot.f_40220_, slot.f_40221_);
			g.m_280370_(f_96547_, stack, slot.f_40220_, slot.f_40221_);
			if (hovering(slot, mouseX, mouseY)) {
				hoveredSlot = slot;
				g.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
			}
		}
		m_280003_(g, mouseX, mouseY);
		g.m_280480_(f_97732_.m_142621_(), mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
		g.m_280168_().m_85849_();
	}

	/** renderTooltip: the name of the item under the mouse */
	protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
		if (f_97732_.m_142621_().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_())
			g.m_280153_(f_96547_, hoveredSlot.m_7993_(), mouseX, mouseY);
	}

	private boolean hovering(Slot slot, double mouseX, double mouseY) {
		double x = mouseX - f_97735_, y = mouseY - f_97736_;
		return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
	}

	/** mouseClicked: widgets first, then a click on a slot goes to the server's menu */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (super.m_6375_(mouseX, mouseY, button))
			return true;
		for (Slot slot : f_97732_.f_38839_)
			if (hovering(slot, mouseX, mouseY)) {
				f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slot.f_40219_, button, ClickType.PICKUP, f_96541_.f_91074_);
				return true;
			}
		return false;
	}

	/** keyPressed: as vanilla, a container screen takes every key */
	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		super.m_7933_(key, scanCode, modifiers);
		return true;
	}

	/** onClose: the player closes the menu, on the server too */
	@Override
	public void m_7379_() {
		f_96541_.f_91074_.m_6915_();
		super.m_7379_();
	}
}
