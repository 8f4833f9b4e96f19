/*
 * Crop block whose seed and produce items are looked up by name through CalculatorContent, with a
 * greenhouse tier that limits where it can be grown. Its drops are built in code: one produce when
 * the m_52307_ check passes and one seed otherwise, plus extra seed rolls in the first case.
 */
package sonar.calculator.mod.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import sonar.calculator.mod.CalculatorContent;

public final class CalculatorCropBlock extends CropBlock {
    public final int crop;
    public final int greenhouseTier;
    private final String seed;
    private final String produce;

    public CalculatorCropBlock(int crop, int greenhouseTier, String seed, String produce) {
        super(WorldContent.plantProperties());
        this.crop = crop;
        this.greenhouseTier = greenhouseTier;
        this.seed = seed;
        this.produce = produce;
    }

    /**
     * True when the greenhouse level reaches the tier; for example, tier 2 is usable in greenhouse
     * 2 or 3 but not in 1.
     */
    public boolean isUseable(int greenhouse) {
        return greenhouse >= this.greenhouseTier;
    }

    @Override
    protected ItemLike m_6404_() {
        return CalculatorContent.item(this.seed);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        List<ItemStack> drops = new ArrayList<>();
        // The first drop is the produce when m_52307_ holds for this state and the seed otherwise,
        // so breaking the crop always yields one item.
        drops.add(CalculatorContent.stack(this.m_52307_(state) ? this.produce : this.seed, 1));
        if (this.m_52307_(state)) {
            ItemStack tool = builder.m_287159_(LootContextParams.f_81463_);
            // With no tool in the loot parameters the bonus is zero, which gives three seed rolls;
            // each level adds one more roll.
            int fortune = tool == null ? 0 : EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);
            for (int i = 0; i < 3 + fortune; i++) {
                // Each roll draws a number below twice m_7419_ and adds a seed when it is no
                // greater than m_52305_ of the state.
                if (builder.m_287258_().f_46441_.m_188503_(2 * this.m_7419_()) <= this.m_52305_(state)) {
                    drops.add(CalculatorContent.stack(this.seed, 1));
                }
            }
        }
        return drops;
    }
}
