package sonar.calculator.mod.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The entries of the info calculator's browser, keyed by item id. Each entry's text is a
 * translatable key; ModuleScreen splits the translated text on "-" into paragraphs.
 */
public final class InfoCatalog {

	/**
	 * All comes first and shows every entry; the other nine follow the order of ModuleScreen's
	 * CATEGORY_ICONS, whose icons stand for them.
	 */
	public enum Category {
		All, Calculators, Modules, Circuits, Processing, Generators, Energy, Tools, Nature, Blocks;

		public String translationKey() {
			return "info.calculator.category." + name().toLowerCase(Locale.ROOT);
		}
	}

	/**
	 * related holds item ids, bare ones in the calculator namespace, that the detail view links to.
	 */
	public record Entry(String id, Category category, ItemStack stack, Component text, List<String> related) {
	}

	private static List<Entry> entries;

	private InfoCatalog() {}

	/**
	 * Built on first use, once the items are registered.
	 */
	public static List<Entry> entries() {
		if (entries == null) {
			List<Entry> list = new ArrayList<>();
			add(list, Category.Calculators, "calculator", "scientificcalculator", "craftingcalculator");
			add(list, Category.Calculators, "scientificcalculator", "calculator", "atomiccalculator");
			add(list, Category.Calculators, "atomiccalculator", "scientificcalculator", "flawlesscalculator");
			add(list, Category.Calculators, "flawlesscalculator", "atomiccalculator", "energymodule", "warpmodule", "jumpmodule");
			add(list, Category.Calculators, "craftingcalculator", "calculator");
			add(list, Category.Modules, "energymodule", "flawlesscalculator");
			add(list, Category.Modules, "warpmodule", "flawlesscalculator", "jumpmodule");
			add(list, Category.Modules, "jumpmodule", "flawlesscalculator", "warpmodule");
			add(list, Category.Modules, "terrainmodule", "advancedterrainmodule");
			add(list, Category.Circuits, "circuitboard", "analysingchamber", "fabricationchamber");
			add(list, Category.Circuits, "circuitdamaged", "reassemblychamber");
			add(list, Category.Circuits, "circuitdirty", "restorationchamber");
			add(list, Category.Processing, "hungerprocessor", "hungermodule");
			add(list, Category.Processing, "stoneseparator", "algorithmseparator");
			add(list, Category.Processing, "extractionchamber", "precisionchamber");
			add(list, Category.Generators, "handcrankedgenerator", "crankhandle");
			add(list, Category.Generators, "starchextractor", "redstoneextractor", "glowstoneextractor");
			add(list, Category.Generators, "conductormast", "transmitter", "weatherstation");
			add(list, Category.Energy, "powercube", "advancedpowercube");
			add(list, Category.Energy, "advancedpowercube", "powercube");
			add(list, Category.Tools, "wrench");
			add(list, Category.Tools, "sickle", "amethystleaves");
			add(list, Category.Nature, "soil", "minecraft:dirt");
			add(list, Category.Nature, "amethystsapling", "amethystleaves", "amethystlog");
			add(list, Category.Nature, "broccoliseeds", "broccoli");
			add(list, Category.Blocks, "purifiedobsidian", "obsidiankey");
			add(list, Category.Blocks, "flawlessglass", "dynamiccalculator");
			add(list, Category.Blocks, "reinforcedchest");
			entries = List.copyOf(list);
		}
		return entries;
	}

	private static void add(List<Entry> list, Category category, String id, String... related) {
		ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("calculator", id)));
		list.add(new Entry(id, category, stack, Component.m_237115_("info.calculator." + id), List.of(related)));
	}
}
