// Stand-in for Minecraft 1.20.1's ItemStack with Forge's capabilities: item, count and tag, following vanilla's rules.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack implements ICapabilityProvider {
	/** EMPTY */
	public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
	@Nullable
	private final Item item;
	private int count;
	@Nullable
	private CompoundTag tag;
	private ICapabilityProvider capabilities;

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.m_5456_();
		this.count = count;
	}

	/** of: reads what save wrote */
	public static ItemStack m_41712_(CompoundTag saved) {
		// Vanilla returns the empty stack when reading throws; here the exception propagates to
		// the caller.
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
		ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
		if (saved.m_128425_("tag", 10))
			stack.tag = saved.m_128469_("tag").m_6426_();
		return stack;
	}

	/** save */
	public CompoundTag m_41739_(CompoundTag saved) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
		saved.m_128359_("id", id == null ? "minecraft:air" : id.toString());
		saved.m_128344_("Count", (byte) count);
		if (tag != null)
			saved.m_128365_("tag", tag.m_6426_());
		return saved;
	}

	/** isEmpty */
	public boolean m_41619_() {
		return item == null || item == Items.f_41852_ || count <= 0;
	}

	/** getItem */
	public Item m_41720_() {
		return m_41619_() ? Items.f_41852_ : item;
	}

	/** is(Item) */
	public boolean m_150930_(Item other) {
		return m_41720_() == other;
	}

	/** is(tag) */
	public boolean m_204117_(TagKey<Item> tagKey) {
		return tagKey.contains(m_41720_());
	}

	/** getTags */
	public Stream<TagKey<Item>> m_204131_() {
		return TagKey.tagsOf(Registries.ITEM, m_41720_());
	}

	/** getCount */
	public int m_41613_() {
		return m_41619_() ? 0 : count;
	}

	/** setCount */
	public void m_41764_(int count) {
		this.count = count;
	}

	/** grow */
	public void m_41769_(int by) {
		m_41764_(count + by);
	}

	/** shrink */
	public void m_41774_(int by) {
		m_41769_(-by);
	}

	/** getMaxStackSize */
	public int m_41741_() {
		return m_41720_().getMaxStackSize(this);
	}

	/** isStackable */
	public boolean m_41753_() {
		return m_41741_() > 1 && (!m_41763_() || !m_41768_());
	}

	/** copy */
	public ItemStack m_41777_() {
		if (m_41619_())
			return f_41583_;
		ItemStack copy = new ItemStack(item, count);
		if (tag != null)
			copy.tag = tag.m_6426_();
		return copy;
	}

	/** split: takes up to n items off into a new stack */
	public ItemStack m_41620_(int n) {
		int taken = Math.min(n, m_41613_());
		ItemStack part = m_255036_(taken);
		m_41774_(taken);
		return part;
	}

	/** copyWithCount */
	public ItemStack m_255036_(int count) {
		ItemStack copy = m_41777_();
		if (!copy.m_41619_())
			copy.m_41764_(count);
		return copy;
	}

	/** hasTag */
	public boolean m_41782_() {
		return !m_41619_() && tag != null && !tag.m_128456_();
	}

	/** getTag */
	@Nullable
	public CompoundTag m_41783_() {
		return tag;
	}

	/** getOrCreateTag */
	public CompoundTag m_41784_() {
		if (tag == null)
			tag = new CompoundTag();
		return tag;
	}

	/** setTag */
	public void m_41751_(@Nullable CompoundTag tag) {
		this.tag = tag;
	}

	/** getHoverName */
	public Component m_41786_() {
		// Vanilla first shows a custom name from the tag's display Name; here the item's own name
		// is always used.
		return m_41720_().m_7626_(this);
	}

	/** isDamageableItem */
	public boolean m_41763_() {
		return !m_41619_() && m_41720_().isDamageable(this) && (tag == null || !tag.m_128471_("Unbreakable"));
	}

	/** isDamaged */
	public boolean m_41768_() {
		return m_41763_() && m_41773_() > 0;
	}

	/** getDamageValue */
	public int m_41773_() {
		return tag == null ? 0 : tag.m_128451_("Damage");
	}

	/** setDamageValue */
	public void m_41721_(int damage) {
		m_41784_().m_128405_("Damage", Math.max(0, damage));
	}

	/** getMaxDamage */
	public int m_41776_() {
		return m_41720_().getMaxDamage(this);
	}

	/** hurtAndBreak: wears the item, and breaks it past its durability, unless the holder is creative */
	public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
		if (entity.m_9236_().f_46443_ || entity instanceof Player player && player.m_150110_().f_35937_ || !m_41763_())
			return;
		// Unlike vanilla, Unbreaking never spares any of the wear, and no broken-item stat or
		// Forge damageItem hook runs.
		int damage = m_41773_() + amount;
		m_41721_(damage);
		if (damage >= m_41776_()) {
			onBroken.accept(entity);
			m_41774_(1);
			m_41721_(0);
		}
	}

	/** enchant */
	public void m_41663_(Enchantment enchantment, int level) {
		CompoundTag entry = new CompoundTag();
		entry.m_128359_("id", String.valueOf(enchantment.id()));
		entry.m_128376_("lvl", (short) level);
		ListTag list = m_41784_().m_128437_("Enchantments", 10);
		list.add(entry);
		tag.m_128365_("Enchantments", list);
	}

	/** isEnchanted */
	public boolean m_41793_() {
		return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
	}

	/** isEdible */
	public boolean m_41614_() {
		return m_41720_().m_41472_();
	}

	/** onCraftedBy */
	public void m_41678_(Level level, Player player, int amount) {
		// The amount is ignored here; vanilla also awards the crafted-item stat by that amount.
		m_41720_().m_7836_(this, level, player);
	}

	/** Forge */
	@Nullable
	public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
		return m_41720_().getFoodProperties(this, entity);
	}

	/** Forge */
	public boolean hasCraftingRemainingItem() {
		return m_41720_().hasCraftingRemainingItem(this);
	}

	/** Forge */
	public ItemStack getCraftingRemainingItem() {
		return m_41720_().getCraftingRemainingItem(this);
	}

	/** Forge: the capabilities from the item's initCapabilities, made on first use */
	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
		if (m_41619_())
			return LazyOptional.empty();
		if (capabilities == null)
			capabilities = Objects.requireNonNullElse(m_41720_().initCapabilities(this, null), new ICapabilityProvider() {
				@Override
				public <C> LazyOptional<C> getCapability(Capability<C> cap, @Nullable Direction face) {
					return LazyOptional.empty();
				}
			});
		return capabilities.getCapability(capability, side);
	}

	/** isSameItem */
	public static boolean m_41656_(ItemStack a, ItemStack b) {
		return a.m_150930_(b.m_41720_());
	}

	/** isSameItemSameTags */
	public static boolean m_150942_(ItemStack a, ItemStack b) {
		if (!a.m_150930_(b.m_41720_()))
			return false;
		// Forge also requires compatible capabilities here; this stub compares tags alone.
		return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
	}

	/** matches: same item, count and tag */
	public static boolean m_41728_(ItemStack a, ItemStack b) {
		if (a == b || a.m_41619_() && b.m_41619_())
			return true;
		return !a.m_41619_() && !b.m_41619_() && a.count == b.count && m_150942_(a, b);
	}

	@Override
	public String toString() {
		return m_41613_() + " " + m_41720_();
	}
}
