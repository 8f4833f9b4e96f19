// Stand-in for Minecraft 1.20.1's Items: the vanilla items the mod and its jobs use, registered under their minecraft ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Items {
	private static final Tier DIAMOND = new Tier() {
		public int m_6609_() {
			return 1561;
		}

		public float m_6624_() {
			return 8.0F;
		}

		public float m_6631_() {
			return 3.0F;
		}

		public int m_6604_() {
			return 3;
		}

		public int m_6601_() {
			return 10;
		}

		// Vanilla's diamond tier is repaired with diamonds; this one has the empty ingredient.
		public Ingredient m_6282_() {
			return Ingredient.f_43901_;
		}
	};
	/** AIR */
	public static final Item f_41852_ = block(Blocks.f_50016_);
	public static final Item STONE = block(Blocks.f_50069_);
	public static final Item GRASS_BLOCK = block(Blocks.f_50440_);
	/** DIRT */
	public static final Item f_42329_ = block(Blocks.f_50493_);
	/** COBBLESTONE */
	public static final Item f_42594_ = block(Blocks.f_50652_);
	/** OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, JUNGLE_PLANKS, ACACIA_PLANKS, DARK_OAK_PLANKS */
	public static final Item f_42647_ = block(Blocks.OAK_PLANKS), f_42700_ = block(Blocks.SPRUCE_PLANKS), f_42753_ = block(Blocks.BIRCH_PLANKS);
	public static final Item f_42794_ = block(Blocks.JUNGLE_PLANKS), f_42795_ = block(Blocks.ACACIA_PLANKS), f_42796_ = block(Blocks.DARK_OAK_PLANKS);
	public static final Item SAND = block(Blocks.f_49992_);
	public static final Item GRAVEL = block(Blocks.f_49994_);
	/** OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG */
	public static final Item f_41837_ = block(Blocks.OAK_LOG), f_41838_ = block(Blocks.SPRUCE_LOG), f_41839_ = block(Blocks.BIRCH_LOG);
	public static final Item f_41840_ = block(Blocks.JUNGLE_LOG), f_41841_ = block(Blocks.ACACIA_LOG), f_41842_ = block(Blocks.DARK_OAK_LOG);
	public static final Item GLASS = block(Blocks.f_50058_);
	public static final Item OBSIDIAN = block(Blocks.f_50080_);
	public static final Item FARMLAND = block(Blocks.f_50093_);
	public static final Item NETHERRACK = block(Blocks.f_50134_);
	public static final Item VINE = block(Blocks.f_50191_);
	public static final Item QUARTZ_SLAB = block(Blocks.f_50413_);
	/** BARRIER */
	public static final Item f_42127_ = block(Blocks.BARRIER);
	/** STICK */
	public static final Item f_42398_ = item("stick", new Item.Properties());
	/** COAL */
	public static final Item f_42413_ = item("coal", new Item.Properties());
	/** DIAMOND */
	public static final Item f_42415_ = item("diamond", new Item.Properties());
	/** IRON_INGOT */
	public static final Item f_42416_ = item("iron_ingot", new Item.Properties());
	/** GOLD_INGOT */
	public static final Item f_42417_ = item("gold_ingot", new Item.Properties());
	public static final Item EMERALD = item("emerald", new Item.Properties());
	/** BUCKET */
	public static final Item f_42446_ = item("bucket", new Item.Properties().m_41487_(16));
	/**
	 * Vanilla's water and lava buckets place their fluid and its milk bucket is drunk; these are
	 * plain items that only stack to 1 and leave a bucket in crafting.
	 */
	public static final Item WATER_BUCKET = item("water_bucket", new Item.Properties().m_41495_(f_42446_).m_41487_(1));
	public static final Item LAVA_BUCKET = item("lava_bucket", new Item.Properties().m_41495_(f_42446_).m_41487_(1));
	/** MILK_BUCKET */
	public static final Item f_42455_ = item("milk_bucket", new Item.Properties().m_41495_(f_42446_).m_41487_(1));
	/** REDSTONE */
	public static final Item f_42451_ = item("redstone", new Item.Properties());
	/** ENDER_PEARL */
	public static final Item f_42584_ = item("ender_pearl", new Item.Properties().m_41487_(16));
	/** DIAMOND_PICKAXE */
	public static final Item f_42390_ = item("diamond_pickaxe", new PickaxeItem(DIAMOND, 1, -2.8F, new Item.Properties()));
	/** DIAMOND_HOE */
	public static final Item f_42392_ = item("diamond_hoe", new HoeItem(DIAMOND, -3, 0.0F, new Item.Properties()));
	/**
	 * Vanilla's potato also plants the potato crop; this one is only food.
	 */
	public static final Item POTATO = item("potato", new Item.Properties().m_41489_(new FoodProperties.Builder().m_38760_(1).m_38758_(0.3F).m_38767_()));
	public static final Item GLOWSTONE_DUST = item("glowstone_dust", new Item.Properties());
	public static final Item GLISTERING_MELON_SLICE = item("glistering_melon_slice", new Item.Properties());
	public static final Item BONE_MEAL = item("bone_meal", new BoneMealItem(new Item.Properties()));

	private static Item block(Block block) {
		return item(ForgeRegistries.BLOCKS.getKey(block).m_135815_(), new BlockItem(block, new Item.Properties()));
	}

	private static Item item(String id, Item.Properties properties) {
		return item(id, new Item(properties));
	}

	private static Item item(String id, Item item) {
		return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation(id), item);
	}

	private Items() {}
}
