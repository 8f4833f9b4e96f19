// Stand-in for Minecraft 1.20.1's Attributes: only those the mod names.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
	/** ATTACK_DAMAGE */
	public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0);
	/** ATTACK_SPEED */
	public static final Attribute f_22283_ = new Attribute("attribute.name.generic.attack_speed", 4.0);

	private Attributes() {}
}
