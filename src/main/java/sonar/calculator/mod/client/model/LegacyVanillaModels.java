package sonar.calculator.mod.client.model;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The pre-flattening vanilla chest and wall sign layouts, which the renderer draws with the old
 * Y/Z-flipped transforms. Holder of static methods only.
 */
public final class LegacyVanillaModels {

    private LegacyVanillaModels() {
    }

    /**
     * The old single chest on a 64x64 sheet. The renderer writes the xRot of "lid" and "lock", so
     * both are direct children of the root.
     */
    public static LayerDefinition chest() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(0F, 0F, 0F, 14, 10, 14), PartPose.m_171423_(1F, 6F, 1F, 0F, 0F, 0F));
        // The lid and the lock hinge on the back edge, 15 units in along z.
        root.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, -5F, -14F, 14, 5, 14), PartPose.m_171423_(1F, 7F, 15F, 0F, 0F, 0F));
        root.m_171599_("lock", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-1F, -2F, -15F, 2, 4, 1), PartPose.m_171423_(8F, 7F, 15F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * The old wall sign's board alone on a 64x32 sheet: the renderer draws the whole root, so no
     * stick is in the layer.
     */
    public static LayerDefinition sign() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("sign", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-12F, -14F, -1F, 24, 12, 2), PartPose.m_171423_(0F, 0F, 0F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 32);
    }
}
