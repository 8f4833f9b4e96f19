// Stand-in for the loot tables of Minecraft 1.20.1 in their simple form: each pool's item entries drop one each.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootTables {
	private static final Map<ResourceLocation, List<ResourceLocation>> TABLES = new HashMap<>();

	/** Reads a loot table file: every minecraft:item entry of every pool. */
	public static synchronized void load(ResourceLocation id, JsonObject json) {
		List<ResourceLocation> items = new ArrayList<>();
		if (json.has("pools"))
			for (JsonElement pool : GsonHelper.m_13933_(json, "pools"))
				for (JsonElement entry : GsonHelper.m_13933_(pool.getAsJsonObject(), "entries"))
					if (GsonHelper.m_13906_(entry.getAsJsonObject(), "type").equals("minecraft:item"))
						items.add(new ResourceLocation(GsonHelper.m_13906_(entry.getAsJsonObject(), "name")));
		TABLES.put(id, items);
	}

	/** The drops of a block's table "blocks/<id>"; none without a table. */
	public static synchronized List<ItemStack> drops(Block block, LootParams.Builder params) {
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
		List<ItemStack> drops = new ArrayList<>();
		if (key != null)
			for (ResourceLocation id : TABLES.getOrDefault(new ResourceLocation(key.m_135827_(), "blocks/" + key.m_135815_()), List.of())) {
				Item item = ForgeRegistries.ITEMS.getValue(id);
				if (item != null)
					drops.add(new ItemStack(item));
			}
		return drops;
	}

	private LootTables() {}
}
