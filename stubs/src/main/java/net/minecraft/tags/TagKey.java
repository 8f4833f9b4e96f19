// Stand-in for Minecraft 1.20.1's TagKey: a named tag of a registry, filled from the data packs' tag files.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Unlike vanilla's record, keys compare by identity; that works only because create hands out one
 * cached instance per registry and location.
 */
public final class TagKey<T> {
	private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
	private static final Map<TagKey<?>, List<String>> DEFINITIONS = new LinkedHashMap<>();
	private final ResourceKey<? extends Registry<T>> registry;
	private final ResourceLocation location;

	private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		this.registry = registry;
		this.location = location;
	}

	/** create */
	@SuppressWarnings("unchecked")
	public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + "#" + location, name -> new TagKey<>(registry, location));
	}

	/** Defines a tag from a tag file's values: ids, or "#tag" for another tag of the same registry. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static synchronized void define(ResourceKey<? extends Registry<?>> registry, ResourceLocation location, List<String> values, boolean replace) {
		TagKey<?> key = m_203882_((ResourceKey) registry, location);
		if (replace || !DEFINITIONS.containsKey(key))
			DEFINITIONS.put(key, new java.util.ArrayList<>(values));
		else
			DEFINITIONS.get(key).addAll(values);
	}

	private Set<ResourceLocation> ids(Set<TagKey<?>> visiting) {
		Set<ResourceLocation> ids = new LinkedHashSet<>();
		if (!visiting.add(this))
			return ids;
		for (String value : DEFINITIONS.getOrDefault(this, List.of()))
			if (value.startsWith("#"))
				ids.addAll(m_203882_(registry, new ResourceLocation(value.substring(1))).ids(visiting));
			else
				ids.add(new ResourceLocation(value));
		return ids;
	}

	/** The registered values in this tag. */
	public List<T> values() {
		ForgeRegistry<T> entries = ForgeRegistry.of(registry);
		// Ids missing from the registry are dropped silently, whereas vanilla refuses to load a
		// tag with a missing required entry.
		return ids(new HashSet<>()).stream().filter(entries::containsKey).map(entries::getValue).toList();
	}

	public boolean contains(T value) {
		ResourceLocation id = ForgeRegistry.of(registry).getKey(value);
		return id != null && ids(new HashSet<>()).contains(id);
	}

	/** Every tag of the value's registry that holds it. */
	@SuppressWarnings("unchecked")
	public static <T> Stream<TagKey<T>> tagsOf(ResourceKey<? extends Registry<T>> registry, T value) {
		return DEFINITIONS.keySet().stream().filter(key -> key.registry == registry).map(key -> (TagKey<T>) key).filter(key -> key.contains(value));
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.m_135782_() + " / " + location + "]";
	}
}
