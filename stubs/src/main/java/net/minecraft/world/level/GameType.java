// Stand-in for Minecraft 1.20.1's GameType: survival or creative abilities.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

	/** updatePlayerAbilities */
	public void m_46398_(Abilities abilities) {
		abilities.f_35937_ = this == CREATIVE;
		abilities.f_35936_ = this == CREATIVE || this == SPECTATOR;
		abilities.f_35934_ = abilities.f_35936_;
		abilities.f_35938_ = this == SURVIVAL || this == CREATIVE;
		// A spectator's flying flag is left as it was here, while Minecraft sets it true.
		if (!abilities.f_35936_)
			abilities.f_35935_ = false;
	}

	/** isCreative */
	public boolean m_46408_() {
		return this == CREATIVE;
	}

	/** isSurvival */
	public boolean m_46409_() {
		return this == SURVIVAL || this == ADVENTURE;
	}
}
