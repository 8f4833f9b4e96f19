// Replacement for sonar.core's IStableBlock, written from the mod's calls: marks a block that counts as stable casing.
package sonar.core.api.blocks;

public interface IStableBlock {
}
