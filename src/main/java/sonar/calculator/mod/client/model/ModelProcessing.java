/*
 * Builds and draws the chambers' pusher. createLayer places a plate and its arm on the 128x64
 * sheet, and render draws both by name. Both parts sit directly in the root, so a shift on the
 * pose stack moves them together.
 */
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
 * Pusher of the reassembly, restoration and processing chambers, moved along z by the caller.
 */
public final class ModelProcessing {

    private ModelProcessing() {
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        root.m_171599_("Pusher", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(0F, 0F, 0F, 12, 6, 1), PartPose.m_171423_(-6F, 14F, -4F, 0F, 0F, 0F));
        // The plate covers z -4 to -3 and the arm runs 6 along z from -3 to 3, so the two meet at
        // z -3. The arm's texture starts at u 26, just past the plate's 26-wide patch (12 wide
        // plus 1 deep, twice).
        root.m_171599_("Arm", CubeListBuilder.m_171558_().m_171514_(26, 32).m_171481_(0F, 0F, 0F, 2, 2, 6), PartPose.m_171423_(-1F, 16F, -3F, 0F, 0F, 0F));

        return LayerDefinition.m_171565_(mesh, 128, 64);
    }

    /**
     * Draws the plate and its arm.
     */
    public static void render(ModelPart root, PoseStack poses, VertexConsumer vertices, int light, int overlay) {
        root.m_171324_("Pusher").m_104301_(poses, vertices, light, overlay);
        root.m_171324_("Arm").m_104301_(poses, vertices, light, overlay);
    }
}
