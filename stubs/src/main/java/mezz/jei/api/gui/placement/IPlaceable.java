// Stand-in for JEI's IPlaceable: only what the mod calls.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
	THIS setPosition(int xPos, int yPos);
}
