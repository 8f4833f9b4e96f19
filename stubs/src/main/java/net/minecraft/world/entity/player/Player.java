// Stand-in for Minecraft 1.20.1's Player: inventory, abilities, open menu and the calls the mod makes.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final GameProfile profile;
	private final List<Component> messages = new ArrayList<>();
	/** inventoryMenu */
	public final InventoryMenu f_36095_;
	/** containerMenu */
	public AbstractContainerMenu f_36096_;

	public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.profile = profile;
		setUUID(profile.getId());
		m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		m_146922_(yRot);
		f_36095_ = new InventoryMenu(inventory);
		f_36096_ = f_36095_;
	}

	/** isSpectator */
	public abstract boolean m_5833_();

	/** isCreative */
	public abstract boolean m_7500_();

	/** getInventory */
	public Inventory m_150109_() {
		return inventory;
	}

	/** getAbilities */
	public Abilities m_150110_() {
		return abilities;
	}

	/** getGameProfile */
	public GameProfile m_36316_() {
		return profile;
	}

	@Override
	public ItemStack m_21120_(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(40);
	}

	@Override
	public void m_21008_(InteractionHand hand, ItemStack stack) {
		inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40, stack);
	}

	/** mayBuild */
	public boolean m_36326_() {
		return abilities.f_35938_;
	}

	/** mayUseItemAt */
	public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
		return abilities.f_35938_;
	}

	/** drop: the stack as an item entity at the player's eyes */
	public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
		if (stack.m_41619_())
			return null;
		ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
		m_9236_().m_7967_(entity);
		return entity;
	}

	/** displayClientMessage: recorded, as the stand-in has no chat */
	public void m_5661_(Component message, boolean actionBar) {
		messages.add(message);
	}

	/** The messages shown to this player, oldest first. */
	public List<Component> messages() {
		return messages;
	}

	/** awardStat: statistics are not kept */
	public void m_36246_(Stat<?> stat) {
	}

	/** awardRecipes: recipe unlocks are not kept */
	public int m_7281_(Collection<? extends Recipe<?>> recipes) {
		return 0;
	}

	/** attack: the held item's Forge left-click hook may cancel it; else base damage 1 plus the item's main-hand attack damage, and the item wears */
	public void m_5706_(Entity target) {
		ItemStack stack = m_21205_();
		if (stack.m_41720_().onLeftClickEntity(stack, this, target))
			return;
		double damage = 1.0;
		for (AttributeModifier modifier : stack.m_41720_().m_7167_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_))
			damage += modifier.m_22218_();
		if (target.m_6469_(m_269291_().m_269075_(this), (float) damage) && target instanceof LivingEntity living)
			stack.m_41720_().m_7579_(stack, living, this);
	}

	/** closeContainer */
	public void m_6915_() {
		f_36096_ = f_36095_;
	}
}
