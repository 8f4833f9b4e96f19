// Stand-in for Minecraft 1.20.1's LootParams: the parameters a loot roll gets.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
	private final ServerLevel level;
	private final Map<LootContextParam<?>, Object> params;

	LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
		this.level = level;
		this.params = params;
	}

	public ServerLevel level() {
		return level;
	}

	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T get(LootContextParam<T> param) {
		return (T) params.get(param);
	}

	public static class Builder {
		private final ServerLevel level;
		private final Map<LootContextParam<?>, Object> params = new HashMap<>();

		public Builder(ServerLevel level) {
			this.level = level;
		}

		/** getLevel */
		public ServerLevel m_287258_() {
			return level;
		}

		/** withParameter */
		public <T> Builder m_287286_(LootContextParam<T> param, T value) {
			params.put(param, value);
			return this;
		}

		/** withOptionalParameter */
		public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
			if (value == null)
				params.remove(param);
			else
				params.put(param, value);
			return this;
		}

		/** getOptionalParameter */
		@Nullable
		@SuppressWarnings("unchecked")
		public <T> T m_287159_(LootContextParam<T> param) {
			return (T) params.get(param);
		}

		/**
		 * Takes no parameter set, so unlike Minecraft it checks for neither required nor
		 * disallowed parameters.
		 */
		public LootParams build() {
			return new LootParams(level, new HashMap<>(params));
		}
	}
}
