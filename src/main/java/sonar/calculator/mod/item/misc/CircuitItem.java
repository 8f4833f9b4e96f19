package sonar.calculator.mod.item.misc;

import net.minecraft.world.item.Item;

/**
 * A circuit board, damaged circuit or dirty circuit. Machines tell circuits apart by registry id
 * and suffix and keep the analysis data in the stack tag, so the family and metadata need no
 * field here.
 */
public final class CircuitItem extends Item {

	public CircuitItem(boolean board, int metadata) {
		super(new Item.Properties());
	}
}
