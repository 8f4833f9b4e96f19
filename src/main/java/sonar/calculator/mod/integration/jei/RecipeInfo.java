/*
 * Parses a MachineRecipe into a JSON object once, then answers per-slot result queries and
 * input-value queries from that object. of() writes the recipe through its own serializer into a
 * temporary buffer, reads the string back and parses it. If any runtime exception occurs, it
 * returns a shared instance with no definition, and the buffer is released either way. The
 * accessors return 0 or an empty array when the definition, a key or the expected array or object
 * is missing, so callers need no null checks.
 */
package sonar.calculator.mod.integration.jei;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.crafting.RecipeSerializer;

import sonar.calculator.mod.recipe.MachineRecipe;

/**
 * Reads result chances, choices and input values from a recipe's network form,
 * which the serializer writes as a JSON string.
 */
public final class RecipeInfo {
	/**
	 * Shared fallback with a null definition; it holds no mutable state, so one instance serves
	 * every failed parse.
	 */
	private static final RecipeInfo EMPTY = new RecipeInfo(null);

	@Nullable
	private final JsonObject definition;

	private RecipeInfo(@Nullable JsonObject definition) {
		this.definition = definition;
	}

	public static RecipeInfo of(MachineRecipe recipe) {
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		try {
			@SuppressWarnings("unchecked")
			RecipeSerializer<MachineRecipe> serializer = (RecipeSerializer<MachineRecipe>) recipe.m_7707_();
			serializer.m_6178_(buffer, recipe);
			// The string read back is capped at 1 << 20 = 1048576. getAsJsonObject throws when the
			// top-level value is not an object, and that exception is caught below like a parse
			// error.
			return new RecipeInfo(JsonParser.parseString(buffer.m_130136_(1 << 20)).getAsJsonObject());
		} catch (RuntimeException exception) {
			return EMPTY;
		} finally {
			// Runs on success and on failure, so the pooled-style buffer from Unpooled is always
			// released.
			buffer.release();
		}
	}

	private JsonArray results() {
		if (definition == null || !definition.has("results")) {
			return new JsonArray();
		}
		JsonElement results = definition.get("results");
		return results.isJsonArray() ? results.getAsJsonArray() : new JsonArray();
	}

	@Nullable
	private JsonObject result(int slot) {
		JsonArray results = results();
		// Out-of-range slots yield null, e.g. slot 3 or slot -1 with three results.
		if (slot < 0 || slot >= results.size()) {
			return null;
		}
		JsonElement result = results.get(slot);
		return result.isJsonObject() ? result.getAsJsonObject() : null;
	}

	public int chanceBound(int slot) {
		JsonObject result = result(slot);
		// An absent result or key reads as 0.
		return result != null && result.has("chance_bound") ? result.get("chance_bound").getAsInt() : 0;
	}

	public int chanceEquals(int slot) {
		JsonObject result = result(slot);
		return result != null && result.has("chance_equals") ? result.get("chance_equals").getAsInt() : 0;
	}

	public int choiceCount(int slot) {
		JsonObject result = result(slot);
		if (result == null || !result.has("choices")) {
			return 0;
		}
		JsonElement choices = result.get("choices");
		return choices.isJsonArray() ? choices.getAsJsonArray().size() : 0;
	}

	public int[] inputValues() {
		if (definition == null || !definition.has("input_values")) {
			return new int[0];
		}
		JsonElement values = definition.get("input_values");
		if (!values.isJsonArray()) {
			return new int[0];
		}
		JsonArray array = values.getAsJsonArray();
		int[] result = new int[array.size()];
		for (int index = 0; index < result.length; index++) {
			// Each element is converted with getAsInt, so it must hold a number.
			result[index] = array.get(index).getAsInt();
		}
		return result;
	}
}
