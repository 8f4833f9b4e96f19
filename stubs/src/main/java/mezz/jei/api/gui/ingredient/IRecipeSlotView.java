// Stand-in for JEI's IRecipeSlotView: one slot of a shown recipe; the mod reads nothing of it.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
