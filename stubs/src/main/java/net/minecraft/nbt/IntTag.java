// Stand-in for Minecraft 1.20.1's IntTag.
package net.minecraft.nbt;

public final class IntTag extends ValueTag {
	private IntTag(int value) {
		super(TAG_INT, value);
	}

	/** valueOf */
	public static IntTag m_128679_(int value) {
		return new IntTag(value);
	}

	/** getAsInt */
	public int m_7047_() {
		return (Integer) value;
	}
}
