// Stand-in for Minecraft 1.20.1's Font: a fixed-width font (every character 6 pixels wide) that records the text drawn in the world.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	private static final int CHAR_WIDTH = 6;
	/** One text drawn in the world: the string and where its start landed after the pose. */
	public record Drawn(String text, float x, float y, float z, int colour) {
	}

	private final List<Drawn> drawn = new ArrayList<>();

	/** width */
	public int m_92895_(String text) {
		return text.length() * CHAR_WIDTH;
	}

	/** width */
	public int m_92852_(FormattedText text) {
		return m_92895_(text.getString());
	}

	/** plainSubstrByWidth: the longest start of the text that fits */
	public String m_92834_(String text, int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
	}

	/** split: wraps at spaces into lines no wider than width; a word too long for a line is cut */
	public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
		int perLine = Math.max(1, width / CHAR_WIDTH);
		List<FormattedCharSequence> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ", -1)) {
			if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
				String done = line.toString();
				lines.add(() -> done);
				line.setLength(0);
			}
			if (line.length() > 0)
				line.append(' ');
			line.append(word);
			while (line.length() > perLine) {
				String done = line.substring(0, perLine);
				lines.add(() -> done);
				line.delete(0, perLine);
			}
		}
		String last = line.toString();
		lines.add(() -> last);
		return lines;
	}

	/** drawInBatch: records the text and returns the x after it */
	public int m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
		Vector3f at = pose.transformPosition(new Vector3f(x, y, 0));
		drawn.add(new Drawn(text, at.x(), at.y(), at.z(), colour));
		return (int) x + m_92895_(text) + (shadow ? 1 : 0);
	}

	/** The texts drawn in the world so far. */
	public List<Drawn> drawn() {
		return drawn;
	}

	public enum DisplayMode {
		NORMAL;
	}
}
