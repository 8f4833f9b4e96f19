/*
 * Data-driven machine recipe holding item inputs or an int key, outputs that can each carry an
 * integer chance and a set of random choices, and energy, time, value and order figures. Item
 * matching finds a one-to-one assignment of inputs to stacks, either by position or, when
 * shapeless, by backtracking search. `matches` and `consumeInputs` both use that assignment, so
 * consumption takes from the slots that matched. Recipes with input values never match stacks and
 * are reached through `matchesValues` instead. The JSON definition is kept so the serializer can
 * write it out again.
 */
package sonar.calculator.mod.recipe;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class MachineRecipe implements Recipe<Container> {

	public record Input(Ingredient ingredient, int count, @Nullable CompoundTag exactNbt) {
		public Input {
			// A count below 1 is rejected here, so every stored input needs at least one item.
			if (count < 1) throw new IllegalArgumentException("Input count must be positive");
			exactNbt = exactNbt == null ? null : exactNbt.m_6426_();
		}

		/**
		 * Every condition must hold. When exactNbt is set, it is compared with `stack.m_41783_()`
		 * by `Objects.equals`, so a tag with extra entries fails.
		 */
		boolean test(ItemStack stack) {
			return !stack.m_41619_()
					&& stack.m_41613_() >= count
					&& ingredient.test(stack)
					&& (exactNbt == null || Objects.equals(exactNbt, stack.m_41783_()));
		}

		public CompoundTag exactNbt() {
			return exactNbt == null ? null : exactNbt.m_6426_();
		}
	}

	/**
	 * The preview stack is what `getOutputs` and `m_8043_` show, while `roll` decides the stack
	 * actually produced.
	 */
	static final class Output {
		final ItemStack preview;
		final List<ItemStack> choices;
		final int chanceBound;
		final int chanceEquals;

		Output(ItemStack preview, List<ItemStack> choices, int chanceBound, int chanceEquals) {
			this.preview = preview.m_41777_();
			this.choices = choices.stream().map(ItemStack::m_41777_).toList();
			this.chanceBound = chanceBound;
			this.chanceEquals = chanceEquals;
		}

		ItemStack roll(RandomSource random) {
			// With a bound above 0 the output appears only when the draw equals `chanceEquals`.
			// Example: bound 4 and equals 0 produce it only when `m_188503_(4)` gives 0, and every
			// other draw yields `f_41583_`.
			if (chanceBound > 0 && random.m_188503_(chanceBound) != chanceEquals) return ItemStack.f_41583_;
			// With no choices the preview is produced; otherwise one choice is picked by an index
			// drawn below the list size.
			return choices.isEmpty() ? preview.m_41777_() : choices.get(random.m_188503_(choices.size())).m_41777_();
		}
	}

	private final ResourceLocation id;
	private final String machineType;
	private final List<Input> inputs;
	private final List<Output> outputs;
	private final int[] inputValues;
	private final int value;
	private final int energy;
	private final int processTime;
	private final int order;
	private final boolean shapeless;
	private final boolean allowExtraInputs;
	/**
	 * Package-visible so `MachineRecipeSerializer` can write this JSON to the network buffer.
	 */
	final JsonObject definition;

	MachineRecipe(ResourceLocation id, String machineType, List<Input> inputs, List<Output> outputs,
				  int[] inputValues, int value, int energy, int processTime, int order, boolean shapeless,
				  boolean allowExtraInputs, JsonObject definition) {
		this.id = id;
		this.machineType = machineType;
		// The lists and the array are copied, so later changes to the caller's collections do not
		// reach the recipe.
		this.inputs = List.copyOf(inputs);
		this.outputs = List.copyOf(outputs);
		this.inputValues = inputValues.clone();
		this.value = value;
		this.energy = energy;
		this.processTime = processTime;
		this.order = order;
		this.shapeless = shapeless;
		this.allowExtraInputs = allowExtraInputs;
		this.definition = definition.deepCopy();
	}

	public String getMachineType() {
		return machineType;
	}

	public int getValue() {
		return value;
	}

	public int getEnergy() {
		return energy;
	}

	public int getProcessTime() {
		return processTime;
	}

	public int getOrder() {
		return order;
	}

	public int[] getInputValues() {
		// Returns a clone, so callers cannot alter the key that `matchesValues` compares.
		return inputValues.clone();
	}

	public List<Input> getInputs() {
		return inputs;
	}

	public boolean matchesValues(int... values) {
		// An empty key never matches, so item recipes are not found by `findValues` even when it
		// is called with no values.
		return inputValues.length > 0 && Arrays.equals(inputValues, values);
	}

	public List<ItemStack> getOutputs() {
		return outputs.stream().map(output -> output.preview.m_41777_()).toList();
	}

	/**
	 * Gives one entry per output in declaration order, including the empty stack for a failed
	 * chance, so positions line up with the output list.
	 */
	public List<ItemStack> rollOutputs(RandomSource random) {
		List<ItemStack> result = new ArrayList<>(outputs.size());
		for (Output output : outputs) result.add(output.roll(random));
		return result;
	}

	@Nullable
	private int[] assignment(List<ItemStack> stacks) {
		// Null when the recipe has no item inputs or is keyed by values.
		if (inputs.isEmpty() || inputValues.length != 0) return null;
		int occupied = 0;
		for (ItemStack stack : stacks) if (!stack.m_41619_()) occupied++;
		// Counts stacks for which `m_41619_` is false. Example: a two-input recipe with three such
		// stacks fails unless `allowExtraInputs` is set, and fewer than two always fails.
		if (occupied < inputs.size() || !allowExtraInputs && occupied != inputs.size()) return null;

		int[] slots = new int[inputs.size()];
		Arrays.fill(slots, -1);
		// Shaped matching ties input i to stack i, so extra occupied stacks must come after the
		// inputs.
		if (!shapeless) {
			if (stacks.size() < inputs.size()) return null;
			for (int i = 0; i < inputs.size(); i++) {
				if (!inputs.get(i).test(stacks.get(i))) return null;
				// As in assign: the same ItemStack object at two positions satisfies one input only.
				for (int j = 0; j < i; j++) if (stacks.get(j) == stacks.get(i)) return null;
				slots[i] = i;
			}
			return slots;
		}
		// Shapeless matching searches for any one-to-one pairing. The used array marks stacks
		// already taken.
		return assign(0, stacks, new boolean[stacks.size()], slots) ? slots : null;
	}

	/**
	 * Depth-first search that gives input index each unused passing stack in turn, recurses, and
	 * undoes the choice on failure. Example: input A accepts X or Y, input B accepts only X,
	 * stacks [X, Y]. A takes X, B fails on Y, so A retries with Y and B takes X.
	 */
	private boolean assign(int index, List<ItemStack> stacks, boolean[] used, int[] slots) {
		if (index == inputs.size()) return true;
		for (int i = 0; i < stacks.size(); i++) {
			if (used[i] || !inputs.get(index).test(stacks.get(i))) continue;
			boolean aliased = false;
			// Separate positions holding the same `ItemStack` object still count as one stack.
			for (int j = 0; j < index; j++) if (stacks.get(slots[j]) == stacks.get(i)) aliased = true;
			if (aliased) continue;
			used[i] = true;
			slots[index] = i;
			if (assign(index + 1, stacks, used, slots)) return true;
			used[i] = false;
			slots[index] = -1;
		}
		return false;
	}

	public boolean matches(List<ItemStack> stacks) {
		return assignment(stacks) != null;
	}

	/**
	 * If no assignment exists nothing changes and false is returned. Otherwise each matched stack
	 * has its input's count removed through `m_41774_`.
	 */
	public boolean consumeInputs(List<ItemStack> stacks) {
		int[] slots = assignment(stacks);
		if (slots == null) return false;
		for (int i = 0; i < slots.length; i++) stacks.get(slots[i]).m_41774_(inputs.get(i).count());
		return true;
	}

	@Override
	public boolean m_5818_(Container container, Level level) {
		// Container slots are copied in index order, so shaped recipes compare slot i with input
		// i.
		List<ItemStack> stacks = new ArrayList<>(container.m_6643_());
		for (int i = 0; i < container.m_6643_(); i++) stacks.add(container.m_8020_(i));
		return matches(stacks);
	}

	@Override
	public ItemStack m_5874_(Container container, RegistryAccess access) {
		return m_8043_(access);
	}

	@Override
	public boolean m_8004_(int width, int height) {
		// True whenever the grid area is at least the number of inputs; shape is not checked.
		return width * height >= inputs.size();
	}

	@Override
	public ItemStack m_8043_(RegistryAccess access) {
		// Shows the first output's preview, or the empty stack when the recipe has no outputs.
		return outputs.isEmpty() ? ItemStack.f_41583_ : outputs.get(0).preview.m_41777_();
	}

	@Override
	public NonNullList<Ingredient> m_7527_() {
		NonNullList<Ingredient> result = NonNullList.m_122779_();
		// Only the ingredients are listed, in input order, without counts or NBT.
		for (Input input : inputs) result.add(input.ingredient());
		return result;
	}

	@Override
	public ResourceLocation m_6423_() {
		return id;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return RecipeContent.serializer(machineType);
	}

	@Override
	public RecipeType<?> m_6671_() {
		return RecipeContent.type(machineType);
	}

	@Override
	public boolean m_5598_() {
		return true;
	}
}
