// Stand-in for Forge 47's ForgeConfigSpec: values that hold their defaults once loaded; set changes them.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
	private final List<ConfigValue<?>> values;
	private boolean loaded;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void load() {
		// Resets every value to its default instead of reading a file as Forge does, so a value
		// set before load is overwritten here.
		values.forEach(ConfigValue::reset);
		loaded = true;
	}

	public static class Builder {
		private final List<String> path = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private ForgeConfigSpec spec;

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			return value;
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return add(new IntValue(this, key(name), range(defaultValue, min, max)));
		}

		public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
			return add(new DoubleValue(this, key(name), range(defaultValue, min, max)));
		}

		public <T> ConfigValue<T> define(String name, T defaultValue) {
			return add(new ConfigValue<>(this, key(name), defaultValue));
		}

		private String key(String name) {
			return path.isEmpty() ? name : String.join(".", path) + "." + name;
		}

		private static <T extends Comparable<T>> T range(T value, T min, T max) {
			if (value.compareTo(min) < 0 || value.compareTo(max) > 0)
				throw new IllegalArgumentException("Default " + value + " is outside " + min + ".." + max);
			return value;
		}

		public ForgeConfigSpec build() {
			spec = new ForgeConfigSpec(List.copyOf(values));
			return spec;
		}
	}

	public static class ConfigValue<T> {
		private final Builder owner;
		private final String path;
		private final T defaultValue;
		private T value;

		ConfigValue(Builder owner, String path, T defaultValue) {
			this.owner = owner;
			this.path = path;
			this.defaultValue = defaultValue;
		}

		public String getPath() {
			return path;
		}

		public T get() {
			if (owner.spec == null || !owner.spec.isLoaded())
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			return value;
		}

		public void set(T value) {
			this.value = value;
		}

		void reset() {
			value = defaultValue;
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(Builder owner, String path, Integer defaultValue) {
			super(owner, path, defaultValue);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(Builder owner, String path, Double defaultValue) {
			super(owner, path, defaultValue);
		}
	}
}
