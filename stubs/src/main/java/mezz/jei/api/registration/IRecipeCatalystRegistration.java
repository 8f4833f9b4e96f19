// Stand-in for JEI's IRecipeCatalystRegistration: only what the mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
	/** The item becomes a catalyst of each type. */
	void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes);
}
