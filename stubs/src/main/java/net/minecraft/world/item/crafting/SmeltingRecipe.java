// Stand-in for Minecraft 1.20.1's SmeltingRecipe (minecraft:smelting): one ingredient into a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmeltingRecipe implements Recipe<Container> {
	public static final RecipeSerializer<SmeltingRecipe> SERIALIZER = new RecipeSerializer<>() {
		@Override
		public SmeltingRecipe m_6729_(ResourceLocation id, JsonObject json) {
			Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
			ItemStack result = json.get("result").isJsonObject() ? CraftingHelper.result(json.getAsJsonObject("result")) : CraftingHelper.result(GsonHelper.m_13906_(json, "result"));
			// Experience, group and category go unread here, unlike vanilla's cooking serializer.
			return new SmeltingRecipe(id, ingredient, result, GsonHelper.m_13824_(json, "cookingtime", 200), json);
		}

		@Override
		public SmeltingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
			// Sent as JSON text and parsed again, where vanilla writes the parsed fields to the
			// buffer.
			return m_6729_(id, JsonParser.parseString(buffer.m_130136_(262144)).getAsJsonObject());
		}

		@Override
		public void m_6178_(FriendlyByteBuf buffer, SmeltingRecipe recipe) {
			buffer.m_130072_(recipe.json.toString(), 262144);
		}
	};
	private final ResourceLocation id;
	private final Ingredient ingredient;
	private final ItemStack result;
	private final int cookingTime;
	private final JsonObject json;

	public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, int cookingTime, JsonObject json) {
		this.id = id;
		this.ingredient = ingredient;
		this.result = result;
		this.cookingTime = cookingTime;
		this.json = json;
	}

	@Override
	public boolean m_5818_(Container container, Level level) {
		return ingredient.test(container.m_8020_(0));
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		return result.m_41777_();
	}

	@Override
	public boolean m_8004_(int width, int height) {
		return true;
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		return result;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return SERIALIZER;
	}

	@Override
	public RecipeType<?> m_6671_() {
		return RecipeType.f_44108_;
	}
}
