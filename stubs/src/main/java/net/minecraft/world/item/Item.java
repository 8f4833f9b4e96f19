// Stand-in for Minecraft 1.20.1's Item with Forge's item hooks: only what the mod calls or overrides.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
	static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	private final int maxStackSize;
	private final int maxDamage;
	@Nullable
	private final FoodProperties food;
	@Nullable
	private final Item craftingRemainingItem;

	public Item(Properties properties) {
		maxStackSize = properties.maxStackSize;
		maxDamage = properties.maxDamage;
		food = properties.food;
		craftingRemainingItem = properties.craftingRemainingItem;
	}

	/** byBlock: the item of a block, air when it has none */
	public static Item m_41439_(Block block) {
		return BY_BLOCK.getOrDefault(block, Items.f_41852_);
	}

	@Override
	public Item m_5456_() {
		return this;
	}

	/** use */
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		// Vanilla starts eating when the item is edible and the player can eat; here every item
		// passes with the held stack.
		return InteractionResultHolder.m_19098_(player.m_21120_(hand));
	}

	/** useOn */
	public InteractionResult m_6225_(UseOnContext context) {
		return InteractionResult.PASS;
	}

	/** appendHoverText */
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
	}

	/** isFoil */
	public boolean m_5812_(ItemStack stack) {
		return stack.m_41793_();
	}

	/** getDestroySpeed */
	public float m_8102_(ItemStack stack, BlockState state) {
		return 1.0F;
	}

	/** onCraftedBy */
	public void m_7836_(ItemStack stack, Level level, Player player) {
	}

	/** getDefaultAttributeModifiers */
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		return ImmutableMultimap.of();
	}

	/** hurtEnemy: whether the item wears on a hit */
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		return false;
	}

	/** getMaxStackSize */
	public int m_41459_() {
		return maxStackSize;
	}

	/** getMaxDamage */
	public int m_41462_() {
		return maxDamage;
	}

	/** canBeDepleted */
	public boolean m_41465_() {
		return maxDamage > 0;
	}

	/** isEdible */
	public boolean m_41472_() {
		return food != null;
	}

	/** getFoodProperties */
	@Nullable
	public FoodProperties m_41473_() {
		return food;
	}

	/** getDescriptionId */
	public String m_5524_() {
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
		return key == null ? "item.unregistered" : "item." + key.m_135827_() + "." + key.m_135815_();
	}

	/** getDescriptionId for a stack */
	public String m_5671_(ItemStack stack) {
		return m_5524_();
	}

	/** getName */
	public Component m_7626_(ItemStack stack) {
		return Component.m_237115_(m_5671_(stack));
	}

	/** Forge: the capabilities a new stack of this item carries, or null */
	@Nullable
	public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
		return null;
	}

	/** Forge */
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return !oldStack.equals(newStack);
	}

	/** Forge: burn time in ticks; -1 leaves it to the vanilla fuel table */
	public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
		return -1;
	}

	/** Forge */
	public int getMaxDamage(ItemStack stack) {
		return m_41462_();
	}

	/** Forge */
	public boolean isDamageable(ItemStack stack) {
		return m_41465_();
	}

	/** Forge */
	public int getMaxStackSize(ItemStack stack) {
		return m_41459_();
	}

	/** Forge: true cancels the attack */
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		return false;
	}

	/** Forge */
	@Nullable
	public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
		return m_41473_();
	}

	/** Forge */
	public boolean hasCraftingRemainingItem(ItemStack stack) {
		return craftingRemainingItem != null;
	}

	/** Forge */
	public ItemStack getCraftingRemainingItem(ItemStack stack) {
		return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
	}

	@Override
	public String toString() {
		ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
		return key == null ? getClass().getSimpleName() : key.m_135815_();
	}

	public static class Properties {
		int maxStackSize = 64;
		int maxDamage;
		FoodProperties food;
		Item craftingRemainingItem;

		/** food */
		public Properties m_41489_(FoodProperties food) {
			this.food = food;
			return this;
		}

		/** stacksTo */
		public Properties m_41487_(int maxStackSize) {
			if (maxDamage > 0)
				throw new RuntimeException("Unable to have damage AND stack.");
			this.maxStackSize = maxStackSize;
			return this;
		}

		/** defaultDurability */
		public Properties m_41499_(int maxDamage) {
			return this.maxDamage == 0 ? m_41503_(maxDamage) : this;
		}

		/** durability */
		public Properties m_41503_(int maxDamage) {
			this.maxDamage = maxDamage;
			this.maxStackSize = 1;
			return this;
		}

		/** craftRemainder */
		public Properties m_41495_(Item item) {
			this.craftingRemainingItem = item;
			return this;
		}
	}
}
