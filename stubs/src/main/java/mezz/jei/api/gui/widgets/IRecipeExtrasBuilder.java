// Stand-in for JEI's IRecipeExtrasBuilder: only what the mod calls.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
	/** A vanilla-style arrow that fills over the given ticks in a loop. */
	IPlaceable<?> addAnimatedRecipeArrow(int ticksPerCycle);
}
