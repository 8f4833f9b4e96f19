package sonar.calculator.mod.item.tools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Implemented by block entities (and blocks) that react to the wrench. Returning {@code true}
 * means the wrench interaction was consumed.
 */
public interface WrenchTarget {

    /**
     * Called only where f_46443_ is false. Returning false lets the click pass on to other
     * handling.
     */
    boolean onWrenched(Level level, BlockPos pos, Player player, Direction side, boolean sneaking);
}
