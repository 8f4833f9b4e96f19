// Stand-in for Minecraft 1.20.1's BlockBehaviour: the per-state hooks a block overrides, with vanilla's defaults, and its Properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTables;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	public Properties properties() {
		return properties;
	}

	/** updateShape */
	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
		return state;
	}

	/** skipRendering */
	public boolean m_6104_(BlockState state, BlockState adjacent, Direction direction) {
		return false;
	}

	/** canSurvive */
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		return true;
	}

	/** neighborChanged */
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
	}

	/** onPlace */
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean isMoving) {
	}

	/** onRemove: drops the block entity when the block changes */
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean isMoving) {
		if (state.m_155947_() && !state.m_60713_(next.m_60734_()))
			level.m_46747_(pos);
	}

	/** rotate */
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		return state;
	}

	/** mirror */
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		return state;
	}

	/** getShape: a full cube, none for air (AirBlock) */
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.isAir ? Shapes.m_83040_() : Shapes.m_83144_();
	}

	/** getCollisionShape */
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
	}

	/** getOcclusionShape */
	public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
		return state.m_60808_(level, pos);
	}

	/** getLightBlock: 15 for a solid full cube, else 0 */
	public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
		// Minecraft returns 1 rather than 0 for a block that is not solid but stops skylight from
		// passing straight down; this stub has no such case.
		return state.m_60815_() && state.m_60808_(level, pos).equals(Shapes.m_83144_()) ? 15 : 0;
	}

	/** getRenderShape */
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	/** use */
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	/** randomTick */
	public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	/** isRandomlyTicking */
	public boolean m_6724_(BlockState state) {
		return properties.isRandomlyTicking;
	}

	/** isSignalSource */
	public boolean m_7899_(BlockState state) {
		return false;
	}

	/** getSignal */
	public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	/** hasAnalogOutputSignal */
	public boolean m_7278_(BlockState state) {
		return false;
	}

	/** getAnalogOutputSignal */
	public int m_6782_(BlockState state, Level level, BlockPos pos) {
		return 0;
	}

	/** getDrops: the block's loot table */
	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
		return LootTables.drops(state.m_60734_(), params);
	}

	public static class Properties {
		float destroyTime;
		float explosionResistance;
		SoundType soundType = SoundType.f_56742_;
		ToIntFunction<BlockState> lightEmission = state -> 0;
		MapColor mapColor = MapColor.f_283947_;
		boolean hasCollision = true;
		boolean canOcclude = true;
		boolean isRandomlyTicking;
		boolean ignitedByLava;
		boolean replaceable;
		boolean isAir;
		PushReaction pushReaction = PushReaction.NORMAL;
		/**
		 * These three defaults test only canOcclude; Minecraft's defaults test whether the
		 * collision shape is a full block, and for suffocating and view blocking also that the
		 * block blocks motion.
		 */
		StatePredicate isRedstoneConductor = (state, level, pos) -> state.m_60815_();
		StatePredicate isSuffocating = (state, level, pos) -> state.m_60815_();
		StatePredicate isViewBlocking = (state, level, pos) -> state.m_60815_();

		public float explosionResistance() {
			return explosionResistance;
		}

		public SoundType soundType() {
			return soundType;
		}

		/** of */
		public static Properties m_284310_() {
			return new Properties();
		}

		/** strength(destroy, explosion) */
		public Properties m_60913_(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0, explosionResistance);
			return this;
		}

		/** strength */
		public Properties m_60978_(float strength) {
			return m_60913_(strength, strength);
		}

		/** instabreak */
		public Properties m_60966_() {
			return m_60978_(0);
		}

		/** sound */
		public Properties m_60918_(SoundType soundType) {
			this.soundType = soundType;
			return this;
		}

		/** lightLevel */
		public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
			this.lightEmission = lightEmission;
			return this;
		}

		/** mapColor */
		public Properties m_284180_(MapColor mapColor) {
			this.mapColor = mapColor;
			return this;
		}

		/** noOcclusion */
		public Properties m_60955_() {
			canOcclude = false;
			return this;
		}

		/** noCollission */
		public Properties m_60910_() {
			hasCollision = false;
			canOcclude = false;
			return this;
		}

		/** randomTicks */
		public Properties m_60977_() {
			isRandomlyTicking = true;
			return this;
		}

		/** ignitedByLava */
		public Properties m_278183_() {
			ignitedByLava = true;
			return this;
		}

		/** pushReaction */
		public Properties m_278166_(PushReaction pushReaction) {
			this.pushReaction = pushReaction;
			return this;
		}

		/** isRedstoneConductor */
		public Properties m_60924_(StatePredicate predicate) {
			isRedstoneConductor = predicate;
			return this;
		}

		/** isSuffocating */
		public Properties m_60960_(StatePredicate predicate) {
			isSuffocating = predicate;
			return this;
		}

		/** isViewBlocking */
		public Properties m_60971_(StatePredicate predicate) {
			isViewBlocking = predicate;
			return this;
		}

		/** replaceable: other blocks may be placed over it */
		public Properties replaceable() {
			replaceable = true;
			return this;
		}

		/** air: no collision and replaceable */
		public Properties air() {
			isAir = true;
			return m_60910_().replaceable();
		}
	}

	public interface StatePredicate {
		boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
	}
}
