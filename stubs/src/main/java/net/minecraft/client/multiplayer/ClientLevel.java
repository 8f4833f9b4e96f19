// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of the level, filled from the server's block updates.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public ClientLevel(RecipeManager recipes, long seed) {
		super(true, seed, recipes);
	}

	/** tick: the client's block entity tickers */
	public void tick() {
		tickBlockEntities();
	}
}
