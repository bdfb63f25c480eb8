// Stand-in for Forge 47 (net.minecraftforge.api.distmarker): the physical side (the stand-in process is the client).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT
}
