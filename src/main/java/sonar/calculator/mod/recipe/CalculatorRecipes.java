/*
 * Looks up the machine recipe for a machine type among the level's recipes of that type, matching
 * either item stacks or an int array. A type not in `RecipeContent.MACHINE_TYPES` returns null
 * before any recipe is read.
 */
package sonar.calculator.mod.recipe;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class CalculatorRecipes {

	/**
	 * When several recipes match, the lowest order wins and ties go to the lexically smallest id
	 * string, so the pick does not depend on stream order.
	 */
	private static final Comparator<MachineRecipe> ORDER = Comparator
			.comparingInt(MachineRecipe::getOrder)
			.thenComparing(recipe -> recipe.m_6423_().toString());

	private CalculatorRecipes() {}

	@Nullable
	public static MachineRecipe find(Level level, String machineType, List<ItemStack> inputs) {
		if (!RecipeContent.MACHINE_TYPES.contains(machineType)) return null;
		return level.m_7465_().m_44013_(RecipeContent.type(machineType)).stream()
				.filter(recipe -> recipe.matches(inputs))
				.min(ORDER)
				.orElse(null);
	}

	@Nullable
	public static MachineRecipe findValues(Level level, String machineType, int... values) {
		if (!RecipeContent.MACHINE_TYPES.contains(machineType)) return null;
		return level.m_7465_().m_44013_(RecipeContent.type(machineType)).stream()
				.filter(recipe -> recipe.matchesValues(values))
				.min(ORDER)
				.orElse(null);
	}
}
