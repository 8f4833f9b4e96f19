// Stand-in for JEI's IFocusGroup: the focus a recipe is looked up by; the mod reads nothing of it.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
