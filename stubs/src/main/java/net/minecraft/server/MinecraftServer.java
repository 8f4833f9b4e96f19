// Stand-in for Minecraft 1.20.1's MinecraftServer: one level, its recipes and its players, ticked on demand.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
	private final RecipeManager recipes;
	private final ServerLevel overworld;
	private int tickCount;

	public MinecraftServer(RecipeManager recipes, long seed) {
		this.recipes = recipes;
		this.overworld = new ServerLevel(this, seed);
	}

	/** getRecipeManager */
	public RecipeManager m_129894_() {
		return recipes;
	}

	/** overworld */
	public ServerLevel m_129783_() {
		return overworld;
	}

	/** tickServer: Forge's start event, the level, the server's other work, Forge's end event */
	public void tickServer() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
		tickCount++;
		overworld.tick();
		tickChildren();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
	}

	/** The work after the levels' tick; a plain server has none. */
	protected void tickChildren() {
	}
}
