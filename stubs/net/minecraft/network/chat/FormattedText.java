// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat): text that can be measured and split (only its plain string here).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
