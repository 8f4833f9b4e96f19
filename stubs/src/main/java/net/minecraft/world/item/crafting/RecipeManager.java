// Stand-in for Minecraft 1.20.1's RecipeManager: the recipes read from the data packs, by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
	private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

	/** Reads every recipe; a file that fails to parse is logged and left out, as vanilla does. */
	public void load(Map<ResourceLocation, JsonObject> files) {
		byId.clear();
		files.forEach((id, json) -> {
			try {
				byId.put(id, fromJson(id, json));
			} catch (IllegalArgumentException | JsonParseException e) {
				LOGGER.error("Parsing error loading recipe {}", id, e);
			}
		});
	}

	/** fromJson: through the serializer named by "type" */
	public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
		String type = GsonHelper.m_13906_(json, "type");
		RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
		if (serializer == null)
			throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
		return serializer.m_6729_(id, json);
	}

	/** getRecipeFor: the first recipe of the type that matches */
	@SuppressWarnings("unchecked")
	public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
		return m_44013_(type).stream().filter(recipe -> recipe.m_5818_(container, level)).findFirst();
	}

	/** getAllRecipesFor */
	@SuppressWarnings("unchecked")
	public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
		List<T> recipes = new ArrayList<>();
		for (Recipe<?> recipe : byId.values())
			if (recipe.m_6671_() == type)
				recipes.add((T) recipe);
		return recipes;
	}
}
