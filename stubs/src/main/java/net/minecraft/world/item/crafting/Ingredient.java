// Stand-in for Minecraft 1.20.1's Ingredient: items or item tags, read from JSON.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
	/** EMPTY */
	public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());
	private final List<Item> items;
	private final List<TagKey<Item>> tags;

	private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
		this.items = items;
		this.tags = tags;
	}

	/** fromJson: {"item": id}, {"tag": id}, or an array of these */
	public static Ingredient m_43917_(JsonElement json) {
		if (json == null || json.isJsonNull())
			throw new JsonSyntaxException("Item cannot be null");
		List<Item> items = new ArrayList<>();
		List<TagKey<Item>> tags = new ArrayList<>();
		if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			// An empty array throws here; vanilla's one-argument form accepts it and yields an
			// empty ingredient.
			if (array.isEmpty())
				throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
			for (JsonElement element : array)
				value(GsonHelper.m_13918_(element, "item"), items, tags);
		} else
			value(GsonHelper.m_13918_(json, "item"), items, tags);
		return new Ingredient(items, tags);
	}

	private static void value(JsonObject json, List<Item> items, List<TagKey<Item>> tags) {
		if (json.has("item") && json.has("tag"))
			throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
		if (json.has("item")) {
			ResourceLocation id = new ResourceLocation(GsonHelper.m_13906_(json, "item"));
			Item item = ForgeRegistries.ITEMS.getValue(id);
			// Air gets the unknown-item message; vanilla says an empty ingredient is not allowed
			// here.
			if (item == null || item == Items.f_41852_)
				throw new JsonSyntaxException("Unknown item '" + id + "'");
			items.add(item);
		} else if (json.has("tag"))
			tags.add(TagKey.m_203882_(Registries.ITEM, new ResourceLocation(GsonHelper.m_13906_(json, "tag"))));
		else
			throw new JsonParseException("An ingredient entry needs either a tag or an item");
	}

	/** getItems */
	public ItemStack[] m_43908_() {
		// Repeated items collapse to one stack here; vanilla lists a stack for every entry.
		Set<Item> all = new LinkedHashSet<>(items);
		tags.forEach(tag -> all.addAll(tag.values()));
		return all.stream().map(ItemStack::new).toArray(ItemStack[]::new);
	}

	/** isEmpty */
	public boolean m_43947_() {
		return items.isEmpty() && tags.isEmpty();
	}

	@Override
	public boolean test(ItemStack stack) {
		if (stack == null)
			return false;
		if (m_43947_())
			return stack.m_41619_();
		return items.contains(stack.m_41720_()) || tags.stream().anyMatch(tag -> tag.contains(stack.m_41720_()));
	}
}
