// Stand-in for Mojang brigadier (com.mojang.brigadier): read-only view of a StringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    boolean canRead();
}
