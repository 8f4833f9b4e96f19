// Stand-in for Minecraft 1.20.1's StatType.
package net.minecraft.stats;

public class StatType<T> {
	private final String name;

	StatType(String name) {
		this.name = name;
	}

	/** get */
	public Stat<T> m_12902_(T value) {
		return new Stat<>(this, value);
	}

	@Override
	public String toString() {
		return name;
	}
}
