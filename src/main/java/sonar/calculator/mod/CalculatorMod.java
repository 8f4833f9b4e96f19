package sonar.calculator.mod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.machine.MachineContent;
import sonar.calculator.mod.recipe.RecipeContent;
import sonar.calculator.mod.world.WorldContent;

/**
 * The mod's start class: hands the mod event bus to every register method, so the registries fill
 * when the loader fires registration.
 */
@Mod("calculator")
public final class CalculatorMod {
	public CalculatorMod() {
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		CalculatorContent.register(bus);
		MachineContent.register(bus);
		RecipeContent.register(bus);
		WorldContent.register(bus);
		// Also registers the module items' menu and the tool config.
		ItemFactory.register(bus);
	}
}
