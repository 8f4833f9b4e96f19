/*
 * Draws a 16×16 button as a coloured border and fill chosen by an integer mode (0, 1, or any other
 * value), with its label centred and a translucent white overlay while m_198029_ returns true.
 */
package sonar.calculator.mod.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class SideModeButton extends Button {

	private int mode;

	public SideModeButton(int x, int y, Component label, OnPress onPress) {
		super(x, y, 16, 16, label, onPress, Button.f_252438_);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		var border = switch (mode) {
			case 0 -> 0xFFE0C000;
			case 1 -> 0xFFFFFFFF;
			default -> 0xFF3A3A3A;
		};
		var fill = switch (mode) {
			case 0 -> 0xFF5A4A00;
			case 1 -> 0xFF4A4A4A;
			default -> 0xFF1A1A1A;
		};
		g.m_280509_(m_252754_(), m_252907_(), m_252754_()+f_93618_, m_252907_()+f_93619_, border);
		g.m_280509_(m_252754_()+1, m_252907_()+1, m_252754_()+f_93618_-1, m_252907_()+f_93619_-1, fill);
		// Mode 1 has a white border, so its label is drawn black; all other modes use white text.
		var colour = mode == 1 ? 0x000000 : 0xFFFFFF;
		var label = m_6035_();
		var x = m_252754_()+(f_93618_-Minecraft.m_91087_().f_91062_.m_92852_(label))/2;
		g.m_280614_(Minecraft.m_91087_().f_91062_, label, x, m_252907_()+4, colour, false);
		if (m_198029_()) {
			g.m_280509_(m_252754_(), m_252907_(), m_252754_()+f_93618_, m_252907_()+f_93619_, 0x40FFFFFF);
		}
	}
}
