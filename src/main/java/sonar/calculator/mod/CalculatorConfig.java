package sonar.calculator.mod;

import java.util.List;
import java.util.function.Supplier;

/**
 * Settings the mod reads on every use, so none of them is final. MachineConfig also looks machine
 * settings up here by name ("<CONFIG>_<SUFFIX>") and falls back to the MachineSpec value when a
 * name has no field.
 */
public final class CalculatorConfig {
	// Portable calculators and modules: storage and cost per use, in RF.
	public static int CALCULATOR_STORAGE = 1000;
	public static int SCIENTIFIC_CALCULATOR_STORAGE = 5000;
	public static int CRAFTING_CALCULATOR_STORAGE = 10000;
	public static int ENERGY_MODULE_STORAGE = 1_000_000;
	public static int TERRAIN_MODULE_STORAGE = 50_000;
	public static int ADVANCED_TERRAIN_MODULE_STORAGE = 100_000;
	public static int TERRAIN_MODULE_USAGE = 50;
	public static int ADVANCED_TERRAIN_MODULE_USAGE = 100;
	// A warp or a jump needs and spends 1000.
	public static int JUMP_MODULE_STORAGE = 50_000;
	public static int WARP_MODULE_STORAGE = 50_000;
	public static int GRENADE_MODULE_USAGE = 5000;
	public static int ENDER_PEARL_MODULE_USAGE = 1000;
	public static boolean enableGrenades = true;

	// Nutrition points a module holds. A negative capacity is unbounded; 0 makes the module unusable.
	public static int HUNGER_MODULE_CAPACITY = 1000;
	public static int HEALTH_MODULE_CAPACITY = 1000;
	public static int NUTRITION_MODULE_HUNGER_CAPACITY = 1000;
	public static int NUTRITION_MODULE_HEALTH_CAPACITY = 1000;

	// The atomic multiplier reads these directly and by name, so they repeat its MachineSpec
	// duration and cost. The blacklist holds registry ids such as "minecraft:dirt".
	public static int ATOMIC_MULTIPLIER_SPEED = 1000;
	public static int ATOMIC_MULTIPLIER_USAGE = 1_500_000_000;
	public static Supplier<List<String>> ATOMIC_BLACKLIST = List::of;

	// Generators. The lightning values are divided by 200 and paid on each of the 200 ticks after
	// a strike, so values below 200 give nothing.
	public static int HAND_CRANK_PER_TICK = 20;
	public static int CONDUCTOR_MAST_PER_TICK = 100_000;
	public static int WEATHER_STATION_PER_TICK = 10_000;
	public static double CALCULATOR_LOCATOR_MULTIPLIER = 1;
	public static boolean CALCULATOR_LOCATOR_CAN_CHANGE_TIME = true;
	public static int CALCULATOR_LOCATOR_CHARGING_RATE = 1000;

	// Other machines. One weather change costs the whole usage, as in its MachineSpec.
	public static int WEATHER_CONTROLLER_USAGE = 250_000;
	public static int SCARECROW_TICK_RATE = 100;

	// Greenhouses, per block built, water or farmland made, seed planted and growth. The advanced
	// greenhouse builds 349 blocks from its 350000 store, so BUILD_ENERGY_USAGE must stay at or
	// below 1002.
	public static int BUILD_ENERGY_USAGE = 500;
	public static int WATER_GENERATION_USAGE = 500;
	public static int FARMLAND_GENERATION_USAGE = 100;
	public static int PLANTING_ENERGY_USAGE = 50;
	public static int GROWTH_ENERGY_USAGE = 100;

	private CalculatorConfig() {
	}
}
