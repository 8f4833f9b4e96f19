// Stand-in helper for reading vanilla recipe results: {"item": id, "count": n} or a bare id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

final class CraftingHelper {
	static ItemStack result(JsonObject json) {
		ItemStack stack = result(GsonHelper.m_13906_(json, "item"));
		stack.m_41764_(GsonHelper.m_13824_(json, "count", 1));
		return stack;
	}

	static ItemStack result(String id) {
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
		// Air is rejected with the unknown-item message; vanilla words the empty case differently.
		if (item == null || item == Items.f_41852_)
			throw new JsonSyntaxException("Unknown item '" + id + "'");
		return new ItemStack(item);
	}

	private CraftingHelper() {}
}
