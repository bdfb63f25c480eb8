// Stand-in for Mojang brigadier (com.mojang.brigadier): a text shown to the user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
