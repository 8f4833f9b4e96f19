// Stand-in for JEI's IGuiHelper: only what the mod calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
	/** Draws the stack. */
	IDrawable createDrawableItemStack(ItemStack stack);

	/** Takes room of the given size and draws nothing. */
	IDrawable createBlankDrawable(int width, int height);
}
