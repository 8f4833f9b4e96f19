/*
 * Builds each Calculator item from a legacy string id and declares deferred registers for the
 * portable menu type and four projectile entity types. create() lowercases the id and first asks
 * CalculatorTools. It then matches circuit ids with an optional numeric suffix, and finally
 * switches over portables, modules, throwables, tools, seeds, food, fuel and plain ingredient
 * items. register() attaches the menu and entity registers, the tools config and the module items
 * to the given event bus.
 */
package sonar.calculator.mod.item;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sonar.calculator.mod.CalculatorConfig;
import sonar.calculator.mod.item.entity.CalculatorProjectile;
import sonar.calculator.mod.item.misc.CalculatorScreenItem;
import sonar.calculator.mod.item.misc.CalculatorSeed;
import sonar.calculator.mod.item.misc.CircuitItem;
import sonar.calculator.mod.item.misc.ThrowableCalculatorItem;
import sonar.calculator.mod.item.modules.ModuleItems;
import sonar.calculator.mod.item.tools.CalculatorTools;
import sonar.calculator.mod.item.tools.ObsidianKeyItem;
import sonar.calculator.mod.item.tools.SickleItem;
import sonar.calculator.mod.item.tools.ToolConfig;
import sonar.calculator.mod.item.tools.WrenchItem;

/** Creates the Calculator items from their legacy ids and registers menus and projectiles.
 *
 * Unknown ids fail with an exception instead of resolving to air. */
public final class ItemFactory {
	private static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(ForgeRegistries.MENU_TYPES, "calculator");
	private static final DeferredRegister<EntityType<?>> ENTITIES =
			DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "calculator");
	public static final RegistryObject<MenuType<PortableMenu>> PORTABLE_MENU =
			MENUS.register("portable", () -> IForgeMenuType.create(PortableMenu::new));
	/**
	 * These entity ids match four of the five throwable item ids in create(); "enddiamond" has no
	 * entity type here.
	 */
	public static final RegistryObject<EntityType<CalculatorProjectile>> SOIL = projectile("soil");
	public static final RegistryObject<EntityType<CalculatorProjectile>> STONE = projectile("smallstone");
	public static final RegistryObject<EntityType<CalculatorProjectile>> BABY_GRENADE = projectile("babygrenade");
	public static final RegistryObject<EntityType<CalculatorProjectile>> GRENADE = projectile("grenade");

	private static RegistryObject<EntityType<CalculatorProjectile>> projectile(String id) {
		// The string given last is the id with a "calculator:" prefix, so "grenade" becomes
		// "calculator:grenade".
		return ENTITIES.register(id, () -> EntityType.Builder.<CalculatorProjectile>m_20704_(
				CalculatorProjectile::new, MobCategory.MISC).m_20699_(.25f, .25f).m_20702_(4)
				.m_20717_(10).m_20712_("calculator:" + id));
	}

	public static void register(IEventBus bus) {
		MENUS.register(bus);
		ENTITIES.register(bus);
		// The tools config is registered as a common config in its own file,
		// calculator-tools.toml.
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ToolConfig.SPEC,
				"calculator-tools.toml");
		ModuleItems.register(bus);
	}

	/** Creates the item for a legacy id; unknown ids throw. */
	public static Item create(String legacyId) {
		// Locale.ROOT keeps lowercasing independent of the default locale, so "CircuitBoard"
		// always matches "circuitboard".
		String id = legacyId.toLowerCase(Locale.ROOT);
		// A null result means CalculatorTools does not know the id, and the lookup falls through
		// to the circuit and switch cases.
		Item tool = CalculatorTools.create(id);
		if (tool != null) {
			return tool;
		}
		for (String circuit : new String[] {"circuitboard", "circuitdamaged", "circuitdirty"}) {
			if (id.equals(circuit)) {
				// A bare circuit id gets metadata 0; the boolean is true only for "circuitboard".
				return new CircuitItem(circuit.equals("circuitboard"), 0);
			}
			if (id.startsWith(circuit + "_")) {
				// For "circuitdirty_7" the text after "circuitdirty_" is "7", giving metadata 7.
				// "circuitboard_14" throws below, and a non-numeric suffix makes parseInt throw
				// NumberFormatException.
				int metadata = Integer.parseInt(id.substring(circuit.length() + 1));
				if (metadata < 0 || metadata > 13) {
					throw new IllegalArgumentException(
							"Circuit metadata outside 0..13: " + id);
				}
				return new CircuitItem(circuit.equals("circuitboard"), metadata);
			}
		}
		return switch (id) {
			case "calculator" -> new PortableItem("calculator",
					() -> CalculatorConfig.CALCULATOR_STORAGE);
			case "scientificcalculator" -> new PortableItem("scientific",
					() -> CalculatorConfig.SCIENTIFIC_CALCULATOR_STORAGE);
			case "craftingcalculator" -> new PortableItem("crafting",
					() -> CalculatorConfig.CRAFTING_CALCULATOR_STORAGE);
			// A capacity of 0 makes PortableItem skip the energy check and the energy tooltip for
			// the storage module.
			case "storagemodule" -> new PortableItem("storage", () -> 0);
			// These ids are built by ModuleItems through module(), which turns a null into an
			// exception.
			case "flawlesscalculator", "infocalculator", "warpmodule", "jumpmodule",
					"hungermodule", "healthmodule", "nutritionmodule", "terrainmodule",
					"advancedterrainmodule", "energymodule", "locatormodule" ->
					module(id);
			case "soil", "smallstone", "babygrenade", "grenade", "enddiamond" ->
					new ThrowableCalculatorItem(id);
			case "wrench" -> new WrenchItem();
			case "sickle" -> new SickleItem();
			case "obsidiankey" -> new ObsidianKeyItem();
			case "calculatorscreen" -> new CalculatorScreenItem();
			case "broccoliseeds" -> new CalculatorSeed("cropbroccoli", 0, false);
			case "prunaeseeds" -> new CalculatorSeed("cropprunae", 2, false);
			case "fiddledewfruit" -> new CalculatorSeed("cropfiddledew", 3, true);
			// food(hunger, saturation): the pear gives 12 hunger with saturation 2.
			case "broccoli" -> food(1, .2f);
			case "pear" -> food(12, 2);
			case "rottenpear" -> food(1, .1f);
			case "cookedbroccoli" -> food(9, .6f);
			// fuel(burnTime): coal dust burns for 1000 and fire diamond for 160000.
			case "coaldust" -> fuel(1000);
			case "enrichedcoal" -> fuel(5000);
			case "purifiedcoal" -> fuel(10000);
			case "firecoal" -> fuel(25000);
			case "controlledfuel" -> fuel(80000);
			case "firediamond" -> fuel(160000);
			// Crafting ingredients with default properties and no behavior of their own.
			case "speedupgrade", "energyupgrade", "voidupgrade", "transferupgrade",
					"calculatorassembly", "advancedassembly", "atomicmodule",
					"atomicassembly", "flawlessassembly", "atomicbinder", "enrichedgold",
					"enrichedgoldingot", "reinforcedironingot", "redstoneingot",
					"weakeneddiamond", "flawlessdiamond", "electricdiamond",
					"largeamethyst", "smallamethyst", "shardamethyst", "largetanzanite",
					"smalltanzanite", "shardtanzanite", "grenadecasing" -> new Item(new Item.Properties());
			// Rejecting unknown ids here means a typo fails at creation instead of producing an
			// item silently.
			default -> throw new IllegalArgumentException("Unknown Calculator item: " + id);
		};
	}

	private static Item module(String id) {
		Item item = ModuleItems.create(id);
		if (item == null) {
			// This guarantees that create() never returns null for a module id.
			throw new IllegalArgumentException("Module factory did not implement " + id);
		}
		return item;
	}

	private static Item food(int hunger, float saturation) {
		return new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
				.m_38760_(hunger).m_38758_(saturation).m_38767_()));
	}

	private static Item fuel(int burnTime) {
		// The anonymous subclass returns the same burn time for every stack and every recipe type,
		// including a null recipe type.
		return new Item(new Item.Properties()) {
			@Override
			public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
				return burnTime;
			}
		};
	}

	/**
	 * Static factory only; no instances.
	 */
	private ItemFactory() {
	}
}
