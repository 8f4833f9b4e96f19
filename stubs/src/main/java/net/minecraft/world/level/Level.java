// Stand-in for Minecraft 1.20.1's Level: block states and block entities by position, entities, time and weather, calling the block hooks as vanilla does.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
	private static final Direction[] UPDATE_ORDER = { Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH };
	private static final Direction[] SHAPE_ORDER = { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP };
	/** isClientSide */
	public final boolean f_46443_;
	/** random */
	public final RandomSource f_46441_;
	private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private final WorldBorder border = new WorldBorder(29999984);
	private final ResourceKey<Level> dimension;
	private final RecipeManager recipes;
	protected long gameTime, dayTime;
	protected boolean raining, thundering;
	/** rainLevel and thunderLevel: 0 to 1, moved 0.01 a tick towards the weather by the server level */
	protected float rainLevel, thunderLevel;

	protected Level(boolean clientSide, long seed, RecipeManager recipes) {
		this.f_46443_ = clientSide;
		this.f_46441_ = RandomSource.m_216335_(seed);
		this.recipes = recipes;
		// Every level gets the overworld key; vanilla hands each level its own dimension.
		this.dimension = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
	}

	@Override
	public BlockState m_8055_(BlockPos pos) {
		return m_151570_(pos) ? Blocks.f_50016_.m_49966_() : states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
	}

	@Nullable
	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		BlockEntity entity = blockEntities.get(pos);
		return entity == null || entity.m_58901_() ? null : entity;
	}

	/** setBlockEntity */
	public void m_151523_(BlockEntity entity) {
		BlockPos pos = entity.m_58899_();
		if (!m_8055_(pos).m_155947_())
			return;
		entity.m_142339_(this);
		entity.m_6339_();
		BlockEntity old = blockEntities.put(pos, entity);
		if (old != null && old != entity)
			old.m_7651_();
		entity.onLoad();
	}

	/** removeBlockEntity */
	public void m_46747_(BlockPos pos) {
		BlockEntity entity = blockEntities.remove(pos);
		if (entity != null)
			entity.m_7651_();
	}

	/** blockEntityChanged: saved state would be marked dirty; nothing to save here */
	public void m_151543_(BlockPos pos) {
	}

	/** isLoaded: the whole world within the border and build height is loaded */
	public boolean m_46805_(BlockPos pos) {
		return !m_151570_(pos) && border.m_61937_(pos);
	}

	/** hasChunksAt */
	public boolean m_46832_(BlockPos from, BlockPos to) {
		return m_46805_(from) && m_46805_(to);
	}

	/** getWorldBorder */
	public WorldBorder m_6857_() {
		return border;
	}

	/** dimension */
	public ResourceKey<Level> m_46472_() {
		return dimension;
	}

	/** getRecipeManager */
	public RecipeManager m_7465_() {
		return recipes;
	}

	/** registryAccess */
	public RegistryAccess m_9598_() {
		// Always empty; vanilla returns the registries the server loaded.
		return RegistryAccess.EMPTY;
	}

	/** setBlockAndUpdate */
	public boolean m_46597_(BlockPos pos, BlockState state) {
		return m_7731_(pos, state, 3);
	}

	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		return setBlock(pos, state, flags, 512);
	}

	/** setBlock: stores the state, runs onRemove and onPlace, keeps the block entity, then neighbour and shape updates by the flags */
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (m_151570_(pos))
			return false;
		BlockState old = m_8055_(pos);
		if (old == state)
			return false;
		Block block = state.m_60734_();
		boolean moving = (flags & 64) != 0;
		if (state.m_60795_())
			states.remove(pos);
		else
			states.put(pos, state);
		if (!f_46443_)
			old.m_60753_(this, pos, state, moving);
		else if ((!old.m_60713_(block) || !state.m_155947_()) && old.m_155947_())
			m_46747_(pos);
		if (!m_8055_(pos).m_60713_(block))
			return false;
		if (!f_46443_)
			state.m_60696_(this, pos, old, moving);
		if (state.m_155947_()) {
			BlockEntity entity = m_7702_(pos);
			if (entity == null) {
				entity = ((EntityBlock) block).m_142194_(pos, state);
				if (entity != null)
					m_151523_(entity);
			} else
				entity.m_155250_(state);
		}
		if (m_8055_(pos) != state)
			return true;
		if ((flags & 2) != 0)
			m_7260_(pos, old, state, flags);
		if ((flags & 1) != 0) {
			m_46672_(pos, old.m_60734_());
			if (!f_46443_ && state.m_60807_())
				m_46717_(pos, block);
		}
		if ((flags & 16) == 0 && recursionLeft > 0) {
			int next = flags & -34;
			for (Direction direction : SHAPE_ORDER) {
				BlockPos neighbour = pos.m_121945_(direction);
				BlockState current = m_8055_(neighbour);
				BlockState updated = current.m_60728_(direction.m_122424_(), state, this, neighbour, pos);
				if (updated != current) {
					// On the client an air update is stored; vanilla destroys only on the server
					// and otherwise leaves it.
					if (updated.m_60795_() && !f_46443_)
						destroyBlock(neighbour, (next & 32) == 0, null, recursionLeft - 1);
					else
						setBlock(neighbour, updated, next & -33, recursionLeft - 1);
				}
			}
		}
		return true;
	}

	@Override
	public boolean m_7471_(BlockPos pos, boolean isMoving) {
		return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (isMoving ? 64 : 0));
	}

	/** destroyBlock */
	public boolean m_46961_(BlockPos pos, boolean drop) {
		return destroyBlock(pos, drop, null, 512);
	}

	public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
		BlockState state = m_8055_(pos);
		if (state.m_60795_())
			return false;
		FluidState fluid = m_6425_(pos);
		if (drop)
			Block.m_49881_(state, this, pos, state.m_155947_() ? m_7702_(pos) : null, breaker, ItemStack.f_41583_);
		return setBlock(pos, fluid.m_76188_(), 3, recursionLeft);
	}

	/** updateNeighborsAt */
	public void m_46672_(BlockPos pos, Block block) {
		for (Direction direction : UPDATE_ORDER)
			m_46586_(pos.m_121945_(direction), block, pos);
	}

	/** neighborChanged */
	public void m_46586_(BlockPos pos, Block block, BlockPos fromPos) {
		// Runs at once, nested in the caller; vanilla queues neighbour updates and runs them in
		// turn.
		if (!f_46443_)
			m_8055_(pos).m_60690_(this, pos, block, fromPos, false);
	}

	/** updateNeighbourForOutputSignal: tells comparators, of which the stand-in has none */
	public void m_46717_(BlockPos pos, Block block) {
	}

	/** sendBlockUpdated: there is no client to tell unless the host runs one */
	public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
	}

	/** getSignal from the block at pos towards direction */
	public int m_277086_(BlockPos pos, Direction direction) {
		// Only the block's own signal; vanilla also passes strong power into a conducting block
		// from its neighbours.
		return m_8055_(pos).m_60746_(this, pos, direction);
	}

	/** hasNeighborSignal */
	public boolean m_276867_(BlockPos pos) {
		for (Direction direction : Direction.values())
			if (m_277086_(pos.m_121945_(direction), direction) > 0)
				return true;
		return false;
	}

	/** mayInteract */
	public boolean m_7966_(Player player, BlockPos pos) {
		// Only the border is checked; vanilla's server level also refuses spawn-protected
		// positions.
		return border.m_61937_(pos);
	}

	/** getGameTime */
	public long m_46467_() {
		return gameTime;
	}

	/** getDayTime */
	public long m_46468_() {
		return dayTime;
	}

	/** isRaining: once the rain level is past 0.2 */
	public boolean m_46471_() {
		return rainLevel > 0.2F;
	}

	/** isThundering: once the thunder level, times the rain level, is past 0.9 */
	public boolean m_46470_() {
		return rainLevel * thunderLevel > 0.9F;
	}

	/** skyDarken, from the time of day, rain and thunder */
	private int skyDarken() {
		double frac = (dayTime / 24000.0 - 0.25) - Math.floor(dayTime / 24000.0 - 0.25);
		double timeOfDay = (frac * 2.0 + (0.5 - Math.cos(frac * Math.PI) / 2.0)) / 3.0;
		double rain = 1.0 - rainLevel * 5.0 / 16.0, thunder = 1.0 - rainLevel * thunderLevel * 5.0 / 16.0;
		double sun = 0.5 + 2.0 * Mth.m_14008_(Math.cos(timeOfDay * Math.PI * 2.0), -0.25, 0.25);
		return (int) ((1.0 - sun * rain * thunder) * 11.0);
	}

	/** isDay */
	public boolean m_46461_() {
		return skyDarken() < 4;
	}

	/** addFreshEntity */
	public boolean m_7967_(Entity entity) {
		// Added even when already present; vanilla refuses an entity whose UUID is already known.
		entities.add(entity);
		return true;
	}

	/** Every entity in the level, players included. */
	public List<Entity> entities() {
		return entities;
	}

	/** players */
	public List<? extends Player> m_6907_() {
		return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
	}

	/** getEntitiesOfClass */
	public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
		// Spectators are kept; vanilla's two-argument form leaves them out.
		return entities.stream().filter(entity -> type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)).map(type::cast).toList();
	}

	/** noCollision: no block collision box and no living entity inside the box */
	public boolean m_45756_(@Nullable Entity except, AABB box) {
		for (int x = Mth.m_14107_(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
			for (int y = Mth.m_14107_(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
				for (int z = Mth.m_14107_(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					for (AABB part : m_8055_(pos).m_60812_(this, pos).m_83299_())
						if (part.m_82386_(x, y, z).m_82381_(box))
							return false;
				}
		// Any living entity but the excepted one blocks; vanilla counts only collidable entities
		// and also tests the border.
		return m_45976_(LivingEntity.class, box).stream().allMatch(entity -> entity == except);
	}

	/** clip: the first block shape the ray crosses */
	public BlockHitResult m_45547_(ClipContext context) {
		Vec3 from = context.m_45702_(), to = context.m_45693_();
		Vec3 delta = to.m_82546_(from);
		double length = delta.m_82553_();
		BlockHitResult best = null;
		double bestT = Double.MAX_VALUE;
		java.util.Set<BlockPos> seen = new java.util.HashSet<>();
		int steps = (int) Math.ceil(length * 4) + 1;
		for (int i = 0; i <= steps; i++) {
			Vec3 at = from.m_82549_(delta.m_82490_((double) i / steps));
			BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					for (int dz = -1; dz <= 1; dz++) {
						BlockPos cell = pos.m_7918_(dx, dy, dz);
						if (!seen.add(cell))
							continue;
						// Fluids are never hit here, whatever fluid mode the context holds;
						// vanilla checks fluid shapes as that mode asks.
						VoxelShape shape = context.m_45694_(m_8055_(cell), this, cell);
						for (AABB box : shape.m_83299_()) {
							double[] hit = intersect(from, delta, box.m_82386_(cell.m_123341_(), cell.m_123342_(), cell.m_123343_()));
							if (hit != null && hit[0] < bestT) {
								bestT = hit[0];
								Direction face = Direction.values()[(int) hit[1]];
								best = new BlockHitResult(from.m_82549_(delta.m_82490_(hit[0])), face, cell, false);
							}
						}
					}
			if (best != null && bestT <= (double) (i + 1) / steps)
				break;
		}
		if (best != null)
			return best;
		Direction away = Direction.m_122364_(0);
		return BlockHitResult.m_82426_(to, away, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
	}

	/** Slab test: the entry fraction along the segment and the face entered, or null. */
	private static double[] intersect(Vec3 from, Vec3 delta, AABB box) {
		double enter = 0, exit = 1;
		int face = -1;
		double[] origin = { from.f_82479_, from.f_82480_, from.f_82481_ }, step = { delta.f_82479_, delta.f_82480_, delta.f_82481_ };
		double[] min = { box.f_82288_, box.f_82289_, box.f_82290_ }, max = { box.f_82291_, box.f_82292_, box.f_82293_ };
		int[][] faces = { { 4, 5 }, { 0, 1 }, { 2, 3 } };
		for (int axis = 0; axis < 3; axis++) {
			if (Math.abs(step[axis]) < 1.0E-9) {
				if (origin[axis] < min[axis] || origin[axis] > max[axis])
					return null;
				continue;
			}
			double t1 = (min[axis] - origin[axis]) / step[axis], t2 = (max[axis] - origin[axis]) / step[axis];
			int nearFace = step[axis] > 0 ? faces[axis][0] : faces[axis][1];
			if (t1 > t2) {
				double swap = t1;
				t1 = t2;
				t2 = swap;
			}
			if (t1 > enter) {
				enter = t1;
				face = nearFace;
			}
			exit = Math.min(exit, t2);
			if (enter > exit)
				return null;
		}
		// A start inside the box gives no face and so no hit; vanilla reports it as an inside hit.
		return face < 0 ? null : new double[] { enter, face };
	}

	/** explode: blocks within the radius that an explosion can break are dropped and removed, living entities nearby are hurt */
	public void m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
		if (f_46443_)
			return;
		Vec3 centre = new Vec3(x, y, z);
		if (interaction != ExplosionInteraction.NONE) {
			int reach = (int) Math.ceil(radius);
			for (int dx = -reach; dx <= reach; dx++)
				for (int dy = -reach; dy <= reach; dy++)
					for (int dz = -reach; dz <= reach; dz++) {
						BlockPos pos = BlockPos.m_274561_(x + dx, y + dy, z + dz);
						BlockState state = m_8055_(pos);
						// Resistance under 1200 never shields here and interaction kinds other
						// than NONE act alike; vanilla weakens rays by each block's resistance.
						if (state.m_60795_() || Vec3.m_82512_(pos).m_82554_(centre) > radius || state.m_60734_().properties().explosionResistance() >= 1200.0F)
							continue;
						destroyBlock(pos, true, source, 512);
					}
		}
		// Linear falloff, no cover and no knockback; vanilla squares the falloff, scales it by
		// exposure and pushes entities.
		for (LivingEntity entity : m_45976_(LivingEntity.class, new AABB(x, y, z, x, y, z).m_82400_(radius * 2)))
			entity.m_6469_(new net.minecraft.world.damagesource.DamageSource("explosion", source, source), (float) ((1 - entity.m_20182_().m_82554_(centre) / (radius * 2)) * 7 * radius));
	}

	/** playSound: the stand-in plays no sound */
	public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/** playSound at a point */
	public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/** addParticle: the stand-in draws no particles */
	public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	/** Runs one tick of every block entity ticker, in placement order. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void tickBlockEntities() {
		for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
			if (entity.m_58901_())
				continue;
			BlockState state = m_8055_(entity.m_58899_());
			if (!(state.m_60734_() instanceof EntityBlock block))
				continue;
			// The ticker is fetched each tick, with no check that the type accepts the state,
			// unlike vanilla.
			BlockEntityTicker ticker = block.m_142354_(this, state, entity.m_58903_());
			if (ticker != null)
				ticker.m_155252_(this, entity.m_58899_(), state, entity);
		}
	}

	/** Ticks every entity and drops the removed ones. */
	protected void tickEntities() {
		// Passengers tick here like any entity; vanilla ticks them through their vehicle.
		for (Entity entity : new ArrayList<>(entities))
			if (!entity.m_213877_())
				entity.m_8119_();
		entities.removeIf(Entity::m_213877_);
	}

	/** The positions of every stored block. */
	public java.util.Set<BlockPos> blockPositions() {
		return states.keySet();
	}

	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT;
	}
}
