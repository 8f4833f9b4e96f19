// Stand-in for Forge 47's FMLJavaModLoadingContext: hands the mod its event bus while its constructor runs.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
	private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
	private final IEventBus modBus;

	public FMLJavaModLoadingContext(IEventBus modBus) {
		this.modBus = modBus;
	}

	/**
	 * Throws unless set has been called on this thread; Forge gives the context of the mod being
	 * loaded.
	 */
	public static FMLJavaModLoadingContext get() {
		FMLJavaModLoadingContext context = CURRENT.get();
		if (context == null)
			throw new IllegalStateException("No mod is being loaded");
		return context;
	}

	public static void set(FMLJavaModLoadingContext context) {
		if (context == null)
			CURRENT.remove();
		else
			CURRENT.set(context);
	}

	public IEventBus getModEventBus() {
		return modBus;
	}
}
