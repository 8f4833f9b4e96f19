package sonar.calculator.mod.world;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;

/**
 * Leaves that ripen by themselves: each random tick moves GROWTH one stage on until MATURED, and a
 * harvest in WorldContent sets it back to FRESH. They do not occlude, so they can render
 * cutout_mipped.
 */
public final class CalculatorLeavesBlock extends Block {
    public static final EnumProperty<LeafGrowth> GROWTH = EnumProperty.m_61587_("growth", LeafGrowth.class);
    public final int leafType;

    public CalculatorLeavesBlock(int type) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283915_)
                .m_60978_(0.2F)
                .m_60977_()
                .m_60918_(SoundType.f_56740_)
                .m_60955_()
                .m_60960_((state, level, pos) -> false)
                .m_60971_((state, level, pos) -> false)
                .m_278183_());
        this.leafType = type;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(GROWTH, LeafGrowth.FRESH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(GROWTH);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        LeafGrowth growth = state.m_61143_(GROWTH);
        if (growth != LeafGrowth.MATURED) {
            level.m_7731_(pos, state.m_61124_(GROWTH, LeafGrowth.values()[growth.ordinal() + 1]), 2);
        }
    }

    /**
     * READY leaves give the first harvest (pear or weakened diamond, or one nutrition point).
     * MATURED leaves are still ready and also give the second (rotten pear or flawless diamond).
     */
    public enum LeafGrowth implements StringRepresentable {
        FRESH, GROWING, READY, MATURED;

        public boolean isReady() {
            return this == READY || this == MATURED;
        }

        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
