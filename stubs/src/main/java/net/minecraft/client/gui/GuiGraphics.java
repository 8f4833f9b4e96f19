// Stand-in for Minecraft 1.20.1's GuiGraphics: records what it is asked to draw, at the positions the pose puts it, so that a test can read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
	public record Fill(int x1, int y1, int x2, int y2, int colour) {
	}

	public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
	}

	public record Text(String text, int x, int y, int colour) {
	}

	public record Item(ItemStack stack, int x, int y, boolean decorations) {
	}

	public record Tooltip(String text, int x, int y) {
	}

	private final PoseStack pose = new PoseStack();
	private final List<Record> drawn = new ArrayList<>();

	/** pose */
	public PoseStack m_280168_() {
		return pose;
	}

	private int[] at(int x, int y) {
		Vector3f moved = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
		return new int[] { Math.round(moved.x()), Math.round(moved.y()) };
	}

	/** fill */
	public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
		int[] from = at(x1, y1), to = at(x2, y2);
		drawn.add(new Fill(from[0], from[1], to[0], to[1], colour));
	}

	/** blit from a 256x256 texture */
	public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
		int[] p = at(x, y);
		drawn.add(new Blit(texture, p[0], p[1], u, v, width, height));
	}

	/** drawString: returns the x after the text */
	public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
		int[] p = at(x, y);
		drawn.add(new Text(text, p[0], p[1], colour));
		return x + font.m_92895_(text) + (shadow ? 1 : 0);
	}

	/** drawString */
	public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
		return m_280056_(font, text.getString(), x, y, colour, shadow);
	}

	/** drawString */
	public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
		return m_280056_(font, text.text(), x, y, colour, shadow);
	}

	/** drawCenteredString */
	public void m_280137_(Font font, String text, int x, int y, int colour) {
		m_280056_(font, text, x - font.m_92895_(text) / 2, y, colour, true);
	}

	/** renderItem */
	public void m_280480_(ItemStack stack, int x, int y) {
		if (!stack.m_41619_()) {
			int[] p = at(x, y);
			drawn.add(new Item(stack.m_41777_(), p[0], p[1], false));
		}
	}

	/** renderItemDecorations: the count and bars over an item */
	public void m_280370_(Font font, ItemStack stack, int x, int y) {
		if (!stack.m_41619_()) {
			int[] p = at(x, y);
			drawn.add(new Item(stack.m_41777_(), p[0], p[1], true));
		}
	}

	/** renderTooltip */
	public void m_280557_(Font font, Component text, int x, int y) {
		drawn.add(new Tooltip(text.getString(), x, y));
	}

	/** renderTooltip of an item: its name */
	public void m_280153_(Font font, ItemStack stack, int x, int y) {
		m_280557_(font, stack.m_41786_(), x, y);
	}

	/** What was drawn of one kind, in order. */
	public <T extends Record> List<T> drawn(Class<T> kind) {
		return drawn.stream().filter(kind::isInstance).map(kind::cast).toList();
	}
}
