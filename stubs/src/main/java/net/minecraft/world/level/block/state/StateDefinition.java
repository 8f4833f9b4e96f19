// Stand-in for Minecraft 1.20.1's StateDefinition: every combination of a block's property values, each one immutable state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
	private final Map<String, Property<?>> properties;
	private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

	private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
		this.properties = new LinkedHashMap<>();
		properties.forEach(property -> this.properties.put(property.m_61708_(), property));
		List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
		combinations.add(new LinkedHashMap<>());
		for (Property<?> property : properties) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<Property<?>, Comparable<?>> combination : combinations)
				for (Comparable<?> value : property.m_6908_()) {
					Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(combination);
					values.put(property, value);
					next.add(values);
				}
			combinations = next;
		}
		for (Map<Property<?>, Comparable<?>> values : combinations)
			states.put(Map.copyOf(values), factory.apply(owner, values));
	}

	/** any: the first state */
	public S m_61090_() {
		return states.values().iterator().next();
	}

	S lookup(Map<Property<?>, Comparable<?>> values) {
		return states.get(Map.copyOf(values));
	}

	public static class Builder<O, S> {
		private final O owner;
		private final List<Property<?>> properties = new ArrayList<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		/** add */
		public Builder<O, S> m_61104_(Property<?>... added) {
			// Only repeated names are rejected here, while Minecraft's builder also rejects names
			// or value names that are not lowercase letters, digits or underscores, and properties
			// with fewer than two values.
			for (Property<?> property : added) {
				if (properties.stream().anyMatch(known -> known.m_61708_().equals(property.m_61708_())))
					throw new IllegalArgumentException(owner + " has duplicate property: " + property.m_61708_());
				properties.add(property);
			}
			return this;
		}

		public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
			return new StateDefinition<>(owner, properties, factory);
		}
	}
}
