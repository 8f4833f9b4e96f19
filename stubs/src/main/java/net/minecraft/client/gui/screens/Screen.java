// Stand-in for Minecraft 1.20.1's Screen: widgets, focus, mouse and key handling, opened and closed through Minecraft.setScreen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	/** title */
	protected final Component f_96539_;
	/** minecraft */
	protected Minecraft f_96541_;
	/** font */
	protected Font f_96547_;
	/** width */
	public int f_96543_;
	/** height */
	public int f_96544_;
	private final List<AbstractWidget> children = new ArrayList<>();
	@Nullable
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	/** init: called by Minecraft.setScreen with the scaled window size */
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		f_96541_ = minecraft;
		f_96547_ = minecraft.f_91062_;
		f_96543_ = width;
		f_96544_ = height;
		m_232761_();
	}

	/** init */
	protected void m_7856_() {
	}

	/** rebuildWidgets */
	protected void m_232761_() {
		children.clear();
		focused = null;
		m_7856_();
	}

	/** addRenderableWidget */
	protected <T extends AbstractWidget> T m_142416_(T widget) {
		children.add(widget);
		return widget;
	}

	/** children */
	public List<AbstractWidget> m_6702_() {
		return children;
	}

	/** render: the widgets */
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : List.copyOf(children))
			widget.m_88315_(g, mouseX, mouseY, partialTick);
	}

	/** renderBackground: the dark tint over the level */
	public void m_280273_(GuiGraphics g) {
		g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
	}

	/** mouseClicked: the first widget that takes the click gets the focus */
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (AbstractWidget widget : List.copyOf(children))
			if (widget.m_6375_(mouseX, mouseY, button)) {
				if (focused != null && focused != widget)
					focused.m_93692_(false);
				focused = widget;
				widget.m_93692_(true);
				return true;
			}
		return false;
	}

	/** mouseReleased */
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		return false;
	}

	/** mouseDragged */
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		return false;
	}

	/** mouseScrolled */
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		return false;
	}

	/** keyPressed: escape closes the screen, other keys go to the focused widget */
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		if (key == GLFW.GLFW_KEY_ESCAPE) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(key, scanCode, modifiers);
	}

	/** onClose */
	public void m_7379_() {
		f_96541_.m_91152_(null);
	}
}
