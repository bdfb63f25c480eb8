// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d): a stack of plain translations used by GuiGraphics.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Holds only summed translations, unlike Minecraft's pose matrices; x() and y() exist only in this
 * stub.
 */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = new float[3];

    public void m_85836_() {
        stack.push(pose.clone());
    }

    public void m_85849_() {
        pose = stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        pose[0] += x;
        pose[1] += y;
        pose[2] += z;
    }

    public float x() {
        return pose[0];
    }

    public float y() {
        return pose[1];
    }
}
