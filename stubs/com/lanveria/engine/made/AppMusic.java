/* Stand-in for the engine's background music player; the game only holds a reference to it. */
package com.lanveria.engine.made;

public class AppMusic {
}
