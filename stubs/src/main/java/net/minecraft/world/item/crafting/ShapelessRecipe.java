// Stand-in for Minecraft 1.20.1's ShapelessRecipe (minecraft:crafting_shapeless): every ingredient once, in any cell.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
	public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = new RecipeSerializer<>() {
		@Override
		public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
			NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
			for (JsonElement element : GsonHelper.m_13933_(json, "ingredients"))
				ingredients.add(Ingredient.m_43917_(element));
			// Both too few and too many give one message here; vanilla names the empty and the
			// too-large case apart.
			if (ingredients.isEmpty() || ingredients.size() > 9)
				throw new JsonParseException("Wrong number of ingredients for shapeless recipe");
			// The group and category fields go unread, unlike vanilla's serializer.
			return new ShapelessRecipe(id, ingredients, CraftingHelper.result(GsonHelper.m_13930_(json, "result")), json);
		}

		@Override
		public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
			// The JSON text written by m_6178_ is parsed again on receipt; vanilla sends the
			// parsed fields instead.
			return m_6729_(id, JsonParser.parseString(buffer.m_130136_(262144)).getAsJsonObject());
		}

		@Override
		public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
			buffer.m_130072_(recipe.json.toString(), 262144);
		}
	};
	private final ResourceLocation id;
	private final NonNullList<Ingredient> ingredients;
	private final ItemStack result;
	private final JsonObject json;

	public ShapelessRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ItemStack result, JsonObject json) {
		this.id = id;
		this.ingredients = ingredients;
		this.result = result;
		this.json = json;
	}

	@Override
	public boolean m_5818_(CraftingContainer container, Level level) {
		List<ItemStack> stacks = new ArrayList<>();
		for (int i = 0; i < container.m_6643_(); i++)
			if (!container.m_8020_(i).m_41619_())
				stacks.add(container.m_8020_(i));
		return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
	}

	private boolean assign(List<ItemStack> stacks, int ingredient, boolean[] used) {
		if (ingredient == ingredients.size())
			return true;
		for (int i = 0; i < stacks.size(); i++)
			if (!used[i] && ingredients.get(ingredient).test(stacks.get(i))) {
				used[i] = true;
				if (assign(stacks, ingredient + 1, used))
					return true;
				used[i] = false;
			}
		return false;
	}

	@Override
	public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
		return result.m_41777_();
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return width * height >= ingredients.size();
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		return result;
	}

	@Override
	public NonNullList<Ingredient> m_7527_() {
		return ingredients;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return SERIALIZER;
	}
}
