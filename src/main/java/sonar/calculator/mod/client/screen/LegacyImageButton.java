/*
 * Draws a 16 by 16 icon button whose picture is cut from one shared button sheet at the offsets
 * set through icon. Until icon is called, both offsets stay 0, so the sheet's top-left 16 by 16
 * cell is shown.
 */
package sonar.calculator.mod.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class LegacyImageButton extends Button {

    private static final ResourceLocation TEXTURE = new ResourceLocation("calculator", "textures/gui/buttons/buttons.png");

    /**
     * Pixel offsets of the icon's top-left corner in the sheet. The draw reads 16 by 16 from
     * there, so u=32, v=16 covers columns 32 to 47 and rows 16 to 31.
     */
    private int u, v;

    public LegacyImageButton(int x, int y, OnPress onPress, Component tooltip) {
        super(x, y, 16, 16, Component.m_237119_(), onPress, Button.f_252438_);
        this.m_257544_(Tooltip.m_257550_(tooltip));
    }

    /**
     * Returns this so it can be chained straight onto the constructor.
     */
    public LegacyImageButton icon(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280218_(TEXTURE, this.m_252754_(), this.m_252907_(), u, v, 16, 16);
        // translucent white highlight while hovered
        if (this.m_198029_()) {
            // Covers the same 16 pixel square as the icon and comes after it, so it lies on top;
            // alpha 0x40 is 64 of 255.
            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 16, this.m_252907_() + 16, 0x40FFFFFF);
        }
    }
}
