// Stand-in for Minecraft 1.20.1's BlockState: one immutable combination of a block's property values; the hooks go to the block.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.IPlantable;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
	private final Block owner;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	/** getBlock */
	public Block m_60734_() {
		return owner;
	}

	/** is(Block) */
	public boolean m_60713_(Block block) {
		return owner == block;
	}

	/** is(tag) */
	public boolean m_204336_(TagKey<Block> tag) {
		return tag.contains(owner);
	}

	/** getProperties */
	public Collection<Property<?>> m_61147_() {
		return values.keySet();
	}

	/** hasProperty */
	public boolean m_61138_(Property<?> property) {
		return values.containsKey(property);
	}

	/** getValue */
	public <T extends Comparable<T>> T m_61143_(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner.m_49965_());
		return property.m_61709_().cast(value);
	}

	/** setValue */
	public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (!property.m_6908_().contains(value))
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
		if (values.get(property).equals(value))
			return this;
		Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
		next.put(property, value);
		return owner.m_49965_().lookup(next);
	}

	/** cycle: the next allowed value */
	public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
		Iterator<T> iterator = property.m_6908_().iterator();
		T current = m_61143_(property);
		while (iterator.hasNext())
			if (iterator.next().equals(current))
				return m_61124_(property, iterator.hasNext() ? iterator.next() : property.m_6908_().iterator().next());
		return this;
	}

	/** isAir */
	public boolean m_60795_() {
		return owner.properties().isAir;
	}

	/** canBeReplaced */
	public boolean m_247087_() {
		return owner.properties().replaceable;
	}

	/** canOcclude */
	public boolean m_60815_() {
		return owner.properties().canOcclude;
	}

	/** hasBlockEntity */
	public boolean m_155947_() {
		return owner instanceof EntityBlock;
	}

	/** isRandomlyTicking */
	public boolean m_60823_() {
		return owner.m_6724_(this);
	}

	/** getLightEmission */
	public int m_60791_() {
		return owner.properties().lightEmission.applyAsInt(this);
	}

	/** getSoundType */
	public SoundType m_60827_() {
		return owner.m_49962_(this);
	}

	/** getFluidState */
	public FluidState m_60819_() {
		// Minecraft asks the block for its fluid state, so a waterlogged block reports water; this
		// stub reports water only for this one block and empty for every other.
		return m_60713_(Blocks.f_49990_) ? FluidState.WATER : FluidState.EMPTY;
	}

	/** canSurvive */
	public boolean m_60710_(LevelReader level, BlockPos pos) {
		return owner.m_7898_(this, level, pos);
	}

	/** getShape */
	public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
		return m_60651_(level, pos, CollisionContext.m_82749_());
	}

	/** getShape in a context */
	public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.m_5940_(this, level, pos, context);
	}

	/** getCollisionShape */
	public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
		return m_60742_(level, pos, CollisionContext.m_82749_());
	}

	/** getCollisionShape in a context */
	public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
		return owner.m_5939_(this, level, pos, context);
	}

	/** getOcclusionShape */
	public VoxelShape m_60768_(BlockGetter level, BlockPos pos) {
		return owner.m_7952_(this, level, pos);
	}

	/** getLightBlock */
	public int m_60739_(BlockGetter level, BlockPos pos) {
		return owner.m_7753_(this, level, pos);
	}

	/** updateShape */
	public BlockState m_60728_(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
		return owner.m_7417_(this, direction, neighbour, level, pos, neighbourPos);
	}

	/** neighborChanged */
	public void m_60690_(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
		owner.m_6861_(this, level, pos, block, fromPos, isMoving);
	}

	/** onPlace */
	public void m_60696_(Level level, BlockPos pos, BlockState old, boolean isMoving) {
		owner.m_6807_(this, level, pos, old, isMoving);
	}

	/** onRemove */
	public void m_60753_(Level level, BlockPos pos, BlockState next, boolean isMoving) {
		owner.m_6810_(this, level, pos, next, isMoving);
	}

	/** use */
	public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
		return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
	}

	/** getSignal */
	public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
		return owner.m_6378_(this, level, pos, direction);
	}

	/** hasAnalogOutputSignal */
	public boolean m_60807_() {
		return owner.m_7278_(this);
	}

	/** getAnalogOutputSignal */
	public int m_60674_(Level level, BlockPos pos) {
		return owner.m_6782_(this, level, pos);
	}

	/** getDrops */
	public List<ItemStack> m_287290_(LootParams.Builder params) {
		return owner.m_49635_(this, params);
	}

	/** Forge: canSustainPlant */
	public boolean canSustainPlant(BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
		return owner.canSustainPlant(this, level, pos, facing, plantable);
	}

	/** Forge: onDestroyedByPlayer */
	public boolean onDestroyedByPlayer(Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		return owner.onDestroyedByPlayer(this, level, pos, player, willHarvest, fluid);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder(owner.toString());
		if (!values.isEmpty()) {
			out.append('[');
			// Values print with their own toString; Minecraft prints each through the property's
			// name for that value, so an enum value may read differently there.
			values.forEach((property, value) -> out.append(property.m_61708_()).append('=').append(value).append(','));
			out.setCharAt(out.length() - 1, ']');
		}
		return out.toString();
	}
}
