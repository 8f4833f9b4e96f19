// Stand-in for Minecraft 1.20.1's Property: a named block state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;
	private final List<T> values;

	protected Property(String name, Class<T> type, Collection<T> values) {
		this.name = name;
		this.type = type;
		this.values = List.copyOf(values);
	}

	/** getName */
	public String m_61708_() {
		return name;
	}

	/** getValueClass */
	public Class<T> m_61709_() {
		return type;
	}

	/** getPossibleValues */
	public Collection<T> m_6908_() {
		return values;
	}

	/** getName of a value */
	public abstract String m_6940_(T value);

	@Override
	public String toString() {
		return name;
	}
}
