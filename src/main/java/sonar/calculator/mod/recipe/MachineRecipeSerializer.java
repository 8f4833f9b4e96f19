/*
 * Builds `MachineRecipe` objects from JSON for one machine type and carries them over the network
 * as that same JSON text. `m_6729_` reads ingredients, results with optional choices and integer
 * chance, input_values and the numeric fields, throwing `JsonSyntaxException` on bad values. The
 * buffer read parses the string and runs `m_6729_` again, so both sides go through one parse path.
 * The small helpers hold the shared defaults and range checks.
 */
package sonar.calculator.mod.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public final class MachineRecipeSerializer implements RecipeSerializer<MachineRecipe> {

	/**
	 * Each instance serves a single machine type and stamps it on every recipe it reads.
	 */
	private final String machineType;

	public MachineRecipeSerializer(String machineType) {
		this.machineType = machineType;
	}

	@Override
	public MachineRecipe m_6729_(ResourceLocation id, JsonObject json) {
		List<MachineRecipe.Input> inputs = new ArrayList<>();
		for (JsonElement element : array(json, "ingredients")) {
			JsonObject input = element.getAsJsonObject();
			// count defaults to 1 and must be positive; nbt is optional and, when present, must
			// match a stack exactly.
			inputs.add(new MachineRecipe.Input(Ingredient.m_43917_(input.get("ingredient")), positive(input, "count", 1),
					input.has("nbt") ? tag(input.get("nbt")) : null));
		}

		List<MachineRecipe.Output> outputs = new ArrayList<>();
		for (JsonElement element : array(json, "results")) {
			JsonObject output = element.getAsJsonObject();
			ItemStack preview = stack(output);
			List<ItemStack> choices = new ArrayList<>();
			// Choices are optional and each is parsed with the same item, count and nbt rules as
			// the result itself.
			for (JsonElement choice : array(output, "choices")) choices.add(stack(choice.getAsJsonObject()));
			int bound = GsonHelper.m_13824_(output, "chance_bound", 0);
			int target = GsonHelper.m_13824_(output, "chance_equals", 0);
			// Bound 0 means the output always appears. Otherwise equals must lie in [0, bound),
			// e.g. bound 4 with equals 4 is rejected because a draw would never reach it.
			if (bound < 0 || target < 0 || bound > 0 && target >= bound) {
				throw new JsonSyntaxException("Invalid integer output probability in " + id);
			}
			outputs.add(new MachineRecipe.Output(preview, choices, bound, target));
		}

		JsonArray values = array(json, "input_values");
		int[] inputValues = new int[values.size()];
		for (int i = 0; i < values.size(); i++) inputValues[i] = values.get(i).getAsInt();
		// Having both ingredients and input_values, or neither, throws, so each recipe is matched
		// one way only.
		if (inputs.isEmpty() == (inputValues.length == 0)) {
			throw new JsonSyntaxException("Exactly one of ingredients/input_values is required: " + id);
		}

		// value, energy and process_time default to 0 and cannot be negative. order defaults to 0
		// and may be negative, which sorts the recipe earlier.
		return new MachineRecipe(id, machineType, inputs, outputs, inputValues,
				nonNegative(json, "value"), nonNegative(json, "energy"), nonNegative(json, "process_time"),
				GsonHelper.m_13824_(json, "order", 0), GsonHelper.m_13855_(json, "shapeless", false),
				GsonHelper.m_13855_(json, "allow_extra_inputs", false), json);
	}

	private static JsonArray array(JsonObject object, String key) {
		// A missing key reads as an empty array, so the optional lists need no separate checks.
		return object.has(key) ? GsonHelper.m_13933_(object, key) : new JsonArray();
	}

	private static int positive(JsonObject object, String key, int fallback) {
		int value = GsonHelper.m_13824_(object, key, fallback);
		if (value < 1) throw new JsonSyntaxException(key + " must be positive");
		return value;
	}

	private static int nonNegative(JsonObject object, String key) {
		int value = GsonHelper.m_13824_(object, key, 0);
		if (value < 0) throw new JsonSyntaxException(key + " cannot be negative");
		return value;
	}

	private static CompoundTag tag(JsonElement element) {
		try {
			// NBT may be given as an SNBT string or as a JSON element whose text is parsed as
			// SNBT. Parse errors are rethrown as `JsonSyntaxException`, so they surface like other
			// recipe errors.
			return TagParser.m_129359_(element.isJsonPrimitive() ? element.getAsString() : element.toString());
		} catch (CommandSyntaxException exception) {
			throw new JsonSyntaxException("Invalid recipe NBT", exception);
		}
	}

	private static ItemStack stack(JsonObject json) {
		ResourceLocation itemId = new ResourceLocation(GsonHelper.m_13906_(json, "item"));
		// An unregistered item id is rejected before any stack is built.
		if (!ForgeRegistries.ITEMS.containsKey(itemId)) {
			throw new JsonSyntaxException("Unknown recipe item " + itemId);
		}
		ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(itemId), positive(json, "count", 1));
		// A stack for which `m_41619_` reports true is rejected, so every parsed preview and
		// choice holds an item.
		if (stack.m_41619_()) throw new JsonSyntaxException("Empty recipe output " + itemId);
		if (json.has("nbt")) stack.m_41751_(tag(json.get("nbt")));
		return stack;
	}

	@Override
	public MachineRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
		// Reads at most 1048576 characters, the same limit the write side uses, then rebuilds the
		// recipe through the full JSON checks.
		return m_6729_(id, JsonParser.parseString(buffer.m_130136_(1048576)).getAsJsonObject());
	}

	@Override
	public void m_6178_(FriendlyByteBuf buffer, MachineRecipe recipe) {
		// Writes the stored definition rather than the parsed fields, so the reading side
		// reproduces the recipe exactly as it was loaded.
		buffer.m_130072_(recipe.definition.toString(), 1048576);
	}
}
