// Stand-in for Minecraft 1.20.1's FormattedCharSequence: a line of text ready to draw.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
	/** The plain text of the line (vanilla walks it glyph by glyph; the stand-in only reads it whole). */
	String text();
}
