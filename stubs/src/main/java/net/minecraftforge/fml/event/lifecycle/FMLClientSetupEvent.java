// Stand-in for Forge 47's FMLClientSetupEvent: fired on the mod bus after common setup when a client runs.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
	/** Runs the work at once: the stand-in loads on one thread. */
	public void enqueueWork(Runnable work) {
		work.run();
	}
}
