// Stand-in for JEI's RecipeIngredientRole: only the roles the mod uses.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
	INPUT, OUTPUT
}
