/*
 * Registers every block, item and one creative tab for the "calculator" namespace through Forge
 * deferred registers, and offers string-keyed lookups for the rest of the mod. A static
 * initializer first walks BLOCK_IDS, pairing each block with a BlockItem of the same id, and then
 * walks ITEM_IDS, whose items come from ItemFactory. Block construction goes to WorldContent first
 * and falls back to MachineBlock. The two maps keep the registry handles so that item, block and
 * stack can resolve ids later. register must be called with the mod event bus for the deferred
 * entries to be created, and lookups only resolve after that registration has run.
 */
package sonar.calculator.mod;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import sonar.calculator.mod.item.ItemFactory;
import sonar.calculator.mod.machine.MachineBlock;
import sonar.calculator.mod.world.WorldContent;

public final class CalculatorContent {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "calculator");
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "calculator");
	private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "calculator");
	/**
	 * Insertion-ordered, so the creative tab lists entries in declaration order: all block items
	 * first, following BLOCK_IDS, then the ITEM_IDS items.
	 */
	private static final Map<String, RegistryObject<Block>> BLOCK_MAP = new LinkedHashMap<>();
	/**
	 * Holds both plain items and the BlockItem of every block id, so item() also answers for block
	 * ids such as "powercube".
	 */
	private static final Map<String, RegistryObject<Item>> ITEM_MAP = new LinkedHashMap<>();
	// Entries left out of the creative tab
	private static final Set<String> HIDDEN = Set.of("conductormastblock", "weatherstationblock", "transmitterblock", "scarecrowblock", "calculatorscreenblock", "gaslanternon");

	/**
	 * Each id here yields a block and a matching BlockItem under the same name. An id must not
	 * also appear in ITEM_IDS, because that would register the same name to ITEMS twice.
	 */
	public static final List<String> BLOCK_IDS = List.of(
			"flawlessglass", "purifiedobsidian", "powercube", "advancedpowercube", "creativepowercube",
			"atomiccalculator", "dynamiccalculator", "moduleworkstation", "reinforcedfurnace", "reinforcedchest",
			"stoneseparator", "algorithmseparator", "hungerprocessor", "healthprocessor", "amethystpiping",
			"tanzanitepiping", "dockingstation", "atomicmultiplier", "extractionchamber", "restorationchamber",
			"reassemblychamber", "precisionchamber", "processingchamber", "analysingchamber", "storagechamber",
			"fabricationchamber", "basicgreenhouse", "advancedgreenhouse", "flawlessgreenhouse", "co2generator",
			"calculatorlocator", "calculatorplug", "conductormast", "conductormastblock", "weatherstation",
			"weatherstationblock", "transmitter", "transmitterblock", "starchextractor", "redstoneextractor",
			"glowstoneextractor", "handcrankedgenerator", "crankhandle", "magneticflux", "weathercontroller",
			"rainsensor", "stoneassimilator", "algorithmassimilator", "gaslanternoff", "gaslanternon", "lantern",
			"scarecrow", "scarecrowblock", "amethystlog", "amethystplanks", "amethyststairs", "amethystfence",
			"amethystleaves", "amethystsapling", "tanzanitelog", "tanzaniteplanks", "tanzanitestairs",
			"tanzanitefence", "tanzaniteleaves", "tanzanitesapling", "pearlog", "pearplanks", "pearstairs",
			"pearfence", "pearleaves", "pearsapling", "diamondlog", "diamondplanks", "diamondstairs",
			"diamondfence", "diamondleaves", "diamondsapling", "calculatorscreenblock", "material", "cropbroccoli", "cropprunae", "cropfiddledew",
			"material_1", "material_2", "material_3", "material_4", "material_5", "material_6", "material_7",
			"material_8", "material_9");
	/**
	 * Each id here is handed to ItemFactory.create when the item registry fires, so ItemFactory
	 * decides what each name becomes.
	 */
	public static final List<String> ITEM_IDS = List.of(
			"infocalculator", "calculator", "craftingcalculator", "scientificcalculator", "flawlesscalculator",
			"storagemodule", "warpmodule", "jumpmodule", "hungermodule", "healthmodule", "nutritionmodule",
			"terrainmodule", "advancedterrainmodule", "energymodule", "locatormodule", "soil", "smallstone",
			"speedupgrade", "energyupgrade", "voidupgrade", "transferupgrade", "calculatorscreen",
			"calculatorassembly", "advancedassembly", "atomicmodule", "atomicassembly", "flawlessassembly",
			"atomicbinder", "wrench", "sickle", "obsidiankey", "reinforcedsword", "enrichedgoldsword",
			"reinforcedironsword", "redstonesword", "weakeneddiamondsword", "flawlessdiamondsword", "firediamondsword",
			"electricsword", "endforgedsword", "reinforcedpickaxe", "enrichedgoldpickaxe", "reinforcedironpickaxe",
			"redstonepickaxe", "weakeneddiamondpickaxe", "flawlessdiamondpickaxe", "firediamondpickaxe",
			"electricpickaxe", "endforgedpickaxe", "reinforcedaxe", "enrichedgoldaxe", "reinforcedironaxe",
			"redstoneaxe", "weakeneddiamondaxe", "flawlessdiamondaxe", "firediamondaxe", "electricaxe", "endforgedaxe",
			"reinforcedshovel", "enrichedgoldshovel", "reinforcedironshovel", "redstoneshovel", "weakeneddiamondshovel",
			"flawlessdiamondshovel", "firediamondshovel", "electricshovel", "endforgedshovel", "reinforcedhoe",
			"enrichedgoldhoe", "reinforcedironhoe", "redstonehoe", "weakeneddiamondhoe", "flawlessdiamondhoe",
			"firediamondhoe", "electrichoe", "endforgedhoe", "enrichedgold", "enrichedgoldingot", "reinforcedironingot",
			"redstoneingot", "weakeneddiamond", "flawlessdiamond", "firediamond", "electricdiamond", "enddiamond",
			"largeamethyst", "smallamethyst", "shardamethyst", "largetanzanite", "smalltanzanite", "shardtanzanite",
			"broccoliseeds", "prunaeseeds", "fiddledewfruit", "broccoli", "pear", "rottenpear", "cookedbroccoli",
			"coaldust", "enrichedcoal", "purifiedcoal", "firecoal", "controlledfuel", "grenadecasing", "babygrenade",
			"grenade", "circuitboard",
			"circuitdamaged", "circuitdirty",
			"circuitboard_1", "circuitboard_2", "circuitboard_3", "circuitboard_4", "circuitboard_5",
			"circuitboard_6", "circuitboard_7", "circuitboard_8", "circuitboard_9", "circuitboard_10",
			"circuitboard_11", "circuitboard_12", "circuitboard_13", "circuitdamaged_1", "circuitdamaged_2",
			"circuitdamaged_3", "circuitdamaged_4", "circuitdamaged_5", "circuitdamaged_6", "circuitdamaged_7",
			"circuitdamaged_8", "circuitdamaged_9", "circuitdamaged_10", "circuitdamaged_11", "circuitdamaged_12",
			"circuitdamaged_13", "circuitdirty_1", "circuitdirty_2", "circuitdirty_3", "circuitdirty_4",
			"circuitdirty_5", "circuitdirty_6", "circuitdirty_7", "circuitdirty_8", "circuitdirty_9", "circuitdirty_10",
			"circuitdirty_11", "circuitdirty_12", "circuitdirty_13"
	);

	static {
		for (String id : BLOCK_IDS) {
			// The supplier runs only when Forge fires the block registry event, not during class
			// loading, so createBlock is called later with the id captured by the lambda.
			RegistryObject<Block> block = BLOCKS.register(id, () -> createBlock(id));
			BLOCK_MAP.put(id, block);
			// block.get() sits inside the item supplier because the block does not exist yet at
			// this point. Forge fills blocks before items, so by the time this supplier runs the
			// block can be resolved.
			ITEM_MAP.put(id, ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties())));
		}
		// Registered after the block loop, so these items follow the block items in ITEM_MAP and
		// therefore in the tab.
		for (String id : ITEM_IDS) ITEM_MAP.put(id, ITEMS.register(id, () -> ItemFactory.create(id)));
		// The icon stack and the contents are both built from suppliers, so the "calculator" item
		// is looked up only when the tab needs it, after items exist. The contents lambda walks
		// ITEM_MAP in insertion order.
		TABS.register("calculator", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.Calculator")).m_257737_(() -> stack("calculator", 1)).m_257501_((parameters, output) -> ITEM_MAP.forEach((entryId, entry) -> {
			// Ids in HIDDEN are skipped. Because ITEM_MAP keys include block ids, this hides block
			// items such as "conductormastblock" while their blocks stay registered.
			if (!HIDDEN.contains(entryId)) output.m_246326_(entry.get());
		})).m_257652_());
	}

	/**
	 * Gives WorldContent the first chance at the id; a null result there means a MachineBlock is
	 * built instead. For example, "lantern" falls through to the MachineBlock path and picks up
	 * the constant 15 from its per-state function.
	 */
	private static Block createBlock(String id) {
		Block natural = WorldContent.createBlock(id);
		if (natural != null) return natural;
		// Every MachineBlock starts from the same base properties, and the checks below only add
		// to this one builder.
		BlockBehaviour.Properties properties = BlockBehaviour.Properties.m_284310_().m_60913_(1.0f, 12.0f);
		if (MachineBlock.hasOpenGeometry(id)) properties.m_60955_();
		if (id.equals("lantern")) properties.m_60953_(state -> 15);
		// The gas lanterns derive their value from the block state: 15 while MachineBlock.ACTIVE
		// is true and 0 otherwise, so one block id covers both values.
		if (id.equals("gaslanternon") || id.equals("gaslanternoff")) properties.m_60953_(state -> state.m_61143_(MachineBlock.ACTIVE) ? 15 : 0);
		return new MachineBlock(id, properties);
	}

	/**
	 * Attaches the three deferred registers to the given bus. Nothing in BLOCKS, ITEMS or TABS is
	 * created until this has run, and Forge allows each register to be attached to one bus only.
	 */
	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		ITEMS.register(bus);
		TABS.register(bus);
	}

	/**
	 * Unknown ids fail fast with IllegalArgumentException instead of returning null. A known id
	 * still needs registration to have completed before entry.get() can resolve it.
	 */
	public static Item item(String id) {
		RegistryObject<Item> entry = ITEM_MAP.get(id);
		if (entry == null) throw new IllegalArgumentException("Unknown Calculator item: " + id);
		return entry.get();
	}

	/**
	 * Only ids from BLOCK_IDS are present here, so asking for an ITEM_IDS name such as "wrench"
	 * throws.
	 */
	public static Block block(String id) {
		RegistryObject<Block> entry = BLOCK_MAP.get(id);
		if (entry == null) throw new IllegalArgumentException("Unknown Calculator block: " + id);
		return entry.get();
	}

	/**
	 * Goes through item(), so an unknown id throws the same exception. For example,
	 * stack("calculator", 1) yields a single calculator item, which is what the tab icon uses.
	 */
	public static ItemStack stack(String id, int count) {
		return new ItemStack(item(id), count);
	}

	private CalculatorContent() {}
}
