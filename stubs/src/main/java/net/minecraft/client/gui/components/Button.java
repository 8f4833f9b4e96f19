// Stand-in for Minecraft 1.20.1's Button: a widget that runs its action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
	/** DEFAULT_NARRATION */
	protected static final CreateNarration f_252438_ = Supplier::get;
	private final OnPress onPress;

	/**
	 * The narration argument is dropped here, while vanilla keeps it to build the button's
	 * narration message.
	 */
	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	/** builder */
	public static Builder m_253074_(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	/** onPress */
	public void m_5691_() {
		onPress.m_93750_(this);
	}

	@Override
	public void m_5716_(double mouseX, double mouseY) {
		m_5691_();
	}

	/** renderWidget: a grey box with the message centred */
	@Override
	protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// A flat fill, lighter when hovered or focused, stands in for vanilla's textured button,
		// and long text is not scrolled.
		g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, m_198029_() ? 0xFF8080A0 : 0xFF6F6F6F);
		g.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFF);
	}

	public interface OnPress {
		/** onPress */
		void m_93750_(Button button);
	}

	public interface CreateNarration {
		MutableComponent createNarrationMessage(Supplier<MutableComponent> message);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/** bounds */
		public Builder m_252987_(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		/** build */
		public Button m_253136_() {
			return new Button(x, y, width, height, message, onPress, f_252438_);
		}
	}
}
