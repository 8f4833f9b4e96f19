/*
 * Starts the host once for the whole class and checks what the mod registered: the number of
 * blocks and items, that each block id has a matching block item, the exact ids in several other
 * registries, the tool config file, and the creative tab's content and order. Registry keys are
 * reduced to bare ids under "calculator", so the expected sets can name ids without a namespace.
 */
package sonar.calculator.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import standin.Host;

/** The host constructs the mod, which registers its content and its creative tab. */
class StartTest {
	/**
	 * Static, so the host starts once when the class loads, and both tests read the same
	 * registries.
	 */
	private static final Host HOST = Host.start();

	/**
	 * Keeps only keys under "calculator", so vanilla or other mods' entries never count, and
	 * returns each key's path. Because the result is a set, the counts below are of distinct ids.
	 */
	private static Set<String> calculatorIds(IForgeRegistry<?> registry) {
		return registry.getKeys().stream().filter(key -> key.m_135827_().equals("calculator")).map(ResourceLocation::m_135815_).collect(Collectors.toSet());
	}

	@Test
	void startRegistersEveryEntry() {
		// The host must have loaded exactly one mod.
		assertEquals(1, HOST.mods().size());
		assertEquals(91, calculatorIds(ForgeRegistries.BLOCKS).size());
		assertEquals(239, calculatorIds(ForgeRegistries.ITEMS).size());
		// Every block id must map to an item of the same id that is a BlockItem holding that very
		// block instance. A plain item registered under a block id would fail the cast.
		for (String id : CalculatorContent.BLOCK_IDS)
			assertSame(CalculatorContent.block(id), ((BlockItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("calculator", id))).m_40614_(), id);
		assertEquals(Set.of("machine"), calculatorIds(ForgeRegistries.BLOCK_ENTITY_TYPES));
		assertEquals(Set.of("machine", "portable", "modules"), calculatorIds(ForgeRegistries.MENU_TYPES));
		assertEquals(Set.of("soil", "smallstone", "babygrenade", "grenade"), calculatorIds(ForgeRegistries.ENTITY_TYPES));
		// The registry at Registries.f_256954_ and the recipe serializers both hold 19 entries
		// under the mod.
		assertEquals(19, calculatorIds(ForgeRegistry.of(Registries.f_256954_)).size());
		assertEquals(19, calculatorIds(ForgeRegistries.RECIPE_SERIALIZERS).size());
		assertEquals(Set.of("legacy_crop_seeds"), calculatorIds(ForgeRegistry.of(Registries.f_257015_)));
		assertEquals(Set.of("amethyst", "tanzanite", "pear", "diamond"), calculatorIds(ForgeRegistry.of(Registries.f_256833_)));
		// The config is found by its file name, and its spec is matched by simple class name, not
		// by type.
		assertTrue(HOST.configs().stream().anyMatch(config -> config.getFileName().equals("calculator-tools.toml") && config.getSpec().getClass().getSimpleName().equals("ForgeConfigSpec")));
		// Unknown ids throw instead of returning null. "calculator" is an item id, the tab's icon,
		// but not a block id, so the block lookup throws.
		assertThrows(IllegalArgumentException.class, () -> CalculatorContent.item("nosuchitem"));
		assertThrows(IllegalArgumentException.class, () -> CalculatorContent.block("calculator"));
	}

	@Test
	void creativeTabListsBlockItemsThenItemsWithoutHidden() {
		CreativeModeTab tab = ForgeRegistry.of(Registries.f_279569_).getValue(new ResourceLocation("calculator", "calculator"));
		// The display list is built with false display parameters before it is read.
		tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
		List<String> shown = tab.m_260957_().stream().map(ItemStack::m_41720_).map(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_()).toList();
		// 91 block items plus 148 other items, the 239 counted above, less the 6 hidden ids
		// checked below, gives 233 entries.
		assertEquals(91 + 148 - 6, shown.size());
		// The first entry is a block and the last a plain item, which bears out the block items
		// first order.
		assertEquals("flawlessglass", shown.get(0));
		assertEquals("circuitdirty_13", shown.get(shown.size() - 1));
		assertTrue(shown.indexOf("material_9") < shown.indexOf("infocalculator"));
		for (String hidden : List.of("conductormastblock", "weatherstationblock", "transmitterblock", "scarecrowblock", "calculatorscreenblock", "gaslanternon"))
			assertTrue(!shown.contains(hidden), hidden);
		assertEquals("calculator", ForgeRegistries.ITEMS.getKey(tab.m_40787_().m_41720_()).m_135815_());
	}
}
