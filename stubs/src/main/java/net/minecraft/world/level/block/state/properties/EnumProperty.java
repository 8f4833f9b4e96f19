// Stand-in for Minecraft 1.20.1's EnumProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
	protected EnumProperty(String name, Class<T> type, Collection<T> values) {
		// Unlike Minecraft, two constants with the same serialized name are not rejected.
		super(name, type, values);
	}

	/** create, with every constant */
	public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> type) {
		return new EnumProperty<>(name, type, Arrays.asList(type.getEnumConstants()));
	}

	@Override
	public String m_6940_(T value) {
		return value.m_7912_();
	}
}
