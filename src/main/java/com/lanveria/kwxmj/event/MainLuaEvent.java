/*
 * Declares an event class that has no fields or methods.
 */
package com.lanveria.kwxmj.event;

public class MainLuaEvent {
}
