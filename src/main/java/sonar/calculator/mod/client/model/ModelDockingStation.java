package sonar.calculator.mod.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The docking station: a plinth with a tilted rest, on which the caller draws the mounted calculator.
 */
public final class ModelDockingStation {

    private ModelDockingStation() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Base", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, 0F, 0F, 16, 2, 16), PartPose.m_171423_(-8F, 22F, -8F, 0F, 0F, 0F));
        root.m_171599_("Body", CubeListBuilder.m_171558_().m_171514_(0, 18).m_171481_(0F, 0F, 0F, 14, 10, 14), PartPose.m_171423_(-7F, 12F, -7F, 0F, 0F, 0F));
        // Tilted by -π/4, the 45 degrees at which the calculator is shown.
        root.m_171599_("Rest", CubeListBuilder.m_171558_().m_171514_(0, 42).m_171481_(0F, 0F, 0F, 12, 2, 8), PartPose.m_171423_(-6F, 10F, -4F, (float) (Math.PI / -4), 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Draws the plinth and the rest.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Base").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Body").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Rest").m_104301_(poses, vertices, light, overlay);
    }
}
