// Stand-in for Minecraft 1.20.1's Block: only what the mod calls, plus the Forge hooks it overrides.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds each block's states and default state, and drops loot as item entities on server levels
 * only.
 */
public class Block extends BlockBehaviour implements ItemLike {
	private static final Direction[] UPDATE_SHAPE_ORDER = { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP };
	/** stateDefinition */
	protected final StateDefinition<Block, BlockState> f_49792_;
	private BlockState defaultState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		m_7926_(builder);
		f_49792_ = builder.create(BlockState::new);
		m_49959_(f_49792_.m_61090_());
	}

	/** box, in sixteenths of a block */
	public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}

	/** createBlockStateDefinition */
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
	}

	/** registerDefaultState */
	protected final void m_49959_(BlockState state) {
		defaultState = state;
	}

	/** defaultBlockState */
	public final BlockState m_49966_() {
		return defaultState;
	}

	/** getStateDefinition */
	public StateDefinition<Block, BlockState> m_49965_() {
		return f_49792_;
	}

	/** getStateForPlacement */
	@Nullable
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_();
	}

	/** setPlacedBy */
	public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
	}

	/** animateTick */
	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
	}

	/** playerWillDestroy */
	public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
	}

	/** playerDestroy: drops the loot for that player's tool */
	public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
		// The game's playerDestroy also adds the mined-block stat and food exhaustion before
		// dropping loot; this stub only drops.
		m_49881_(state, level, pos, blockEntity, player, tool);
	}

	/** destroy: after a player removed the block */
	public void m_6786_(LevelAccessor level, BlockPos pos, BlockState state) {
	}

	/** getSoundType */
	public SoundType m_49962_(BlockState state) {
		return properties.soundType();
	}

	/** asItem */
	public Item m_5456_() {
		return Item.m_41439_(this);
	}

	/** getDescriptionId */
	public String m_7705_() {
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
		return key == null ? "block.unregistered" : "block." + key.m_135827_() + "." + key.m_135815_();
	}

	/** getName */
	public MutableComponent m_49954_() {
		return Component.m_237115_(m_7705_());
	}

	/** updateFromNeighbourShapes */
	public static BlockState m_49931_(BlockState state, LevelAccessor level, BlockPos pos) {
		BlockState updated = state;
		for (Direction direction : UPDATE_SHAPE_ORDER) {
			BlockPos neighbour = pos.m_121945_(direction);
			updated = updated.m_60728_(direction, level.m_8055_(neighbour), level, pos, neighbour);
		}
		return updated;
	}

	/** getDrops */
	public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
		return m_49874_(state, level, pos, blockEntity, null, ItemStack.f_41583_);
	}

	/** getDrops with the breaking entity and its tool */
	public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
		LootParams.Builder params = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos)).m_287286_(LootContextParams.f_81463_, tool)
				.m_287289_(LootContextParams.f_81455_, entity).m_287289_(LootContextParams.f_81462_, blockEntity).m_287286_(LootContextParams.f_81461_, state);
		return state.m_287290_(params);
	}

	/** dropResources */
	public static void m_49950_(BlockState state, Level level, BlockPos pos) {
		// Unlike the game, neither dropResources form calls spawnAfterBreak, so no experience
		// drops.
		if (level instanceof ServerLevel server)
			m_49869_(state, server, pos, null).forEach(stack -> m_49840_(level, pos, stack));
	}

	/** dropResources with the breaking entity and its tool */
	public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
		if (level instanceof ServerLevel server)
			m_49874_(state, server, pos, blockEntity, entity, tool).forEach(stack -> m_49840_(level, pos, stack));
	}

	/** popResource: an item entity near the centre of the block */
	public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
		// The game also needs the doTileDrops rule and sets a pickup delay; not here. Each axis
		// lands within 0.25 of centre: at x 10, between 10.25 and 10.75.
		if (level.f_46443_ || stack.m_41619_())
			return;
		double x = pos.m_123341_() + 0.5 + level.f_46441_.m_188500_() * 0.5 - 0.25;
		double y = pos.m_123342_() + 0.5 + level.f_46441_.m_188500_() * 0.5 - 0.25;
		double z = pos.m_123343_() + 0.5 + level.f_46441_.m_188500_() * 0.5 - 0.25;
		level.m_7967_(new ItemEntity(level, x, y, z, stack));
	}

	/** Forge: removes the block when a player breaks it */
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		m_5707_(level, pos, state, player);
		return level.m_7731_(pos, fluid.m_76188_(), level.f_46443_ ? 11 : 3);
	}

	/** Forge: whether an entity may destroy the block */
	public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
		// Always true here, whereas Forge's default keeps the ender dragon and the wither from
		// blocks immune to them.
		return true;
	}

	/** Forge: whether a plant may grow on this block */
	public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
		BlockPos above = pos.m_121945_(facing);
		if (plantable instanceof BushBlock bush && bush.m_6266_(state, level, pos))
			return true;
		// Only crop and plains plants are handled; every other plant type, such as desert or
		// nether, gets false here, unlike Forge.
		PlantType type = plantable.getPlantType(level, above);
		if (type == PlantType.CROP)
			return state.m_60713_(Blocks.f_50093_);
		if (type == PlantType.PLAINS)
			return state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50093_);
		return false;
	}

	@Override
	public String toString() {
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(this);
		return "Block{" + (key == null ? getClass().getSimpleName() : key) + "}";
	}
}
