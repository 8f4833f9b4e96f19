// Stand-in for Forge 47's registries: one insertion-ordered map per registry key, serving both the Forge and the vanilla view.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
	private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();
	private final ResourceKey<? extends Registry<V>> key;
	private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
	private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
	private final ResourceLocation defaultKey;

	private ForgeRegistry(ResourceKey<? extends Registry<V>> key, ResourceLocation defaultKey) {
		this.key = key;
		this.defaultKey = defaultKey;
	}

	/** The registry under this key, made on first use; a default key makes unknown lookups give that entry. */
	@SuppressWarnings("unchecked")
	public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key, String defaultKey) {
		return (ForgeRegistry<V>) ALL.computeIfAbsent(key, k -> new ForgeRegistry<>(key, defaultKey == null ? null : new ResourceLocation(defaultKey)));
	}

	public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
		return of(key, null);
	}

	/** Every registry, in the order they were made. */
	public static synchronized List<ForgeRegistry<?>> all() {
		return List.copyOf(ALL.values());
	}

	public ResourceKey<? extends Registry<V>> key() {
		return key;
	}

	/**
	 * Registration stays open at any time here, whereas Forge locks a registry after its
	 * registration and throws on an object added too late.
	 */
	public synchronized <T extends V> T register(ResourceLocation name, T value) {
		if (entries.containsKey(name))
			throw new IllegalStateException("Duplicate registration " + name + " in " + key.m_135782_());
		if (keys.containsKey(value))
			throw new IllegalStateException("Object registered twice: " + name + " and " + keys.get(value));
		entries.put(name, value);
		keys.put(value, name);
		return value;
	}

	@Override
	public ResourceLocation getKey(V value) {
		// An unregistered value gives null here even when a default key is set, whereas Forge's
		// defaulted registries, such as BLOCKS and ITEMS, give the default key instead.
		return keys.get(value);
	}

	@Override
	public V getValue(ResourceLocation name) {
		V value = entries.get(name);
		return value != null || defaultKey == null ? value : entries.get(defaultKey);
	}

	@Override
	public boolean containsKey(ResourceLocation name) {
		return entries.containsKey(name);
	}

	@Override
	public Collection<V> getValues() {
		return Collections.unmodifiableCollection(entries.values());
	}

	@Override
	public Set<ResourceLocation> getKeys() {
		return Collections.unmodifiableSet(entries.keySet());
	}

	@Override
	public ResourceLocation m_7981_(V value) {
		return getKey(value);
	}

	@Override
	public V m_7745_(ResourceLocation name) {
		return getValue(name);
	}

	@Override
	public Set<ResourceLocation> m_6566_() {
		return getKeys();
	}

	@Override
	public Iterator<V> iterator() {
		return getValues().iterator();
	}
}
