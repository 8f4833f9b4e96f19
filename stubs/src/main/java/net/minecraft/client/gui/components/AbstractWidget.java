// Stand-in for Minecraft 1.20.1's AbstractWidget: a rectangle on a screen with a message, a tooltip, focus and mouse handling.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	/** width */
	public int f_93618_;
	/** height */
	public int f_93619_;
	private final int x, y;
	private Component message;
	private boolean hovered, focused;
	@Nullable
	private Tooltip tooltip;

	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.f_93618_ = width;
		this.f_93619_ = height;
		this.message = message;
	}

	/** render: draws the widget, and its tooltip while the mouse is over it */
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
		m_87963_(g, mouseX, mouseY, partialTick);
		if (hovered && tooltip != null)
			g.m_280557_(Minecraft.m_91087_().f_91062_, tooltip.message(), mouseX, mouseY);
	}

	/** renderWidget */
	protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

	/** getX */
	public int m_252754_() {
		return x;
	}

	/** getY */
	public int m_252907_() {
		return y;
	}

	/** getMessage */
	public Component m_6035_() {
		return message;
	}

	/** setMessage */
	public void m_93666_(Component message) {
		this.message = message;
	}

	/** isHoveredOrFocused */
	public boolean m_198029_() {
		return hovered || focused;
	}

	/** setTooltip */
	public void m_257544_(@Nullable Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	/** isFocused */
	public boolean m_93696_() {
		return focused;
	}

	/** setFocused */
	public void m_93692_(boolean focused) {
		this.focused = focused;
	}

	/** isMouseOver */
	public boolean m_5953_(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
	}

	/** mouseClicked: a left click on the widget is its click */
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (button != 0 || !m_5953_(mouseX, mouseY))
			return false;
		m_5716_(mouseX, mouseY);
		return true;
	}

	/** onClick */
	public void m_5716_(double mouseX, double mouseY) {
	}

	/** keyPressed */
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		return false;
	}
}
